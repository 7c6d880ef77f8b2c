package android.decorate.raltetor.com.utils;

import android.content.Context;

/**
 * The ids of the cases (subjects) the user has liked, kept in the private preferences file
 * "subject_love_sp". It decides whether a like button adds or removes; it is seeded from the
 * server's favourite list and emptied on logout (LoginUtil.deleteAllWithoutLastUserName).
 */
public class SubjectLoveSPUtil {
    private static final LikedIdSet SUBJECT_IDS = new LikedIdSet("subject_love_sp", "subject_ids");

    public static boolean isSubjectLoved(Context context, String subjectId) {
        return SUBJECT_IDS.contains(context, subjectId);
    }

    public static void putOneSubject(Context context, String subjectId) {
        SUBJECT_IDS.add(context, subjectId);
    }

    public static void removeOneSubject(Context context, String subjectId) {
        SUBJECT_IDS.remove(context, subjectId);
    }

    static void deleteAll(Context context) {
        SUBJECT_IDS.deleteAll(context);
    }
}
