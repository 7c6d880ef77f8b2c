/*
 * Shows a paged two-column staggered grid of photos fetched through DecorationBiz. Pulling down
 * reloads from page 1, while pulling up or scrolling to the end appends the next page. queryParams
 * carries the page number, page size and filter keys into every request, and analyticsMap mirrors
 * the page index and filters for the analytics page sessions. Filters arrive either from the
 * FilterActivity result or from a KeyValuePair EventBus event, and both paths end in a top reload.
 * Tapping a cover opens the photo pager; tapping the heart toggles a server-side favorite and, on
 * success, updates the locally stored loved set and the item's count.
 */
package android.decorate.raltetor.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.CaseBaseAttrsList;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.bean.TypeIndex;
import android.decorate.raltetor.com.callback.CountMapWrapper;
import android.decorate.raltetor.com.callback.KeyValuePair;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.PhotoPageActivity;
import android.decorate.raltetor.com.pages.adapter.PhotoGalleryAdapter;
import android.decorate.raltetor.com.pages.loadmore.OnLoadMoreListener;
import android.decorate.raltetor.com.pages.loadmore.RecyclerViewLoadMoreHelper;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.PhotoLoveSPUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class ListGalleryFragment extends AppBaseFragment {


    /**
     * Closes the analytics page session with the current analyticsMap when the fragment leaves
     * view, and starts a new one when it becomes visible again.
     */
    @Override
    public void onVisibleToUserChanged(final boolean isVisibleToUser, final boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsMap);
        }
    }
    /**
     * Parameters for getPhotoList, all kept as strings: page, page_size and any filter keys.
     * initQueryParams creates this map before the first load, and loadPhotos reads and changes the
     * page entry.
     */
    private HashMap<String, String> queryParams;

    private RecyclerView gridView;
    private SwipyRefreshLayout swipeRefreshLayout;
    private PhotoGalleryAdapter galleryAdapter;
    private Map<String, TypeIndex> typeIndexMap = new HashMap<>();
    private EmptyView emptyView;
    private AnalyEventMap analyticsMap = new AnalyEventMap();
    /**
     * Triggers a bottom load when the grid reaches its end. handleResponse disables it once the
     * loaded photo count equals the server total.
     */
    RecyclerViewLoadMoreHelper loadMoreHelper;
    /**
     * Filters currently applied. The FilterActivity result merges into it, onRefreshImageEvent
     * replaces it, and openFilterPage sends it to FilterActivity as JSON.
     */
    private Map<String, String> filterMap = new HashMap<>();

    @Override
    protected void initView(View view) {
        // Must run before loadPhotos below, because loadPhotos reads queryParams and would fail on
        // a null map.
        initQueryParams();
        // The empty/error view is added in code on top of the inflated layout, whose root is cast
        // to ViewGroup. The vertical-centre rule only applies if that root is a RelativeLayout.
        emptyView = new EmptyView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emptyView.setLayoutParams(layoutParams);
        ((ViewGroup) view).addView(emptyView);

        swipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext,R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final SwipyRefreshLayoutDirection direction) {
                // A top pull counts as a new page view, so the analytics session is closed and
                // restarted before reloading. Bottom loads do the same inside loadPhotos.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsMap);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadPhotos(direction);
            }
        });

        galleryAdapter = new PhotoGalleryAdapter(mContext);
        gridView = (RecyclerView) view.findViewById(R.id.grid_view);
        gridView.setHasFixedSize(true);
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridView.setLayoutManager(staggeredGridLayoutManager);
        gridView.setAdapter(galleryAdapter);
        galleryAdapter.setListener(new PhotoGalleryAdapter.OnGalleryClickListener() {
            @Override
            public void onItemClick(final int position, final View itemView) {
                // The adapter reports which child view was tapped. The cover opens the full-screen
                // pager at this position, and the heart toggles the favorite.
                if (itemView.getId() == R.id.iv_cover) {
                    PhotoPageActivity.start(mContext, galleryAdapter.getPhotos(), position);
                } else if (itemView.getId() == R.id.iv_user_fav) {
                    //添加或取消用户收藏
                    if(!LoginUtil.isUserLogin(getActivity())){
                        // When not logged in, the login screen opens and the favorite is left
                        // unchanged.
                        LoginActivity.launch(getActivity());
                        return;
                    }

                    // The heart stays disabled until onCompleted or onError re-enables it, which
                    // blocks repeat taps while the request is in flight.
                    itemView.setEnabled(false);

                    final HashMap<String, String> params = new HashMap<>();
                    // The action comes from the locally stored loved set, not from the server: a
                    // photo already recorded as loved sends del, otherwise add. handleResponse
                    // later reads the same action back from params to decide how to update local
                    // state.
                    params.put("action", PhotoLoveSPUtil.isPhotoLoved(mContext,((ImageModel) galleryAdapter.getPhotos().get(position)).getId()) ? "del" : "add");
                    params.put("type", "2");
                    params.put("collect_id", ((ImageModel) galleryAdapter.getPhotos().get(position)).getId());

                    // This local map shadows the field, so the collection event carries only this
                    // photo's id and action, not the page's filters or page index.
                    final AnalyEventMap analyticsMap=new AnalyEventMap();
                    analyticsMap.put("id",((ImageModel) galleryAdapter.getPhotos().get(position)).getId());
                    analyticsMap.put("type",params.get("action"));

                    DecorationBiz.getInstance(mContext).operateUserFavoriteList(params, new Observer() {
                        @Override
                        public void onNext(final Object o) {
                            handleResponse((BaseResponse) o);
                        }

                        @Override
                        public void onCompleted() {
                            itemView.setEnabled(true);
                        }

                        @Override
                        public void onError(final Throwable e) {
                            itemView.setEnabled(true);
                            ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                        }

                        public void handleResponse(BaseResponse res) {
                            // Only code 1000 changes local state. For add, the id is recorded and
                            // favorite_num rises by one; for del, the id is removed and the count
                            // falls.
                            if ("1000".equals(res.getCode())) {
                                if ("add".equals(params.get("action"))) {
                                    PhotoLoveSPUtil.putOnePhoto(mContext, params.get("collect_id"));

                                    int favNum = ((ImageModel) galleryAdapter.getPhotos().get(position)).getFavorite_num() + 1;
                                    ((ImageModel) galleryAdapter.getPhotos().get(position)).setFavorite_num(favNum);
                                } else {
                                    PhotoLoveSPUtil.removeOnePhoto(mContext, params.get("collect_id"));

                                    // A count of 0 would become -1 here, so it is held at 0.
                                    int favNum = ((ImageModel) galleryAdapter.getPhotos().get(position)).getFavorite_num() - 1;
                                    ((ImageModel) galleryAdapter.getPhotos().get(position)).setFavorite_num(favNum <= 0 ? 0 : favNum);
                                }
                                AnalyzeAgent.getInstance().onCustomEvent("collection_photo",getPageId(),analyticsMap);
                                galleryAdapter.notifyDataSetChanged();
                            } else if ("1004".equals(res.getCode())) {
                                LoginActivity.logout(getActivity());
                            } else {
                                ToastView.showAutoDismiss(mContext.getApplicationContext(), res.getDescription());
                            }
                        }
                    });
                }
            }
        });
        initData();
        // The initial load always requests page 1 and replaces whatever the adapter holds.
        loadPhotos(SwipyRefreshLayoutDirection.TOP);

        loadMoreHelper = new RecyclerViewLoadMoreHelper();
        loadMoreHelper.attachTo(gridView, new OnLoadMoreListener() {
            @Override
            public void handle() {
                loadPhotos(SwipyRefreshLayoutDirection.BOTTOM);
            }
        });
    }

    /**
     * The page index is also stored in analytics as 1, matching the first load that follows.
     */
    private void initQueryParams() {
        queryParams = new HashMap<>();
        queryParams.put("page", "1");
        queryParams.put("page_size", "24");
        analyticsMap.put("page_index", "1");
    }

    /**
     * Fetches one page. BOTTOM increments the page and appends; any other direction resets to page
     * 1 and replaces the list. previousPage is captured first so a failed bottom load can roll
     * back: page "3" becomes "4" for the request and returns to "3" on error, so the next pull-up
     * retries page 4.
     */
    private void loadPhotos(final SwipyRefreshLayoutDirection direction) {
        swipeRefreshLayout.setRefreshing(true);
        final String previousPage = queryParams.get("page");

        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                final int page = Integer.parseInt(queryParams.get("page")) + 1;
                queryParams.put("page", String.valueOf(page));
            } catch (final Exception e) {
                queryParams.put("page", "1");
            }

            // Each appended page is reported as a separate analytics page view with its own
            // page_index.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsMap);
            AnalyzeAgent.getInstance().onPageStart();
            analyticsMap.put("page_index", queryParams.get("page"));
        } else {
            queryParams.put("page", "1");
            analyticsMap.put("page_index", queryParams.get("page"));
        }



        DecorationBiz.getInstance(mContext.getApplicationContext()).getPhotoList(queryParams, new Observer() {
            @Override
            public void onNext(final Object o) {
                handleResponse((BaseResponse<CaseBaseAttrsList<ImageModel>>) o);
            }

            @Override
            public void onCompleted() {
                // Stops the spinner started at the top of loadPhotos; onError does the same on
                // failure.
                ProgressDialogUtil.dismissLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(final Throwable e) {
                // The page is rolled back only for bottom loads, because a top load already set
                // page 1.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    queryParams.put("page", previousPage);
                }
                ProgressDialogUtil.dismissLoadingDialog();
                // The error view only replaces an empty list. If photos are already shown, they
                // stay and only the toast appears.
                if (galleryAdapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setFetchError();
                }
                swipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            public void handleResponse(final BaseResponse<CaseBaseAttrsList<ImageModel>> res) {
                if ("1000".equals(res.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        // start is the count before appending, so only the new rows are notified:
                        // with 24 shown and 24 returned, rows 24 to 47 are inserted.
                        int start = galleryAdapter.getItemCount();
                        galleryAdapter.addPhotos(res.getData().getList());

                        galleryAdapter.notifyItemRangeInserted(start, galleryAdapter.getItemCount() - start);
                    } else {
                        // A top load replaces the whole list and scrolls back to the first item.
                        galleryAdapter.clearPhotos();
                        galleryAdapter.addPhotos(res.getData().getList());
                        galleryAdapter.notifyDataSetChanged();
                        gridView.scrollToPosition(0);
                    }

                    // When the loaded photo count equals the server total, bottom pulls and
                    // load-more are switched off. For example, a total of 50 is reached after
                    // pages of 24, 24 and 2. Otherwise both directions stay enabled.
                    if (galleryAdapter.getPhotoCount() == res.getData().getTotal()) {
                        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        loadMoreHelper.setDisabled(true);
                    } else {
                        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        loadMoreHelper.setDisabled(false);
                    }

                    if (galleryAdapter.getItemCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setNoDataError();
                        emptyView.setEmptyViewTitle("很抱歉，暂时还没有装修效果图");
                    }
                } else {
                    // Any code other than 1000 shows the error view, even if photos are already
                    // listed.
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext, res.getDescription());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_gallery;
    }

    @Override
    protected void initData() {
    }
    /**
     * Used as the page id in every analytics call of this fragment.
     */
    @Override
    public String getPageId() {
        //统计需要
        return "page_main_tab_photo_list";
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 514 matches the request code used in openFilterPage. A result without data changes
        // nothing.
        if (requestCode == 514 && data != null) {
            String filterString = data.getStringExtra("filter");
            // New filters are merged into the existing ones, so keys absent from the result keep
            // their previous values. Each key is copied into queryParams and analyticsMap before
            // page 1 is reloaded.
            filterMap.putAll(JsonConverter.parseObjectFromJsonString(filterString, HashMap.class));
            for (String key : filterMap.keySet()) {
                queryParams.put(key, filterMap.get(key));
                analyticsMap.put(key, filterMap.get(key));
            }
            analyticsMap.put("page_index", "1");
            AnalyzeAgent.getInstance().onCustomEvent("filter_photo_list",getPageId(),analyticsMap);
            loadPhotos(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds existing items when the fragment returns to the foreground. This is skipped
        // before initView has built the grid or while the list is empty.
        if (gridView != null && galleryAdapter != null && galleryAdapter.getItemCount() > 0) {
            galleryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // The fragment is registered from attach to detach, so an event can arrive before
        // initView; onUserFavChanged checks the adapter for null for that reason.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserFavChanged(CountMapWrapper event) {
        if (galleryAdapter != null) {
            galleryAdapter.updateFavoriteCounts(event.getCounts());
        }
    }

    @Subscribe
    public void onRefreshImageEvent(KeyValuePair key) {
        // Resets every filter and the analytics map, then applies the single pair with its value
        // field as the key and its key field as the value. page is not set here because loadPhotos
        // with TOP sets it to 1.
        filterMap.clear();
        queryParams.clear();
        analyticsMap.getMap().clear();
        queryParams.put("page_size","24");
        queryParams.put(key.value,key.key);
        filterMap.put(key.value,key.key);
        loadPhotos(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * Opens FilterActivity with the current filters as JSON. Its result comes back in
     * onActivityResult under request code 514.
     */
    public void openFilterPage() {
        Intent intent = new Intent(getActivity(), FilterActivity.class);
        if (filterMap != null) {
            intent.putExtra("filterMap", JsonConverter.toJsonString(filterMap));
            intent.putExtra("isFrom","photo");
        }
        startActivityForResult(intent, 514);
    }
}
