// Stand-in for the Sina Weibo 4.x SDK (TextObject), written for this project (not the vendor's code).
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
