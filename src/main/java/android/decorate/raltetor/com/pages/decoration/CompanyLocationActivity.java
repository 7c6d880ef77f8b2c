/*
 * Shows one company's location on a Baidu map. start serializes a CompanyInfo to JSON under
 * "company_obj", and onCreate parses it back, builds the header and the map, and places a single
 * marker centred at zoom 10 when both coordinates are present. Tapping the marker opens an info
 * window with the short name and address; tapping the map or starting a map move closes it. A
 * LocationClient requesting bd09ll coordinates feeds the device fix to the my-location layer
 * through LocationReceiver, which switches to the UI thread with headView.post. onDestroy stops
 * the client, destroys the map view and sets mapView to null, so late fixes return early.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.HeadView;
import com.jiajuol.analyticslib.AnalyzeAgent;

public class CompanyLocationActivity extends AppBaseActivity {

	private HeadView       headView;
	private MapView        mapView;
	private BaiduMap       baiduMap;
	private LocationClient locationClient;
	private MapStatus.Builder statusBuilder;
	/**
	 * Created with the activity and registered with the LocationClient in initMap.
	 */
	private BDLocationListener locationListener = new LocationReceiver();
	private CompanyInfo companyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_location);
		// Must run before init, because the header title and the marker both read companyInfo.
		loadIntentData();
		init();
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			String jsonStr = intent.getStringExtra("company_obj");
			companyInfo = JsonConverter.parseObjectFromJsonString(jsonStr, CompanyInfo.class);
		}
	}

	public static void start(Activity context, CompanyInfo companyInfo) {
		Intent intent = new Intent(context, CompanyLocationActivity.class);
		intent.putExtra("company_obj", JsonConverter.toJsonString(companyInfo));
		context.startActivity(intent);
	}

	private void init() {
		initHeadView();
		initMap();
		showCompany(companyInfo);
	}

	private void showCompany(CompanyInfo companyInfo) {
		// A missing company or an empty coordinate string leaves the map without a marker.
		if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getLatitude()) && !TextUtils.isEmpty(companyInfo.getLongitude())) {
			addCompanyMarker(companyInfo);
		}
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.map_shops);

		baiduMap = mapView.getMap();

		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				
			}
		});
		BaiduMap.OnMapClickListener onMapClickListener = new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				baiduMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		};
		baiduMap.setOnMapClickListener(onMapClickListener);

		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				baiduMap.hideInfoWindow();
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				final LatLng latLng = mapStatus.target;
			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

			}
		});
		// The my-location layer is needed for setMyLocationData in LocationReceiver to draw the
		// device position.
		baiduMap.setMyLocationEnabled(true);
		BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Reads the bundle that addCompanyMarker attached under "companyInfo".
				CompanyInfo companyInfo = (CompanyInfo)marker.getExtraInfo().get("companyInfo");
				if (companyInfo != null) {
					showInfoWindow(marker, companyInfo);
				}
				return false;
			}
		};
		baiduMap.setOnMarkerClickListener(onMarkerClickListener);
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	public void addCompanyMarker(CompanyInfo companyInfo) {
		// 清楚所有的Marker
		baiduMap.clear();
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_mark);
		// Coordinates arrive as strings and are parsed here; showCompany ensures neither one is
		// empty.
		LatLng latLng = new LatLng(Double.parseDouble(companyInfo.getLatitude()), Double.parseDouble(companyInfo.getLongitude()));
		Bundle bundle = new Bundle();
		bundle.putSerializable("companyInfo", companyInfo);
		MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).extraInfo(bundle);
		baiduMap.addOverlay(option);
		// Centres on the companyInfo field, which is the same object as the parameter when called
		// from showCompany.
		centerOnCompany();
	}

	private void showInfoWindow(Marker marker, CompanyInfo companyInfo) {
		LatLng ll = marker.getPosition();
		// The -60 y offset shifts the window relative to the marker's position.
		InfoWindow infoWindow = new InfoWindow(createInfoView(companyInfo), ll, -60);
		baiduMap.showInfoWindow(infoWindow);
	}

	private View createInfoView(CompanyInfo companyInfo) {
		TextView textView = new TextView(this);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Caps the width at the screen width minus 40dp; for example, a 1080px screen at density 3
		// gives 1080 − 120 = 960px.
		textView.setMaxWidth(ActivityUtil.getScreenWidth(getApplicationContext()) - DensityUtil.dp2px(getApplicationContext(), 40));
		textView.setPadding(15, 15, 15, 15);
		textView.setText(companyInfo.getShort_name() + "\n" + companyInfo.getAddress());
		textView.setTextColor(getResources().getColor(R.color.color_text_middle));
		textView.setBackgroundResource(R.color.color_white);
		return textView;
	}

	@Override
	public void onPause() {
		// The null check matters because onDestroy sets mapView to null.
		if (mapView != null) {
			mapView.setVisibility(View.GONE);
		}
		super.onPause();
		AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
	}

	@Override
	public void onResume() {
		if (mapView != null) {
			mapView.setVisibility(View.VISIBLE);
		}
		super.onResume();
		AnalyzeAgent.getInstance().onPageStart();
	}

	@Override
	public void onDestroy() {
		// Location updates stop before the layer is disabled and the map destroyed, so a fix
		// arriving later finds mapView null and returns.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	private void centerOnCompany() {
		statusBuilder = new MapStatus.Builder();
		LatLng latLng = null;
		if (companyInfo != null) {
			latLng = new LatLng(Double.parseDouble(companyInfo.getLatitude()), Double.parseDouble(companyInfo.getLongitude()));
		}
		if (latLng != null) {
			// The company view uses zoom 10, while a device fix builds zoom 18.
			statusBuilder.target(latLng).zoom(10.0f);
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
		}
	}

	@Override
	public String getPageId() {
		return "page_company_shop_map";
	}

	private void initHeadView() {
		headView = (HeadView) findViewById(R.id.head_view);
		headView.setBackgroundResource(R.color.color_theme);
		if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getShort_name())) {
			headView.setTitle(companyInfo.getShort_name());
		} else {
			// Falls back to a fixed title when the company or its short name is missing.
			headView.setTitle("公司地图");
		}
		headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Receives LocationClient fixes and posts them to the UI thread, where they update the map.
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {

			headView.post(new Runnable() {
				public String cityCode;

				@Override
				public void run() {
					// Skips null fixes and fixes that arrive after onDestroy.
					if (location == null || mapView == null) {
						return;
					}
					// The fix radius becomes the accuracy circle; direction is fixed at 0.
					MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(0)
							.latitude(location.getLatitude()).longitude(location.getLongitude()).build();

					baiduMap.setMyLocationData(locData);
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					statusBuilder = new MapStatus.Builder();
					statusBuilder.target(ll).zoom(18.0f);

					// The camera moves to the device only when cityCode is non-null and differs
					// from the fix's city code; the my-location data above is set either way.
					if (cityCode != null && !cityCode.equals(location.getCityCode())) {
						cityCode = location.getCityCode();
						baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
					}
				}
			});
		}

	}
}
