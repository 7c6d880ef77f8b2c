/*
 * Shows a two-column staggered grid of photos related to the product id in the launching intent,
 * fetched page by page through DecorationBiz. onCreate builds the query map and then the views,
 * and initViews ends by starting the first load from the top. loadData shares queryParams and
 * pageEventMap with the refresh listener and the resume/pause hooks. It advances or resets the
 * "page" entry before each request, and a failed bottom load puts the entry back. Analytics page
 * end and start calls bracket each new page of results as well as each resume and pause.
 */
package android.decorate.raltetor.com.pages.tagImage;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.PhotoPageActivity;
import android.decorate.raltetor.com.pages.adapter.PhotoGalleryAdapter;
import android.decorate.raltetor.com.pages.AppBaseActivity;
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
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;

import rx.Observer;

/**
 * The activity owns the adapter's list, and the list grows only through loadData's response
 * handling.
 */
public class SimilarlyProductPhotoActivity extends AppBaseActivity {

    private SwipyRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private PhotoGalleryAdapter adapter;


    private EmptyView emptyView;

    /**
     * Request parameters sent on every load; the "page" entry is the only one loadData changes.
     */
    private HashMap<String, String> queryParams;

    private HeadView headView;
    /**
     * Analytics payload whose "page_index" entry follows the page currently shown, and which is
     * sent with every page end.
     */
    private AnalyEventMap pageEventMap = new AnalyEventMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_photo_list);
        setStatusBar(R.color.color_black);
        initParams();
        initViews();

    }

    /**
     * Builds a new queryParams map on each call, starting at page 1 with 24 items per page. With
     * no intent the product id is an empty string, and an intent without the extra gives null from
     * getStringExtra.
     */
    private void initParams() {
        Intent intent = getIntent();
        String product_id = intent != null ? intent.getStringExtra("product_id") : "";

        queryParams = new HashMap<>();
        queryParams.put("page", "1");
        queryParams.put("page_size", "24");
        queryParams.put("product_id", product_id);
        pageEventMap.put("page_index", "1");
    }

    private void initViews() {
        initHeadView();
        initParams();
        emptyView = new EmptyView(this);
        // These are RelativeLayout params, so the CENTER_VERTICAL rule only takes effect if the
        // swipe container's parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        emptyView.setLayoutParams(layoutParams);

        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        ((ViewGroup) refreshLayout.getParent()).addView(emptyView);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull closes the current analytics page and reopens it here. A bottom pull
                // does the same inside loadData.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), pageEventMap);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadData(direction);
            }
        });

        adapter = new PhotoGalleryAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.grid_view);
        recyclerView.setHasFixedSize(true);

        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setAdapter(adapter);

        // A tap on the cover opens the pager with the adapter's whole photo list at the tapped
        // position. A tap on the favourite icon needs a logged-in user.
        adapter.setListener(new PhotoGalleryAdapter.OnGalleryClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (view.getId() == R.id.iv_cover) {
                    PhotoPageActivity.start(SimilarlyProductPhotoActivity.this, adapter.getPhotos(), position);
                } else if (view.getId() == R.id.iv_user_fav) {
                    // 判断登录
                    if (!LoginUtil.isUserLogin(SimilarlyProductPhotoActivity.this)) {
                        // 未登录, 跳转登录页面
                        LoginActivity.launch(SimilarlyProductPhotoActivity.this);
                    } else {
                        // 已登录, 操作喜欢
                        UserLoveModuleUtil.operatePhotoFav(SimilarlyProductPhotoActivity.this, view, adapter, position
                                ,getPageId());
                    }
                }
            }
        });
        // A TOP load forces page 1 and replaces the list, so the first load never appends.
        loadData(SwipyRefreshLayoutDirection.TOP);
    }

    public void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_black);
        headView.setTitleColor(R.color.color_white);
        headView.setTitle("相关推荐");
        headView.setRightTextGone();
        headView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Example: with page "3", a BOTTOM pull sets page "4" and keeps previousPage "3". If that
     * request fails, onError restores "3", so the next pull asks for page 4 again. A page value
     * that cannot be parsed falls back to "1".
     */
    private void loadData(final SwipyRefreshLayoutDirection direction) {
        refreshLayout.setRefreshing(true);
        // Captured before the page changes so that onError can undo a failed bottom load. A top
        // load needs no undo, because it always resets to "1".
        final String previousPage = queryParams.get("page");
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                int pageIndex = Integer.parseInt(queryParams.get("page")) + 1;
                queryParams.put("page", String.valueOf(pageIndex));
            } catch (Exception e) {
                queryParams.put("page", "1");
            }
            // Ends the analytics page under the old page_index before the new index is recorded,
            // so each loaded page is reported as its own page view.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), pageEventMap);
            AnalyzeAgent.getInstance().onPageStart();
            pageEventMap.put("page_index", queryParams.get("page"));
        } else {
            queryParams.put("page", "1");
            pageEventMap.put("page_index", queryParams.get("page"));
        }
        DecorationBiz.getInstance(getApplicationContext()).getPhotoProductSimilarlyList(queryParams,
                new Observer() {
            @Override
            public void onNext(Object o) {
                // The cast assumes the biz call emits this response type; anything else fails here
                // with a ClassCastException.
                handleResponse((BaseResponse<BaseListResponseData<ImageModel>>) o);
            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                // Stops the spinner that loadData started.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                // The error view appears only when nothing is shown, so a failed load of a later
                // page keeps the photos already loaded.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setFetchError();
                }
                refreshLayout.setRefreshing(false);
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    queryParams.put("page", previousPage);
                }
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            public void handleResponse(BaseResponse<BaseListResponseData<ImageModel>> response) {
                // Only the code "1000" counts as success. Any other code shows the fetch error and
                // the server's description.
                if ("1000".equals(response.getCode())) {
                    if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                        // 下拉刷新，做清空之前的数据动作
                        adapter.clearPhotos();
                        adapter.addPhotos(response.getData().getList());
                        adapter.notifyDataSetChanged();
                    } else {
                        // 上拉加载更多，追加到列表末尾
                        int count = adapter.getItemCount();
                        adapter.addPhotos(response.getData().getList());
                        adapter.notifyItemRangeInserted(count, adapter.getItemCount() - count);
                    }
                    // Exact equality with the server total turns off pulling from the bottom.
                    // Example: pages of 24 and 6 against a total of 30 leave only the top pull. A
                    // count that does not equal the total keeps both directions.
                    if (adapter.getPhotoCount() == response.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    if (adapter.getItemCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setNoDataError();
                        emptyView.setEmptyViewTitle("很抱歉，暂时还没有装修效果图");
                    }
                } else {
                    // A non-success code shows the error view even when earlier photos are still
                    // in the grid.
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setFetchError();

                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Launch helper that puts the product id under the extra key initParams reads.
     */
    public static void open(Context context, String product_id) {
        Intent intent = new Intent();
        intent.setClass(context, SimilarlyProductPhotoActivity.class);
        intent.putExtra("product_id", product_id);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the page end in onPause, so each visible stretch of the screen is reported as
        // one page.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), pageEventMap);
    }

    @Override
    public String getPageId() {
        // Used both as the analytics page id and as the source passed to the favourite operation.
        return "similarly_product";
    }
}
