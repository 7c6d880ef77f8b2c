/*
 * Shows one user's photos as a two-column staggered grid with pull-to-refresh paging, fetched
 * through DecorationBiz.getPhotoUserFavorite. initView builds requestParams, adds an EmptyView on
 * top of the layout, wires the swipe layout and the photo clicks, then loads page 1. A top pull
 * resets to page 1 and replaces the photos, while a bottom pull requests the next page and appends
 * them with a range-insert notification. After each response the empty view's visibility follows
 * the item count, and the allowed pull directions follow the server total. Analytics page
 * start/end calls bracket each loaded page using the shared analyEvent.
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
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.UserLoveModuleUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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

public class OtherPhotoFragment extends AppBaseFragment {

    private RecyclerView recyclerView;
    private SwipyRefreshLayout swipeRefreshLayout;
    private PhotoGalleryAdapter photoAdapter;
    private HashMap<String, String> requestParams;
    private Map<String, TypeIndex> typeIndexMap = new HashMap<>();
    /**
     * Carries page_index for each analytics page end; no city is recorded here.
     */
    private AnalyEventMap analyEvent = new AnalyEventMap();
    private EmptyView emptyView;

    /**
     * The null check allows toggling before initView has created the swipe layout.
     */
    public void setRefreshEnabled(boolean enabled) {
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    /**
     * A visible fragment starts an analytics page; a hidden one ends it with the current
     * analyEvent.
     */
    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(visibleToUser, invokeInResumeOrPause);
        if (visibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
        }
    }

    @Override
    protected void initView(View rootView) {
        initRequestParams();
        emptyView = new EmptyView(mContext);
        // The cast needs a ViewGroup root, and the RelativeLayout params with CENTER_VERTICAL take
        // effect only inside a RelativeLayout. The view is added last, so it draws above earlier
        // children.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        emptyView.setLayoutParams(params);
        ((ViewGroup)rootView).addView(emptyView);

        swipeRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // 刷新样式
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));

        swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull closes the current analytics page and opens a new one; loadData does
                // this itself for bottom pulls.
                if (direction == SwipyRefreshLayoutDirection.TOP){
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadData(direction);
            }
        });

        photoAdapter = new PhotoGalleryAdapter(mContext);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.grid_view);
        recyclerView.setHasFixedSize(true);
        // Two vertical columns whose item heights can differ.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setListener(new PhotoGalleryAdapter.OnGalleryClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The cover opens the full-image viewer with the adapter's whole photo list and
                // the tapped position.
                if (view.getId() == R.id.iv_cover) {
                    // 跳转到大图浏览页面
                    PhotoPageActivity.start(mContext, photoAdapter.getPhotos(), position);
                } else if (view.getId() == R.id.iv_user_fav) { //点击喜爱图标
                    // 先查询是否登录
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        // A logged-out user is sent to login, and the favorite is not toggled.
                        LoginActivity.launch(getActivity());
                        return;
                    }
                    UserLoveModuleUtil.operatePhotoFav(mContext, view, photoAdapter, position, getPageId());

                }
            }
        });
        initData();
        // Loading must come after the adapter and layout manager are set, because the response
        // writes straight into photoAdapter.
        loadData(SwipyRefreshLayoutDirection.TOP);
    }

    private void initRequestParams() {
        // Requests hold only page, a page size of 24 and user_id from the "useid" argument;
        // user_id is null when that key is absent.
        requestParams = new HashMap<>();
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");
        Bundle bundle = getArguments();
        if(bundle!=null){
            String userId = bundle.getString("useid");
            requestParams.put("user_id", userId);
        }

        analyEvent.put("page_index", "1"); // 初始请求埋点
    }

    private void loadData(final SwipyRefreshLayoutDirection direction) {
        swipeRefreshLayout.setRefreshing(true);
        // previousPage allows rollback of a failed load-more. Example: "2" becomes "3" on a bottom
        // pull and returns to "2" if the request fails. An unparsable page restarts at "1", and
        // non-bottom directions always reset to "1".
        final String previousPage = requestParams.get("page");

        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                int currentPage = Integer.parseInt(requestParams.get("page"));
                String nextPage = String.valueOf(currentPage + 1);
                requestParams.put("page", nextPage);
            } catch (Exception e) {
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

        // The raw Observer casts each emitted item to BaseResponse in onNext.
        DecorationBiz.getInstance(mContext.getApplicationContext()).getPhotoUserFavorite(requestParams, new Observer() {

            @Override
            public void onNext(Object o) {
                onResponse((BaseResponse) o);
            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    requestParams.put("page", previousPage);
                }
                // The error state appears only when the grid is empty, so photos already shown
                // stay visible after a failed load-more.
                if (photoAdapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setFetchError();
                }
                swipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);

            }

            public void onResponse(BaseResponse<CaseBaseAttrsList<ImageModel>> response) {
                if ("1000".equals(response.getCode())) {
                    // 更新图片的列表
                    if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                        // A refresh clears the photos, adds the new page and rebinds the whole
                        // grid.
                        photoAdapter.clearPhotos();
                        photoAdapter.addPhotos(response.getData().getList());
                        photoAdapter.notifyDataSetChanged();
                    } else {
                        // Appending notifies only the new range. Example: 24 photos plus 24 new
                        // ones gives an insert at position 24 with count 24.
                        int lastSize = photoAdapter.getItemCount();
                        photoAdapter.addPhotos(response.getData().getList());
                        photoAdapter.notifyItemRangeInserted(lastSize, photoAdapter.getItemCount() - lastSize);
                    }
                    // Load-more is disabled once the photo count equals the server total; until
                    // then both directions stay enabled.
                    if(photoAdapter.getPhotoCount() == response.getData().getTotal()) {
                        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // The empty view is hidden whenever photos exist, and shown with the no-photos
                    // title when none do.
                    if(photoAdapter.getItemCount() > 0){
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setNoDataError();
                        emptyView.setEmptyViewTitle("很抱歉，暂时还没有装修效果图");
                    }
                } else {
                    // A non-success code also rolls back a load-more page, then always shows the
                    // error state and the server description.
                    if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        requestParams.put("page", previousPage);
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; no result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all cells from the current adapter data when the grid is non-empty.
        if(recyclerView!=null && photoAdapter!=null && photoAdapter.getItemCount()>0){
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_list_gallery;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Events are delivered from attach until onDetach unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRefreshImageEvent(KeyValuePair idPair) {

    }

    @Subscribe
    public void onUserFavChanged(CountMapWrapper countMapHolder) {
        // Events arriving before initView creates the adapter are ignored.
        if(photoAdapter != null) {
            photoAdapter.updateFavoriteCounts(countMapHolder.getCounts());
        }
    }

    @Override
    public String getPageId() {
        return "page_main_tab_photo_list";
    }
}
