// Stand-in for the Baidu map SDK (MapPoi), written for this project (not the vendor's code).
package com.baidu.mapapi.map;

public class MapPoi {
}
