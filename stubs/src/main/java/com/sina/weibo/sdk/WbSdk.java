// Stand-in for the Sina Weibo 4.x SDK (WbSdk), written for this project from the app's call sites (not
// the vendor's code). install() does nothing; nothing is contacted.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo info) {
    }
}
