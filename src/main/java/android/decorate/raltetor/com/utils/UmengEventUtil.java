package android.decorate.raltetor.com.utils;

import android.decorate.raltetor.com.JApplication;

import com.umeng.analytics.MobclickAgent;

public class UmengEventUtil {

    /** Counts one custom event of this id in the Umeng analytics. */
    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(JApplication.appContext, eventId);
    }
}
