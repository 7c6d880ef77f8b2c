package android.decorate.raltetor.com.callback;

import android.decorate.raltetor.com.bean.City;

/**
 * The city is fixed at construction; locateState stays 0 until setLocateState is called.
 */
public class CityPageHolder {
    private City city;
    private int locateState;

    public CityPageHolder(City city) {
        this.city = city;
    }

    public int getLocateState() {
        return locateState;
    }

    public void setLocateState(int locateState) {
        this.locateState = locateState;
    }

    public City getCity() {
        return city;
    }
}
