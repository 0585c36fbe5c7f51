// Stand-in for the AMap search SDK's RouteBusLineItem: one bus line ride between two stops (metres, seconds).
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.Date;
import java.util.List;

public class RouteBusLineItem {
    private final String busLineName;
    private final BusStationItem departure, arrival;
    private final List<BusStationItem> passStations;
    private final List<LatLonPoint> polyline;
    private final float distance, duration;

    RouteBusLineItem(String busLineName, BusStationItem departure, BusStationItem arrival,
                     List<BusStationItem> passStations, List<LatLonPoint> polyline, float distance, float duration) {
        this.busLineName = busLineName;
        this.departure = departure;
        this.arrival = arrival;
        this.passStations = passStations;
        this.polyline = polyline;
        this.distance = distance;
        this.duration = duration;
    }

    public String getBusLineName() { return busLineName; }
    public BusStationItem getDepartureBusStation() { return departure; }
    public BusStationItem getArrivalBusStation() { return arrival; }
    public List<BusStationItem> getPassStations() { return passStations; }
    public int getPassStationNum() { return passStations.size(); }
    public List<LatLonPoint> getPolyline() { return polyline; }
    public float getDistance() { return distance; }
    public float getDuration() { return duration; }
    /** Service hours are not known to the stand-in. */
    public Date getFirstBusTime() { return null; }
    /**
     * Always null here as well, while the AMap SDK gives the last bus time from the search result.
     */
    public Date getLastBusTime() { return null; }
}
