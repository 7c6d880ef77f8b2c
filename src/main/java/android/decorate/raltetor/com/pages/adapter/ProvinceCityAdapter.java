/*
 * Feeds an ExpandableListView with provinces as groups and their cities as children, both read
 * straight from the Province list. Each group row shows the province name and an arrow that points
 * down while the group is expanded. Every group and child row is inflated fresh on each call
 * instead of reusing convertView.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.app.Activity;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.Province;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ProvinceCityAdapter extends BaseExpandableListAdapter {
    private final Activity activity;
    /**
     * Stored as given; counts and rows read it live on every call.
     */
    private final List<Province> provinces;
    private final LayoutInflater inflater;

    public ProvinceCityAdapter(Activity activity, List<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getGroupCount() {
        return provinces.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is read from the province's city list each time, so it follows changes
        // to that list.
        Province province = provinces.get(groupPosition);
        return province.getCity_list().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return provinces.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Province province = provinces.get(groupPosition);
        return province.getCity_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are just their positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        Province province = provinces.get(groupPosition);
        // A new row is inflated on every call, and the convertView passed in is not reused.
        view = inflater.inflate(R.layout.list_item_4_province, null);
        ImageView indicator = (ImageView) view.findViewById(R.id.custom_indicator);
        TextView tv = (TextView) view.findViewById(R.id.tv_province);
        tv.setText(province.getProvince_name());
        // The cast requires the parent to be an ExpandableListView; the expanded state is read
        // from the list rather than from the isExpanded argument.
        boolean isGroupExpanded = ((ExpandableListView) parent).isGroupExpanded(groupPosition);
        if (isGroupExpanded) {
            indicator.setImageResource(R.mipmap.arrow_down);
        } else {
            indicator.setImageResource(R.mipmap.arrow_right);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        Province parentProvince = provinces.get(groupPosition);
        // Each element must be a City, or this cast throws ClassCastException.
        final City city = (City) parentProvince.getCity_list().get(childPosition);
        view = inflater.inflate(R.layout.list_item_4_city, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_city);
        tv.setText(city.getCity_name());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every city row is selectable, so child clicks reach the list's child click listener.
        return true;
    }
}
