// Stand-in for the Baidu map SDK (BitmapDescriptorFactory), written for this project (not the vendor's code).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
