/*
 * Keeps a list of ImageModel entries as one JSON string in the private SharedPreferences file
 * imageview_sp. saveImageData writes it and getImageData reads it back. The file name and the key
 * are the same string, which does not clash because a key lives inside its file.
 */
package android.decorate.raltetor.com.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.decorate.raltetor.com.bean.ImageModel;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.List;

public class ImageViewSPUtil {
    private static String IMAGEVIEW_SP = "imageview_sp";
    private static final String KEY = "imageview_sp";
    

    public static void deleteAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(IMAGEVIEW_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
   
    /**
     * save a list of ImageModel to SP
     * @param context
     * @param imageModelList
     */
    public static void saveImageData(Context context, List<ImageModel> imageModelList) {
        // There is no null check; the list goes straight to JsonConverter, replaces the stored
        // string and is committed synchronously.
        Editor editor = context.getSharedPreferences(IMAGEVIEW_SP, Context.MODE_PRIVATE).edit();
        editor.putString(KEY, JsonConverter.toJsonString(imageModelList));
        editor.commit();  
    }
    /**
     * get a list of ImageModel from SP
     * @param context
     * @return
     */
    public static List<ImageModel> getImageData(Context context) {
        SharedPreferences data = context.getSharedPreferences(IMAGEVIEW_SP, Context.MODE_PRIVATE);
        // Returns the empty default when nothing has been saved or after deleteAll; the parse
        // result below is returned as is, with no try/catch.
        String urlList = data.getString(KEY, "");

        List<ImageModel> imageModels = JsonConverter.parseListFromJsonString(urlList, ImageModel.class);
        return imageModels;
    }
}
