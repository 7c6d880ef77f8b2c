/*
 * Shows a paged list of recommended ads (Photo items) in a RecyclerView with pull-to-refresh.
 * initView sets the request parameters, builds the list and loads page 1. loadData either resets
 * to page 1 or moves one page forward, calls IntegratedServiceBiz.getRecommendAdList, then
 * replaces or appends the result. On failure it rolls the page number back. Tapping an item opens
 * its native page or a web view and logs a click event. analyEventMap keeps "page_index" in step
 * with the requested page for AnalyzeAgent page-end reports.
 */
package android.decorate.raltetor.com.pages.mine;

import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.Photo;
import android.decorate.raltetor.com.net.IntegratedServiceBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.AdRecommendAdapter;
import android.decorate.raltetor.com.pages.decoration.InsertAdWebViewActivity;
import android.decorate.raltetor.com.utils.ModularJumpUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

public class AdRecommendFragment extends AppBaseFragment {

    private RecyclerView recyclerView;
    private SwipyRefreshLayout swipeContainer;
    private AdRecommendAdapter adapter;
    private EmptyView emptyView;
    /**
     * Shared analytics map. Its "page_index" entry mirrors requestParams "page" and goes out with
     * every page-end report.
     */
    private AnalyEventMap analyEventMap = new AnalyEventMap();
    /**
     * "page" holds, as a decimal string, the page most recently loaded or being requested.
     */
    private Map<String, String> requestParams;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_like_user_list;
    }

    @Override
    protected void initView(View contentV) {
        // Order matters: loadData reads requestParams and uses swipeContainer and adapter, so
        // initParams and initList must run first.
        initParams();
        initList(contentV);
        loadData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);

        // Becoming visible opens an analytics page span, and becoming hidden closes it with the
        // current page_index.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
        }
    }

    private void initList(View parentView) {
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view_user_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        swipeContainer = (SwipyRefreshLayout) parentView.findViewById(R.id.swipy_container);
        swipeContainer.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Closes the analytics span for the current page before loadData changes
                // page_index.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
                loadData(direction);
            }
        });
        // Only the top pull gesture is enabled on this layout, so refreshes from it arrive with
        // TOP and reload page 1.
        swipeContainer.setDirection(SwipyRefreshLayoutDirection.TOP);

        adapter = new AdRecommendAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's own parameter shadows the field, so the field is reached through
                // AdRecommendFragment.this.
                Photo photo = (Photo) AdRecommendFragment.this.adapter.getData().get(position);
                String url = "";
                // native_page wins over clickurl. When both are empty nothing opens, but the click
                // event below is still logged with an empty url.
                if (!TextUtils.isEmpty(photo.getNative_page())) {
                    url = photo.getNative_page();
                    ModularJumpUtil.modularJump(mContext, url);
                } else if (!TextUtils.isEmpty(photo.getClickurl())) {
                    url = photo.getClickurl();
                    Intent intent = new Intent(mContext, InsertAdWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", photo.getName());
                    mContext.startActivity(intent);
                }

                // This local map shadows the field, so the click event does not change the
                // page-index map used for page reports.
                AnalyEventMap analyEventMap = new AnalyEventMap();
                analyEventMap.put("id", photo.getAd_id());
                analyEventMap.put("title", photo.getName());
                analyEventMap.put("url", url);
                AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_click_advertisement", getPageId(), analyEventMap);
            }
        });

        // The adapter shows this view whenever its data is empty, and the load callbacks set its
        // titles.
        emptyView = new EmptyView(getActivity());
        adapter.setEmptyView(emptyView);
    }

    private void initParams() {
        requestParams = new HashMap<>();
        requestParams.put("page", "1");
        // Each request asks for 24 items per page.
        requestParams.put("page_size", "24");

        analyEventMap.put("page_index", "1");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void loadData(final SwipyRefreshLayoutDirection direction) {
        // Stays 1 if "page" fails to parse, so a bad value restarts paging at page 1. A failure
        // restores the page it started from.
        int page = 1;
        // Saved before "page" is changed, so onError and a non-"1000" response can put it back.
        final String previousPage = requestParams.get("page");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            swipeContainer.setRefreshing(true);
            // For example, after pages 1 to 3 have loaded, "page" is "3". Pulling down resets it
            // to "1" and the list is replaced.
            requestParams.put("page", "1");

            analyEventMap.put("page_index", requestParams.get("page"));
        } else {
            try {
                // For example, "3" becomes 4, which is sent as "4".
                page = Integer.parseInt(requestParams.get("page")) + 1;
            } catch (Exception e) {
            }

            // Reports the end of the previous page before page_index moves forward.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);

            requestParams.put("page", Integer.toString(page));
            analyEventMap.put("page_index", requestParams.get("page"));
        }

        IntegratedServiceBiz.getInstance(mContext).getRecommendAdList(requestParams, new Observer<BaseResponse<List<Photo>>>() {
            @Override
            public void onNext(BaseResponse<List<Photo>> response) {
                handleRecommendList(response);
            }

            // Clears both the pull spinner and the adapter's load-more state once the request
            // finishes.
            @Override
            public void onCompleted() {
                swipeContainer.setRefreshing(false);
                adapter.loadMoreComplete();
            }

            @Override
            public void onError(Throwable e) {
                // For example, if a request for "4" fails, "page" returns to "3", so the next
                // load-more asks for "4" again.
                requestParams.put("page", previousPage);
                // Guards the UI calls, such as getResources, which throws if the fragment is no
                // longer attached when the callback arrives.
                try {
                    swipeContainer.setRefreshing(false);
                    adapter.loadMoreFail();
                    // Failure text goes into the empty view only when nothing is listed. Otherwise
                    // existing items stay and only the toast appears.
                    if (adapter.getData()
                            .size() == 0) {
                        emptyView.setEmptyViewTitle(getResources().getString(R.string
                                .network_connect_failed));
                        emptyView.setEmptyViewSubTitle(getResources().getString(R.string
                                .network_connect_failed_tip));
                    }
                    ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                } catch (Exception ex) {
                    JLog.e("onError", ex.toString());
                }
            }

            private void handleRecommendList(BaseResponse<List<Photo>> response) {
                if (("1000").equals(response.getCode())) {
                    List<Photo> models = response.getData();
                    if (null != models) {
                        // TOP replaces the data and scrolls back to the first item, and any other
                        // direction appends. Null data leaves the list untouched.
                        if (direction == SwipyRefreshLayoutDirection.TOP) {
                            adapter.setNewData(models);
                            recyclerView.smoothScrollToPosition(0);
                        } else {
                            adapter.addData((Collection) models);
                        }

                    }

                    adapter.loadMoreComplete();
                    // An empty list after a "1000" response shows the no-data title with no
                    // subtitle.
                    if (adapter.getData()
                            .size() == 0) {
                        emptyView.setEmptyViewTitle(getResources().getString(R.string
                                .filter_no_data));
                        emptyView.setEmptyViewSubTitleGone();
                    }
                } else {
                    // Any other code rolls the page back, just as onError does. The description
                    // goes into the empty view if the list is empty, and into a toast otherwise.
                    requestParams.put("page", previousPage);
                    if (adapter.getData()
                            .size() == 0) {
                        emptyView.setEmptyViewTitle(response.getDescription());
                        emptyView.setEmptyViewSubTitleGone();
                    } else {
                        ToastView.showAutoDismiss(getContext(), response.getDescription());
                    }
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }
}
