/*
 * Shows one user's decoration cases as a paged, pull-to-refresh list, fetched through
 * DecorationBiz.getSubjectUserFavorite with a user id from the fragment arguments and a city id.
 * initView builds the shared requestParams map, wires the list, swipe layout and item clicks, then
 * loads page 1. A top pull reloads page 1 and a bottom pull requests the next page; each response
 * either replaces or appends the adapter data and sets which pull directions stay enabled. A city
 * picked in SelectLocationActivity (request code 256) or a saved-city change announced as an
 * EmptyMarker event rewrites city_id in both requestParams and analyEvent, then reloads from page
 * 1. Analytics page start/end calls bracket each loaded page, and analyEvent carries the page
 * index and city sent with each page end.
 */
package android.decorate.raltetor.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.CaseBaseAttrsList;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.bean.TypeIndex;
import android.decorate.raltetor.com.callback.CountMapHolder;
import android.decorate.raltetor.com.callback.EmptyMarker;
import android.decorate.raltetor.com.callback.StringPair;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.OnItemClickListener2;
import android.decorate.raltetor.com.pages.adapter.SubjectListAdapter;
import android.decorate.raltetor.com.pages.decoration.DesignerDetailActivity;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.UserLoveModuleUtil;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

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

public class OtherFragment extends AppBaseFragment {
    private RecyclerView recyclerView;
    private SwipyRefreshLayout swipeRefreshLayout;
    private SubjectListAdapter caseAdapter;
    /**
     * Query map reused by every request; loadData rewrites "page" as a decimal string before each
     * call, and the city handlers rewrite "city_id".
     */
    private HashMap<String, String> requestParams;
    // 埋点
    private AnalyEventMap analyEvent = new AnalyEventMap();
    /**
     * Sent as city_id in the first request and kept until a city is picked or the saved location
     * changes.
     */
    private String cityId = "0";
    /**
     * Stays empty until a city is chosen, so the empty-list title then has no city name inside it.
     */
    private String cityName = "";
    private String provinceId;
    private Map<String, TypeIndex> typeIndexMap = new HashMap<>();
    private EmptyView emptyView;
    /**
     * While false, each successful response gives the empty view a city-specific title and a
     * "switch city" button.
     */
    private Boolean cityFiltered = false;

    /**
     * The null check lets callers toggle refresh before initView has created the swipe layout.
     */
    public void setRefreshEnabled(boolean enabled) {
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    /**
     * Starts an analytics page when the fragment becomes visible and ends it with the current
     * analyEvent when hidden.
     */
    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(visibleToUser, invokeInResumeOrPause);
        if(visibleToUser){
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
        }
    }

    @Override
    protected void initView(View rootView) {
        initRequestParams();
        // 初始化recycle
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        // 初始化layoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // 刷新样式
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));

        // A top pull closes the current analytics page and opens a new one before reloading; for
        // bottom pulls loadData itself does this.
        swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadData(direction);
            }
        });

        caseAdapter = new SubjectListAdapter();
        emptyView = new EmptyView(getActivity());
        caseAdapter.setEmptyView(emptyView);

        recyclerView.setAdapter(caseAdapter);
        caseAdapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(View v, int position) {
                // Clicks are dispatched by the id of the tapped child view. In edit mode the cover
                // toggles selection by case id instead of opening the case detail.
                if (v.getId() == R.id.iv_title) {
                    if (caseAdapter.isInEditMode()) {
                        caseAdapter.toggleSelected(caseAdapter.getItem(position).getId());
                    } else {
                        CaseDetailActivity3.launch(getActivity(), caseAdapter.getItem(position).getId(), caseAdapter.getItem(position).getIs_recommended(), caseAdapter.getItem(position).getRecommend_algorithm());
                    }
                } else if (v.getId() == R.id.iv_designer_photo) {
                    // 设计师主页
                    if(caseAdapter.getItem(position).designer!=null && !TextUtils.isEmpty(caseAdapter.getItem(position).designer.getId())){
                        // The designer page opens only when the case has a designer with a
                        // non-empty id.
                        DesignerDetailActivity.start(getActivity(), caseAdapter.getItem(position).designer.getId());
                    }
                } else if (v.getId() == R.id.iv_like) {
                    // 先查询是否登录
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        // A logged-out user is sent to login, and the favorite is not toggled.
                        LoginActivity.launch(getActivity());
                        return;
                    }
                    UserLoveModuleUtil.operateCaseFav(mContext.getApplicationContext(), v, caseAdapter, position, getPageId());
                }
            }
        });

        // The first load needs both requestParams and swipeRefreshLayout, so it must follow
        // initRequestParams and the layout lookup above.
        loadData(SwipyRefreshLayoutDirection.TOP);
        initData();
    }

    private void initRequestParams() {
        // Each request asks for 24 items per page. user_id comes from the "useid" argument and is
        // null when that key is absent.
        requestParams = new HashMap<>();
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");
        requestParams.put("city_id", cityId); // 预设城市
        Bundle bundle = getArguments();
        if(bundle!=null){
            String userId = bundle.getString("useid");
            requestParams.put("user_id", userId);
        }

        analyEvent.put("page_index", "1"); // 初始请求埋点
        analyEvent.put("city_id", cityId); // 埋点城市
    }

    /**
     * previousPage is captured before "page" changes so a failed load-more can roll back. Example:
     * page "2" and a bottom pull send "3"; on error "page" returns to "2", so the next pull
     * retries page 3. A page value that cannot be parsed restarts at "1", and any non-bottom
     * direction always resets to "1".
     */
    private void loadData(final SwipyRefreshLayoutDirection direction){
        swipeRefreshLayout.setRefreshing(true);
        final String previousPage = requestParams.get("page");
        if(direction == SwipyRefreshLayoutDirection.BOTTOM){
            try{
                int currentPage = Integer.parseInt(requestParams.get("page"));
                String nextPage = String.valueOf(currentPage+1);
                requestParams.put("page", nextPage);
            }catch(Exception e){
                requestParams.put("page", "1");
            }
            // 加载更多，先发送上一次埋点
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
            AnalyzeAgent.getInstance().onPageStart();
            analyEvent.put("page_index", requestParams.get("page"));
        } else {
            requestParams.put("page", "1");
            analyEvent.put("page_index", requestParams.get("page"));
        }

        // The raw Observer receives an untyped item, and onNext casts it to BaseResponse before
        // handling.
        DecorationBiz.getInstance(mContext.getApplicationContext()).getSubjectUserFavorite(requestParams, new Observer() {

            @Override
            public void onNext(Object o) {
                onResponse((BaseResponse) o);
            }

            @Override
            public void onCompleted() {
                // Completion dismisses any loading dialog and stops the spinner. onError does the
                // same, because only one of the two ends the request.
                ProgressDialogUtil.dismissLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                if(direction == SwipyRefreshLayoutDirection.BOTTOM){
                    requestParams.put("page", previousPage);
                }
                swipeRefreshLayout.setRefreshing(false);
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            public void onResponse(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                // Only code "1000" counts as success; any other code marks a fetch error and
                // toasts the server description.
                if ("1000".equals(response.getCode())) {
                    List<DecorationCase> caseBaseInfos = response.getData().getList();
                    if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                        caseAdapter.setNewData(caseBaseInfos);
                    } else {
                        caseAdapter.addData(caseBaseInfos);
                    }
                    // Load-more stays available until the adapter holds exactly the server total.
                    // Example: total 30, page 1 gives 24 items, so the pull direction is BOTH;
                    // page 2 adds 6 for 30, so only TOP remains.
                    if(caseAdapter.getData().size() == response.getData().getTotal()) {
                        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // The empty view texts are reset on every successful response, whatever the
                    // item count. The city-specific title then overwrites the generic one while
                    // cityFiltered is false.
                    emptyView.setNoDataError();
                    emptyView.setEmptyViewTitle("很抱歉，暂时还没有案例作品");
                    if(!cityFiltered){
                        emptyView.setEmptyViewTitle("很抱歉，暂时还没有" + cityName + "的案例作品！");
                        emptyView.setButton("切换城市", new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                Intent intent1 = new Intent(mContext, SelectLocationActivity.class);
                                // Request code 256 is the one onActivityResult checks for the
                                // picked city.
                                startActivityForResult(intent1, 256);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying data under code 256 is applied. It updates the request and the
        // analytics city together, then reloads from page 1.
        if(requestCode == 256 && data != null){
            // 选择城市
            cityId = data.getStringExtra("city_id");
            cityName = data.getStringExtra("cityName");
            provinceId = data.getStringExtra("province_id");
            requestParams.put("city_id", cityId);
            analyEvent.put("city_id", cityId);
            // 重新加载数据
            loadData(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row from the current adapter data when the list is non-empty.
        if(recyclerView!=null && caseAdapter!=null && caseAdapter.getData().size()>0){
            caseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_list_case;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Subscribing on attach and unsubscribing on detach limits event delivery to the attached
        // period.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRefreshCaseEvent(StringPair idPair) {

    }

    @Subscribe
    public void onUserFavChanged(CountMapHolder countMapHolder) {
        // An event can arrive after attach but before initView creates the adapter, so the count
        // update is skipped while the adapter is null.
        if(caseAdapter != null) {
            caseAdapter.updateFavoriteCounts(countMapHolder.getCounts());
        }
    }

    @Subscribe
    public void onLocationChange(EmptyMarker emptyMarker){
        City currentCity = LocationSPUtil.getSelectCity(mContext);
        // Reloads only when the saved city id is non-empty and differs from the one in the
        // request. Example: request "0" and saved "5" reloads page 1, while saved "0" does
        // nothing.
        if(!TextUtils.isEmpty(currentCity.getCity_id()) && !requestParams.get("city_id").equals(currentCity.getCity_id())){
            // 重新赋值
            provinceId = currentCity.getCity_id();
            cityId = currentCity.getCity_id();
            cityName = currentCity.getCity_name();
            requestParams.put("city_id", currentCity.getCity_id());
            analyEvent.put("city_id", cityId); // 定位城市
            loadData(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @Override
    public String getPageId() {
        return "page_main_tab_case_list";
    }
}
