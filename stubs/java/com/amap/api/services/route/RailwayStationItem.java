// Stand-in for the AMap search SDK's RailwayStationItem: a railway station by name and position.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RailwayStationItem {
    private final String name;
    private final LatLonPoint location;

    RailwayStationItem(String name, LatLonPoint location) {
        this.name = name;
        this.location = location;
    }

    public String getName() { return name; }
    public LatLonPoint getLocation() { return location; }
}
