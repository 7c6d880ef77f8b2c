/*
 * Base activity for the app's pages that hooks lifecycle callbacks to MobclickAgent analytics,
 * tints the status bar, and asks for the phone-state permission on startup. Subclasses supply
 * getPageId. onResume and onPause use it to open and close a page session, so a subclass that
 * returns null or an empty id gets only the activity-level calls. When the permission is granted,
 * the device IMEI is read into RunTimeConstant.DEVICE_IMEI for the rest of the app.
 */
package android.decorate.raltetor.com.pages;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.raltetor.base.common.pages.BaseActivity;
import com.raltetor.base.common.utils.DeviceManager;
import com.raltetor.base.common.utils.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

public abstract class AppBaseActivity extends BaseActivity {

    public static String TAG = "a";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to pick
     * out the phone-state answer; results for any other code are passed over.
     */
    private static final int READ_PHONE_STATE_REQUEST_CODE = 0x1111;
    private static boolean isForeground;
    /**
     * Reacts only to the action built from the package name plus "wjapp_backapp", and finishes
     * only an activity whose local class name contains "FreeApplyWebViewActivity"; every other
     * page ignores the broadcast.
     */
    private BroadcastReceiver mToServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((getPackageName() + "wjapp_backapp").equals(intent.getAction())) {
                if (getLocalClassName().contains("FreeApplyWebViewActivity")) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPermissionRequest();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public abstract String getPageId();

    /**
     * Hook for subclasses that want a separate id for touch events; the default null makes
     * getTouchPageId fall back to getPageId.
     */
    protected String getPageIdForTouchDown() {
        return null;
    }

    private String getTouchPageId() {
        if (TextUtils.isEmpty(getPageIdForTouchDown())) {
            return getPageId();
        } else {
            return getPageIdForTouchDown();
        }
    }

    /**
     * 设置状态栏着色
     *
     * @param statusBarColor 状态栏背景色资源id
     */
    @Override
    public void setStatusBar(int statusBarColor) {
        // On API 21 and above the status bar is made translucent so the tint drawn by
        // SystemBarTintManager shows through; below 21 only the tint step runs. statusBarColor is
        // a color resource id, resolved through getResources().getColor.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintColor(getResources().getColor(statusBarColor));
    }

    private void initPermissionRequest() {
        // Only activities whose local class name contains "StartUpAfterActivity" ask, and only on
        // API 23 or newer, where runtime permissions exist; if the permission is already granted,
        // no dialog appears.
        if (getLocalClassName().contains("StartUpAfterActivity") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", getPackageName()) != PackageManager
                    .PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only grantResults[0] is read; a null or empty array
        // leaves DEVICE_IMEI untouched.
        if (requestCode == READ_PHONE_STATE_REQUEST_CODE && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                RunTimeConstant.DEVICE_IMEI = DeviceManager.getIMEI(getApplicationContext());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mToServiceReceiver);
    }

    private void initBroadCastReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(getPackageName() + "wjapp_backapp");
        LocalBroadcastManager.getInstance(this).registerReceiver(mToServiceReceiver, mIntentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
        // Page tracking runs only for a non-empty id; each onPageStart here pairs with the
        // onPageEnd in onPause, which uses the same getPageId value.
        if (!TextUtils.isEmpty(getPageId())) {
            MobclickAgent.onPageStart(getPageId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (!TextUtils.isEmpty(getPageId())) {
            MobclickAgent.onPageEnd(getPageId());
        }
    }
}
