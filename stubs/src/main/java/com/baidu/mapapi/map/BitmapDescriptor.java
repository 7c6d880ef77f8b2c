// Stand-in for the Baidu map SDK (BitmapDescriptor), written for this project (not the vendor's code).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
