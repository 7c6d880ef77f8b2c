/*
 * Shows a paged list of building cases for one city, optionally filtered by a search keyword, and
 * opens a case's detail screen on tap. Every load goes through loadData, which edits the shared
 * requestParams map (city, page, page size, lat/lng, name) before sending it. A top pull reloads
 * from page 1, while a bottom pull or the load-more helper asks for the next page. analyticsParams
 * mirrors the city, page index and keyword so that each loaded page is reported as its own page
 * view. A city change arrives either as an activity result or as an EventBus event, and both
 * reload from page 1.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.BuildingCaseBean;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.callback.EmptyMarker;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.BuildingCaseAdapter;
import android.decorate.raltetor.com.pages.cases.BuildingCaseDetailActivity;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.loadmore.ListViewLoadMoreHelper;
import android.decorate.raltetor.com.pages.loadmore.OnLoadMoreListener;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class ListBuildingFragment extends AppBaseFragment implements View.OnClickListener {


    private ListView listView;
    private EmptyView emptyView;
    private BuildingCaseAdapter adapter;
    private SwipyRefreshLayout swipeRefreshLayout;
    /**
     * Query map sent with every list request; "page" holds the last requested page number as a
     * string, and a failed next-page load rolls it back.
     */
    private HashMap<String, String> requestParams;
    ListViewLoadMoreHelper loadMoreHelper;

    /**
     * Passed to onPageEnd as the page-view attributes; it carries city_id, page_index, keyword and
     * page_id.
     */
    private AnalyEventMap analyticsParams = new AnalyEventMap();
    /**
     * Read only by top-direction loads, so changing it has no effect until a reload from page 1.
     */
    public String keyword;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Page-view timing follows the fragment's visibility: it starts when the fragment is shown
        // and ends, with the current analytics attributes, when it is hidden.
        if(isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
        }
    }

    @Override
    protected void initView(View fragmentView) {
        listView = (ListView) fragmentView.findViewById(R.id.list_view);
        fragmentView.findViewById(R.id.tv_location).setOnClickListener(this);
        fragmentView.findViewById(R.id.iv_search).setOnClickListener(this);
        //list滚动，隐藏键盘
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden only when the user starts a drag, not during flings or
                // when scrolling stops.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    ActivityUtil.hideSoft(getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        adapter = new BuildingCaseAdapter(mContext);
        emptyView = new EmptyView(mContext);
        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BuildingCaseDetailActivity.start(mContext, (BuildingCaseBean) adapter.getItem(position));
            }
        }); // 点击事件

        swipeRefreshLayout = (SwipyRefreshLayout) fragmentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(mContext, R.color.colorPrimary));
        // Adding Listener
        swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull counts as a new page view, so the open one is closed first; bottom
                // loads do the same inside loadData.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadData(direction);
            }
        });

        loadMoreHelper = new ListViewLoadMoreHelper();
        // Reaching the end of the list takes the same path as a bottom swipe, so both request the
        // next page.
        loadMoreHelper.attachTo(listView, new OnLoadMoreListener() {
            @Override
            public void handle() {
                loadData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        });

        // initParams must run before the first loadData, because loadData writes into
        // requestParams and would fail on a null map.
        initParams();
        loadData(SwipyRefreshLayoutDirection.TOP);
    }

    private void initParams() {
        requestParams = new HashMap<>();
        City city = LocationSPUtil.getSelectCity(mContext);
        // With no saved city or an empty city id, the list is requested with city_id "0".
        if (city != null && !TextUtils.isEmpty(city.getCity_id())) {
            requestParams.put("city_id", city.getCity_id());
            analyticsParams.put("city_id", city.getCity_id());
        } else {
            requestParams.put("city_id", "0");
            analyticsParams.put("city_id", "0");
        }
        // Pages hold 24 items and counting starts at 1.
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        analyticsParams.put("page_index", "1");
        analyticsParams.put("page_id", getPageId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_building;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // 隐藏键盘
                ActivityUtil.hideSoft(getActivity());
                // The search button reloads from page 1, so the current keyword is applied as the
                // "name" filter.
                loadData(SwipyRefreshLayoutDirection.TOP);
                break;
            case R.id.tv_location:
                Intent in = new Intent(getActivity(), SelectLocationActivity.class);
                startActivityForResult(in, SelectLocationActivity.SELECT_CITY_REQUEST);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case SelectLocationActivity.SELECT_CITY_REQUEST:
                    data.getStringExtra("cityName");
                    String cityId = data.getStringExtra("city_id");
                    requestParams.put("city_id", cityId);
                    analyticsParams.put("city_id", cityId);
                    // The name filter is dropped here; the top-direction load that follows puts it
                    // back if a keyword is set.
                    requestParams.remove("name") ;
                    loadData(SwipyRefreshLayoutDirection.TOP);
                    break;
            }
        }
    }

    private void loadData(final SwipyRefreshLayoutDirection direction) {
        // 先设置lat,lng
        requestParams.put("lat", LocationSPUtil.getLatitude(mContext));
        requestParams.put("lng", LocationSPUtil.getLongitude(mContext));

        swipeRefreshLayout.setRefreshing(true);
        // The page before this request is kept so that a failed next-page load can restore it. For
        // example, "2" becomes "3" for the request, and an error puts back "2", so the next
        // attempt asks for page 3 again.
        final String previousPage = requestParams.get("page");
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // If the stored page is not a number, paging restarts at page 1.
                int page = Integer.parseInt(requestParams.get("page"));
                requestParams.put("page", String.valueOf(page + 1));
            } catch (Exception e) {
                requestParams.put("page", "1");
            }
            // Each extra page closes the current page view and opens a new one tagged with the new
            // page_index.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
            AnalyzeAgent.getInstance().onPageStart() ;
            analyticsParams.put("page_index", requestParams.get("page"));
        } else {
            // Any non-bottom load resets to page 1 and syncs the keyword into both maps; an empty
            // keyword removes the name filter.
            requestParams.put("page", "1");
            analyticsParams.put("page_index", requestParams.get("page"));
            if (TextUtils.isEmpty(keyword)){
                analyticsParams.put("keyword", "");
                requestParams.remove("name") ;
            }else {
                analyticsParams.put("keyword", keyword);
                requestParams.put("name", keyword) ;
            }
        }

        DecorationBiz.getInstance(mContext.getApplicationContext()).getBuildingList(requestParams, new Observer() {
            @Override
            public void onCompleted() {
                // Both completion and error stop the refresh spinner, and either one ends the
                // request.
                ProgressDialogUtil.dismissLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    requestParams.put("page", previousPage);
                }
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(Object o) {
                BaseResponse<BaseListResponseData<BuildingCaseBean>> response = (BaseResponse) o;
                if ("1000".equals(response.getCode())) {
                    List<BuildingCaseBean> datas = response.getData().getList();
                    if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                        adapter.setData(datas);
                    } else {
                        adapter.addData(datas);
                    }
                    // Once the adapter holds as many rows as the server's total, only a top pull
                    // stays possible. For example, with total 30: after page 1 the count is 24, so
                    // both directions are allowed; after page 2 the count is 30, so only top
                    // refresh remains and load-more is off.
                    if (adapter.getDataCount() == response.getData().getTotal()) {
                        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        loadMoreHelper.setDisabled(true);
                    } else {
                        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        loadMoreHelper.setDisabled(false);
                    }
                    // After a successful load the empty view is switched to the no-data state, so
                    // an empty result shows the no-listing message instead of a fetch error.
                    emptyView.setNoDataError();
                    emptyView.setEmptyViewTitle("很抱歉，暂时还没有楼盘信息");
                } else {
                    // A reply code other than "1000" is handled like a network error: the page
                    // counter is rolled back and the server's description is shown.
                    if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        requestParams.put("page", previousPage);
                    }
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The EventBus subscription lasts from attach to detach, so location events are received
        // only while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLocationChange(EmptyMarker marker) {
        City city = LocationSPUtil.getSelectCity(mContext);
        if (!TextUtils.isEmpty(city.getCity_id()) && !requestParams.get("city_id").equals(city.getCity_id())) {
            requestParams.put("city_id", city.getCity_id());
            analyticsParams.put("city_id", city.getCity_id());
            loadData(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @Override
    public String getPageId() {
        return "page_main_tab_building_case_list";
    }

    /**
     * Setting a keyword reloads at once from page 1 with that keyword as the name filter.
     */
    public void setKeyword(String key){
        this.keyword=key;
        loadData(SwipyRefreshLayoutDirection.TOP);
    }
}
