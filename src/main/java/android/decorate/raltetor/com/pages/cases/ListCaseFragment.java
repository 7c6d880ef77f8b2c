/*
 * Shows a paged list of decoration cases for a chosen city, fetched from
 * DecorationBiz.getSubjectList, with swipe refresh at the top and load-more from either a bottom
 * swipe or ListViewLoadMoreHelper at the list's end. requestParams holds page, page_size, city_id
 * and filters. loadSelectedCity builds it from the stored city, and it is later changed by the
 * FilterActivity result (513), the city picker (256), and the EventBus location and refresh
 * events. loadCases advances or resets the page and restores it if a load-more fails. Each
 * response switches both the swipe direction and the helper on or off, and analyEvent mirrors the
 * query for analytics spans.
 */
package android.decorate.raltetor.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.CaseBaseAttrsList;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.callback.CountMapHolder;
import android.decorate.raltetor.com.callback.EmptyMarker;
import android.decorate.raltetor.com.callback.StringPair;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.CaseAdapter;
import android.decorate.raltetor.com.pages.adapter.OnItemClickListener2;
import android.decorate.raltetor.com.pages.decoration.DesignerDetailActivity;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.loadmore.ListViewLoadMoreHelper;
import android.decorate.raltetor.com.pages.loadmore.OnLoadMoreListener;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.UserLoveModuleUtil;
import android.decorate.raltetor.com.utils.sputil.DecorationCasesSPUtil;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class ListCaseFragment extends AppBaseFragment {

    /**
     * Triggers loadCases(BOTTOM) when the list reaches its end; handleResponse disables it once
     * every case is loaded and re-enables it otherwise.
     */
    ListViewLoadMoreHelper listLoader;
    private SwipyRefreshLayout refreshLayout;
    private ListView listView;
    private CaseAdapter caseAdapter;
    private EmptyView emptyView;
    private HashMap<String, String> requestParams;
    private AnalyEventMap analyEvent = new AnalyEventMap();
    /**
     * "0" is paired with the name 全国 when no city is stored.
     */
    private String cityId = "0";
    private String cityName = "";

    /**
     * Filters sent to FilterActivity and merged with its result; onRefreshCaseEvent replaces them.
     */
    Map<String, String> filterMap = new HashMap<>();

    /**
     * True when the last filter result held any non-empty value. While false, the empty view names
     * the city and offers a button to change it.
     */
    private boolean hasCityFilter = false;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
        }
    }


    @Override
    public String getPageId() {
        return "page_main_tab_case_list";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_case;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View rootView) {
        // Creates requestParams, so it must run before loadCases.
        loadSelectedCity();
        listView = (ListView) rootView.findViewById(R.id.list_view);

        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadCases(direction);
            }
        });

        caseAdapter = new CaseAdapter(mContext);
        emptyView = new EmptyView(getActivity());
        caseAdapter.setEmptyView(emptyView);
        listView.setAdapter(caseAdapter);

        // In edit mode a title tap toggles that case's selection; otherwise it saves the adapter's
        // whole list to preferences and opens the case detail. A designer tap needs a non-empty
        // designer id, and a like tap needs a logged-in user.
        caseAdapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.iv_title) {
                    if (caseAdapter.isEditMode()) {

                        caseAdapter.toggleSelected(caseAdapter.getItem(position).getId());

                    } else {
                        DecorationCasesSPUtil.saveDecorationCaseData(mContext, caseAdapter.getData());
                        CaseDetailActivity3.launch(getActivity(), caseAdapter.getItem(position).getId(),
                                caseAdapter.getItem(position).getIs_recommended(),caseAdapter.getItem(position).getRecommend_algorithm());
                    }
                } else if (view.getId() == R.id.iv_designer_photo)  { // open designer info
                    if (caseAdapter.getItem(position).designer != null && !TextUtils.isEmpty(caseAdapter.getItem(position).designer.getId())) {
                        DesignerDetailActivity.start(getActivity(), caseAdapter.getItem(position).designer.getId());
                    }
                } else if (view.getId() == R.id.iv_like) {
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        LoginActivity.launch(getActivity());
                        return;
                    }

                    // like/unLike a case
                    UserLoveModuleUtil.operateCaseFav(mContext.getApplicationContext(), view, caseAdapter, position, getPageId());
                }
            }
        });

        // The first load starts before listLoader is attached.
        loadCases(SwipyRefreshLayoutDirection.TOP);

        initData();

        // add listview pagination
        listLoader = new ListViewLoadMoreHelper();
        listLoader.attachTo(listView, new OnLoadMoreListener() {
            @Override
            public void handle() {
                loadCases(SwipyRefreshLayoutDirection.BOTTOM);
            }
        });
    }

    /**
     * Uses the stored city when it has a non-empty id, otherwise "0"/全国, and starts a fresh query
     * at page 1 with 24 per page.
     */
    private void loadSelectedCity() {
        City city = LocationSPUtil.getSelectCity(mContext);
        if (city != null && !TextUtils.isEmpty(city.getCity_id())) {
            cityId = city.getCity_id();
            cityName = city.getCity_name();
        } else {
            cityId = "0";
            cityName = "全国";
        }

        requestParams = new HashMap<>();
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");
        requestParams.put("city_id", cityId);


        analyEvent.put("page_index", "1");
        // add city
        analyEvent.put("city_id", cityId);
    }

    /**
     * Same paging rule as the photo list: BOTTOM sends page+1, anything else sends 1. For example,
     * page "3" becomes 4 on load-more, and an error puts "3" back.
     */
    private void loadCases(final SwipyRefreshLayoutDirection direction) {
        refreshLayout.setRefreshing(true);
        final String previousPage = requestParams.get("page");
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                int page = Integer.parseInt(requestParams.get("page")) + 1;
                requestParams.put("page", String.valueOf(page));
            } catch (Exception e) {
                requestParams.put("page", "1");
            }

            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
            AnalyzeAgent.getInstance().onPageStart();
            analyEvent.put("page_index", requestParams.get("page"));

        } else {
            requestParams.put("page", "1");

            analyEvent.put("page_index", requestParams.get("page"));
        }

        DecorationBiz.getInstance(mContext.getApplicationContext()).getSubjectList(requestParams, new Observer<BaseResponse<CaseBaseAttrsList<DecorationCase>>>() {


                @Override
                public void onNext(BaseResponse<CaseBaseAttrsList<DecorationCase>> ts) {
                    handleResponse(ts);
                }

                @Override
                public void onCompleted() {
                    ProgressDialogUtil.dismissLoadingDialog();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Throwable e) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    refreshLayout.setRefreshing(false);
                    if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        requestParams.put("page", previousPage);
                    }
                    // The adapter's empty view switches to the error state on any failure,
                    // whatever the direction.
                    emptyView.setFetchError();
                    ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                }

                public void handleResponse(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                    if ("1000".equals(response.getCode())) {
                        List<DecorationCase> cases = response.getData().getList();
                        if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                            caseAdapter.setData(cases);
                            // A refresh replaces the data, while a load-more appends.
                            listView.setSelection(0); // 下啦刷新，定位到第一行
                        } else {
                            caseAdapter.addData(cases);
                        }

                        // 加载的数据总数等于接口返回的总数，不允许下翻
                        if (caseAdapter.getDataCount() == response.getData().getTotal()) {
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            // The helper is disabled together with the swipe direction, so neither
                            // path asks for a page past the total.
                            listLoader.setDisabled(true);
                        } else {
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            listLoader.setDisabled(false);
                        }
                        // The empty view is configured on every successful response, whatever the
                        // number of cases.
                        emptyView.setNoDataError();
                        emptyView.setEmptyViewTitle("很抱歉，暂时还没有案例作品");
                        // Without a non-empty filter value, the title is replaced by one naming
                        // the current city, plus a button that opens the city picker.
                        if (!hasCityFilter) {
                            emptyView.setEmptyViewTitle("很抱歉，暂时还没有" + cityName + "的案例作品！");
                            emptyView.setButton("切换城市", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, SelectLocationActivity.class);
                                    // The picked city comes back to onActivityResult (256).
                                    startActivityForResult(intent, 256);
                                }
                            });

                        }
                    } else {
                        emptyView.setFetchError();
                        ToastView.showAutoDismiss(mContext, response.getDescription());
                    }
                }
            }

        );
    }


    /**
     * Handles the filter result (513) and the city picked from the empty view (256).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // return the new filter
        if (requestCode == 513 && data != null) {
            String resultFilter = data.getStringExtra("filter");
            Map<String, String> filters = JsonConverter.parseObjectFromJsonString(resultFilter, HashMap.class);
            filterMap.putAll(filters);
            // Recomputed from the merged filterMap below.
            hasCityFilter = false;
            Iterator<String> keyIter = filterMap.keySet().iterator();
            String key;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                requestParams.put(key, filterMap.get(key));

                analyEvent.put(key, filterMap.get(key));

                // After the put, containsKey is always true here, so the flag depends only on the
                // value. {"style_id":""} leaves it false, and {"style_id":"3"} sets it true.
                if (!hasCityFilter && requestParams.containsKey(key) && !TextUtils.isEmpty(requestParams.get(key))) {
                    hasCityFilter = true;
                }
            }

            analyEvent.put("page_index", "1");
            AnalyzeAgent.getInstance().onCustomEvent("filter_case_list", getPageId(), analyEvent);

            loadCases(SwipyRefreshLayoutDirection.TOP);
        } else if (requestCode == 256 && data != null) {
            // the city picked from the empty view
            cityId = data.getStringExtra("city_id");
            // Filters are kept; only city_id changes before the reload.
            cityName = data.getStringExtra("cityName");
            requestParams.put("city_id", cityId);
            analyEvent.put("city_id", cityId);
            loadCases(SwipyRefreshLayoutDirection.TOP);
        }
    }

    /**
     * Rebinds the list on every resume while it has data.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (listView != null && caseAdapter != null && caseAdapter.getDataCount() > 0) {
            caseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Pairs with the unregister in onDetach; events are received only while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserFavChanged(CountMapHolder navEvent) {
        if (caseAdapter != null) {
            caseAdapter.updateFavoriteNum(navEvent.getCounts());
        }
    }


    /**
     * Reloads only when the stored city has a non-empty id that differs from the city_id in the
     * current query.
     */
    @Subscribe
    public void onLocationChange(EmptyMarker emptyMarker) {
        City city = LocationSPUtil.getSelectCity(mContext);
        if (!TextUtils.isEmpty(city.getCity_id()) && !requestParams.get("city_id").equals(city.getCity_id())) {
            cityId = city.getCity_id();
            cityName = city.getCity_name();
            requestParams.put("city_id", city.getCity_id());

            analyEvent.put("city_id", cityId);

            // force reload case list
            loadCases(SwipyRefreshLayoutDirection.TOP);

        }
    }

    /**
     * Clears filters, query and analytics, keeps the current city and page size, and stores the
     * pair with second as the key and first as the value. It then reloads; TOP supplies the page
     * "1" that clear() removed.
     */
    @Subscribe
    public void onRefreshCaseEvent(StringPair stringPair) {
        filterMap.clear();
        requestParams.clear();
        analyEvent.getMap().clear();
        requestParams.put("city_id", cityId);
        requestParams.put("page_size", "24");

        requestParams.put(stringPair.second, stringPair.first);
        analyEvent.put("city_id", cityId);
        filterMap.put(stringPair.second, stringPair.first);

        loadCases(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * filterMap is always non-null here, so it is sent even when empty; the result returns under
     * 513.
     */
    public void openFilterActivity() {
        Intent intent = new Intent(getActivity(), FilterActivity.class);
        if (filterMap != null) {
            intent.putExtra("filterMap", JsonConverter.toJsonString(filterMap));
        }
        startActivityForResult(intent, 513);
    }
}
