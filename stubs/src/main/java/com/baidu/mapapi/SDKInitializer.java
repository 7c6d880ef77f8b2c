// Stand-in for the Baidu map SDK (SDKInitializer), written for this project (not the vendor's code):
// there is no map engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
