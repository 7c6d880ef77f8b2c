/*
 * Shows one designer's case works as a paged list, below a header built from the hosting
 * activity's designer data. After the view is created, it builds request parameters from the
 * "designer_id" argument and loads page 1. Pulling from the top reloads page 1, while pulling from
 * the bottom or the load-more helper fetches the next page and appends it. The server's total
 * decides whether further paging stays enabled. Item taps open case detail or toggle a favorite,
 * which requires login, and favorite-count events from the event bus update the adapter while the
 * fragment is attached.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.CaseBaseAttrsList;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.bean.DesignerDetail;
import android.decorate.raltetor.com.callback.BooleanHolder;
import android.decorate.raltetor.com.callback.CountMapHolder;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.DesignerCaseListAdapter;
import android.decorate.raltetor.com.pages.adapter.OnItemClickListener2;
import android.decorate.raltetor.com.pages.cases.CaseDetailActivity3;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.loadmore.ListViewLoadMoreHelper;
import android.decorate.raltetor.com.pages.loadmore.OnLoadMoreListener;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 设计师作品列表
 */
public class DesignerCaseListFragment extends AppBaseFragment {

    public ListView listView;

    public SwipyRefreshLayout refreshLayout;

    /**
     * Triggers bottom loads when the list nears its end. It is disabled once the adapter holds the
     * server's total, and re-enabled otherwise.
     */
    ListViewLoadMoreHelper paginator;

    private DesignerCaseListAdapter adapter;

    /**
     * "page" is kept as a decimal string. loadCases raises it before each append and restores it
     * after a failure.
     */
    private HashMap<String, String> requestParams;
    /**
     * These three are filled only from a city-selection result in onActivityResult.
     */
    private String provinceId;
    private String cityId;
    private String cityName;

    /**
     * Set to the fetch-error state on any failed load and to the no-data state after each
     * successful one.
     */
    private EmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_designer_case_list;
    }

    @Override
    protected void initView(View contentView) {
        listView = (ListView) contentView.findViewById(R.id.lv_designer_case);
        // The header is added before setAdapter because, on platform levels before KitKat,
        // ListView accepts header views only before an adapter is set.
        addDesignerHeader();
        adapter = new DesignerCaseListAdapter(mContext.getApplicationContext());
        emptyView = new EmptyView(mContext);
        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Every scroll callback posts a new BooleanHolder with AttachUtil's result for
                // this list, so subscribers hear about it even when the value has not changed.
                EventBus.getDefault().post(new BooleanHolder(github.chenupt.dragtoplayout.AttachUtil.isAdapterViewAttach(view)));
            }
        });
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                // A cover tap opens case detail with the item's id and its two recommendation
                // fields. A favorite tap goes through the login check below.
                if (view.getId() == R.id.iv_cover) {
                    CaseDetailActivity3.launch(getActivity(), ((DecorationCase) adapter.getItem(position)).getId(),
                            ((DecorationCase) adapter.getItem(position)).getIs_recommended(),
                            ((DecorationCase) adapter.getItem(position)).getRecommend_algorithm());
                } else if (view.getId() == R.id.iv_user_fav) {
                    // A user who is not logged in is sent to the login screen, and the favorite is
                    // left unchanged.
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        LoginActivity.launch(getActivity());
                        return;
                    }
                    UserLoveModuleUtil.operateCaseFav(mContext.getApplicationContext(),view,adapter,position,getPageId());
                }
            }
        });
        refreshLayout = (SwipyRefreshLayout) contentView.findViewById(R.id.swipy_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                loadCases(direction);
            }
        });
        paginator = new ListViewLoadMoreHelper();
        paginator.attachTo(listView, new OnLoadMoreListener() {
            @Override
            public void handle() {
                loadCases(SwipyRefreshLayoutDirection.BOTTOM);
            }
        });
    }

    private void addDesignerHeader() {
        // The cast requires the host to be DesignerDetailActivity, and any other host throws
        // ClassCastException. A null designer means no header is added and the list shows only
        // cases.
        final DesignerDetail designer = ((DesignerDetailActivity) getActivity()).getDesigner();
        if (designer == null) {
            return;
        }
        View designerHeader =
                LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.view_desiger_detail_top,
                        null);
        SimpleDraweeView photoView =
                (SimpleDraweeView) designerHeader.findViewById(R.id.iv_designer_photo);
        TextView nameView = (TextView) designerHeader.findViewById(R.id.tv_designer_name);
        TextView locationView = (TextView) designerHeader.findViewById(R.id.tv_designer_location);
        TextView priceView = (TextView) designerHeader.findViewById(R.id.tv_designer_price);
        TextView companyNameView =
                (TextView) designerHeader.findViewById(R.id.tv_comapny_name);
        RelativeLayout companyContainer =
                (RelativeLayout) designerHeader.findViewById(R.id.rl_company_container);
        companyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (designer != null) {
                    CompanyDetailActivity.start(getActivity(),designer.getCompany_id());
                }
            }
        });
        if (!TextUtils.isEmpty(designer.getLogo())) {
            photoView.setImageURI(Uri.parse(designer.getLogo()));
        }
        nameView.setText(designer.getName());
        locationView.setText(designer.getProvince() + " " + designer.getCity());
        // A price of "0" or an empty price shows a fixed label. Any other value gets the unit
        // appended, so "300" becomes "300元/㎡".
        if("0".equals(designer.getPrice()) || TextUtils.isEmpty(designer.getPrice())){
            priceView.setText("面议");
        }else {
            priceView.setText(designer.getPrice() + "元/㎡");
        }
        // Without a company id the company row is hidden, so its click handler cannot open detail
        // with an empty id.
        if(TextUtils.isEmpty(designer.getCompany_id())){
            companyContainer.setVisibility(View.GONE);
        }else {
            companyContainer.setVisibility(View.VISIBLE);
            companyNameView.setText(designer.getCompany_name());
        }
        listView.addHeaderView(designerHeader);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Parameters must exist before initData, because loadCases reads and rewrites "page" in
        // requestParams and would throw on a null map.
        initRequestParams();
        initData();
    }

    private void initRequestParams() {
        // page_size is fixed at 24 and page starts at "1". Without arguments, designer_id is
        // simply absent from the request.
        requestParams = new HashMap<String, String>();
        Bundle args = getArguments();
        if (args != null) {
            String designerId = args.getString("designer_id");
            requestParams.put("designer_id", designerId);
        }
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is read, and request codes other than the city selection are
        // ignored.
        if (Activity.RESULT_OK == resultCode && data != null) {
            if (requestCode == SelectLocationActivity.SELECT_CITY_REQUEST) {
                cityId = data.getStringExtra("city_id");
                cityName = data.getStringExtra("cityName");
                provinceId = data.getStringExtra("province_id");
            }
        }

    }

    @Override
    protected void initData() {
        loadCases(SwipyRefreshLayoutDirection.TOP);
    }

    private void loadCases(final SwipyRefreshLayoutDirection direction) {
        // Skips turning the spinner on again when a swipe gesture has already started it.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // Saved so that a failed request rolls "page" back. For example, if page is "2", a TOP
        // load sends "1" and a BOTTOM load sends "3". Either way a failure restores "2", so the
        // next bottom load asks for page 3 again.
        final String previousPage = requestParams.get("page");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            requestParams.put("page", "1");
        } else {
            int currentPage = Integer.valueOf(requestParams.get("page")) + 1;
            requestParams.put("page", String.valueOf(currentPage));
        }
        // The observer is untyped, so onNext casts the raw response before handling it.
        DecorationBiz.getInstance(mContext).getSubjectList(requestParams,
                new Observer() {

                    @Override
                    public void onNext(Object response) {
                        handleResponse((BaseResponse<CaseBaseAttrsList<DecorationCase>>) response);
                    }

                    @Override
                    public void onCompleted() {
                        // The spinner is hidden here on success and in onError on failure.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.setRefreshing(false);
                        requestParams.put("page", previousPage);
                        emptyView.setFetchError();
                        ToastView.showNetWorkExceptionAutoDissmiss(
                                mContext.getApplicationContext(), e);
                    }

                    public void handleResponse(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                        // Only a response code equal to "1000" takes the data path. Any other code
                        // is handled like a failure, restoring the page and showing the server's
                        // description.
                        if ("1000".equals(response.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                adapter.setData(response.getData().getList());
                            } else {
                                adapter.addData(response.getData().getList());
                            }
                            // The check is for equality with the server total. With a total of 30
                            // and a page size of 24, page 1 leaves 24 items, so both directions
                            // and load-more stay on. Page 2 brings 30, after which only top
                            // refresh remains and load-more is disabled.
                            if (adapter.getDataCount() == response.getData().getTotal()) {
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                                paginator.setDisabled(true);
                            } else {
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                                paginator.setDisabled(false);
                            }
                            // Success puts the empty view in its no-data state, replacing any
                            // earlier fetch-error state.
                            emptyView.setNoDataError();
                        } else {
                            requestParams.put("page", previousPage);
                            emptyView.setFetchError();
                            ToastView.showAutoDismiss(mContext, response.getDescription());
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows already loaded when the fragment returns to the foreground, and does
        // nothing before the first data arrives.
        if (listView != null && adapter != null && adapter.getDataCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration in onAttach is paired with unregistration in onDetach, so events reach this
        // fragment only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserFavChanged(CountMapHolder countMapHolder) {
        if (adapter != null) {
            adapter.updateFavoriteCounts(countMapHolder.getCounts());
        }
    }

    @Override
    public String getPageId() {
        return null;
    }
}
