/*
 * Lists a company's stores in a paged, pull-to-refresh list, under a header with the company logo,
 * short name and address, and opens a store map when a row is tapped. When the view is created,
 * the request parameters are built from the "company_id" argument and page 1 is fetched. Pulling
 * from the top reloads page 1 and pulling from the bottom asks for the next page; both go through
 * loadStores, which shares the params map and the adapter. After each successful load, the bottom
 * pull stays enabled only while fewer stores are shown than the server's total. Scroll and
 * visibility changes post the list's AttachUtil state on the default EventBus, and visibility
 * changes also start and end page analytics.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.decorate.raltetor.com.bean.Store;
import android.decorate.raltetor.com.callback.BooleanHolder;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.ShopListAdapter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

import github.chenupt.dragtoplayout.AttachUtil;
import rx.Observer;

public class CompanyShopFragment extends AppBaseFragment {

	private ListView listView;
	private ShopListAdapter adapter;
	private SwipyRefreshLayout refreshLayout;
	/**
	 * Request parameters reused across loads; "page" holds the last page requested, is advanced or
	 * reset by loadStores and is rolled back when a load fails.
	 */
	private HashMap<String, String> params;
	private String companyId;
	private EmptyView emptyView;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_company_shop;
	}

	/**
	 * On becoming visible, publishes the list's current AttachUtil state, as the scroll listener
	 * does, and starts analytics timing; on hiding, ends it under getPageId.
	 */
	@Override
	public void onVisibleToUserChanged(boolean isVisibleToUser, boolean isFirstVisible) {
		super.onVisibleToUserChanged(isVisibleToUser, isFirstVisible);
		if(isVisibleToUser){
			EventBus.getDefault().post(new BooleanHolder(AttachUtil.isAdapterViewAttach(listView)));
			AnalyzeAgent.getInstance().onPageStart();
		}else{
			AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// params must exist before initData, since loadStores reads and writes it.
		initRequestParams();
		initData();
	}

	/**
	 * The company id is also kept in companyId for the store map launch; without the argument the
	 * request carries only paging, 24 stores per page starting at page 1.
	 */
	private void initRequestParams(){
		params = new HashMap<>();
		if(getArguments() != null && getArguments().get("company_id") != null){
			companyId = getArguments().getString("company_id");
			params.put("company_id", companyId);
		}
		params.put("page_size", "24");
		params.put("page", "1");
	}

	@Override
	protected void initView(View view) {
		listView = (ListView) view.findViewById(R.id.lv_shops);
		// The header is added before setAdapter, which ListView requires on older Android
		// versions, and it takes list position 0.
		addCompanyHeader();
		adapter = new ShopListAdapter(mContext.getApplicationContext());
		emptyView = new EmptyView(mContext);
		adapter.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				EventBus.getDefault().post(new BooleanHolder(AttachUtil.isAdapterViewAttach(view)));
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position 0 is the company header, so row i maps to adapter item i-1; for
				// example, tapping the first store (position 1) opens item 0.
				if (i > 0) {
					Store ss = (Store) adapter.getItem(i-1);
					CompanyShopLocationActivity.launch(getActivity(), companyId, ss);
				}
			}
		});
		refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);

		refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext.getApplicationContext(), R.color.colorPrimary));
		refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				loadStores(direction);
			}
		});
	}

	/**
	 * Requires the hosting activity to be CompanyDetailActivity, since the CompanyInfo is read
	 * from it; any other host fails with a ClassCastException.
	 */
	private void addCompanyHeader(){
		CompanyInfo ci = ((CompanyDetailActivity)getActivity()).getCompanyInfo();

		View header = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.view_company_detail_top, null);
		SimpleDraweeView iv = (SimpleDraweeView) header.findViewById(R.id.iv_company_photo);
		TextView tvName = (TextView) header.findViewById(R.id.tv_compnay_name);
		TextView tvLocation = (TextView) header.findViewById(R.id.tv_compnay_location);

		tvLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//跳转至公司地图
				CompanyLocationActivity.start(getActivity(),ci);
			}
		});
		if(!TextUtils.isEmpty(ci.getLogo())){
			iv.setImageURI(Uri.parse(ci.getLogo()));
		}

		tvName.setText(ci.getShort_name());
		tvLocation.setText(ci.getAddress());
		listView.addHeaderView(header);
	}
	@Override
	protected void initData() {
		loadStores(SwipyRefreshLayoutDirection.TOP);
	}

	/**
	 * Example of paging: with page "2", a BOTTOM pull requests page 3 and a TOP pull requests page
	 * 1; previousPage keeps "2", so a failed request restores it and the next bottom pull asks for
	 * page 3 again.
	 */
	private void loadStores(final SwipyRefreshLayoutDirection direction){
		// Shows the spinner when it is not already on, so loads started from initData display it
		// too.
		if(!refreshLayout.isRefreshing()){
			refreshLayout.setRefreshing(true);
		}
		final String previousPage = params.get("page");
		if(direction == SwipyRefreshLayoutDirection.TOP){
			params.put("page", "1");
		}else {
			params.put("page", String.valueOf( Integer.parseInt(params.get("page"))+1));
		}
		DecorationBiz.getInstance(mContext).getCompanyStoreList(params, new Observer() {
			@Override
			public void onNext(Object response) {
				handleStoreResponse((BaseResponse) response);
			}

			@Override
			public void onCompleted() {
				// Completion and error both stop the spinner.
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void onError(Throwable e) {
				refreshLayout.setRefreshing(false);
				params.put("page", previousPage);
				emptyView.setFetchError();
				ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
			}

			public void handleStoreResponse(BaseResponse<BaseListResponseData<Store>> response){
				// Code "1000" is treated as success; any other code rolls the page back, marks a
				// fetch error and shows the server's description.
				if("1000".equals(response.getCode())){
					if(direction == SwipyRefreshLayoutDirection.TOP){
						adapter.setData(response.getData().getList());
					}else{
						adapter.addData(response.getData().getList());
					}
					// Example: with a total of 30 and 24 per page, page 1 leaves the count at 24,
					// so both pull directions are allowed; page 2 adds 6, the count reaches 30 and
					// only the top pull remains.
					if(adapter.getDataCount() == response.getData().getTotal()){
						refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
					}else {
						refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
					}
					// Set after success so that an empty list shows the no-data state rather than
					// a fetch error.
					emptyView.setNoDataError();
				}else {
					params.put("page", previousPage);
					emptyView.setFetchError();
					ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
				}
			}
		});
	}

	@Override
	public String getPageId() {
		return "page_company_detail_shop";
	}
}
