package android.decorate.raltetor.com.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.decorate.raltetor.com.JApplication;
import android.decorate.raltetor.com.R;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.raltetor.base.common.utils.DeviceManager;

/**
 * Process-wide settings. HOST comes from the string resource R.string.host and is read as soon as
 * the class loads (JApplication.appContext must be set by then); the device and app values are
 * filled by init(Context) from the system, made ASCII because they travel as HTTP headers. The ids
 * and keys of the sign-in, share, push and analytics services are placeholders of this build.
 */
public class RunTimeConstant {
    public static String HOST = readHost(JApplication.appContext);

    /** Placeholder ids and keys: this build has no vendor accounts. */
    public static final String WECHAT_APP_ID = "wx0000000000000000";
    public static final String QQ_APP_ID = "1000000000";
    public static final String SINA_APP_KEY = "0000000000";
    public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String UMENG_APPID = "000000000000000000000000";
    public static final String UMENG_MESSAGE_SECRET = "00000000000000000000000000000000";
    public static final String APP_ID_4_ANALYZE = "1";
    /** Key of the request sign (md5 over SIGN_KEY, time and parameters). */
    public static final String SIGN_KEY = "raltetor-sign-key";
    /** API version sent as app_server_version. */
    public static final String SERVER_VERSION = "1";
    /** App code sent as app_name; "zxal" would hide the photo tab of OtherCollectionActivity. */
    public static final String APP_NAME = "raltetor";

    /** Server time minus local time in ms, added to the clock when signing. */
    public static long SYNCH_TIMESTAMP = 0;

    public static String APP_IDENTIFIER;
    public static String APP_VERSION;
    public static String DEVICE_IMEI;
    public static String DEVICE_ANDROIDID;
    public static String ANDROID_MAC_ID;
    public static String DEVICE_MODEL;
    public static String ROM_NAME;
    public static String ROM_VERSION;
    public static String OS_NAME;
    public static String OS_VERSION;
    public static String NET_TYPE;

    /** Set by init; null again only when the process lost its statics, which asks for init. */
    public static Object flagCleanMemoryObj;

    public static void init(Context context) {
        context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (HOST == null) {
            HOST = readHost(context);
        }
        APP_IDENTIFIER = context.getPackageName();
        APP_VERSION = ascii(readVersionName(context));
        if (DEVICE_IMEI == null) {
            DEVICE_IMEI = ascii(DeviceManager.getIMEI(context));
        }
        DEVICE_ANDROIDID = ascii(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        ANDROID_MAC_ID = "02:00:00:00:00:00"; // Android 6+ hides the wlan0 address from apps
        DEVICE_MODEL = ascii(Build.MODEL);
        ROM_NAME = ascii(Build.MANUFACTURER);
        ROM_VERSION = ascii(Build.DISPLAY);
        OS_NAME = "Android";
        OS_VERSION = ascii(Build.VERSION.RELEASE);
        NET_TYPE = readNetType(context);
        flagCleanMemoryObj = new Object();
    }

    private static String readHost(Context context) {
        return context == null ? null : context.getString(R.string.host);
    }

    private static String readVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e); // the app's own package is always installed
        }
    }

    /** "wifi", "mobile", another lowercase type name, "none" offline. */
    @SuppressWarnings("deprecation")
    private static String readNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return ascii(info.getTypeName()).toLowerCase(java.util.Locale.US);
    }

    /** Null as "", every character outside printable ASCII as '_'. */
    private static String ascii(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(c >= 0x20 && c < 0x7f ? c : '_');
        }
        return sb.toString();
    }
}
