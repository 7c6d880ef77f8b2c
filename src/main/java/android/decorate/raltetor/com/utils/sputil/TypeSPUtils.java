/*
 * Stores two lists of TypeBean as JSON in a private SharedPreferences file, one under a subject
 * key and one under a photo key. The named save and get methods only choose the key and delegate
 * to saveType and getType. Those two are public and work with any other key in the same file.
 */
package android.decorate.raltetor.com.utils.sputil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.decorate.raltetor.com.bean.TypeBean;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;

import java.util.ArrayList;
import java.util.List;

public class TypeSPUtils {
    private static String TYPE_SP = "type_sp";
    private static final String SUBJECT_KEY = "subject_key";
    private static final String PHOTO_KEY = "photo_key";

    public static void saveSubjectType(Context context, List<TypeBean> typeList) {
        saveType(context, typeList, SUBJECT_KEY);
    }

    public static void savePhototype(Context context, List<TypeBean> typeList) {
        saveType(context, typeList, PHOTO_KEY);
    }

    public static void saveType(Context context, List<TypeBean> typeList, String key) {
        // Null or empty lists are not written, so any earlier cached list stays in place.
        if (typeList == null || typeList.size() < 1)
            return;
        SharedPreferences sp = context.getSharedPreferences(TYPE_SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, JsonConverter.toJsonString(typeList));
        editor.commit();
    }

    public static List<TypeBean> getSubjectType(Context context) {
        return getType(context, SUBJECT_KEY);
    }

    public static List<TypeBean> getPhotoType(Context context) {
        return getType(context, PHOTO_KEY);
    }

    public static List<TypeBean> getType(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences(TYPE_SP, Activity.MODE_PRIVATE);
            String json = sp.getString(key, "");
            // The parser's result is returned directly, so a null from it reaches the caller; only
            // an exception falls through to the empty list.
            return JsonConverter.parseListFromJsonString(json, TypeBean.class);
        } catch (Exception e) {
            JLog.e("SPUtil", e.toString());
        }
        // Reached only after a logged exception.
        return new ArrayList<>();
    }
}
