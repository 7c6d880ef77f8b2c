/*
 * An Android screen that shows a paged list of decoration guide items, fetched through
 * DecorationBiz.getStoryList using a shared requestParams map. The intent extras set the starting
 * column, parent, title and tab label, and readIntentExtras must build requestParams before
 * initView, because initView starts the first load. Three things trigger loadList: pulling down,
 * pulling up, and the load-more helper near the end of the list. The column picker also reloads
 * it, after changing column_id. Alongside the requests, analyMap tracks page_index, column_id and
 * column_name for the analytics page sessions, which onPageEnd closes whenever the page or filter
 * changes.
 */
package android.decorate.raltetor.com.pages.guides;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.GuidesItemBean;
import android.decorate.raltetor.com.bean.TypeList;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.adapter.BaikeAdapter;
import android.decorate.raltetor.com.pages.freeapply.NewFreeDesignApplyActivity;
import android.decorate.raltetor.com.pages.loadmore.ListViewLoadMoreHelper;
import android.decorate.raltetor.com.pages.loadmore.OnLoadMoreListener;
import android.decorate.raltetor.com.utils.sputil.SPUtilColumn;
import android.decorate.raltetor.com.view.LinkageTab.LinkagePopwindow;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * 页面名 - 装修攻略列表页
 */
public class DecorationGuidesListActivity extends AppBaseActivity {
    private HeadView headView;
    private EmptyView emptyView;
    private SwipyRefreshLayout refreshLayout;
    private ListView listView;
    private BaikeAdapter adapter;
    /**
     * Request query: "page" (kept as a string and moved by loadList), "column_id" and a fixed
     * "page_size" of 24.
     */
    private HashMap<String, String> requestParams;
    /**
     * Created at the end of initView, after the first loadList call has already been issued.
     */
    ListViewLoadMoreHelper loadMoreHelper;
    private String columnId;
    private String parentId;
    private String title;

    private LinkagePopwindow linkagePopwindow;
    private List<TypeList> columns;
    private TextView expandText;
    private LinearLayout expandLayout;
    private LinearLayout freeDesignLayout;
    /**
     * Sent with every onPageEnd and filter event, so it must describe the page and column being
     * left.
     */
    private AnalyEventMap analyMap = new AnalyEventMap();
    private String tabName;
    /**
     * Stays false when the extra is absent, because Bundle.getBoolean defaults to false; it
     * decides whether the column picker bar is shown.
     */
    private Boolean showTab = false;

    @Override
    public String getPageId() {
        return "page_decorate_guide_list";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_guides_list);
        // Must come before initView: initView calls loadList, which reads requestParams, and
        // requestParams is only created here.
        readIntentExtras();
        initView();

        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
    }

    private void initView() {
        initHeadView();

        listView = (ListView) findViewById(R.id.list_view);

        expandText = (TextView) findViewById(R.id.tv_expand);
        expandLayout = (LinearLayout) findViewById(R.id.ll_expand);

        freeDesignLayout = (LinearLayout) findViewById(R.id.free_design_apply);
        freeDesignLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyEventMap map = new AnalyEventMap();
                map.put("page_id", getPageId());
                AnalyzeAgent.getInstance().onCustomEvent("go_user_clue", getPageId(), map);

                NewFreeDesignApplyActivity.start(DecorationGuidesListActivity.this, "6", "");
            }
        });

        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull closes the analytics session here, while a bottom pull closes it
                // inside loadList, so each reload ends the session once.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyMap);
                }
                loadList(direction);
            }
        });

        adapter = new BaikeAdapter(this);

        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);

        // May be null or empty; the post below checks this before selecting an item in the picker.
        columns = SPUtilColumn.getGuiColumn(this);

        linkagePopwindow = new LinkagePopwindow(getApplicationContext(), columns, new LinkagePopwindow.onSelectItem() {
            @Override
            public void getValue(TypeList selectedItem1, TypeList selectedItem2) {
                expandText.setText(selectedItem1.getName() + "-" + selectedItem2.getName());
                linkagePopwindow.dismiss();

                // The second-level item's id becomes the filter, and refreshList then reloads from
                // page 1 with it.
                columnId = selectedItem2.getId();
                requestParams.put("column_id", columnId);
                //导航条变化必须要调用onPageEnd
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyMap);
                analyMap.put("column_id", selectedItem2.getId());
                analyMap.put("column_name", selectedItem2.getName());
                refreshList();

            }
        });
        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkagePopwindow.showAsDropDown(expandLayout);
            }
        });
        if (showTab) {
            expandLayout.setVisibility(View.VISIBLE);
        } else {
            expandLayout.setVisibility(View.GONE);
        }

        // The floating apply button hides while a finger drags the list and reappears once
        // scrolling stops; a fling leaves its visibility unchanged.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        freeDesignLayout.setVisibility(View.GONE);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        freeDesignLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        loadList(SwipyRefreshLayoutDirection.TOP);
        // Deferred to the view's message queue. With no column id from the intent, the first entry
        // of each level is selected; otherwise the intent's parent/column pair is matched.
        headView.post(new Runnable() {
            @Override
            public void run() {
                expandText.setText(tabName);
                if (null != columns && columns.size() > 0) {
                    if (TextUtils.isEmpty(columnId)) {
                        linkagePopwindow.setCurrentItem(0, 0);
                    } else {
                        selectCurrentItem();
                    }
                }
            }
        });
        loadMoreHelper = new ListViewLoadMoreHelper();
        loadMoreHelper.attachTo(listView, new OnLoadMoreListener() {
            @Override
            public void handle() {
                loadList(SwipyRefreshLayoutDirection.BOTTOM);
            }
        });

    }

    private void selectCurrentItem() {
        linkagePopwindow.setCurrentItem(parentId, columnId);
    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle(title);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Logs a filter event with page_index forced to "1", then reloads from the first page.
     */
    public void refreshList() {
        //切换条件刷新
        try {
            analyMap.put("page_index", "1");
            AnalyzeAgent.getInstance().onCustomEvent("filter_guide_list", getPageId(), analyMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadList(SwipyRefreshLayoutDirection.TOP);
    }
    /**
     * Without extras, columnId stays null and is still put into requestParams and analyMap under
     * "column_id".
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            columnId = bundle.getString("id");
            parentId = bundle.getString("pid");
            showTab = bundle.getBoolean("show_tab");
            title = bundle.getString("title");
            tabName = bundle.getString("tabName");
        }
        requestParams = new HashMap<>();
        requestParams.put("page", "1");
        requestParams.put("column_id", columnId);
        requestParams.put("page_size", "24");
        analyMap.put("page_index", "1");
        analyMap.put("column_id",columnId);
    }


    /**
     * A bottom load increments "page" (for example "2" becomes "3"), and an unparsable value falls
     * back to "1". Any other direction resets it to "1". previousPage is kept so a failed bottom
     * load can roll back: if page 3 fails, "page" returns to "2" and the next pull requests 3
     * again.
     */
    private void loadList(final SwipyRefreshLayoutDirection direction) {
        refreshLayout.setRefreshing(true);
        final String previousPage = requestParams.get("page");
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                int page = Integer.parseInt(requestParams.get("page"));
                page++;
                requestParams.put("page", String.valueOf(page));
            } catch (Exception e) {
                requestParams.put("page", "1");
            }
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyMap);
            analyMap.put("page_index", requestParams.get("page"));

        } else {
            requestParams.put("page", "1");
            analyMap.put("page_index", requestParams.get("page"));
        }
        // The result handlers are nested in this Observer, so they capture the direction and
        // previousPage of this particular call.
        DecorationBiz.getInstance(getApplicationContext()).getStoryList(requestParams, new Observer() {
            @Override
            public void onNext(Object baseResponse) {
                handleResponse((BaseResponse) baseResponse);
            }

            @Override
            public void onCompleted() {
                // The dialog opened in onCreate and the refresh spinner are both cleared here and
                // in onError, so either outcome ends the loading state.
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
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            public void handleResponse(BaseResponse<BaseListResponseData<GuidesItemBean>> baseResponse) {
                // Only code "1000" counts as success. Top loads replace the adapter's data and
                // bottom loads append to it.
                if ("1000".equals(baseResponse.getCode())) {
                    List<GuidesItemBean> data = baseResponse.getData().getList();
                    if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                        adapter.setData(data);
                    } else {
                        adapter.addData(data);
                    }
                    // Paging ends when the item count reaches the server total. With a total of
                    // 30, page 1 holds 24 items, so both pull directions stay enabled. Page 2 adds
                    // 6 more, reaching 30, so bottom pulls and load-more are turned off.
                    if (adapter.getDataCount() == baseResponse.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        adapter.setShowSpace(true);
                        loadMoreHelper.setDisabled(true);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        loadMoreHelper.setDisabled(false);
                    }
                    // Sets the empty view to its no-data state after a successful fetch, replacing
                    // any earlier fetch-error state.
                    emptyView.setNoDataError();
                } else {
                    // Any other code is handled like a network failure: a bottom load's page
                    // number is rolled back and the server's description is shown.
                    if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        requestParams.put("page", previousPage);
                    }
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * The extra keys here must match the ones readIntentExtras reads.
     */
    public static void launch(Context context, String title, String columnId, String parentId, boolean showTab, String tabName) {
        Intent intent = new Intent(context, DecorationGuidesListActivity.class);
        intent.putExtra("id", columnId);
        intent.putExtra("pid", parentId);
        intent.putExtra("show_tab", showTab);
        intent.putExtra("title", title);
        intent.putExtra("tabName", tabName);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session that onPause, pull refreshes, paging and filter changes
        // end.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyMap);
    }
}
