/*
 * Shows a paged list of encyclopedia items for one category pair and lets the user change the pair
 * through a two-level popup picker. The launch extras "pid", "id" and "tab_name" seed
 * requestParams, the map that every list request sends. The picker callback overwrites the
 * category ids in that map, and reloadList, pull-to-refresh and load-more all go through loadData.
 * loadData sets "page" before each request and restores it when a load-more fails, and its
 * response handler either replaces or appends the adapter data and then picks the allowed swipe
 * directions. analyEventMap gathers the filter and page fields that are reported to the analytics
 * agent at each page end and on filter events.
 */
package android.decorate.raltetor.com.pages.guides;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaiKeItemBean;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.TypeList;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.adapter.BaikeItemAdapter;
import android.decorate.raltetor.com.pages.freeapply.NewFreeDesignApplyActivity;
import android.decorate.raltetor.com.utils.sputil.SPUtilColumn;
import android.decorate.raltetor.com.view.LinkageTab.LinkagePopwindow;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

public class DecorationBaikeListActivity extends AppBaseActivity {

    private HeadView headView;
    private ListView listView;
    private TextView expandTextView;
    private LinearLayout expandLayout;
    private LinearLayout freeDesignApplyLayout;
    private BaikeItemAdapter listAdapter;
    private LinkagePopwindow linkagePopwindow;
    private SwipyRefreshLayout swipeRefreshLayout;

    private EmptyView emptyView;
    /**
     * Query sent with every list request, holding the keys page, category_one_id, category_two_id
     * and page_size. It is created in initData, so initData must run before initViews, whose
     * posted runnable and picker callback read and write it.
     */
    private HashMap<String,String> requestParams;
    private String parentId,categoryId,tabName;

    /**
     * Analytics fields shared by every event this screen reports. Filter and page values are put
     * into it in place, so each report carries the latest selection and page index.
     */
    private AnalyEventMap analyEventMap = new AnalyEventMap();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baike_classify);
        // Order matters: categoryId, tabName and requestParams must exist before initViews posts
        // the runnable that reads them.
        initData();
        initViews();
        // The dialog is dismissed by the first request's onCompleted or onError; later requests
        // call dismiss as well.
        ProgressDialogUtil.showLoadingDialog(this,R.string.loading);

    }

    private void initViews() {
        initHeadView();
        listView = (ListView) findViewById(R.id.list_view);
        expandTextView = (TextView) findViewById(R.id.tv_expand);
        expandLayout = (LinearLayout) findViewById(R.id.ll_expand);
        freeDesignApplyLayout = (LinearLayout) findViewById(R.id.free_design_apply);
        freeDesignApplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyEventMap analyEventMap = new AnalyEventMap();
                analyEventMap.put("page_id", getPageId());
                AnalyzeAgent.getInstance().onCustomEvent("go_user_clue", getPageId(), analyEventMap);
                NewFreeDesignApplyActivity.start(DecorationBaikeListActivity.this, "7", "");

            }
        });
        swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this,R.color.colorPrimary));

        swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a top refresh closes the analytics page here, because loadData closes it
                // itself for a bottom load-more.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
                }
                loadData(direction);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        listAdapter = new BaikeItemAdapter(this);
        emptyView = new EmptyView(this);
        listAdapter.setEmptyView(emptyView);
        listView.setAdapter(listAdapter);

        // The picker is built from the column list that SPUtilColumn stores. Its callback is the
        // only place that changes the category filter after the screen opens.
        linkagePopwindow = new LinkagePopwindow(getApplicationContext(), SPUtilColumn.getBaiKeColumn(this), new LinkagePopwindow.onSelectItem() {
            @Override
            public void getValue(TypeList parentType, TypeList subType) {
                expandTextView.setText(parentType.getName() + "-" + subType.getName());
                // A sub type with an empty id or an empty name counts as no sub-selection, so the
                // title falls back to the parent name.
                if (TextUtils.isEmpty(subType.getId()) || TextUtils.isEmpty(subType.getName())) {
                    headView.setTitle(parentType.getName());
                }else{
                    headView.setTitle(subType.getName());
                }
                linkagePopwindow.dismiss();

                // Overwrites the filter in the shared request map. The page is reset to 1 by
                // reloadList through loadData(TOP).
                requestParams.put("category_one_id",parentType.getId());
                requestParams.put("category_two_id",subType.getId());
                // Closes the analytics page while it still holds the old filter, before the new
                // ids are written below.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(),analyEventMap);
                analyEventMap.put("pid", parentType.getId());
                analyEventMap.put("sub_id",subType.getId());
                analyEventMap.put("column_name",subType.getName());

                reloadList();
            }
        });

        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                linkagePopwindow.showAsDropDown(expandLayout);
            }
        });

        // hide the apply button while the list is being dragged
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Only the idle and touch-scroll states are handled, so a fling leaves the
                        // button's visibility as it was.
                        freeDesignApplyLayout.setVisibility(View.VISIBLE);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        freeDesignApplyLayout.setVisibility(View.GONE);
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        headView.post(new Runnable() {
            @Override
            public void run() {
                expandTextView.setText(tabName + "-全部");
                headView.setTitle(tabName);
                // Without a category id the list loads here. With one, restoring the popup
                // selection hands it to the picker's callback, which loads the list.
                if (TextUtils.isEmpty(categoryId)) {

                    loadData(SwipyRefreshLayoutDirection.TOP);
                } else {
                    restoreSelection();
                }
            }
        });
    }
    /**
     * Passes the parent id first and the sub id second, matching the picker's two levels.
     */
    private void restoreSelection(){
        linkagePopwindow.setCurrentItem(parentId,categoryId);
    }
    private void initHeadView(){
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle("装修百科");
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Records a filter event with page_index 1 and then reloads from the first page. The try/catch
     * keeps a failure in analytics from blocking the reload.
     */
    public void reloadList(){

        try {
            analyEventMap.put("page_index","1");
            AnalyzeAgent.getInstance().onCustomEvent("filter_baike_list", getPageId(), analyEventMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadData(SwipyRefreshLayoutDirection.TOP);
    }
    private void initData(){
        Bundle bundle = getIntent().getExtras();
        // Without extras, all three fields stay null, and those nulls are written into
        // requestParams and analyEventMap below.
        if(bundle != null){
           categoryId = bundle.getString("id");
            parentId = bundle.getString("pid");
            tabName = bundle.getString("tab_name");
        }
        requestParams = new HashMap<>();
        requestParams.put("page","1");
        requestParams.put("category_one_id",parentId);
        requestParams.put("category_two_id",categoryId);
        // Each request asks for up to 24 items, and load-more advances the page number by one.
        requestParams.put("page_size", "24");
        analyEventMap.put("page_index", "1");
        analyEventMap.put("pid", parentId);

        analyEventMap.put("sub_id", categoryId);

    }
    private void loadData(final SwipyRefreshLayoutDirection direction){
        swipeRefreshLayout.setRefreshing(true);
        // Saved so that a failed load-more can put the page number back. For example, page "2" is
        // raised to "3", the request fails, and page is reset to "2", so the next attempt asks for
        // 3 again instead of skipping it.
        final String previousPage = requestParams.get("page");
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // A page value that is missing or not numeric fails to parse, and the catch falls
                // back to page 1.
                int page = Integer.parseInt(requestParams.get("page")) + 1;
                requestParams.put("page", String.valueOf(page));
            } catch (Exception e) {
                requestParams.put("page", "1");
            }
            // Closes the analytics page for the old page index before the new index is recorded.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
            analyEventMap.put("page_index", requestParams.get("page"));

        }else {
            // Any direction other than BOTTOM, meaning the first load, a top refresh or a filter
            // change, restarts at page 1.
            requestParams.put("page", "1");
            analyEventMap.put("page_index", requestParams.get("page"));

        }

        // Raw Observer: each emitted item is cast to BaseResponse, and the generic type in
        // handleResponse is unchecked.
        DecorationBiz.getInstance(getApplicationContext()).getBaikeList(requestParams, new Observer() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);

            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
                emptyView.setFetchError();
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    requestParams.put("page", previousPage);
                }
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            public void handleResponse(BaseResponse<BaseListResponseData<BaiKeItemBean>> response){
                // Only code "1000" takes the success path. Any other code shows the server's
                // description and restores the page on a load-more.
                if ("1000".equals(response.getCode())) {
                    List<BaiKeItemBean> baiKeItemList = response.getData().getList();
                    if(direction != SwipyRefreshLayoutDirection.BOTTOM){
                        listAdapter.setData(baiKeItemList);
                    }else {
                        listAdapter.addData(baiKeItemList);
                    }
                    // everything loaded: only pull-to-refresh stays enabled
                    if(listAdapter.getDataCount() == response.getData().getTotal()){
                        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        listAdapter.setShowSpace(true);
                    }
                    else{
                        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // After a successful load the empty view switches to its no-data state, so an
                    // empty result does not keep showing an earlier fetch error.
                    emptyView.setNoDataError();
                } else {
                    if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        requestParams.put("page", previousPage);
                    }
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Writes the extras that initData reads: categoryId under "id" and parentId under "pid". Note
     * that the parameter order is parent first.
     */
    public static void start(Context context, String parentId, String categoryId, String name){
        Intent intent = new Intent(context, DecorationBaikeListActivity.class);
        intent.putExtra("id", categoryId);
        intent.putExtra("pid", parentId);
        intent.putExtra("tab_name", name);
        context.startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports page end with the current filter and page fields; onResume's onPageStart opens
        // the next record.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
    }

    @Override
    public String getPageId() {
        return "page_baike_list";
    }

}
