/*
 * Holds two separate City lists, the full list and the hot list. Neither is derived from the
 * other, and either may be null until set.
 */
package android.decorate.raltetor.com.pages.hotcity;

import android.decorate.raltetor.com.bean.City;

import java.util.List;

/**
 * 城市列表与热门城市列表。
 */
public class CityData {

    private List<City> city_list;
    private List<City> hot_city_list;

    public List<City> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<City> city_list) {
        this.city_list = city_list;
    }

    public List<City> getHot_city_list() {
        return hot_city_list;
    }

    public void setHot_city_list(List<City> hot_city_list) {
        this.hot_city_list = hot_city_list;
    }
}
