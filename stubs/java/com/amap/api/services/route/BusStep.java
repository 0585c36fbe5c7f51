// Stand-in for the AMap search SDK's BusStep: a walk, then the bus lines that serve the next ride (or a railway).
package com.amap.api.services.route;

import java.util.List;

public class BusStep {
    private final RouteBusWalkItem walk;
    private final List<RouteBusLineItem> busLines;
    private RouteRailwayItem railway;

    BusStep(RouteBusWalkItem walk, List<RouteBusLineItem> busLines) {
        this.walk = walk;
        this.busLines = busLines;
    }

    public RouteBusWalkItem getWalk() { return walk; }
    public List<RouteBusLineItem> getBusLines() { return busLines; }
    public RouteRailwayItem getRailway() { return railway; }
}
