// Stand-in for the Sina Weibo 4.x SDK (WeiboMultiMessage), written for this project (not the vendor's code).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
