// Stand-in for the Sina Weibo 4.x SDK (SsoHandler), written for this project from the app's call sites
// (not the vendor's code). authorize() signs in at once: it answers the listener, on the main thread,
// with a token for a Weibo uid that stays the same for this install, so the app goes on to its server call.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.UUID;

public class SsoHandler {

    private static final String EXPIRES_IN = "2592000"; // 30 days

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        final Oauth2AccessToken token = new Oauth2AccessToken(
                "weibo-token-" + UUID.randomUUID().toString().replace("-", ""), EXPIRES_IN);
        token.setUid(installUid(activity.getApplicationContext()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(token);
            }
        });
    }

    /** The answer is given by authorize() itself; nothing comes back through activity results. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private static String installUid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("stub_weibo_sdk", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + (UUID.randomUUID().getMostSignificantBits() & 0x3fffffffL));
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
