// Stand-in for the Umeng push SDK (PushAgent), written for this project from the app's call sites (not the
// vendor's code). No push service is contacted: register() hands, on the main thread, a device token made
// once per install (from a UUID kept in SharedPreferences) to onSuccess; getRegistrationId() reports it.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setMessageChannel(String channel) {
    }

    public void setAppkeyAndSecret(String appKey, String appSecret) {
    }

    public void register(final IUmengRegisterCallback callback) {
        final String token = getRegistrationId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    /** The device token of this install (made on first use). */
    public String getRegistrationId() {
        SharedPreferences prefs = context.getSharedPreferences("stub_umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            token = uuid + uuid.substring(0, 12);
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }
}
