/*
 * Caches several column and icon lists as JSON strings in one private SharedPreferences file. Each
 * save method skips null or empty lists, so an earlier cached value survives, then serializes the
 * list under its own key and commits synchronously. Each list getter parses its key back, logs any
 * exception through JLog and falls back to an empty list instead of null. saveBaiKeColumn also
 * rewrites the caller's list before saving. getColumnChild reads a nested entry out of the string
 * stored for the gui columns.
 */
package android.decorate.raltetor.com.utils.sputil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.decorate.raltetor.com.bean.BaikeColumnBean;
import android.decorate.raltetor.com.bean.ColumnData;
import android.decorate.raltetor.com.bean.GuidesSubIconBean;
import android.decorate.raltetor.com.bean.TypeList;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SPUtilColumn {
    private static String SP = "column_sp";
    private static String GUI_COLUMN_KEY = "gui_column_key";
    private static String GUI_ICON_KEY = "gui_icon_key";
    private static String BAIKE_ICON_KEY = "baike_icon_key";
    private static String BAIKE_COLUMN_KEY = "baike_column_key";


    public static void deleteAll(Context context) {
        // All keys share this file, so this removes every cached column and icon entry at once.
        SharedPreferences sp = context.getSharedPreferences(SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static void saveGuiColumn(Context context, List<TypeList> list) {
        // Null or empty input returns early, so an empty result never overwrites the previous
        // cache.
        if (list == null || list.size() < 1)
            return;
        SharedPreferences sp = context.getSharedPreferences(SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(GUI_COLUMN_KEY, JsonConverter.toJsonString(list));
        editor.commit();
    }

    public static List<TypeList> getGuiColumn(Context context) {
        List<TypeList> guiColumnList = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(SP, Activity.MODE_PRIVATE);
            String json = sp.getString(GUI_COLUMN_KEY, "");
            // An absent key passes an empty string to the parser. Any exception is logged, and the
            // empty-list fallback below applies.
            guiColumnList = JsonConverter.parseListFromJsonString(json, TypeList.class);
        } catch (Exception e) {
            JLog.e("SPUtilColumn", e.toString());
        }

        if (guiColumnList == null)
            guiColumnList = new ArrayList<>();
        return guiColumnList;
    }

    public static List<ColumnData> getColumnChild(Context context, String key) {
        // Starts as an empty list, so the method still returns one when any step below throws.
        List<ColumnData> childColumnList = new ArrayList<>();
        try {
            SharedPreferences sp = context.getSharedPreferences(SP, Activity.MODE_PRIVATE);
            String json = sp.getString(GUI_COLUMN_KEY, "");
            // Treats the string stored under GUI_COLUMN_KEY as a JSON object and takes the value
            // under the given key. A missing key makes getString throw, which is logged and leaves
            // the empty list.
            String childJson = new JSONObject(json).getString(key).toString();
            // Unlike the other getters, there is no null check after this parse; whatever the
            // parser returns goes to the caller.
            childColumnList = JsonConverter.parseListFromJsonString(childJson, ColumnData.class);
        } catch (Exception e) {
            JLog.e("SPUtilColumn", e.toString());
        }

        return childColumnList;
    }

    public static void saveGuiIcon(Context context, List<GuidesSubIconBean> list) {
        // Same early return as saveGuiColumn: an empty list keeps the old icon cache.
        if (list == null || list.size() < 1)
            return;
        SharedPreferences sp = context.getSharedPreferences(SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(GUI_ICON_KEY, JsonConverter.toJsonString(list));
        editor.commit();
    }

    public static List<GuidesSubIconBean> getGuiIcon(Context context) {
        List<GuidesSubIconBean> list = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(SP, Activity.MODE_PRIVATE);
            String json = sp.getString(GUI_ICON_KEY, "");
            list = JsonConverter.parseListFromJsonString(json, GuidesSubIconBean.class);
        } catch (Exception e) {
            JLog.e("SPUtilColumn", e.toString());
        }

        if (list == null)
            list = new ArrayList<>();
        return list;
    }


    public static void saveBaiKeIcon(Context context, List<BaikeColumnBean> list) {
        // Null or empty icon lists are not written.
        if (list == null || list.size() < 1)
            return;
        SharedPreferences sp = context.getSharedPreferences(SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(BAIKE_ICON_KEY, JsonConverter.toJsonString(list));
        editor.commit();
    }

    public static List<BaikeColumnBean> getBaiKeIcon(Context context) {
        List<BaikeColumnBean> list = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(SP, Activity.MODE_PRIVATE);
            String json = sp.getString(BAIKE_ICON_KEY, "");
            list = JsonConverter.parseListFromJsonString(json, BaikeColumnBean.class);
        } catch (Exception e) {
            JLog.e("SPUtilColumn", e.toString());
        }

        if (list == null)
            list = new ArrayList<>();
        return list;
    }


    public static void saveBaiKeColumn(Context context, List<TypeList> list) {
        if (list == null || list.size() < 1)
            return;
        // Each top-level entry gets a new entry with id "" and name "全部" inserted at index 0 of
        // its sub list; for example, sub [A, B] becomes [全部, A, B]. This changes the caller's list
        // in place, so saving the same list twice inserts a second such entry.
        for (int i = 0; i < list.size(); i++) {
            // A new instance is made on each pass, so each sub list holds its own object instead
            // of sharing one.
            TypeList all = new TypeList();
            all.setId("");
            all.setName("全部");
            // Entries whose sub is null are saved without the extra entry.
            if (list.get(i).sub != null){
                list.get(i).sub.add(0, all);
            }
        }
        SharedPreferences sp = context.getSharedPreferences(SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(BAIKE_COLUMN_KEY, JsonConverter.toJsonString(list));
        editor.commit();
    }


    public static List<TypeList> getBaiKeColumn(Context context) {
        List<TypeList> list = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(SP, Activity.MODE_PRIVATE);
            String json = sp.getString(BAIKE_COLUMN_KEY, "");
            // Lists read back already contain the inserted first entries, so callers must not add
            // them again.
            list = JsonConverter.parseListFromJsonString(json, TypeList.class);
        } catch (Exception e) {
            JLog.e("SPUtilColumn", e.toString());
        }

        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
