/*
 * Shows a company's designers in a pull-to-refresh list, below the same company header used for
 * cases, with a 10dp top padding added. onViewCreated builds the query map from the "company_id"
 * argument and loads page 1. A top pull reloads page 1 and a bottom pull appends the next page.
 * The page number lives in the shared queryParams map and is restored when a request fails. A
 * successful response turns bottom loading on or off by comparing the adapter's count with the
 * server total. Row taps go through the ListView's own listener, so positions include the header.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.decorate.raltetor.com.bean.DesignerDetail;
import android.decorate.raltetor.com.callback.BooleanHolder;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.DesignerAdapter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;
import rx.Observer;

public class CompanyDesignerFragment extends AppBaseFragment {

    private ListView listView;
    private DesignerAdapter adapter;
    private SwipyRefreshLayout refreshLayout;
    private HashMap<String, String> queryParams;
    private String companyId;
    private EmptyView emptyView;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            //设置视图上移
            EventBus.getDefault().post(new BooleanHolder(AttachUtil.isAdapterViewAttach(listView)));
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: loadDesigners reads the page entry that initQueryParams creates.
        initQueryParams();
        initData();
    }

    private void initQueryParams() {
        queryParams = new HashMap<String, String>();
        if (getArguments() != null && getArguments().get("company_id") != null) {
            companyId = getArguments().getString("company_id");
            queryParams.put("company_id", companyId);
        }
        // The page number is kept as a decimal string; loadDesigners parses it and
        // writes it back.
        queryParams.put("page_size", "24");
        queryParams.put("page", "1");
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.lv_designer);
        // Added before setAdapter, since older Android versions reject addHeaderView once an
        // adapter is set.
        addCompanyHeader();

        adapter = new DesignerAdapter(mContext.getApplicationContext());
        emptyView = new EmptyView(mContext.getApplicationContext());
        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //设置视图上移
                EventBus.getDefault().post(new BooleanHolder(AttachUtil.isAdapterViewAttach(view)));
            }
        });

        // ListView positions count the header as position 0, so position 1 is adapter item 0. A
        // tap on the header fails the position > 0 check and is ignored.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0)
                    DesignerDetailActivity.start(getActivity(), ((DesignerDetail) adapter.getItem(position - 1)).getId());
            }
        });
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));

        //刷新
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final SwipyRefreshLayoutDirection direction) {
                loadDesigners(direction);
            }
        });
    }

    private void addCompanyHeader() {
        final CompanyInfo companyInfo = ((CompanyDetailActivity) getActivity()).getCompanyInfo();
        View view = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.view_company_detail_top, null);
        SimpleDraweeView iv_company_photo = (SimpleDraweeView) view.findViewById(R.id.iv_company_photo);

        TextView tv_compnay_name = (TextView) view.findViewById(R.id.tv_compnay_name);

        TextView tv_compnay_location = (TextView) view.findViewById(R.id.tv_compnay_location);

        RelativeLayout rl_top = (RelativeLayout) view.findViewById(R.id.top_view);
        // Only this fragment pads the shared header layout, adding 10dp at the top converted to
        // pixels.
        rl_top.setPadding(0, DensityUtil.dp2px(mContext, 10.0F), 0, 0);
        tv_compnay_location.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       CompanyLocationActivity.start(getActivity(), companyInfo);
                                                   }
                                               }
        );
        if (!TextUtils.isEmpty(companyInfo.getLogo())) {
            iv_company_photo.setImageURI(Uri.parse(companyInfo.getLogo()));
        }
        tv_compnay_name.setText(companyInfo.getShort_name());
        tv_compnay_location.setText(companyInfo.getAddress());
        listView.addHeaderView(view);
    }

    @Override
    protected void initData() {
        loadDesigners(SwipyRefreshLayoutDirection.TOP);
    }

    private void loadDesigners(final SwipyRefreshLayoutDirection direction) {
        // Starts the spinner for loads started in code. A user pull has already turned it on.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // TOP reloads page 1 and replaces the list. Otherwise the stored page is raised before the
        // request ("1" becomes "2") and restored if the request fails.
        final String previousPage = queryParams.get("page");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            queryParams.put("page", "1");
        } else {
            queryParams.put("page", String.valueOf(Integer.parseInt(queryParams.get("page")) + 1));
        }
        DecorationBiz.getInstance(mContext).getDesignerList(queryParams, new Observer() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);
            }

            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // Restoring the page lets the next bottom pull retry the same page rather than
                // skipping it.
                queryParams.put("page", previousPage);
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            public void handleResponse(BaseResponse<BaseListResponseData<DesignerDetail>> response) {
                // Code "1000" is the only success case. Anything else restores the page and shows
                // the server's description.
                if ("1000".equals(response.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        adapter.setData(response.getData().getList());
                    } else {
                        adapter.addData(response.getData().getList());
                    }
                    // For example, a total of 40 with a page size of 24 gives 24 after page 1, so
                    // BOTH keeps bottom loading on. Page 2 brings the count to 40, and the
                    // direction becomes TOP only.
                    if (adapter.getDataCount() == response.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // The empty view switches to its no-data state after each success and to its
                    // error state after each failure.
                    emptyView.setNoDataError();
                } else {
                    queryParams.put("page", previousPage);
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_company_designer;
    }

    @Override
    public String getPageId() {
        // Sent as the page id when analytics records the page end on hide.
        return "page_company_detail_designer";
    }
}
