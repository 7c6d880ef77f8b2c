/*
 * Hosts the app's five main screens as fragments in a pager that cannot be swiped, kept in step
 * with a bottom radio-button tab bar in both directions. onCreate builds the views (showing a
 * first-run privacy dialog), then the pager, then starts location through the application-wide
 * LocationService. Each location fix is saved, forwarded to DecorationBiz and sent to analytics.
 * Other activities switch tabs through launch, which this activity handles in onNewIntent. Back
 * needs a second press within 1500 ms to exit.
 */
package android.decorate.raltetor.com.pages;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.decorate.raltetor.com.JApplication;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.baiduMap.LocationBean;
import android.decorate.raltetor.com.baiduMap.LocationService;
import android.decorate.raltetor.com.bean.AppInfo;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.adapter.FragmentListAdapter;
import android.decorate.raltetor.com.pages.cases.CaseFragment;
import android.decorate.raltetor.com.pages.decoration.DecorationFragment;
import android.decorate.raltetor.com.pages.freeapply.NewFreeDesignApplyActivity;
import android.decorate.raltetor.com.pages.freeapply.NewFreeDesignForServiceFragment;
import android.decorate.raltetor.com.pages.home.HomeFragment;
import android.decorate.raltetor.com.pages.mine.MineFragment;
import android.decorate.raltetor.com.pages.update.VersionDialogActivity;
import android.decorate.raltetor.com.utils.sputil.AppGuiSPUtil;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.decorate.raltetor.com.view.NoScrollViewPage;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.MyWebView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppBaseActivity
        implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private NoScrollViewPage viewPager;
    private FragmentListAdapter pagerAdapter;
    private RadioGroup radioGroup;

    /**
     * tab
     */
    private RadioButton homeTab;
    private RadioButton caseTab;
    private RadioButton designTab;
    private RadioButton decorationTab;
    private RadioButton mineTab;

    /**
     * The fragments are created with the activity rather than in initFragments, so selectTab can
     * call decorationFragment and caseFragment directly.
     */
    private HomeFragment homeFragment = new HomeFragment();
    private CaseFragment caseFragment = new CaseFragment();
    private NewFreeDesignForServiceFragment designFragment = new NewFreeDesignForServiceFragment();
    private DecorationFragment decorationFragment = new DecorationFragment();
    private MineFragment mineFragment = new MineFragment();
    private List < Fragment > fragments;

    private LocationService locationService;
    /**
     * Receives fixes from the shared location service. Only a non-null fix with a city counts as
     * success: it fills a LocationBean for logging, stores the coordinates, asks DecorationBiz to
     * resolve a city id from the Baidu city code, and reports a "location" analytics event.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null && bdLocation.getCity() != null) {
                // 正确返回
                LocationBean locationBean = new LocationBean();
                locationBean.setLatitude(bdLocation.getLatitude());
                locationBean.setLontitude(bdLocation.getLongitude());
                locationBean.setCity(bdLocation.getCity());
                locationBean.setCityCode(bdLocation.getCityCode());
                locationBean.setCountry(bdLocation.getCountry());
                locationBean.setCountryCode(bdLocation.getCountryCode());
                locationBean.setDistrict(bdLocation.getDistrict());
                locationBean.setAddr(bdLocation.getAddrStr());
                locationBean.setProvince(bdLocation.getProvince());
                locationBean.setStreet(bdLocation.getStreet());

                LocationSPUtil.saveLatLngLocation(getApplicationContext(), new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                DecorationBiz.getInstance(getApplicationContext()).getCityIdByBaiduCode(bdLocation.getCityCode());

                AnalyEventMap mEventMap = new AnalyEventMap();
                mEventMap.put("longitude", String.valueOf(locationBean.getLontitude()));
                mEventMap.put("latitude", String.valueOf(locationBean.getLatitude()));
                // getPageId returns null in this activity, so the event goes out with a null page
                // id.
                AnalyzeAgent.getInstance().onCustomEvent("location", getPageId(), mEventMap);
                JLog.e("TAG", "get Location: " + "启动成功");
                JLog.e(TAG, "get Location: " + JsonConverter.toJsonString(locationBean));
            } else {
                JLog.e("TAG", "get Location: " + "启动失败");
                JLog.e(TAG, "get Location Error: " + JsonConverter.toJsonString(bdLocation));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters: initFragments needs viewPager from initViews, and the privacy dialog is
        // requested before the pager and location are set up.
        initViews();
        initFragments();
        initLocation();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a new intent is read for "tab" and "index"; onCreate ignores these extras, and both
        // default to 0, the home page.
        if (viewPager != null && intent != null) {
            selectTab(intent.getIntExtra("tab", 0), intent.getIntExtra("index", 0));
        }
    }

    @Override
    protected String getPageIdForTouchDown() {
        // A pager with no children has no pages attached yet, so null is returned. The cast
        // assumes every page in pagerAdapter is an AppBaseFragment.
        if (viewPager != null && viewPager.getChildCount() > 0) {
            AppBaseFragment fragment = (AppBaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            return fragment.getPageId();
        } else {
            return null;
        }
    }

    private void initViews() {
        viewPager = (NoScrollViewPage) findViewById(R.id.viewPager);
        // With swiping off, pages change only through the tab bar or selectTab.
        viewPager.setSwipeEnabled(false);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        homeTab = (RadioButton) findViewById(R.id.rb_home);
        caseTab = (RadioButton) findViewById(R.id.rb_case);
        designTab = (RadioButton) findViewById(R.id.rb_design);
        decorationTab = (RadioButton) findViewById(R.id.rb_decoration);
        mineTab = (RadioButton) findViewById(R.id.rb_mine);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon is given
        // a 25 dp square in pixels, e.g. 75 px on a density-3 screen.
        int drawablesize = DensityUtil.dp2px(this, 25);

        Drawable homeDrawable = getResources().getDrawable(R.drawable.btn_tab_home_selector);
        homeDrawable.setBounds(0, 0, drawablesize, drawablesize);
        homeTab.setCompoundDrawables(null, homeDrawable, null, null);
        Drawable caseDrawable = getResources().getDrawable(R.drawable.btn_tab_goods_selector);
        caseDrawable.setBounds(0, 0, drawablesize, drawablesize);
        caseTab.setCompoundDrawables(null, caseDrawable, null, null);
        Drawable designDrawable = getResources().getDrawable(R.drawable.btn_tab_design_selector);
        designDrawable.setBounds(0, 0, drawablesize, drawablesize);
        designTab.setCompoundDrawables(null, designDrawable, null, null);
        Drawable decorationDrawable = getResources().getDrawable(R.drawable.btn_tab_service_selector);
        decorationDrawable.setBounds(0, 0, drawablesize, drawablesize);
        decorationTab.setCompoundDrawables(null, decorationDrawable, null, null);
        Drawable mineDrawable = getResources().getDrawable(R.drawable.btn_tab_mine_selector);
        mineDrawable.setBounds(0, 0, drawablesize, drawablesize);
        mineTab.setCompoundDrawables(null, mineDrawable, null, null);

        viewPager.addOnPageChangeListener(MainActivity.this);
        radioGroup.setOnCheckedChangeListener(this);
        showPrivacyDialog();
    }

    public void showDesignGuide() {
        // Once the guide is marked finished it never shows. Otherwise isDesignLayerOverAWeekAgo decides
        // whether it shows this time.
        if (AppGuiSPUtil.getFinishDesign(this)) {
            return;
        }
        if (AppGuiSPUtil.isDesignLayerOverAWeekAgo(this)) {
            // The close button records the time, which feeds isDesignLayerOverAWeekAgo on later
            // calls. The design button dismisses and opens the apply screen without recording it.
            View guideView = LayoutInflater.from(this).inflate(R.layout.view_design_guide, null);
            ImageView ivClose = (ImageView) guideView.findViewById(R.id.iv_close);
            ImageView ivDesign = (ImageView) guideView.findViewById(R.id.iv_design);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppGuiSPUtil.saveDesignLayerTime(MainActivity.this);
                    AlertDialogUtil.dismissDialog();
                }
            });
            ivDesign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtil.dismissDialog();
                    NewFreeDesignApplyActivity.start(MainActivity.this, "8", "");
                }
            });
            AlertDialogUtil.showWithCustomView(this, guideView, Gravity.CENTER);
        }
    }

    private void initFragments() {
        // List order sets the page indexes: 0 home, 1 decoration, 2 design, 3 case, 4 mine.
        // selectTab and onCheckedChanged address pages by these numbers.
        fragments = new ArrayList < Fragment >();
        fragments.add(homeFragment);
        fragments.add(decorationFragment);
        fragments.add(designFragment);
        fragments.add(caseFragment);
        fragments.add(mineFragment);

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of size - 1 (4) keeps every page the pager has created alive instead of
        // destroying those far from the current one.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Maps the page index to the radio button at the same child position in the group. The
        // check fires onCheckedChanged, which sets the same page again. RadioGroup ignores a check
        // of the id that is already checked.
        radioGroup.check(radioGroup.getChildAt(i).getId());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        AnalyEventMap mEventMap = null;
        // Button ids map to list indexes from initFragments. For example, rb_case selects page 1
        // (decorationFragment) and rb_decoration selects page 3 (caseFragment). Only the design
        // tab also logs a "go_user_clue" event.
        switch (checkedId) {
            case R.id.rb_home:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_decoration:
                viewPager.setCurrentItem(3);
                break;
            case R.id.rb_design:
                viewPager.setCurrentItem(2);
                mEventMap = new AnalyEventMap();
                mEventMap.put("page_id", "tabbar");
                mEventMap.put("id", "-1");
                AnalyzeAgent.getInstance().onCustomEvent("go_user_clue", getPageId(), mEventMap);
                break;
            case R.id.rb_case:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_mine:
                viewPager.setCurrentItem(4);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service belongs to the application and outlives this activity, so it is stopped and
        // the listener removed here.
        if (locationService != null) {
            locationService.stop();
            locationService.unregisterListener(locationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 17 is the request code used in initLocation. The length check matches its two
        // permissions, and either grant is enough to start. A cancelled request gives an empty
        // array and shows the no-permission dialog.
        if (requestCode == 17) {
            if (grantResults != null && grantResults.length == 2
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                locationService.start();
            } else {
                AlertDialogUtil.showOneButtonDialog(this, getString(R.string.no_location_permission), null, null);
            }
        }
    }

    private void initLocation() {
        // The listener is registered before start so the first fix is not missed.
        locationService = ((JApplication) getApplication()).locationService;
        locationService.registerListener(locationListener);
        // The "from" extra picks the client option: 0 (also the default) the default option, 1
        // getOption. Any other value leaves the service's current option unchanged.
        int startType = getIntent().getIntExtra("from", 0);
        if (startType == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (startType == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        // Fine location is checked first, then coarse. Either one is enough to start at once.
        if (ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationService.start();// 定位SDK
        } else if (ActivityUtil.hasPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationService.start();// 定位SDK
        } else {
            // Below Android M there is no runtime request, so with neither permission location is
            // never started.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 17);
        }
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not just on launch, so a stored AppInfo is checked for a
        // published update each time the screen returns.
        AppInfo appInfo = AppInfoSPUtil.getAppInfo(this);
        if (appInfo != null) {
            VersionDialogActivity.showUpdateIfPublished(this, appInfo);
        }
    }

    public void selectTab(int tab, int position) {
        // Only the upper bound is checked. position is forwarded only to the two pages with inner
        // tabs: index 1 (decorationFragment) and index 3 (caseFragment).
        if (viewPager != null && tab < fragments.size()) {
            viewPager.setCurrentItem(tab);
            if (tab == 1) {
                decorationFragment.setCurrentTab(position);
            } else if (tab == 3) {
                caseFragment.selectTab(position);
            }
        }
    }

    /**
     * The extras reach this activity through onNewIntent when an existing instance receives the
     * intent.
     */
    public static void launch(Activity mActivity, int tab, int position) {
        Intent intent = new Intent(mActivity, MainActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("index", position);
        mActivity.startActivity(intent);
    }

    /**
     * Uptime in ms of the last back press that showed the exit toast. At 0 the first press always
     * shows the toast once the device has been up for more than 1500 ms.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While an AlertDialogUtil dialog is showing, back is ignored here and super is not
            // called.
            if (AlertDialogUtil.isShowing()) {
                return false;
            }
            // A press more than 1500 ms after the last recorded one only records the time and
            // shows the toast. For example, presses at 10000 and 11000 ms (gap 1000) let the
            // second reach super and exit. A press at 12000 ms instead (gap 2000) shows the toast
            // again.
            if (SystemClock.uptimeMillis() - lastBackPressTime > 1500) {
                lastBackPressTime = SystemClock.uptimeMillis();
                Toast.makeText(this,"再次点击退出",Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private void showPrivacyDialog() {

        SharedPreferences mSharedPref =  getSharedPreferences("versioncode", Context.MODE_PRIVATE);
        // Agreement is stored as "is_agree" in the "versioncode" preferences. Once it is true the
        // dialog never shows again.
        boolean is_agree = mSharedPref.getBoolean("is_agree", false);
        if (is_agree) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.alert_rules_dialog, null);
        MyWebView tv_dialog_content = (MyWebView) view.findViewById(R.id.tv_dialog_content);
        final Dialog dialog = new Dialog(this, R.style.loading_dialog);
        // A fully transparent window background leaves only the inflated layout visible.
        dialog.getWindow().
                setBackgroundDrawable(
                        new ColorDrawable(Color.parseColor("#00000000")));
        // Dismissing without a button stores nothing, so the dialog returns the next time the
        // activity is created.
        dialog.setCancelable(true);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.tv_dialog_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores false and closes the activity. Accepting stores true and keeps
                // it open.
                saveAgreement(false);
                dialog.dismiss();
                finish();
            }
        });
        view.findViewById(R.id.tv_dialog_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAgreement(true);
                dialog.dismiss();
            }
        });
        tv_dialog_content.loadUrl(getResources().getString(R.string.privacy_agreement_ftmd));
        dialog.show();
    }

    private void saveAgreement(final boolean is_agree) {
        // The write is posted to handler on the thread that created the activity. commit writes
        // synchronously there, before the next queued message runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences mSharedPref = getSharedPreferences("versioncode", Context.MODE_PRIVATE);
                final SharedPreferences.Editor edit = mSharedPref.edit();
                edit.putBoolean("is_agree", is_agree);
                edit.commit();
            }
        });
    }

    /**
     * This field is set at construction, before any dialog button can call saveAgreement, even
     * though it is declared after that method.
     */
    private Handler handler = new Handler();

}
