// Stand-in for the Sina Weibo 4.x SDK (WbAuthListener), written for this project (not the vendor's code).
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
