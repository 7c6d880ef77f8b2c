// Stand-in for the Sina Weibo 4.x SDK (WbShareHandler), written for this project from the app's call
// sites (not the vendor's code). shareMessage() reports success, on the main
// thread, to the activity when it is a WbShareCallback (no Weibo app is involved, so no result intent comes).
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (activity instanceof WbShareCallback) {
            final WbShareCallback callback = (WbShareCallback) activity;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onWbShareSuccess();
                }
            });
        }
    }

    /** No Weibo app answers here: the result went to the activity when it was shared. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
    }
}
