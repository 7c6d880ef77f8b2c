// Stand-in for the Sina Weibo 4.x SDK (AuthInfo), written for this project (not the vendor's code).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
