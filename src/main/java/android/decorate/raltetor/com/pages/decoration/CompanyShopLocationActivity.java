/*
 * Shows a company's stores as markers on a Baidu map, either all of them or one chosen store, with
 * a dropdown to switch between them. launch passes the company id and an optional store as JSON.
 * onCreate reads them, requests up to 100 stores and builds the views, and the stores arrive
 * asynchronously in the shared stores list, with a synthetic "全部" entry of id "0" at index 0. That
 * list backs the dropdown's StoreAdapter; picking an entry updates selectedStore and redraws
 * markers through showMarkers, which also recentres the map. Tapping a marker opens an info window
 * built from the Store kept in the marker's extras, and a LocationClient feeds the user's position
 * to the map's location layer.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.Store;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.HeadView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;

/**
 * 公司门店及地图
 */
public class CompanyShopLocationActivity extends AppBaseActivity implements View.OnClickListener {

    /** 百度地图控件 */
    private MapView mapView;
    /** 百度地图对象 */
    private BaiduMap baiduMap;
    /** 标题 */
    private HeadView headView;
    /** 搜索框*/
    private TextView searchText;
    /** 搜索框*/
    private ImageView searchIcon;

    /**
     * Receives fixes from the LocationClient started in initMap; its callback posts the map
     * updates to the UI thread through headView.
     */
    private LocationClient   locationClient;
    private BDLocationListener locationListener =new MyLocationListener();
    /**
     * Shared camera builder, replaced both by centerMapOnStores and by each location fix.
     */
    private MapStatus.Builder statusBuilder;

    private String companyId;

    /**
     * Store to show alone; null means all stores are shown. It is set from the intent or from a
     * dropdown pick.
     */
    private Store selectedStore;

    private StoreAdapter storeAdapter;
    private PopupWindow popupWindow;
    /**
     * The same list instance is handed to StoreAdapter, so loadStores refills it in place and
     * notifies the adapter rather than replacing it; once loaded, index 0 is the "全部" entry.
     */
    private List<Store> stores = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_shop_location);

        readIntent();
        initViews();
    }

    private void readIntent(){
        Intent intent = getIntent();
        if(intent != null){
            companyId = intent.getStringExtra("company_id");
            String storeJson = intent.getStringExtra("store_obj");
            if (!TextUtils.isEmpty(storeJson)) {
                selectedStore = JsonConverter.parseObjectFromJsonString(storeJson, Store.class);
            }
        }

        loadStores();
    }

    /**
     * Fetches the first page of up to 100 stores in one request, unfiltered by company when
     * companyId is empty; an error leaves stores unchanged.
     */
    private void loadStores(){
        HashMap<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(companyId)){
            params.put("company_id", companyId);
        }
        params.put("page_size", "100");
        params.put("page", "1");
        DecorationBiz.getInstance(getApplicationContext()).getCompanyStoreList(params, new Observer() {
            @Override
            public void onNext(Object response) {
                handleStoreResponse((BaseResponse) response);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            public void handleStoreResponse(BaseResponse<BaseListResponseData<Store>> response){
                if("1000".equals(response.getCode())){
                    stores.clear();

                    // The synthetic "全部" (all) entry: id "0" is what showMarkers skips and what
                    // the dropdown treats as showing every store.
                    Store store = new Store();
                    store.setId("0");
                    store.setName("全部");
                    stores.add(store);

                    stores.addAll(response.getData().getList());
                    if(storeAdapter != null) {
                        storeAdapter.notifyDataSetChanged();
                    }

                    // When a store came in the intent, initViews has already drawn it alone, so
                    // the full set is drawn only when nothing was selected.
                    if(selectedStore == null){
                        searchText.setText(store.getName());
                        showMarkers(stores);
                    }
                }
            }
        });
    }
    private void initViews() {
        initHeadView();
        initMap();
        searchText = (TextView) findViewById(R.id.et_search_content);
        searchText.setOnClickListener(this);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        searchIcon.setOnClickListener(this);
        showStore(selectedStore);
    }

    /**
     * Draws a single marker by wrapping the store in a one-element list; a null store leaves the
     * map untouched.
     */
    private void showStore(Store store){
        if(store != null){
            searchText.setText(store.getName());
            List<Store> storeList = new ArrayList<>();
            storeList.add(store);
            showMarkers(storeList);
        }
    }

    /**
     * The store travels as JSON under "store_obj" and is parsed back in readIntent; with a null
     * store, the map opens on all stores.
     */
    public static void launch(Activity activity, String companyId, Store store){
        Intent intent = new Intent(activity, CompanyShopLocationActivity.class);
        intent.putExtra("company_id", companyId);
        if(store != null){
            intent.putExtra("store_obj", JsonConverter.toJsonString(store));
        }
        activity.startActivity(intent);
    }
    /**
     * 初始化地图，设置marker点击监听事件
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.map_shops);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                baiduMap.hideInfoWindow();
            }
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng curCenter = mapStatus.target;
                onMapCenterChanged(curCenter);
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                baiduMap.hideInfoWindow();
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
        });
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // showMarkers put the Store into the marker's extras under "store"; the info
                // window opens only when it is present.
                Store store = (Store) marker.getExtraInfo().get("store");
                if(store != null) {
                    showInfoWindow(marker, store);
                }
                return false;
            }
        });

        //定位初始化
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);//打开gps
        // bd09ll is Baidu's latitude/longitude coordinate system, the one the map uses.
        locationOption.setCoorType("bd09ll");//设置坐标类型
        locationOption.setScanSpan(0);
        locationClient.setLocOption(locationOption);
        //启动定位
        locationClient.start();
    }

    /**
     * 显示门店地址
     */
    public void showMarkers(final List<Store> stores) {

        // Clears every overlay, earlier markers included, before drawing, so a call with a
        // one-store list leaves only that marker.
        baiduMap.clear();
        if(stores == null){
            return;
        }
        for (int i = 0; i < stores.size(); i++) {
            try {
                Store store = stores.get(i);

                /**
                 * id为0代表全部，不需要显示
                 */
                if("0".equals(store.getId())){
                    continue;
                }

                BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_mark);
                // Coordinates are strings; a missing or non-numeric value throws, and the catch
                // logs it and skips only that store.
                LatLng point = new LatLng(
                        Double.parseDouble(store.getLatitude()),
                        Double.parseDouble(store.getLongitude()));
                //构建MarkerOption，用于在地图上添加Marker
                Bundle args = new Bundle();
                // Stored so the marker click listener can read the Store back from the marker's
                // extra info.
                args.putSerializable("store", stores.get(i));
                MarkerOptions options = new MarkerOptions().position(point).icon(marker).extraInfo(args);
                //在地图上添加Marker并显示
                baiduMap.addOverlay(options);
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
        }
        // Recentres only after all markers are placed; the target comes from selectedStore or the
        // field stores, not from this method's argument.
        centerMapOnStores();
    }

    private void showInfoWindow(Marker marker, Store store){
        final LatLng latLng = marker.getPosition();
        InfoWindow infoWindow;
        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
        infoWindow = new InfoWindow(createInfoView(store), latLng, -60);
        //显示InfoWindow
        baiduMap.showInfoWindow(infoWindow);
    }

    private View createInfoView(Store store){
        TextView textView = new TextView(CompanyShopLocationActivity.this);
        ViewGroup.LayoutParams params= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        // Caps the bubble at the screen width minus 40dp; the padding of 15 is in raw pixels, not
        // dp.
        textView.setMaxWidth(ActivityUtil.getScreenWidth(getApplicationContext()) - DensityUtil.dp2px(getApplicationContext(), 40f));
        textView.setPadding(15, 15, 15, 15);
        textView.setText(store.getName() + "\n" + store.getAddress());
        textView.setTextColor(getResources().getColor(R.color.color_text_middle));
        textView.setBackgroundResource(R.color.color_white);
        return textView;
    }

    @Override
    public String getPageId() {
        return "page_company_shop_map";
    }

    @Override
    public void onPause() {
        // The map view is hidden before pausing and shown again in onResume; both methods also
        // bracket the analytics page timing.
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
    public void onDestroy(){
        // Stops location updates before the map is destroyed; mapView is then nulled, so a fix
        // still queued on headView returns early in its run check.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Posted to headView so that the map calls run on the UI thread, whichever thread
            // delivers the fix.
            headView.post(new Runnable() {
                private String cityCode;
                @Override
                public void run() {
                    // A null mapView means onDestroy has run, so the fix is dropped.
                    if(location == null || mapView == null){
                        return ;
                    }

                    MyLocationData locationData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(0)
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude())
                            .build();
                    // Every fix updates the location layer enabled in initMap, even when the
                    // camera does not move.
                    baiduMap.setMyLocationData(locationData);
                    LatLng latLng =new LatLng(location.getLatitude(), location.getLongitude());

                    statusBuilder = new MapStatus.Builder();
                    statusBuilder.target(latLng).zoom(18.0f);
                    if(cityCode != null && !cityCode.equals(location.getCityCode())){
                        cityCode = location.getCityCode();
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
                        onMapCenterChanged(latLng);
                    }
                }
            });
        }
    }

    private void onMapCenterChanged(LatLng curCenter) {
    }


    /**
     * Picks the camera target: the selected store if there is one, otherwise stores.get(1), the
     * first real store after the "全部" entry at index 0. With only that entry, or when the
     * coordinates fail to parse, mapCenter stays null and the camera does not move; otherwise the
     * map animates to the target at zoom 10.
     */
    private void centerMapOnStores() {
        LatLng mapCenter = null;
        statusBuilder = new MapStatus.Builder();
        try {
            if(selectedStore != null){
                mapCenter = new LatLng(Double.parseDouble(selectedStore.getLatitude()), Double.parseDouble(selectedStore.getLongitude()));
            }else if(stores.size() > 1){
                mapCenter = new LatLng(Double.parseDouble(stores.get(1).getLatitude()), Double.parseDouble(stores.get(1).getLongitude()));
            }
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        if(mapCenter != null) {
            statusBuilder.target(mapCenter).zoom(10);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
        }
    }


    /**
     * 头部初始化
     */
    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle("门店地图");
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                CompanyShopLocationActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the field or the icon toggles the dropdown: a visible popup is dismissed;
        // otherwise the popup is created on first use and shown 20px below the field.
        if(v ==searchIcon || v ==searchText){
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
                return;
            }
            // The popup is built once; its height is recomputed from the store count on each open.
            // Example: 5 entries at 40dp and density 3 give 600px, capped at half the screen
            // height.
            if(popupWindow == null) {
                ListView listView = new ListView(getApplicationContext());
                listView.setBackgroundResource(R.color.color_white);
                listView.setDividerHeight(2);
                // The adapter shares the stores list, so later loads reach it through
                // notifyDataSetChanged in loadStores.
                storeAdapter = new StoreAdapter(getApplicationContext(), stores);
                listView.setAdapter(storeAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        searchText.setText(stores.get(position).getName());
                        // Index 0 is the "全部" entry: clearing selectedStore and drawing the whole
                        // list shows every store, while any other row shows only that store.
                        if("0".equals(stores.get(position).getId())){
                            selectedStore = null;
                            showMarkers(stores);
                        }else {
                            selectedStore = stores.get(position);
                            showStore(stores.get(position));
                        }
                        popupWindow.dismiss();
                    }
                });
                // The popup spans the screen width minus 30dp.
                int width = ActivityUtil.getScreenWidth(getApplicationContext()) - DensityUtil.dp2px(getApplicationContext(), 30f);
                popupWindow = new PopupWindow(listView,
                        width,
                        storeListHeight());
                // With a background drawable set, the outside-touchable flag lets taps outside the
                // popup dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(false);
            }
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }else {
                popupWindow.setHeight(storeListHeight());
                popupWindow.showAsDropDown(searchText, 0, 20);
            }
        }
    }

    /**
     * Before any stores load, the list is empty and the height is 0.
     */
    private int storeListHeight() {
        int height = stores.size() * DensityUtil.dp2px(getApplicationContext(), 40f);
        return Math.min(height, ActivityUtil.getScreenHeight(getApplicationContext())/2);
    }
}
