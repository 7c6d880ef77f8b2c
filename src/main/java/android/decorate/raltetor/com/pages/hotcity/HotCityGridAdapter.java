/*
 * Feeds a grid with one City per cell, showing the city name in the platform's one-line text
 * layout and reusing recycled cells.
 */
package android.decorate.raltetor.com.pages.hotcity;

import android.content.Context;
import android.decorate.raltetor.com.bean.City;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 热门城市网格：每格显示一个城市名。
 */
public class HotCityGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<City> mCities;

    public HotCityGridAdapter(Context context, List<City> cities) {
        mContext = context;
        mCities = cities;
    }

    @Override
    public int getCount() {
        // A null list produces an empty grid instead of a crash.
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public City getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable if the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root view of simple_list_item_1 is a TextView, which is why the cast below
            // works.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mCities.get(position).getCity_name());
        return convertView;
    }
}
