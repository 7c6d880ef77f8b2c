// Stand-in for the Sina Weibo 4.x SDK (ImageObject), written for this project (not the vendor's code).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
