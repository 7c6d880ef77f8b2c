package android.decorate.raltetor.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the photos the user has liked, kept as a string set in the private preferences file
 * "photo_love_sp". It decides whether a like button adds or removes; it is seeded from the
 * server's favourite list and emptied on logout (LoginUtil.deleteAllWithoutLastUserName).
 */
public class PhotoLoveSPUtil {
    private static final String PHOTO_LOVE_SP = "photo_love_sp";
    private static final String PHOTO_IDS_KEY = "photo_ids";

    public static boolean isPhotoLoved(Context context, String photoId) {
        if (TextUtils.isEmpty(photoId)) {
            return false;
        }
        return getIds(context).contains(photoId);
    }

    public static synchronized void putOnePhoto(Context context, String photoId) {
        if (TextUtils.isEmpty(photoId)) {
            return;
        }
        Set<String> ids = new HashSet<>(getIds(context));
        if (ids.add(photoId)) {
            saveIds(context, ids);
        }
    }

    public static synchronized void removeOnePhoto(Context context, String photoId) {
        if (TextUtils.isEmpty(photoId)) {
            return;
        }
        Set<String> ids = new HashSet<>(getIds(context));
        if (ids.remove(photoId)) {
            saveIds(context, ids);
        }
    }

    static void deleteAll(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PHOTO_LOVE_SP, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    private static Set<String> getIds(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PHOTO_LOVE_SP, Context.MODE_PRIVATE);
        return sp.getStringSet(PHOTO_IDS_KEY, new HashSet<String>());
    }

    private static void saveIds(Context context, Set<String> ids) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PHOTO_LOVE_SP, Context.MODE_PRIVATE).edit();
        editor.putStringSet(PHOTO_IDS_KEY, ids);
        editor.commit();
    }
}
