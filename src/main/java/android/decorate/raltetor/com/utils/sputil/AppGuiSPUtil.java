/*
 * Persists guide-screen state in the private SharedPreferences file app_gui_sp. It holds a
 * JSON-serialized AppGuiListBean, two boolean completion flags, two millisecond timestamps kept as
 * strings, and a JSON map of string parameters. Every writer opens an editor and calls commit,
 * which writes synchronously before returning. Both timestamp checks go through
 * isOverSevenDaysAgo. A timestamp saved by saveSkipTime or saveDesignLayerTime therefore makes the
 * matching check return false until more than seven whole days have passed.
 */
package android.decorate.raltetor.com.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.decorate.raltetor.com.bean.AppGuiListBean;
import android.text.TextUtils;
import android.util.Log;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;

import java.util.Map;

public class AppGuiSPUtil {
	
	/**
	 * Every method reads and writes through this one file, so the keys below must stay distinct
	 * within it.
	 */
	private static String APP_GUI_SP = "app_gui_sp";
	/**
	 * These strings are the on-disk keys; changing one orphans data already saved under the old
	 * string.
	 */
	private static final String DATA_KEY = "data_key";
    private static final String FINISH_KEY = "skip_key";
    private static final String FAIL_PARAMS_KEY = "fail_params_key";
    private static final String TIME_KEY = "time_key";
    private static final String FINISH_DESIGN_KEY = "finish_design_key";
    private static final String DESIGN_LAYER_KEY = "design_layer_key";

	public static void saveData(Context context, AppGuiListBean bean) {
		// A null bean is ignored, so any earlier saved data stays in place.
		if (bean == null) {
			return;
		}
		
		Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
		editor.putString(DATA_KEY, JsonConverter.toJsonString(bean));
		editor.commit();
	}

	public static AppGuiListBean getData(Context context) {
		AppGuiListBean appGuiBean = null;
		try {
			SharedPreferences data = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE);
			// When nothing is stored, the empty default is handed to the parser; any exception is
			// logged and null is returned, so callers must handle null.
			appGuiBean = JsonConverter.parseObjectFromJsonString(data.getString(DATA_KEY, ""), AppGuiListBean.class);
		} catch (Exception e) {
			JLog.e("SPUtil", e.toString());
		}
		return appGuiBean;
       
	}
    public static void saveFinishGuide(Context context, boolean finished) {

        Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        editor.putBoolean(FINISH_KEY, finished);
        editor.commit();
    }

    public static Boolean getFinishGuide(Context context) {
        SharedPreferences data = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE);
        // Returns false when the flag has never been saved.
        return data.getBoolean(FINISH_KEY, false);

    }
    public static void saveSkipTime(Context context) {

        Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        // The timestamp is saved as a decimal string of epoch milliseconds because
        // isOverSevenDaysAgo reads it back with Long.parseLong.
        editor.putString(TIME_KEY, String.valueOf(System.currentTimeMillis()));
        editor.commit();
    }

    public static Boolean isSkipOverAWeekAgo(Context context) {
        Boolean flag = false;
        try{
            SharedPreferences data = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE);
            String time = data.getString(TIME_KEY,"");
            // A malformed stored value makes parseLong throw; the empty catch then leaves flag
            // false.
            flag = isOverSevenDaysAgo(time);
        } catch (Exception e) {

        }
        return flag;

    }
    public static void saveFinishDesign(Context context, boolean finished) {

        Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        editor.putBoolean(FINISH_DESIGN_KEY, finished);
        editor.commit();
    }

    public static Boolean getFinishDesign(Context context) {
        SharedPreferences data = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE);
        return data.getBoolean(FINISH_DESIGN_KEY, false);

    }

    public static void saveDesignLayerTime(Context context) {

        Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        editor.putString(DESIGN_LAYER_KEY,String.valueOf(System.currentTimeMillis()));
        editor.commit();
    }
    /**
     * Applies the same 7-day rule as isSkipOverAWeekAgo to the design layer timestamp.
     */
    public static Boolean isDesignLayerOverAWeekAgo(Context context) {
        Boolean flag = false;
        try{
            SharedPreferences data = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE);
            String time = data.getString(DESIGN_LAYER_KEY,"");
            flag = isOverSevenDaysAgo(time);
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * Returns true when value is empty or more than seven whole days old. The day count is elapsed
     * milliseconds divided by 86,400,000 with integer truncation, so 7.9 days gives 7 and returns
     * false, while 8.0 days gives 8 and returns true. A timestamp in the future gives a negative
     * count and returns false.
     */
    private static Boolean isOverSevenDaysAgo(String value){
        int day;
        Boolean flag = false;
        if(TextUtils.isEmpty(value)){
            // 100 is above the threshold, so a timestamp that was never saved counts as more than
            // a week old.
            day = 100;
        }else{
            day = (int)((System.currentTimeMillis() - Long.parseLong(value)) / (1000 * 3600 * 24));
        }

        if(day > 7){
            flag = true;
        }else{
            flag = false;
        }
        return flag;
    }

    public static void saveFailParams(Context context, Map<String, String> params) {

        Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        // The map is stored as JSON; after removeFailParams deletes the key, getFailParams sees
        // the empty default.
        editor.putString(FAIL_PARAMS_KEY, JsonConverter.toJsonString(params));
        editor.commit();
    }
    public static void removeFailParams(Context context) {
        Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        editor.remove(FAIL_PARAMS_KEY);
        editor.commit();
    }
    public static Map<String,String> getFailParams(Context context) {
        Map<String,String> params = null;
        try {
            SharedPreferences data = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE);
            // Parsed against the raw Map.class, so the String-to-String types are not checked
            // here; on any exception the error is logged and null is returned.
            params = JsonConverter.parseObjectFromJsonString(data.getString(FAIL_PARAMS_KEY, ""), Map.class);
        } catch (Exception e) {
            Log.e("AppGuiSPUtil","an error occured while writing file...", e);
        }

        return params;
    }

}
