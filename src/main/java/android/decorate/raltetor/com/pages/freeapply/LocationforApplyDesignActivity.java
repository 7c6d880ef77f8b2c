/*
 * Lets the user pick a province and then a city from a two-level expandable list, and returns the
 * choice to the caller as an activity result. Each onResume hides the list and requests the data
 * through MineBiz. The observer stores the payload in provinces when the response code is "1000".
 * refreshList runs on both completion and error: it copies that payload into provinceList, the
 * list the adapter was built on, or installs the empty view when no data has arrived. Tapping a
 * group toggles it; tapping a city returns its ids and names and closes with a slide-out
 * animation.
 */
package android.decorate.raltetor.com.pages.freeapply;

import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.Province;
import android.decorate.raltetor.com.net.MineBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.adapter.ProvinceCityAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * 申请装修，选择城市
 */
public class LocationforApplyDesignActivity extends AppBaseActivity {
    private HeadView headView;
    private ExpandableListView listView;
    private View emptyView;
    /**
     * Latest successful server payload; null until a "1000" response arrives, and never reset, so
     * a later failed reload keeps the earlier data.
     */
    private List<Province> provinces;
    private Map cityMap;
    /**
     * Same list instance the adapter holds; refreshList clears and refills it in place so
     * notifyDataSetChanged sees the new rows.
     */
    private List<Province> provinceList = new ArrayList<Province>();
    private ProvinceCityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_4_apply_design);
        initMap();
        initView();
    }

    private void initView() {
        initHead();
        // Inflated with no parent and hidden, then attached to the list's parent so it is part of
        // the layout before refreshList passes it to setEmptyView.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        listView = (ExpandableListView) findViewById(R.id.pull_to_refresh_province_city_expandable);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        adapter = new ProvinceCityAdapter(this, provinceList);
        listView.setAdapter(adapter);
        // Result keys are "province", "province_name", "city" and "city_name"; for example group
        // 2, child 0 returns provinceList.get(2) and the first entry of its city list.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent data = new Intent();
                data.putExtra("province", provinceList.get(groupPosition).getProvince_id());
                data.putExtra("province_name", provinceList.get(groupPosition).getProvince_name());
                data.putExtra("city", provinceList.get(groupPosition).getCity_list().get(childPosition).getCity_id());
                data.putExtra("city_name", provinceList.get(groupPosition).getCity_list().get(childPosition).getCity_name());
                setResult(RESULT_OK, data);
                finish();
                return false;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Expansion is toggled by hand, and returning true consumes the click so the
                // list's default group handling does not toggle it a second time.
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition);
                }
                return true;
            }
        });
    }

    private void initMap() {
        cityMap = new HashMap<>();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle(getString(R.string.select_location));
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not only in onCreate, so the list is fetched again whenever the
        // screen comes back to the foreground.
        loadProvinceCity();
    }

    @Override
    public void finish() {
        super.finish();
        // Overridden so every exit (the header back button and a city selection alike) plays the
        // same slide-out animation with no enter animation.
        overridePendingTransition(0, R.anim.translate_dialog_out);
    }

    private void refreshList() {
        // A null payload means no "1000" response has ever been stored; the list then stays hidden
        // from loadProvinceCity and the empty view is shown instead.
        if(provinces != null) {
            listView.setVisibility(View.VISIBLE);
            provinceList.clear();
            provinceList.addAll(provinces);
            adapter.notifyDataSetChanged();
        } else {
            listView.setEmptyView(emptyView);
        }
    }

    private void loadProvinceCity() {
        // Hidden while loading; only refreshList makes it visible again, and only when there is
        // data.
        listView.setVisibility(View.GONE);
        MineBiz.getInstance(this).getProvinceCity(new Observer() {

            @Override
            public void onNext(Object response) {
                handleResponse((BaseResponse) response);
            }

            @Override
            public void onCompleted() {
                refreshList();
            }

            @Override
            public void onError(Throwable e) {
                // After the network toast the list is still refreshed, so earlier data, if any,
                // reappears; otherwise the empty view appears.
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                refreshList();
            }

            public void handleResponse(BaseResponse<List<Province>> baseResponse) {
                // "1000" is the success code; any other code shows the server description and
                // leaves provinces as it was.
                if ("1000".equals(baseResponse.getCode())) {
                    provinces = baseResponse.getData();
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }
}
