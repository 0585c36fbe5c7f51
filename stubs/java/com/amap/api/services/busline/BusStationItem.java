// Stand-in for the AMap search SDK's BusStationItem: a bus stop by name and position.
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

public class BusStationItem {
    private final String busStationName;
    private final LatLonPoint latLonPoint;

    public BusStationItem(String name, LatLonPoint point) {
        this.busStationName = name;
        this.latLonPoint = point;
    }

    public String getBusStationName() { return busStationName; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }

    @Override
    public String toString() { return busStationName; }
}
