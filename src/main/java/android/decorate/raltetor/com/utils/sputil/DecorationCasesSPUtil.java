/*
 * Stores a list of DecorationCase objects as one JSON string under a single key in the private
 * file DecorationCase_sp and reads it back through JsonConverter. Neither method checks for null
 * or catches exceptions. Whatever JsonConverter does with a null list or an empty stored string
 * therefore reaches the caller directly.
 */
package android.decorate.raltetor.com.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.decorate.raltetor.com.bean.DecorationCase;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.List;

public class DecorationCasesSPUtil {
    private static String CASES_SP = "DecorationCase_sp";
    private static final String KEY = "DecorationCase_key";
    

    /**
     * Clearing the file removes the single key, so a later read sees the empty default.
     */
    public static void deleteAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CASES_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
   
    /**
     * save a list of DecorationCase to SP
     * @param context
     * @param cases
     */
    public static void saveDecorationCaseData(Context context, List<DecorationCase> cases) {
        Editor editor = context.getSharedPreferences(CASES_SP, Context.MODE_PRIVATE).edit();
        editor.putString(KEY, JsonConverter.toJsonString(cases));
        editor.commit();  
    }
    /**
     * get a list of DecorationCase from SP
     * @param context
     * @return
     */
    public static List<DecorationCase> getDecorationCaseData(Context context) {
        SharedPreferences data = context.getSharedPreferences(CASES_SP, Context.MODE_PRIVATE);
        // When nothing has been saved, the empty default goes straight to the parser.
        String json = data.getString(KEY, "");
        return JsonConverter.parseListFromJsonString(json, DecorationCase.class);
    }
}
