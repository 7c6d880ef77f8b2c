/*
 * Caches app-level data in the private SharedPreferences file appinfo_sp. Most entries are JSON
 * produced by JsonConverter; the modular data is a raw JSON string, the open time a long, and the
 * device token a plain string. Each save method skips null input, the modular saver also skips
 * short strings, and every save commits synchronously. On failure or missing data the readers fall
 * back: getAppInfo to a default object, the two list readers to an empty list, getDeviceToken to
 * an empty string, and the rest to null.
 */
package android.decorate.raltetor.com.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ServiceInfo;
import android.decorate.raltetor.com.bean.AdvertData;
import android.decorate.raltetor.com.bean.AppInfo;
import android.decorate.raltetor.com.bean.AppUrlInfo;
import android.decorate.raltetor.com.bean.FreeServiceInfo;
import android.decorate.raltetor.com.bean.ModularBean;
import android.text.TextUtils;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppInfoSPUtil {

	private static String APPINFO_KEY = "appinfo_key";
	private static String SERVICEINFO_KEY = "serviceinfo_key";
	private static String AD_KEY = "ad_key";
	private static String RECOMMEND_AD_KEY = "recommend_ad_key";
	private static String APPINFO_SP = "appinfo_sp";

	private static String REG_NOTE_KEY = "reginfo_key";
    private static String OPENTIME_KEY = "opentime_key";
	private static final String USER_POLICY_KEY = "policyinfo_key";
	private static final String FREE_SERVICE_KEY = "freeservice_key";
	private static final String MODULAR_KEY = "modular_key";
    private static String DEVICETOKEN_KEY = "devicetoken_key";
	/**
	 * Clears the whole appinfo_sp file, including the device token, modular data and policy
	 * entries, not only the app info.
	 */
	public static void deleteAll(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	public static void saveAppInfo(Context context, AppInfo appInfo) {
		if (appInfo == null) {
			return;
		}
		
		Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
		editor.putString(APPINFO_KEY, JsonConverter.toJsonString(appInfo));
		editor.commit();
	}

	public static AppInfo getAppInfo(Context context) {
		AppInfo appInfo = null;
		try {
			SharedPreferences appInfoData = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
			// Uses a null default rather than the empty string used by other readers; either way,
			// failure leads to the fallback below.
			appInfo = JsonConverter.parseObjectFromJsonString(appInfoData.getString(APPINFO_KEY, null), AppInfo.class);
		} catch (Exception e) {
		}

        // Callers never receive null: missing or unparsable data yields a new AppInfo whose
        // app_tel is set to a fixed value.
        if (appInfo == null) {
            appInfo = new AppInfo();
            appInfo.setApp_tel("13000000000");
        }
        
		return appInfo;
	}
	public static void saveRegNoteInfo(Context context, AppUrlInfo appUrlInfo) {
		if (appUrlInfo == null) {
			return;
		}

		Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
		editor.putString(REG_NOTE_KEY, JsonConverter.toJsonString(appUrlInfo));
		editor.commit();
	}

	public static AppUrlInfo getRegInfo(Context context) {
		AppUrlInfo appUrlInfo= null;
		try {
			SharedPreferences appInfoData = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
			// Returns null when absent or unparsable; it shares the AppUrlInfo type with the
			// policy entry but uses its own key.
			appUrlInfo = JsonConverter.parseObjectFromJsonString(appInfoData.getString(REG_NOTE_KEY, ""), AppUrlInfo.class);
		} catch (Exception e) {
		}

	
		return appUrlInfo;
	}

	public static void saveServiceInfo(Context context, List<ServiceInfo> serviceInfo) {
		if (serviceInfo == null) {
			return;
		}
		
		Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
		editor.putString(SERVICEINFO_KEY, JsonConverter.toJsonString(serviceInfo));
		editor.commit();
	}

	public static List<ServiceInfo> getServiceInfo(Context context) {
		// The empty list is the fallback and is replaced only if parsing completes without
		// throwing.
		List<ServiceInfo> serviceInfo = new ArrayList<ServiceInfo>();
		try {
			SharedPreferences serviceInfoData = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
			serviceInfo = JsonConverter.parseListFromJsonString(serviceInfoData.getString(SERVICEINFO_KEY, ""), ServiceInfo.class);
		} catch (Exception e) {
		}
		
		return serviceInfo;
	}

	public static void saveStartingAD(Context context, AdvertData adInfo) {
		if (adInfo == null) {
			return;
		}
		
		Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
		editor.putString(AD_KEY, JsonConverter.toJsonString(adInfo));
		editor.commit();
	}

	public static AdvertData getStartingAD(Context context) {
		AdvertData adInfo = null;
		try {
			SharedPreferences adInfoData = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
			adInfo = JsonConverter.parseObjectFromJsonString(adInfoData.getString(AD_KEY, ""), AdvertData.class);
		} catch (Exception e) {
		}

		return adInfo;
	}

	public static void saveModular(Context context, String modularList) {
		// Empty strings and strings under 5 characters are dropped and the previous value is kept,
		// so for example "{}" (2 characters) never overwrites saved data.
		if (TextUtils.isEmpty(modularList)) {
			return;
		}
        if(modularList.length() < 5){
            return;
        }
		Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
		editor.putString(MODULAR_KEY, modularList);
		editor.commit();
	}
	public static List<ModularBean> getModular(Context context, String type) {
		List<ModularBean> modularList = new ArrayList<ModularBean>();
        String data = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP,Context.MODE_PRIVATE);
			data = sp.getString(MODULAR_KEY,"");
            // The stored data must be a JSON object with an entry per type; that entry is read as
            // a string and then parsed as a ModularBean list.
            JSONObject jsonObject= new JSONObject(data);
            String jsonValue = jsonObject.getString(type)   ;
            // A missing type key, an empty stored string or invalid JSON throws; the error is
            // logged and the empty list created at the start is returned.
            modularList = JsonConverter.parseListFromJsonString(jsonValue,ModularBean.class);
        } catch (Exception ex) {
            JLog.e("SPUtilModular",ex.toString());
        }
		return modularList;
	}
    /**
     * 保存应用打开时间
     *
     * @param context
     * @param openTime
     */
    public static void saveAppOpenTime(Context context, Long openTime) {
        if (openTime == null) {
            return;
        }
        Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
        // Stored with putLong, so this key must be read with getLong.
        editor.putLong(OPENTIME_KEY, openTime);
        editor.commit();
    }

    /**
     * 读取应用打开时间，但始终返回0
     *
     * @param context
     * @return
     */
    public static Long getAppOpenTime(Context context) {
        SharedPreferences data = context.getSharedPreferences(APPINFO_SP,
                Context.MODE_PRIVATE);
        data.getLong(OPENTIME_KEY, 0);
        return 0L;
    }

	public static void saveUserPolicy(Context context, AppUrlInfo userPolicy) {
		if (userPolicy == null) {
			return;
		}
		
		Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
		editor.putString(USER_POLICY_KEY, JsonConverter.toJsonString(userPolicy));
		editor.commit();
	}

	public static AppUrlInfo getPolicyInfo(Context context) {
		AppUrlInfo userPolicy = null;
		try {
			SharedPreferences appInfoData = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
			userPolicy = JsonConverter.parseObjectFromJsonString(appInfoData.getString(USER_POLICY_KEY, ""), AppUrlInfo.class);
		} catch (Exception e) {
		}

		return userPolicy;
	}
	public static void saveFreeServiceInfo(Context context, FreeServiceInfo freeServiceInfo) {
		if (freeServiceInfo == null) {
			return;
		}

		Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
		editor.putString(FREE_SERVICE_KEY, JsonConverter.toJsonString(freeServiceInfo));
		editor.commit();
	}

	public static FreeServiceInfo getFreeServiceInfo(Context context) {
		FreeServiceInfo freeServiceInfo = null;
		try {
			SharedPreferences appInfoData = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
			freeServiceInfo = JsonConverter.parseObjectFromJsonString(appInfoData.getString(FREE_SERVICE_KEY, ""), FreeServiceInfo.class);
		} catch (Exception e) {
		}

		return freeServiceInfo;
	}

    public static void saveDeviceToken(Context context, String deviceToken) {
        // Only null is skipped; an empty token is still stored and overwrites an earlier one.
        if (deviceToken == null) {
            return;
        }

        Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
        editor.putString(DEVICETOKEN_KEY, deviceToken);
        editor.commit();
    }

    public static String getDeviceToken(Context context) {
		String deviceToken = "";
        try {
            SharedPreferences deviceTokenData = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
			// Returns an empty string when no token has been saved.
			deviceToken = deviceTokenData.getString(DEVICETOKEN_KEY, "");
        } catch (Exception e) {
        }

        return deviceToken;
    }

}
