/*
 * Shows a paged list of decoration companies for the selected city, fetched through DecorationBiz,
 * with pull-to-refresh and load-more. requestParams is the shared request state. initParams seeds
 * it with city, coordinates, a page size of 24 and page 1. Each path into loadData changes it
 * before the call: first load, search, a city picked in SelectLocationActivity, an EventBus
 * location event, a pull from either edge and scrolling to the end. TOP resets to page 1 and
 * replaces the adapter rows, while BOTTOM advances the page and appends. analyticsParams mirrors
 * city, page and keyword for AnalyzeAgent page start and end events.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.decorate.raltetor.com.callback.EmptyMarker;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.CompanyListAdapter;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.loadmore.ListViewLoadMoreHelper;
import android.decorate.raltetor.com.pages.loadmore.OnLoadMoreListener;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class CompanyListFragment extends AppBaseFragment implements View.OnClickListener{
	private SwipyRefreshLayout swipeRefreshLayout;
	private ListView companyListView;
	private CompanyListAdapter adapter;
	private String cityId;
	private String cityName;
	private EmptyView emptyView;
	/**
	 * Read only by TOP loads, which turn a non-empty value into the "name" request filter and an
	 * empty or null value into its removal.
	 */
	public String keyword;
	/**
	 * Built in initParams; loadData, onActivityResult and onLocationChange all rely on it
	 * existing.
	 */
	private Map<String, String> requestParams;
	private AnalyEventMap analyticsParams = new AnalyEventMap();
	/**
	 * Scrolling to the end of the list runs the same BOTTOM load as a pull from the bottom, until
	 * it is disabled because every row has arrived.
	 */
	ListViewLoadMoreHelper loadMoreHelper;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_company_list;
	}

	@Override
	protected void initView(View view) {
		companyListView = (ListView) view.findViewById(R.id.lv_company);
		view.findViewById(R.id.tv_location).setOnClickListener(this);
		adapter = new CompanyListAdapter(mContext.getApplicationContext());
		companyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int state) {
				// Hides the soft keyboard as soon as the user starts dragging the list.
				if (state == SCROLL_STATE_TOUCH_SCROLL) {
					ActivityUtil.hideSoft(getActivity());
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});
		emptyView = new EmptyView(mContext);
		adapter.setEmptyView(emptyView);
		companyListView.setAdapter(adapter);
		companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// An authentication value of 1 opens CompanyDetailActivity and any other value
				// opens the uncertified detail page; both get the id under "company_id".
				if (1 == ((CompanyInfo) adapter.getItem(position)).getAuthentication()) {
					intent.setClass(getActivity(), CompanyDetailActivity.class);
				} else {
					intent.setClass(getActivity(), CompanyDetailUncertActivity.class);
				}
				intent.putExtra("company_id", ((CompanyInfo) adapter.getItem(position)).getId());
				startActivity(intent);
			}
		});
		swipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
		swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
		swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// A pull from the top closes the current analytics page here, while BOTTOM loads
				// close it inside loadData before the page index changes.
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
				}
				loadData(direction);
			}
		});
		loadMoreHelper = new ListViewLoadMoreHelper();
		loadMoreHelper.attachTo(companyListView, new OnLoadMoreListener() {
			@Override
			public void handle() {
				loadData(SwipyRefreshLayoutDirection.BOTTOM);
			}
		});
	}

	@Override
	public void onVisibleToUserChanged(boolean isVisibleToUser, boolean fromLifecycle) {
		super.onVisibleToUserChanged(isVisibleToUser, fromLifecycle);
		// Each visibility change opens or closes the analytics page, with the city, page and
		// keyword held at that moment.
		if (isVisibleToUser) {
			AnalyzeAgent.getInstance().onPageStart();
		} else {
			AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initParams();
		initData();
	}

	private void initParams() {
		requestParams = new HashMap<>();
		City city = LocationSPUtil.getSelectCity(mContext);
		// A missing selected city or an empty city id falls back to "0" in both the request and
		// the analytics map.
		if (city != null && !TextUtils.isEmpty(city.getCity_id())) {
			requestParams.put("city_id", city.getCity_id());
			analyticsParams.put("city_id", city.getCity_id());
		} else {
			requestParams.put("city_id", "0");
			analyticsParams.put("city_id", "0");
		}

		// These values are provisional, because loadData overwrites lat and lng before every
		// request.
		requestParams.put("lat", LocationSPUtil.getLatitude(mContext));
		requestParams.put("lng", LocationSPUtil.getLongitude(mContext));

		// The page is kept as a string and parsed back to an int by BOTTOM loads.
		requestParams.put("page_size", "24");
		requestParams.put("page", "1");

		analyticsParams.put("page_index", "1");
		analyticsParams.put("page_id", getPageId());
	}

	@Override
	public String getPageId() {
		return "page_main_tab_company_list";
	}

	public void search(String name) {
		keyword = name;
		loadData(SwipyRefreshLayoutDirection.TOP);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer with data for SELECT_CITY_REQUEST reloads. Removing "name" has
		// no lasting effect while keyword is non-empty, because the TOP load puts it back.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == SelectLocationActivity.SELECT_CITY_REQUEST) {
				cityId = data.getStringExtra("city_id");
				cityName = data.getStringExtra("cityName");
				requestParams.put("city_id", cityId);
				analyticsParams.put("city_id", cityId);
				requestParams.remove("name");
				loadData(SwipyRefreshLayoutDirection.TOP);
			}
		}
	}

	@Override
	protected void initData() {
		loadData(SwipyRefreshLayoutDirection.TOP);
	}

	private void loadData(final SwipyRefreshLayoutDirection direction) {
		// When either stored coordinate is empty, a fixed fallback pair is sent instead, so the
		// request always carries lat and lng.
		if (TextUtils.isEmpty(LocationSPUtil.getLatitude(mContext)) ||
			TextUtils.isEmpty(LocationSPUtil.getLongitude(mContext))) {
			requestParams.put("lat", "39.992403");
			requestParams.put("lng", "116.513906");
		} else {
			requestParams.put("lat", LocationSPUtil.getLatitude(mContext));
			requestParams.put("lng", LocationSPUtil.getLongitude(mContext));
		}

		// Loads started from code also show the spinner; the guard skips the call when a user pull
		// has already started it.
		if (!swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(true);
		}

		// Captured before either branch changes the page, so a failure on a TOP load also rolls
		// back. For example, after three pages a failed refresh puts "3" back, which matches the
		// rows still in the adapter.
		final String previousPage = requestParams.get("page");
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			requestParams.put("page", "1");
			analyticsParams.put("page_index", requestParams.get("page"));
			if (TextUtils.isEmpty(keyword)) {
				analyticsParams.put("keyword", "");
				requestParams.remove("name");
			} else {
				analyticsParams.put("keyword", keyword);
				requestParams.put("name", keyword);
			}
		} else {
			// BOTTOM increments the page before the request, e.g. "2" becomes "3". The error paths
			// restore the page the request started from.
			requestParams.put("page", String.valueOf(Integer.parseInt(requestParams.get("page")) + 1));
			// The analytics page ends with the old page_index, and only then is the index
			// advanced.
			AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
			analyticsParams.put("page_index", requestParams.get("page"));
		}
		DecorationBiz.getInstance(mContext).getCompanyList(requestParams, new Observer() {
			@Override
			public void onError(Throwable e) {
				// onCompleted also clears the spinner; this path additionally restores the page
				// and switches the empty view to the fetch-error state.
				swipeRefreshLayout.setRefreshing(false);
				requestParams.put("page", previousPage);
				emptyView.setFetchError();
				ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
			}

			@Override
			public void onCompleted() {
				swipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onNext(Object response) {
				handleCompanyList((BaseResponse<BaseListResponseData<CompanyInfo>>) response);
			}

			public void handleCompanyList(final BaseResponse<BaseListResponseData<CompanyInfo>> response) {
				String code = response.getCode();
				// Only code "1000" counts as success. Any other code restores the page, shows the
				// fetch-error view and toasts the server's description.
				if ("1000".equals(code)) {
					if (response.getData().getList() != null && response.getData().getList().size() > 0) {
						if (SwipyRefreshLayoutDirection.TOP == direction) {
							adapter.setData(response.getData().getList());
						} else {
							adapter.addData(response.getData().getList());
						}
						// Load-more stops once the adapter holds exactly the server total. For
						// example, with a total of 50 and pages of 24, two pages give 48 and leave
						// BOTH enabled, and the third page adds 2 to reach 50, so only the top
						// pull remains.
						if (adapter.getDataCount() == response.getData().getTotal()) {
							swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
							loadMoreHelper.setDisabled(true);
						} else {
							swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
							loadMoreHelper.setDisabled(false);
						}
					} else {
						// 表示没有数据了; an empty first page clears the earlier rows, so the empty view shows
						if (SwipyRefreshLayoutDirection.TOP == direction) {
							adapter.setData(new ArrayList<CompanyInfo>());
						}
						emptyView.setNoDataError();
						emptyView.setEmptyViewTitle("很抱歉，暂时还没有装修公司信息");
					}
				} else {
					requestParams.put("page", previousPage);
					emptyView.setFetchError();
					ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The chosen city comes back through onActivityResult under SELECT_CITY_REQUEST.
		if (v.getId() == R.id.tv_location) {
			Intent intent = new Intent(getActivity(),SelectLocationActivity.class);
			startActivityForResult(intent, SelectLocationActivity.SELECT_CITY_REQUEST);
			getActivity().overridePendingTransition(R.anim.translate_dialog_in, 0);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registering in onAttach and unregistering in onDetach limits event delivery to the time
		// the fragment is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onLocationChange(EmptyMarker marker) {
		City city = LocationSPUtil.getSelectCity(mContext);
		if (!TextUtils.isEmpty(city.getCity_id()) && !requestParams.get("city_id").equals(city.getCity_id())) {
			cityId = city.getCity_id();
			cityName = city.getCity_name();
			requestParams.put("city_id", city.getCity_id());
			analyticsParams.put("city_id", city.getCity_id());
			loadData(SwipyRefreshLayoutDirection.TOP);
		}
	}

}
