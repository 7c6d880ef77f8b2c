/*
 * Splash screen that fades in the logo for two seconds and then routes to the app guide, a
 * start-up advert page or the main page. While the fade runs, it fires several independent network
 * requests and writes their successful results into SharedPreferences helpers for later pages;
 * navigation never waits for them. Whether the advert is shown is decided synchronously from the
 * ad cached on an earlier launch, and a fresh ad fetched now is only stored for the next launch. A
 * guide upload that failed earlier is also re-sent here.
 */
package android.decorate.raltetor.com.pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.AdvertData;
import android.decorate.raltetor.com.bean.BaikeColumnBean;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.GuidesSubIconBean;
import android.decorate.raltetor.com.bean.TypeBean;
import android.decorate.raltetor.com.bean.TypeList;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.net.IntegratedServiceBiz;
import android.decorate.raltetor.com.pages.appGuide.AppGuideActivity;
import android.decorate.raltetor.com.utils.sputil.AppGuiSPUtil;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.decorate.raltetor.com.utils.sputil.SPUtilColumn;
import android.decorate.raltetor.com.utils.sputil.TypeSPUtils;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.ToastView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

public class StartUpActivity extends AppBaseActivity {
    /**
     * Read in onCreate from the "versioncode" preferences file; together with versionName these
     * hold the stored and the installed version strings.
     */
    private SharedPreferences versionPrefs;
    private String savedVersionCode;
    private String versionName;

    /**
     * Set only by the cached-ad branch of fetchStartupAd, before the animation starts, and read by
     * openNextPage when it ends; advertDuration and advertUrl are forwarded as intent extras.
     */
    protected Boolean showAdvert = false;
    protected String advertDuration;
    protected String advertUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_up);
        RelativeLayout startLogo = (RelativeLayout) findViewById(R.id.startLogo);
        startLogo.setBackgroundResource(R.mipmap.start_jjzx);
        versionPrefs = getSharedPreferences("versioncode", Context.MODE_PRIVATE);
        savedVersionCode = versionPrefs.getString("versioncode", null);
        versionName = getVersionName();

        // These requests run asynchronously and may finish in any order; none of them is awaited
        // before the splash navigates onward.
        fetchStartupAd();
        fetchColumns();
        fetchBaikeIcons();
        fetchBaikeColumns();
        fetchStoryIcons();
        fetchCaseAttrs();
        fetchPhotoAttrs();

        // A non-null set of saved guide parameters is re-sent once on each creation of this
        // screen.
        if (AppGuiSPUtil.getFailParams(this) != null) {
            uploadFailedGuide();
        }
        startLogoAnimation();
    }

    /**
     * Re-sends the saved guide parameters. A "1000" code clears them. Any other code writes the
     * same parameters back when the guide is marked finished. onError only logs, so in both
     * failure cases the parameters stay for the next start.
     */
    private void uploadFailedGuide() {
        DecorationBiz.getInstance(getApplicationContext()).saveAppGuide(AppGuiSPUtil.getFailParams(this),
                new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e(TAG, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The observers are raw, so onNext casts to BaseResponse, and the typed
                        // parameter of handleResponse depends on the service returning that shape;
                        // any other type throws ClassCastException here.
                        handleResponse((BaseResponse) o);
                    }

                    public void handleResponse(BaseResponse response) {
                        if (response.getCode().equals("1000")) {
                            AppGuiSPUtil.removeFailParams(StartUpActivity.this);
                        } else {
                            //引导已完成但上传失败时，保留参数以便再次上传
                            if (AppGuiSPUtil.getFinishGuide(StartUpActivity.this)) {
                                AppGuiSPUtil.saveFailParams(StartUpActivity.this,
                                        AppGuiSPUtil.getFailParams(StartUpActivity.this));
                            }
                        }
                    }
                });
    }

    /**
     * Returns the installed versionName, or null if the package lookup throws.
     */
    private String getVersionName() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            return version;
        } catch (Exception e) {
            return null;
        }
    }

    private void startLogoAnimation() {
        RelativeLayout startView = (RelativeLayout) findViewById(R.id.startLogo);
        // Fades from 10% to full opacity over 2000 ms; onAnimationEnd below is the only caller of
        // navigateAfterSplash.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(2000);
        startView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                navigateAfterSplash();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * When the guide is finished, go straight on. Otherwise the guide is shown again only if
     * isSkipOverAWeekAgo is true, and a more recent skip also goes straight on. The intent built
     * here is used only in the guide branch.
     */
    private void navigateAfterSplash() {
        Intent intent = new Intent();
        if (AppGuiSPUtil.getFinishGuide(this)) {
            openNextPage();
        } else {
            if (AppGuiSPUtil.isSkipOverAWeekAgo(this)) {
                intent.setClass(StartUpActivity.this, AppGuideActivity.class);
                startActivity(intent);
                finish();
            } else {
                openNextPage();
            }
        }
    }

    private void openNextPage() {
        Intent intent = new Intent();
        // showAdvert reflects only the cached ad checked in onCreate; durationTime and url are
        // passed as the ad's strings unchanged.
        if (showAdvert) {

            intent.putExtra("durationTime", advertDuration);
            intent.putExtra("url", advertUrl);
            intent.setClass(StartUpActivity.this, AdvertWebView.class);
        } else {
            intent.setClass(StartUpActivity.this, MainActivity.class);

        }
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from the next page does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returning null makes AppBaseActivity skip page-level start and end tracking for this screen.
     */
    @Override
    public String getPageId() {
        return null;
    }

    //获取启动页广告
    private void fetchStartupAd() {
        // The cached ad is used only when h5_url and time_length are present and end, a decimal
        // count of seconds, is later than the current time in seconds. For example, end "1000"
        // with currentTimeMillis 999500 gives 999, so 1000 > 999 and the ad shows. Long.parseLong
        // throws if end is null or not numeric.
        AdvertData adData = AppInfoSPUtil.getStartingAD(getApplicationContext());
        if (adData != null && adData.getH5_url() != null && adData.getTime_length() != null &&
                Long.parseLong(adData.getEnd()) > System.currentTimeMillis() / 1000) {
            showAdvert = true;
            advertDuration = adData.getTime_length();
            advertUrl = adData.getH5_url();
        } else {
            // With no usable cached ad, one is requested with type=startup. A "1000" reply stores
            // only the first ad in the list, which this launch never shows because showAdvert
            // stays false and the fade has already begun.
            Map<String, String> options = new HashMap<>();
            options.put("type", "startup");
            IntegratedServiceBiz.getInstance(getApplicationContext()).fetchStartingAD(
                    options, new Observer() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            JLog.e("fetchAppUrl", e.toString());
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResponse((BaseResponse) o);
                        }

                        public void handleResponse(BaseResponse<List<AdvertData>> response) {
                            if (response.getCode().equals("1000")) {
                                AppInfoSPUtil.saveStartingAD(getApplicationContext(), response.getData().get(0));
                            }

                        }
                    });
        }
    }

    /**
     * 获取栏目
     */
    private void fetchColumns() {
        // Requests page 1 of the top-level columns (pid 0) with their children. A "1000" reply
        // caches the list via SPUtilColumn, any other code shows the server's description as a
        // toast, and network errors are dropped.
        Map<String, String> options = new HashMap<>();
        options.put("page", "1");
        options.put("pid", "0");
        options.put("children", "1");
        DecorationBiz.getInstance(this.getApplicationContext()).getColumnList(
                options, new Observer() {

                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    public void handleResponse(BaseResponse<List<TypeList>> response) {
                        if ("1000".equals(response.getCode())) {
                            SPUtilColumn.saveGuiColumn(getApplication(), response.getData());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    //获取百科icon
    private void fetchBaikeIcons() {
        // Requests page 1 of top-level Baike icons. Success is cached, a non-1000 code is shown as
        // a toast, and errors are only logged.
        Map<String, String> options = new HashMap<>();
        options.put("page", "1");
        options.put("pid", "0");
        DecorationBiz.getInstance(getApplicationContext()).getBaikeIcon(options, new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                JLog.e(TAG, e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);
            }

            public void handleResponse(BaseResponse<List<BaikeColumnBean>> response) {
                if ("1000".equals(response.getCode())) {
                    SPUtilColumn.saveBaiKeIcon(getApplication(), response.getData());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    //百科栏目
    private void fetchBaikeColumns() {
        // Same handling as the icon request, for page 1 of Baike columns, saved through
        // saveBaiKeColumn.
        Map<String, String> options = new HashMap<>();
        options.put("page", "1");
        DecorationBiz.getInstance(this.getApplicationContext()).getBaikeColumn(
                options, new Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("Throwable", e.toString());
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void handleResponse(BaseResponse<List<TypeList>> response) {
                        if ("1000".equals(response.getCode())) {
                            SPUtilColumn.saveBaiKeColumn(getApplication(), response.getData());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        }
                    }
                });
    }

    /**
     * Sends an empty parameter map. Unlike the column requests, both a non-1000 reply and an error
     * are ignored here, so this code writes nothing in those cases.
     */
    private void fetchPhotoAttrs() {
        HashMap<String, String> map = new HashMap<>();
        DecorationBiz.getInstance(getApplicationContext()).getPhotoAttr(map, new Observer() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);
            }

            public void handleResponse(BaseResponse<List<TypeBean>> response) {
                if ("1000".equals(response.getCode())) {
                    TypeSPUtils.savePhototype(getApplicationContext(), response.getData());
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Same pattern as fetchPhotoAttrs, caching the result through TypeSPUtils.saveSubjectType.
     */
    private void fetchCaseAttrs() {
        HashMap<String, String> map = new HashMap<>();
        DecorationBiz.getInstance(getApplicationContext()).getCaseAttr(map, new Observer() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);
            }

            public void handleResponse(BaseResponse<List<TypeBean>> response) {
                if ("1000".equals(response.getCode())) {
                    TypeSPUtils.saveSubjectType(getApplicationContext(), response.getData());
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });

    }

    //故事列表中的icon
    private void fetchStoryIcons() {
        // Requests story icons with empty parameters. Success is cached through saveGuiIcon, other
        // codes are shown as a toast, and errors are ignored.
        HashMap<String, String> map = new HashMap<>();
        DecorationBiz.getInstance(getApplicationContext()).getStoryIconList(map, new Observer() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);
            }

            public void handleResponse(BaseResponse<List<GuidesSubIconBean>> response) {
                if ("1000".equals(response.getCode())) {
                    SPUtilColumn.saveGuiIcon(getApplicationContext(), response.getData());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
