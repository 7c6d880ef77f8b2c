/*
 * Shows a paged list of designers, filtered by city, an optional company and a search keyword.
 * Every load goes through loadDesigners, which edits the shared requestParams map ("page",
 * "city_id", "name") before calling DecorationBiz, and puts the previous page back when a load
 * fails. Loads are started by pull gestures, reaching the end of the list, the search button,
 * setKeyword, the city picker's result and EventBus location events. pageEventMap mirrors these
 * filters for analytics, which gets page start and end events on visibility changes and whenever a
 * new page or a top refresh begins. onViewCreated calls initParams before initData because
 * loadDesigners reads and parses requestParams.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.DesignerDetail;
import android.decorate.raltetor.com.callback.EmptyMarker;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.DesignerAdapter;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.loadmore.ListViewLoadMoreHelper;
import android.decorate.raltetor.com.pages.loadmore.OnLoadMoreListener;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class DesignerListFragment extends AppBaseFragment implements View.OnClickListener {

    public ListView listView;
    public SwipyRefreshLayout refreshLayout;
    private DesignerAdapter adapter;
    private EmptyView emptyView;
    /**
     * Shared query map for every load; "page" holds the current page number as a decimal string,
     * starting at "1", with a fixed "page_size" of "24".
     */
    private HashMap<String, String> requestParams;
    ListViewLoadMoreHelper loadMoreHelper;

    private String cityId;
    private String cityName;
    /**
     * Public and also set by setKeyword; it is only read when a TOP load rebuilds the "name"
     * filter.
     */
    public String keyword;

    /**
     * Analytics attributes sent with each onPageEnd; they follow the filters and page index of
     * requestParams.
     */
    private AnalyEventMap pageEventMap = new AnalyEventMap();

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);

        // Pairs analytics page start and end with the fragment becoming visible or hidden.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), pageEventMap);
        }
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.lv_designer);
        view.findViewById(R.id.tv_location).setOnClickListener(this);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Hides the soft keyboard as soon as the user starts dragging the list, for
                // example while typing a search term.
                if (i == SCROLL_STATE_TOUCH_SCROLL) {
                    ActivityUtil.hideSoft(getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        adapter = new DesignerAdapter(mContext.getApplicationContext());
        emptyView = new EmptyView(mContext);
        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The clicked position is used as the adapter index, and the item is cast to
                // DesignerDetail to get the id for the detail screen.
                DesignerDetailActivity.start(getActivity(), ((DesignerDetail) adapter.getItem(position)).getId());
            }
        });

        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull restarts at page 1, so the current analytics page is closed and a new
                // one is opened. Bottom loads report their own page end inside loadDesigners.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), pageEventMap);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadDesigners(direction);
            }
        });

        loadMoreHelper = new ListViewLoadMoreHelper();
        // Reaching the end of the list takes the same path as a bottom pull and asks for the next
        // page.
        loadMoreHelper.attachTo(listView, new OnLoadMoreListener() {
            @Override
            public void handle() {
                loadDesigners(SwipyRefreshLayoutDirection.BOTTOM);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initParams();
        initData();
    }


    private void initParams() {
        requestParams = new HashMap<>();
        City city = LocationSPUtil.getSelectCity(mContext);
        // Falls back to city "0" when no city is stored or its id is empty.
        if (city != null && !TextUtils.isEmpty(city.getCity_id())) {
            requestParams.put("city_id", city.getCity_id());
            pageEventMap.put("city_id", city.getCity_id());
        } else {
            requestParams.put("city_id", "0");
            pageEventMap.put("city_id", "0");
        }
        // company_id is only sent when the fragment arguments carry a non-empty value; otherwise
        // the list is not filtered by company.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("company_id"))) {
            requestParams.put("company_id", getArguments().getString("company_id"));
        }
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        pageEventMap.put("page_index", "1");
        pageEventMap.put("page_id", getPageId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data from the city picker changes the filter.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == SelectLocationActivity.SELECT_CITY_REQUEST) {
                cityId = data.getStringExtra("city_id");
                cityName = data.getStringExtra("cityName");
                requestParams.put("city_id", cityId);
                pageEventMap.put("city_id", cityId);
                // "name" is dropped here, but the TOP load below puts it back when keyword is
                // non-empty, so an active search term survives a city change.
                requestParams.remove("name");
                loadDesigners(SwipyRefreshLayoutDirection.TOP);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_designer_list;
    }

    @Override
    protected void initData() {
        loadDesigners(SwipyRefreshLayoutDirection.TOP);
    }

    private void loadDesigners(final SwipyRefreshLayoutDirection direction) {
        // Also shows the spinner for loads the user did not start by pulling, such as the first
        // load, a search or a city change.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // Kept so a failed or rejected request can roll the page counter back.
        final String previousPage = requestParams.get("page");
        // A TOP load resets to page 1 and rebuilds the "name" filter from keyword; an empty
        // keyword removes it.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            requestParams.put("page", "1");
            pageEventMap.put("page_index", requestParams.get("page"));
            if (TextUtils.isEmpty(keyword)) {
                pageEventMap.put("keyword", "");
                requestParams.remove("name");
            } else {
                pageEventMap.put("keyword", keyword);
                requestParams.put("name", keyword);
            }
        } else {
            // Moves to the next page, for example "2" becomes "3". The analytics page is ended
            // before page_index changes, so the closing event still carries the old index.
            requestParams.put("page", String.valueOf(Integer.parseInt(requestParams.get("page")) + 1));
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), pageEventMap);
            pageEventMap.put("page_index", requestParams.get("page"));
        }

        // The observer is untyped, so onNext casts the payload to the designer-list response.
        DecorationBiz.getInstance(mContext).getDesignerList(requestParams, new Observer() {
            @Override
            public void onNext(Object data) {
                handleResponse((BaseResponse<BaseListResponseData<DesignerDetail>>) data);
            }

            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // Rollback so the next bottom load asks for the same page again: at page "2", a
                // failed request for "3" leaves "2".
                requestParams.put("page", previousPage);
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            private void handleResponse(BaseResponse<BaseListResponseData<DesignerDetail>> data) {
                // "1000" is the only code treated as success.
                if ("1000".equals(data.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A TOP load replaces the list; any other direction appends to it.
                        adapter.setData(data.getData().getList());
                    } else {
                        adapter.addData(data.getData().getList());
                    }
                    // When the loaded count equals the server total, only top pulls stay enabled
                    // and load-more is turned off. For example, with a total of 30 and 24 items
                    // per page, both directions stay on after page 1 (24 items) and only top stays
                    // on after page 2 (30 items).
                    if (adapter.getDataCount() == data.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        loadMoreHelper.setDisabled(true);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        loadMoreHelper.setDisabled(false);
                    }
                    // Switches the empty view to its no-data state with a fixed title after every
                    // successful load.
                    emptyView.setNoDataError();
                    emptyView.setEmptyViewTitle("\u5f88\u62b1\u6b49\uff0c\u6682\u65f6\u8fd8\u6ca1\u6709\u8bbe\u8ba1\u5e08\u4fe1\u606f");
                } else {
                    // A non-success code is handled like a network error: the page is rolled back
                    // and the server's description is shown.
                    requestParams.put("page", previousPage);
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), data.getDescription());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_location:
                // Opens the city picker; its choice comes back through onActivityResult with
                // SELECT_CITY_REQUEST.
                startActivityForResult(new Intent(getActivity(), SelectLocationActivity.class), SelectLocationActivity.SELECT_CITY_REQUEST);
                getActivity().overridePendingTransition(R.anim.translate_dialog_in, 0);
                break;
            case R.id.iv_search:
                ActivityUtil.hideSoft(getActivity());
                // Searching reloads from page 1 with whatever keyword currently holds.
                loadDesigners(SwipyRefreshLayoutDirection.TOP);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, so location events can arrive before the view
        // exists.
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
        // Reloads only when the stored city is valid and differs from the city_id already being
        // requested, so a repeated event does not trigger a duplicate load.
        if (city != null && !TextUtils.isEmpty(city.getCity_id()) && !requestParams.get("city_id").equals(city.getCity_id())) {
            cityId = city.getCity_id();
            cityName = city.getCity_name();
            requestParams.put("city_id", city.getCity_id());
            pageEventMap.put("city_id", city.getCity_id());
            loadDesigners(SwipyRefreshLayoutDirection.TOP);
        }
    }

    public void setKeyword(String k) {
        // Setting a keyword always restarts the list at page 1 with the new "name" filter.
        keyword = k;
        loadDesigners(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public String getPageId() {
        return "page_main_tab_designer_list";
    }

}
