package android.decorate.raltetor.com.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.decorate.raltetor.com.bean.DecorationCase;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.List;

public class DecorationCasesSPUtil {
    private static String IMAGEVIEW_SP = "DecorationCase_sp";
    private static final String KEY = "DecorationCase_key";
    

    /**
     * Clears the whole "DecorationCase_sp" file, not just the case list.
     */
    public static void deleteAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(IMAGEVIEW_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
   
    /**
     * save a list of DecorationCase to SP
     * @param context
     * @param imageModelList
     */
    public static void saveDecorationCaseData(Context context, List<DecorationCase> imageModelList) {
        // The list reaches the converter without a null check. commit() writes before returning.
        Editor editor = context.getSharedPreferences(IMAGEVIEW_SP, Context.MODE_PRIVATE).edit();
        editor.putString(KEY, JsonConverter.toJsonString(imageModelList));
        editor.commit();  
    }
    /**
     * get a list of DecorationCase from SP
     * @param context
     * @return
     */
    public static List<DecorationCase> getDecorationCaseData(Context context) {
        // Nothing is caught here, so a parse failure propagates to the caller. An empty store
        // hands "" to the parser.
        SharedPreferences data = context.getSharedPreferences(IMAGEVIEW_SP, Context.MODE_PRIVATE);
        String urlList = data.getString(KEY, "");
        List<DecorationCase> imageModels = JsonConverter.parseListFromJsonString(urlList, DecorationCase.class);
        return imageModels;
    }
}
