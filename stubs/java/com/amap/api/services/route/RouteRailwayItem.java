// Stand-in for the AMap search SDK's RouteRailwayItem: a railway ride (the stand-in plans none).
package com.amap.api.services.route;

public class RouteRailwayItem {
    private final String name;
    private final float distance;
    private final long time;
    private final RailwayStationItem departurestop, arrivalstop;

    RouteRailwayItem(String name, float distance, long time, RailwayStationItem departurestop, RailwayStationItem arrivalstop) {
        this.name = name;
        this.distance = distance;
        this.time = time;
        this.departurestop = departurestop;
        this.arrivalstop = arrivalstop;
    }

    public String getName() { return name; }
    public float getDistance() { return distance; }
    public long getTime() { return time; }
    public RailwayStationItem getDeparturestop() { return departurestop; }
    public RailwayStationItem getArrivalstop() { return arrivalstop; }
}
