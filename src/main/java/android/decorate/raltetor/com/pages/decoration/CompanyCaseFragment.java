/*
 * Shows a company's decoration cases in a pull-to-refresh list, below a header built from the host
 * CompanyDetailActivity's company info. onViewCreated builds the query map from the "company_id"
 * argument and loads page 1. Pulling from the top reloads page 1 and replaces the list; pulling
 * from the bottom fetches the next page and appends it. The shared queryParams map carries the
 * page number from one request to the next, and each successful response decides whether bottom
 * loading stays on. While attached, the fragment posts BooleanHolder events on scroll and
 * visibility changes, and it takes CountMapHolder events to update favourite counts.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.CaseBaseAttrsList;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.callback.BooleanHolder;
import android.decorate.raltetor.com.callback.CountMapHolder;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.CaseAdapter;
import android.decorate.raltetor.com.pages.adapter.OnItemClickListener2;
import android.decorate.raltetor.com.pages.cases.CaseDetailActivity3;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.UserLoveModuleUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import github.chenupt.dragtoplayout.AttachUtil;
import rx.Observer;

public class CompanyCaseFragment extends AppBaseFragment {

    private ListView listView;
    private CaseAdapter adapter;
    private SwipyRefreshLayout refreshLayout;

    private HashMap<String, String> queryParams;
    private String companyId;
    private EmptyView emptyView;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // When shown, this posts AttachUtil's attach state for the list, the same value the scroll
        // listener sends, so listeners get a fresh value on each tab switch. It also pairs the
        // analytics page start with the page end sent on hide.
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
        // initQueryParams must run before initData, because loadCases reads and rewrites the
        // "page" entry. loadCases also uses refreshLayout, which initView creates.
        initQueryParams();
        initData();
    }

    private void initQueryParams() {
        queryParams = new HashMap<>();
        // Without a "company_id" argument the map has no company filter, and only paging keys are
        // sent.
        if (getArguments() != null && getArguments().get("company_id") != null) {
            companyId = getArguments().getString("company_id");
            queryParams.put("company_id", companyId);
        }
        // The page number is kept as a decimal string in the query map; loadCases parses
        // it and writes it back.
        queryParams.put("page_size", "24");
        queryParams.put("page", "1");
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.lv_cases);
        // The header is added before setAdapter, because on older Android versions calling
        // addHeaderView after setAdapter throws.
        addCompanyHeader();

        adapter = new CaseAdapter(mContext.getApplicationContext());
        emptyView = new EmptyView(mContext);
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

        // This click listener is set on the adapter, not on the ListView, and its position is used
        // directly as the adapter index with no header offset.
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(View conView, int position) {
                if (conView.getId() == R.id.iv_title) {
                    // In edit mode a tap on the cover toggles that case's selection by id instead
                    // of opening the detail screen.
                    if (adapter.isEditMode()) {
                        adapter.toggleSelected(((DecorationCase) adapter.getItem(position)).getId());
                    } else {
                        CaseDetailActivity3.launch(getActivity(), ((DecorationCase) adapter.getItem(position)).getId(),
                                ((DecorationCase) adapter.getItem(position)).getIs_recommended(),
                                ((DecorationCase) adapter.getItem(position)).getRecommend_algorithm());
                    }
                } else if (conView.getId() == R.id.iv_designer_photo) {
                    // The avatar opens the designer page only when the case has a designer with a
                    // non-empty id; otherwise the tap does nothing.
                    if (((DecorationCase) adapter.getItem(position)).designer != null
                            && !TextUtils.isEmpty(((DecorationCase) adapter.getItem(position)).designer.getId())) {
                        DesignerDetailActivity.start(getActivity(), ((DecorationCase) adapter.getItem(position)).designer.getId());
                    }
                } else if (conView.getId() == R.id.iv_like) {
                    // Favouriting needs a logged-in user. Otherwise the login screen opens and the
                    // method returns without touching the favourite state.
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        LoginActivity.launch(getActivity());
                        return;
                    }
                    UserLoveModuleUtil.operateCaseFav(mContext.getApplicationContext(), conView, adapter, position, getPageId());
                }
            }
        });

        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        //刷新
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final SwipyRefreshLayoutDirection direction) {
                loadCases(direction);
            }
        });
    }

    private void addCompanyHeader() {
        // The host must be a CompanyDetailActivity whose company info is already set, because the
        // cast and the getters below run without checks.
        final CompanyInfo companyInfo = ((CompanyDetailActivity) getActivity()).getCompanyInfo();
        View view = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.view_company_detail_top, null);
        SimpleDraweeView iv_company_photo = (SimpleDraweeView) view.findViewById(R.id.iv_company_photo);

        TextView tv_compnay_name = (TextView) view.findViewById(R.id.tv_compnay_name);

        TextView tv_compnay_location = (TextView) view.findViewById(R.id.tv_compnay_location);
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
        loadCases(SwipyRefreshLayoutDirection.TOP);
    }

    private void loadCases(final SwipyRefreshLayoutDirection direction) {
        // A user's pull already shows the spinner, so it is started here only for loads triggered
        // in code, such as the first one from initData.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // TOP reloads page 1 and replaces the list. Any other direction raises the stored page
        // before the request, e.g. "2" becomes "3", and a failure restores it.
        final String previousPage = queryParams.get("page");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            queryParams.put("page", "1");
        } else {
            queryParams.put("page", String.valueOf(Integer.parseInt(queryParams.get("page")) + 1));
        }
        DecorationBiz.getInstance(mContext).getSubjectList(queryParams, new Observer() {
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
                // Putting the old page back means the next bottom pull asks for the same page
                // again. For example, if "3" fails the value returns to "2", and the retry
                // requests "3".
                queryParams.put("page", previousPage);
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            public void handleResponse(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                // Only code "1000" is treated as success. Any other code shows the server's
                // description and restores the page, just as a network error does.
                if ("1000".equals(response.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        adapter.setData(response.getData().getList());
                    } else {
                        adapter.addData(response.getData().getList());
                    }
                    // With a total of 30 and a page size of 24, the first load gives 24 ≠ 30, so
                    // BOTH allows a bottom pull. After the second page the count is 30, and TOP
                    // alone turns off bottom loading.
                    if (adapter.getDataCount() == response.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // Success sets the no-data state and failures set the fetch-error state, so
                    // the empty view always reflects the latest request.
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
    public void onResume() {
        super.onResume();
        // Redraws rows that are already loaded when the fragment resumes. It is skipped when the
        // views are not built yet or the list is still empty.
        if (listView != null && adapter != null && adapter.getDataCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registering on attach and unregistering on detach means onUserFavChanged runs only while
        // this fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserFavChanged(CountMapHolder holder) {
        // An event can arrive after attach but before initView has created the adapter, so a null
        // adapter is ignored.
        if (adapter != null) {
            adapter.updateFavoriteNum(holder.getCounts());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_company_case;
    }

    @Override
    public String getPageId() {
        // This id is sent with the analytics page end and passed to the favourite operation.
        return "page_company_detail_case";
    }
}
