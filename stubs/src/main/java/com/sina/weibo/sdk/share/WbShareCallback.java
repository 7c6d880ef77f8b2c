// Stand-in for the Sina Weibo 4.x SDK (WbShareCallback), written for this project (not the vendor's code).
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
