/*
 * Shows a paged, pull-to-refresh list of decoration cases narrowed by a label passed in the
 * fragment arguments as a key/id pair, plus filters chosen on a filter screen and the selected
 * city. All query state lives in requestParams: initRequestParams seeds it from the stored city,
 * initTypeIndexes adds the label, and loadCases pages through it, while analyEventMap mirrors the
 * same values for page analytics. Results from the filter screen (request 513) and from city
 * picking in the empty view (request 256) are merged into requestParams and reload from page one.
 * EventBus events, received between onAttach and onDetach, update favourite counts, switch city or
 * reset the filters.
 */
package android.decorate.raltetor.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.CaseBaseAttrsList;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.bean.TypeBean;
import android.decorate.raltetor.com.bean.TypeIndex;
import android.decorate.raltetor.com.bean.TypeList;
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
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.decorate.raltetor.com.utils.sputil.TypeSPUtils;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class LabelCaseListPageFragment extends AppBaseFragment {

    /**
     * Maps each subject type key to its position and to the index of every sub-item id, including
     * the prepended all-item with an empty id at index 0.
     */
    private Map<String, TypeIndex> typeIndexes = new HashMap<>();
    /**
     * Set only in onActivityResult; while false, a successful load gives the empty view a
     * city-specific title and a city-switch button.
     */
    private Boolean hasFilter = false;
    /**
     * Query sent with every list request; loadCases rewrites its page entry and restores it after
     * a failed load-more.
     */
    private HashMap<String, String> requestParams;
    private SwipyRefreshLayout refreshLayout;
    private ListView listView;
    private CaseAdapter caseAdapter;
    ListViewLoadMoreHelper scrollPagingHelper;
    private EmptyView emptyView;
    /**
     * Filters applied so far, keyed like requestParams; when non-empty it is handed to the filter
     * screen so that screen reopens with the current choices.
     */
    Map<String, String> filterMap = new HashMap<>();
    /**
     * Analytics attributes sent with page start/end and the filter event, kept in step with the
     * page, city and filter values.
     */
    private AnalyEventMap analyEventMap = new AnalyEventMap();

    /**
     * Query city id, "0" when no city is stored; the reset handler uses it to put the city back
     * into a cleared query.
     */
    private String cityId = "0";
    private String newCityId;

    /**
     * Display name of the city, used in the no-data title.
     */
    private String cityName = "";

    /**
     * Used only while no filter is applied; it collects the key/id pairs passed to openFilter and
     * keeps them across calls.
     */
    private Map<String, String> pendingFilters = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_case;
    }

    @Override public String getPageId() {
        return "page_main_tab_case_list";
    }

    /**
     * Ties analytics page start and end to visibility, so a hidden tab reports its analyEventMap
     * at the moment it leaves view.
     */
    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeResumeAndPause) {
        super.onVisibleToUserChanged(visibleToUser, invokeResumeAndPause);
        if (visibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
        }
    }

    /**
     * Order matters: initRequestParams must run before any loadCases, and the first TOP load is
     * posted 500 ms later, after initTypeIndexes has already added the label to requestParams.
     */
    @Override
    protected void initView(View view) {
        initRequestParams();

        listView = (ListView) view.findViewById(R.id.list_view);

        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top closes the current analytics page and opens a new one; for
                // bottom loads loadCases does this itself.
                if (direction == SwipyRefreshLayoutDirection.TOP){
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadCases(direction);
            }
        });

        caseAdapter = new CaseAdapter(mContext);
        emptyView = new EmptyView(getActivity());
        caseAdapter.setEmptyView(emptyView);
        listView.setAdapter(caseAdapter);
        // Dispatches on the tapped child view id: the title opens the case or, in edit mode,
        // toggles its selection; the designer photo opens the designer only when an id exists; the
        // like button requires login.
        caseAdapter.setItemListener(new OnItemClickListener2() {
            @Override public void onItemClick(View view, int position) {
                if (view.getId() == R.id.iv_title) {
                    if (caseAdapter.isEditMode()) {
                        caseAdapter.toggleSelected(((DecorationCase) caseAdapter.getItem(position)).getId());
                    } else {
                        CaseDetailActivity3.launch(getActivity(), ((DecorationCase) caseAdapter.getItem(position)).getId(),
                                                   ((DecorationCase) caseAdapter.getItem(position)).getIs_recommended(),
                                                   ((DecorationCase) caseAdapter.getItem(position)).getRecommend_algorithm());
                    }
                } else if (view.getId() == R.id.iv_designer_photo) {
                    if (((DecorationCase) caseAdapter.getItem(position)).designer != null
                            && !TextUtils.isEmpty(((DecorationCase) caseAdapter.getItem(position)).designer.getId())) {
                        DesignerDetailActivity.start(getActivity(), ((DecorationCase) caseAdapter.getItem(position)).designer.getId());
                    }
                } else if (view.getId() == R.id.iv_like) {
                    // A user who is not logged in is sent to login and the like tap is dropped
                    // rather than kept for later.
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        LoginActivity.launch(getActivity());
                        return;
                    }
                    UserLoveModuleUtil.operateCaseFav(mContext.getApplicationContext(), view, caseAdapter, position, getPageId());
                }
            }
        });
        // Reaching the end of the list takes the same BOTTOM path as a bottom pull; loadCases
        // turns this off once every item is loaded.
        scrollPagingHelper = new ListViewLoadMoreHelper();
        scrollPagingHelper.attachTo(listView, new OnLoadMoreListener() {
            @Override
            public void handle() {
                loadCases(SwipyRefreshLayoutDirection.BOTTOM);
            }
        });

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCases(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);

        initData();
        initTypeIndexes();
    }


    /**
     * Builds a fresh query for page 1 with 24 items per page; with no stored city or an empty city
     * id, cityId falls back to "0" with a fixed display name.
     */
    private void initRequestParams() {
        City city = LocationSPUtil.getSelectCity(mContext);
        if (city == null || TextUtils.isEmpty(city.getCity_id())) {
            cityId = "0";
            cityName = "全国";
        } else {
            cityId = city.getCity_id();
            cityName = city.getCity_name();
        }
        requestParams = new HashMap<>();
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");
        requestParams.put("city_id", cityId);
        analyEventMap.put("page_index", "1");
        analyEventMap.put("city_id", cityId);
    }

    @Override
    protected void initData() {

    }

    /**
     * For each stored subject type, inserts an all-item with an empty id in front of its list, in
     * place, then records every sub-item id against its index. E.g. a type at position 2 whose
     * list is [a, b] becomes [all, a, b], giving "" to 0, a to 1 and b to 2.
     */
    private void initTypeIndexes() {
        List<TypeBean> list = TypeSPUtils.getSubjectType(mContext);

        // With no stored types this returns early, so the label filter at the end is not added
        // either.
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            TypeBean typeBean = list.get(i);
            typeBean.getKey().equals("style_id");

            TypeList itemAll = new TypeList();
            itemAll.setName("全部");
            itemAll.setId("");
            itemAll.setIcon("assets://bg_all_type.png");
            typeBean.getList().add(0, itemAll);

            TypeIndex typeIndex = new TypeIndex();
            typeIndex.setPos(i);
            for (int j = 0; j < typeBean.getList().size(); j++) {
                typeIndex.setSub_index(((TypeList) typeBean.getList().get(j)).getId(), j);
            }
            typeIndexes.put(typeBean.getKey(), typeIndex);
            // Each type starts at "0" in analytics until a filter sets a value for it.
            analyEventMap.put(typeBean.getKey(), "0");

            if (null != getArguments()) {
                getArguments().getString("key");
                getArguments().getString("id");
            }
        }

        // The page's label is the first filter, so the first request is already narrowed by it.
        if (null != getArguments()) {
            requestParams.put(getArguments().getString("key"), getArguments().getString("id"));
            filterMap.put(getArguments().getString("key"), getArguments().getString("id"));
        }
    }

    /**
     * BOTTOM requests the next page and appends the results; any other direction resets to page 1
     * and replaces the list. The old page value is kept so that a failed load-more rolls back,
     * e.g. page "3" sends "4", and an error puts "3" back so the next attempt asks for "4" again.
     */
    private void loadCases(final SwipyRefreshLayoutDirection direction) {
        refreshLayout.setRefreshing(true);
        final String previousPage = requestParams.get("page");
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // A missing or unparsable page value restarts paging at 1 instead of throwing.
                int page = Integer.parseInt(requestParams.get("page")) + 1;
                requestParams.put("page", String.valueOf(page));
            } catch (Exception e) {
                requestParams.put("page", "1");
            }
            // Every loaded page counts as its own analytics page, so the previous one is closed
            // before page_index moves on.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
            AnalyzeAgent.getInstance().onPageStart();
            analyEventMap.put("page_index", requestParams.get("page"));
        } else {
            requestParams.put("page", "1");
            analyEventMap.put("page_index", requestParams.get("page"));
        }

        DecorationBiz.getInstance(mContext.getApplicationContext())
                .getSubjectList(requestParams, new Observer<BaseResponse<CaseBaseAttrsList<DecorationCase>>>() {
                    @Override
                    public void onNext(BaseResponse<CaseBaseAttrsList<DecorationCase>> caseBaseAttrsListBaseResponse) {
                        handleResponse(caseBaseAttrsListBaseResponse);
                    }

                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                            requestParams.put("page", previousPage);
                        }
                        ProgressDialogUtil.dismissLoadingDialog();
                        refreshLayout.setRefreshing(false);
                        emptyView.setFetchError();
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                    }

                    public void handleResponse(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                        // Only this response code takes the success path; any other code marks a
                        // fetch error and shows the response description as a toast.
                        if ("1000".equals(response.getCode())) {
                            List<DecorationCase> caseList = response.getData().getList();
                            if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                                caseAdapter.setData(caseList);
                            } else {
                                caseAdapter.addData(caseList);
                            }

                            // When the adapter holds exactly the server's total, paging stops:
                            // only top pulls remain and scroll loading is disabled. E.g. with a
                            // total of 50, pages of 24, 24 and 2 reach 50 after the third load.
                            if (caseAdapter.getDataCount() == response.getData().getTotal()) {
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                                scrollPagingHelper.setDisabled(true);
                            } else {
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                                scrollPagingHelper.setDisabled(false);
                            }

                            // The empty-view text is reset on every success, and without a filter
                            // it names the city and offers a picker whose result comes back as
                            // request 256.
                            emptyView.setNoDataError();
                            emptyView.setEmptyViewTitle("很抱歉，暂时还没有案例作品");
                            if (!hasFilter) {
                                emptyView.setEmptyViewTitle("很抱歉，暂时还没有" + cityName + "的案例作品！");
                                emptyView.setButton("切换城市", new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        Intent intent = new Intent(mContext, SelectLocationActivity.class);
                                        startActivityForResult(intent, 256);
                                    }
                                });
                            }
                        } else {
                            emptyView.setFetchError();
                            ToastView.showAutoDismiss(mContext, response.getDescription());
                        }
                    }
                });
    }

    /**
     * Redraws the existing rows on return; nothing happens before initView has run or while the
     * adapter is empty.
     */
    @Override public void onResume() {
        super.onResume();
        if (listView != null) {
            if (caseAdapter != null && caseAdapter.getDataCount() > 0) {
                caseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Registration lasts from onAttach to onDetach, so the subscribers below can fire before
     * initView or while the page is hidden.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserFavChanged(CountMapHolder countHolder) {
        if (caseAdapter != null) {
            caseAdapter.updateFavoriteNum(countHolder.getCounts());
        }
    }

    /**
     * Reloads from page 1 only when the stored city has a non-empty id that differs from the one
     * in requestParams; an event for the same city does nothing.
     */
    @Subscribe
    public void onLocationChange(EmptyMarker marker) {
        City city = LocationSPUtil.getSelectCity(mContext);
        if (!TextUtils.isEmpty(city.getCity_id())) {
            if (!requestParams.get("city_id").equals(city.getCity_id())) {
                newCityId = city.getCity_id();
                cityId = city.getCity_id();
                cityName = city.getCity_name();
                requestParams.put("city_id", city.getCity_id());
                analyEventMap.put("city_id", cityId);
                loadCases(SwipyRefreshLayoutDirection.TOP);
            }
        }
    }

    /**
     * Drops all filters and analytics attributes, keeping only the city and page size, and does
     * not reload. The page entry is removed too: a later TOP load sets it to 1, and a BOTTOM load
     * fails to parse the missing value and also falls back to 1.
     */
    @Subscribe
    public void onRefreshCaseEvent(StringPair pair) {
        filterMap.clear();
        requestParams.clear();
        analyEventMap.getMap().clear();
        requestParams.put("city_id", cityId);
        requestParams.put("page_size", "24");
        analyEventMap.put("city_id", cityId);
    }

    /**
     * If filters are already applied, the whole filterMap goes to the filter screen under
     * "filterMap"; otherwise the given key/id is added to pendingFilters and sent under "filter".
     * The screen's result returns through request 513.
     */
    public void openFilter(String key, String categoryId) {
        Intent intent = new Intent(getActivity(), FilterActivity.class);
        if (filterMap != null && filterMap.size() > 0) {
            intent.putExtra("filterMap", JsonConverter.toJsonString(filterMap));
        } else {
            pendingFilters.put(key, categoryId);
            intent.putExtra("filter", JsonConverter.toJsonString(pendingFilters));
        }
        startActivityForResult(intent, 513);
    }

    /**
     * For request 513, the returned filter JSON is merged into filterMap, every entry is copied
     * into requestParams and analytics, and the list reloads from page 1.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 513 && data != null) {
            String filterResult = data.getStringExtra("filter");
            filterMap.putAll(JsonConverter.parseObjectFromJsonString(filterResult, HashMap.class));
            // hasFilter ends true if any merged value is non-empty, so selections that all send
            // empty ids keep the city-switch empty view.
            hasFilter = false;
            for (String key : filterMap.keySet()) {
                requestParams.put(key, filterMap.get(key));
                analyEventMap.put(key, filterMap.get(key));

                if (requestParams.containsKey(key) && !TextUtils.isEmpty(requestParams.get(key))) {
                    hasFilter = true;
                }
            }
            analyEventMap.put("page_index", "1");
            AnalyzeAgent.getInstance().onCustomEvent("filter_case_list", getPageId(), analyEventMap);
            loadCases(SwipyRefreshLayoutDirection.TOP);
        } else if (requestCode == 256 && data != null) {
            // the city picked from the empty view
            cityId = data.getStringExtra("city_id");
            cityName = data.getStringExtra("cityName");
            // The picked city replaces the query's city and the list reloads from page 1.
            requestParams.put("city_id", cityId);
            analyEventMap.put("city_id", cityId);
            loadCases(SwipyRefreshLayoutDirection.TOP);
        }
    }
}
