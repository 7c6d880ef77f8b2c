/*
 * Shows an index of decoration encyclopedia entries. onCreate builds the list and starts one load
 * from DecorationBiz.getBaikeIndex, with a loading dialog shown while it runs. A reply with code
 * "1000" adds a header holding the hot entries and fills the main list; any other reply or error
 * shows a toast. Page timing starts in onResume and ends in onPause.
 */
package android.decorate.raltetor.com.pages.guides;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaikeIndexBean;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.adapter.BaikeIndexAdapter;
import android.decorate.raltetor.com.pages.adapter.BaikeStoryAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.NoScrollListView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.HashMap;

import rx.Observer;

public class DecorationBaikeIndexActivity extends AppBaseActivity {

    private HeadView headView;
    private ListView listView;
    private BaikeIndexAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_baike_index);
        // The list and adapter are set up before the load starts, so they exist when the reply
        // arrives.
        initListView();
        loadBaikeIndex();
    }

    private void initListView() {
        initHeadView();
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // The adapter starts empty and gets its rows in showBaikeIndex.
        adapter = new BaikeIndexAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initHeadView() {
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

    private void loadBaikeIndex() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        // The request is sent with an empty parameter map.
        HashMap<String, String> request = new HashMap<>();
        DecorationBiz.getInstance(getApplicationContext()).getBaikeIndex(request, new Observer() {
            @Override
            public void onCompleted() {
                // The dialog is closed on completion and also on error, so it never stays open
                // after either ending.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                Context context = DecorationBaikeIndexActivity.this.getApplicationContext();
                ToastView.showNetWorkExceptionAutoDissmiss(context, e);
            }

            @Override
            public void onNext(Object o) {
                // An unchecked cast: each emitted item is treated as a BaseResponse carrying a
                // BaikeIndexBean.
                handleResponse((BaseResponse<BaikeIndexBean>) o);
            }

            public void handleResponse(final BaseResponse<BaikeIndexBean> response) {
                // Only code "1000" shows data. Any other code shows the description as a toast,
                // and the dialog is still closed by onCompleted.
                if ("1000".equals(response.getCode())) {
                    showBaikeIndex(response.getData());
                } else {
                    Context context = DecorationBaikeIndexActivity.this.getApplicationContext();
                    ToastView.showAutoDismiss(context, response.getDescription());
                }
            }
        });
    }

    private void showBaikeIndex(BaikeIndexBean data) {
        // The header is inflated without a parent; the list view attaches it through
        // addHeaderView.
        View header = getLayoutInflater().inflate(R.layout.view_baike_index_header, null);
        // The hot entries are listed in a NoScrollListView inside the header, above the rows of
        // the main list.
        NoScrollListView listView = (NoScrollListView) header.findViewById(R.id.list_view);
        BaikeStoryAdapter storyAdapter = new BaikeStoryAdapter(this);
        listView.setAdapter(storyAdapter);
        storyAdapter.setData(data.hot);

        // Every call adds another header. Because the load runs once from onCreate, only one
        // header is added.
        this.listView.addHeaderView(header);
        adapter.setData(data.list);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DecorationBaikeIndexActivity.class);
        // Starts the activity with no extras; the index is loaded in onCreate.
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPause's counterpart in onResume, so each visible stretch of the page is
        // timed once.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    public String getPageId() {
        return "page_baike_index";
    }
}
