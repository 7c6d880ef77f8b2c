/*
 * Every operation reads the stored set anew. add and remove copy it, change the copy, and write it
 * back only when it actually changed.
 */
package android.decorate.raltetor.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of liked ids kept as a string set in one private preferences file; PhotoLoveSPUtil and
 * SubjectLoveSPUtil each keep one.
 */
class LikedIdSet {
    private final String spName;
    private final String idsKey;

    LikedIdSet(String spName, String idsKey) {
        this.spName = spName;
        this.idsKey = idsKey;
    }

    boolean contains(Context context, String id) {
        return getIds(context).contains(id);
    }

    synchronized void add(Context context, String id) {
        // The set returned by the preferences must not be modified, so it is copied first.
        // synchronized keeps two adds or removes on this instance from losing each other's change.
        Set<String> ids = new HashSet<>(getIds(context));
        if (ids.add(id)) {
            saveIds(context, ids);
        }
    }

    synchronized void remove(Context context, String id) {
        Set<String> ids = new HashSet<>(getIds(context));
        if (ids.remove(id)) {
            saveIds(context, ids);
        }
    }

    /**
     * Clears the whole preferences file, not just idsKey.
     */
    void deleteAll(Context context) {
        getSp(context).edit().clear().commit();
    }

    private SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    private Set<String> getIds(Context context) {
        // An empty set stands in for a file that has nothing stored yet.
        return getSp(context).getStringSet(idsKey, new HashSet<String>());
    }

    private void saveIds(Context context, Set<String> ids) {
        getSp(context).edit().putStringSet(idsKey, ids).commit();
    }
}
