// Stand-in for the Baidu map SDK (MapStatusUpdateFactory), written for this project (not the vendor's code).
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate(mapStatus);
    }
}
