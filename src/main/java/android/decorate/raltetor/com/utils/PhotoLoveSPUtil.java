package android.decorate.raltetor.com.utils;

import android.content.Context;

/**
 * The ids of the photos the user has liked, kept in the private preferences file
 * "photo_love_sp". It decides whether a like button adds or removes; it is seeded from the
 * server's favourite list and emptied on logout (LoginUtil.deleteAllWithoutLastUserName).
 */
public class PhotoLoveSPUtil {
    private static final LikedIdSet PHOTO_IDS = new LikedIdSet("photo_love_sp", "photo_ids");

    public static boolean isPhotoLoved(Context context, String photoId) {
        return PHOTO_IDS.contains(context, photoId);
    }

    public static void putOnePhoto(Context context, String photoId) {
        PHOTO_IDS.add(context, photoId);
    }

    public static void removeOnePhoto(Context context, String photoId) {
        PHOTO_IDS.remove(context, photoId);
    }

    static void deleteAll(Context context) {
        PHOTO_IDS.deleteAll(context);
    }
}
