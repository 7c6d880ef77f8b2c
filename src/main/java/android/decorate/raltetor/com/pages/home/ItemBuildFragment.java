/*
 * Displays the building cases handed in through the fragment's arguments as a list and opens a
 * detail page for a tapped case. initView reads the parcelable list stored under "data" before it
 * builds and fills the adapter, so the arguments must be set before the view is created. With no
 * arguments or no list, the adapter simply stays empty.
 */
package android.decorate.raltetor.com.pages.home;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BuildingCaseBean;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.BuildingCaseAdapter;
import android.decorate.raltetor.com.pages.cases.BuildingCaseDetailActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class ItemBuildFragment extends AppBaseFragment {

    private ListView listView;
    private BuildingCaseAdapter adapter;
    /**
     * Filled only by loadArguments; stays null when the fragment was created without arguments.
     */
    List<BuildingCaseBean> buildingCases;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_company;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void initView(View view) {
        loadArguments();
        listView = (ListView) view.findViewById(R.id.lv_company);
        adapter = new BuildingCaseAdapter(mContext, R.layout.item_building_home);
        listView.setAdapter(adapter);

        if (buildingCases != null) {
            adapter.setData(buildingCases);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position is passed unchanged to the detail
                // screen.
                BuildingCaseDetailActivity.start(mContext, (BuildingCaseBean)adapter.getItem(position));
            }
        });
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            buildingCases = bundle.getParcelableArrayList("data");
        }
    }
}
