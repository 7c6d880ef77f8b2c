/*
 * Shows the paged list of users who favourited a case, whose id arrives as the "subjectId" extra.
 * The shared params map carries page, page size and subject id. loadData moves "page" forward
 * before a bottom load and puts it back if the request fails. A top refresh reloads page 1 and
 * replaces the adapter's rows, while a bottom pull or the load-more helper fetches the next page
 * and appends it. Page views are sent to the analytics agent with a page_index, and tapping a user
 * opens OtherCollectionActivity.
 */
package android.decorate.raltetor.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.LikeUserBean;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.adapter.LikeUserListAdapter;
import android.decorate.raltetor.com.pages.loadmore.ListViewLoadMoreHelper;
import android.decorate.raltetor.com.pages.loadmore.OnLoadMoreListener;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;

import rx.Observer;

public class CaseLikesUserListActivity extends AppBaseActivity {
    private HeadView headView;
    private SwipyRefreshLayout refreshLayout;
    private ListView listView;
    private String subjectId;
    /**
     * Request arguments sent with every fetch. Only "page" changes after initParams.
     */
    private HashMap<String, String> params;
    private EmptyView emptyView;
    private LikeUserListAdapter adapter;
    /**
     * Asks for a BOTTOM load when the list scrolls to its end. handleResponse turns it off once
     * every row is loaded.
     */
    ListViewLoadMoreHelper loadMoreHelper;
    /**
     * Shared by the refresh listener, loadData and onPause. It carries "page_index" and, from
     * onPause, "id" into each page-end record.
     */
    private AnalyEventMap analyEventMap = new AnalyEventMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_users_list);
        // initParams and initViews must both run before loadData, which reads params and uses
        // refreshLayout, adapter and loadMoreHelper.
        initParams();
        initViews();
        loadData(SwipyRefreshLayoutDirection.TOP);
    }

    private void initViews() {
        initHeadView();
        listView = (ListView)findViewById(R.id.list_view);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top closes the current analytics page record and opens a new one
                // before reloading.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(CaseLikesUserListActivity.this.getPageId(), CaseLikesUserListActivity.this.analyEventMap);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadData(direction);
            }
        });
        adapter = new LikeUserListAdapter(this);
        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        // 跳转到他人的收藏
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CaseLikesUserListActivity.this,OtherCollectionActivity.class);
                // The tapped position indexes the adapter's user list directly. The extras carry
                // that user's id, nickname and both avatar URLs.
                intent.putExtra("useid",adapter.getLikeUsers().get(position).getUser_base_id());
                intent.putExtra("username",adapter.getLikeUsers().get(position).getNickname());
                intent.putExtra("user_url",adapter.getLikeUsers().get(position).getAvatar());
                intent.putExtra("user_url_L",adapter.getLikeUsers().get(position).getAvatar_l());
                startActivity(intent);
            }
        });
        loadMoreHelper = new ListViewLoadMoreHelper();
        loadMoreHelper.attachTo(listView, new OnLoadMoreListener() {
            @Override
            public void handle() {
                loadData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        });
    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle("收藏的人");
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, subjectId stays null and the request carries a null subject_id.
            subjectId = bundle.getString("subjectId");
        }
        params = new HashMap<>();
        // Paging starts at page "1" with 24 users per page.
        params.put("page","1");
        params.put("page_size","24");
        params.put("subject_id",subjectId);
        params.put("page_size","24");
    }

    private void loadData(final SwipyRefreshLayoutDirection direction) {
        // The spinner shows for both directions; onCompleted or onError hides it.
        refreshLayout.setRefreshing(true);
        // Saved so a failed bottom load can put the page number back.
        final String previousPage = params.get("page");
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // For example, "3" becomes "4". A value that does not parse resets the page to
                // "1".
                int page = Integer.parseInt(params.get("page"));
                params.put("page", String.valueOf(page + 1));
            } catch (Exception e) {
                params.put("page","1");
            }
            // Each further page closes the current page-view record and starts a new one.
            // page_index then records the page about to be fetched.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
            AnalyzeAgent.getInstance().onPageStart();
            analyEventMap.put("page_index", params.get("page"));
        } else {
            // A top load always restarts at page 1, so page_index becomes "1".
            params.put("page", "1");
            analyEventMap.put("page_index", params.get("page"));
        }
        DecorationBiz.getInstance(getApplicationContext()).getFavoriteUserlist(params, new Observer() {
            @Override
            public void onNext(Object o) {
                // The response is cast unchecked to the list type this request is expected to
                // return.
                handleResponse((BaseResponse<BaseListResponseData<LikeUserBean>>) o);
            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable d) {
                ProgressDialogUtil.dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                emptyView.setFetchError();
                // Only a bottom load is rolled back. For example, a failed request for page "4"
                // puts "3" back, so the next load asks for "4" again. A top load already reset the
                // page to "1".
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    params.put("page", previousPage);
                }
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), d);
            }

            public void handleResponse(BaseResponse<BaseListResponseData<LikeUserBean>> response) {
                // Only code "1000" takes the success branch. Any other code shows the response
                // description as a toast and marks a fetch error.
                if ("1000".equals(response.getCode())) {
                    List<LikeUserBean> likeUserBeanList = response.getData().getList();
                    // Top and initial loads replace the rows; bottom loads append them.
                    if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                        adapter.setData(likeUserBeanList);
                    } else {
                        adapter.addData(likeUserBeanList);
                    }
                    // The adapter's row count is compared with the server total. For example, with
                    // a total of 30, page 1 leaves 24 rows, so both pull directions and load-more
                    // stay on. After page 2 there are 30 rows, so only pull-down remains and
                    // load-more is off.
                    if (adapter.getDataCount() == response.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        loadMoreHelper.setDisabled(true);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        loadMoreHelper.setDisabled(false);
                    }
                    // After a successful response the empty view switches from a possible earlier
                    // fetch error to its no-data state.
                    emptyView.setNoDataError();
                } else { // 显示错误信息
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Puts the "subjectId" extra that initParams reads back.
     */
    public static void start(Context context, String subjectId) {
        Intent intent = new Intent(context, CaseLikesUserListActivity.class);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so each visible stretch of the activity is one analytics page
        // record.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tags the record with the case id before ending it.
        analyEventMap.put("id", subjectId);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
    }

    @Override
    public String getPageId() {
        return "page_case_users_list";
    }
}
