package android.decorate.raltetor.com.callback;

import android.decorate.raltetor.com.bean.City;

/**
 * The city is fixed at construction; page stays 0 until setPage is called.
 */
public class CityPageHolder {
    private City city;
    private int page;

    public CityPageHolder(City city) {
        this.city = city;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public City getCity() {
        return city;
    }
}
