// Stand-in for the Baidu map SDK (InfoWindow), written for this project (not the vendor's code).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public InfoWindow(View view, LatLng position, int yOffset) {
    }
}
