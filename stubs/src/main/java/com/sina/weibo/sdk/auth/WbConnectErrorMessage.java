// Stand-in for the Sina Weibo 4.x SDK (WbConnectErrorMessage), written for this project (not the vendor's code).
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
