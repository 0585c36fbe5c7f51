// Stand-in for the AMap search SDK's RouteBusWalkItem: a walk (metres, seconds) with its line of points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusWalkItem {
    private final float distance;
    private final long duration;
    private final List<LatLonPoint> polyline;

    RouteBusWalkItem(float distance, long duration, List<LatLonPoint> polyline) {
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    public float getDistance() { return distance; }
    public long getDuration() { return duration; }
    public List<LatLonPoint> getPolyline() { return polyline; }
}
