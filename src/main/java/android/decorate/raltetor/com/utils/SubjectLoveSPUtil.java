package android.decorate.raltetor.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the cases (subjects) the user has liked, kept as a string set in the private
 * preferences file "subject_love_sp". It decides whether a like button adds or removes; it is
 * seeded from the server's favourite list and emptied on logout
 * (LoginUtil.deleteAllWithoutLastUserName).
 */
public class SubjectLoveSPUtil {
    private static final String SUBJECT_LOVE_SP = "subject_love_sp";
    private static final String SUBJECT_IDS_KEY = "subject_ids";

    public static boolean isSubjectLoved(Context context, String subjectId) {
        if (TextUtils.isEmpty(subjectId)) {
            return false;
        }
        return getIds(context).contains(subjectId);
    }

    public static synchronized void putOneSubject(Context context, String subjectId) {
        if (TextUtils.isEmpty(subjectId)) {
            return;
        }
        Set<String> ids = new HashSet<>(getIds(context));
        if (ids.add(subjectId)) {
            saveIds(context, ids);
        }
    }

    public static synchronized void removeOneSubject(Context context, String subjectId) {
        if (TextUtils.isEmpty(subjectId)) {
            return;
        }
        Set<String> ids = new HashSet<>(getIds(context));
        if (ids.remove(subjectId)) {
            saveIds(context, ids);
        }
    }

    static void deleteAll(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SUBJECT_LOVE_SP, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    private static Set<String> getIds(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SUBJECT_LOVE_SP, Context.MODE_PRIVATE);
        return sp.getStringSet(SUBJECT_IDS_KEY, new HashSet<String>());
    }

    private static void saveIds(Context context, Set<String> ids) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SUBJECT_LOVE_SP, Context.MODE_PRIVATE).edit();
        editor.putStringSet(SUBJECT_IDS_KEY, ids);
        editor.commit();
    }
}
