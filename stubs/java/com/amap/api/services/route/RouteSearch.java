// Stand-in for the AMap search SDK's RouteSearch (a cloud service). A bus route is computed from the two points:
// great-circle distance d; up to 500 m one walk; else walk to a stop (10% of d, at most 300 m, 150 m when the
// mode is 3 "least walking"), a bus to a stop as far from the end, walk on. Over 3 km a second path walks half
// as far and changes buses half way (5 min wait). Each ride is served by two lines (numbered from its stops'
// names) with the same stops. Stops are named after the nearest known place; walk 1.2 m/s, bus 20 km/h plus
// 30 s a stop, one stop about every 700 m, fare 1 yuan a ride. Points outside China answer 3000. Results reach
// the listener on the main looper.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);
        void onDriveRouteSearched(DriveRouteResult result, int errorCode);
        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }
        public LatLonPoint getTo() { return to; }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode, nightFlag;
        private final String city;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
        public String getCity() { return city; }
        public int getNightFlag() { return nightFlag; }
    }

    private static final double WALK_SPEED = 1.2, BUS_SPEED = 20 / 3.6;
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) { }

    public void setRouteSearchListener(OnRouteSearchListener listener) { this.listener = listener; }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        LatLonPoint a = query.getFromAndTo().getFrom(), b = query.getFromAndTo().getTo();
        if (!inChina(a) || !inChina(b)) {
            StubPlaces.post(() -> { if (listener != null) listener.onBusRouteSearched(null, 3000); });
            return;
        }
        double d = StubPlaces.distance(a, b);
        List<BusPath> paths = new ArrayList<>();
        double cap = query.getMode() == 3 ? 150 : 300;
        if (d >= 1) paths.add(d <= 500 ? walkPath(a, b, d) : busPath(a, b, d, cap, false));
        if (d > 3000) paths.add(busPath(a, b, d, cap / 2, true));
        final BusRouteResult result = new BusRouteResult(a, b, paths);
        StubPlaces.post(() -> { if (listener != null) listener.onBusRouteSearched(result, 1000); });
    }

    private static boolean inChina(LatLonPoint p) {
        return p != null && p.getLatitude() > 3.8 && p.getLatitude() < 53.6 && p.getLongitude() > 73.5 && p.getLongitude() < 135.1;
    }

    private static BusPath walkPath(LatLonPoint a, LatLonPoint b, double d) {
        RouteBusWalkItem walk = walk(a, b);
        return new BusPath(Collections.singletonList(new BusStep(walk, new ArrayList<>())), 0f, (float) d,
                walk.getDistance(), walk.getDuration());
    }

    private static BusPath busPath(LatLonPoint a, LatLonPoint b, double d, double walkCap, boolean change) {
        double w = Math.min(walkCap, d * 0.1);
        LatLonPoint s1 = StubPlaces.between(a, b, w / d), s2 = StubPlaces.between(a, b, 1 - w / d);
        RouteBusWalkItem in = walk(a, s1), out = walk(s2, b);
        List<BusStep> steps = new ArrayList<>();
        LatLonPoint m = change ? StubPlaces.between(s1, s2, 0.5) : s2;
        steps.add(new BusStep(in, rides(s1, m)));
        if (change) steps.add(new BusStep(walk(m, m), rides(m, s2)));
        steps.add(new BusStep(out, new ArrayList<>()));
        long rideSeconds = change ? 300 : 0;
        for (BusStep step : steps) if (!step.getBusLines().isEmpty()) rideSeconds += Math.round(step.getBusLines().get(0).getDuration());
        return new BusPath(steps, steps.size() - 1, (float) d, in.getDistance() + out.getDistance(),
                in.getDuration() + out.getDuration() + rideSeconds);
    }

    private static List<RouteBusLineItem> rides(LatLonPoint s1, LatLonPoint s2) {
        double ride = StubPlaces.distance(s1, s2);
        int segments = Math.max(1, (int) Math.round(ride / 700));
        List<BusStationItem> pass = new ArrayList<>();
        for (int i = 1; i < segments; i++) pass.add(station(StubPlaces.between(s1, s2, (double) i / segments)));
        BusStationItem dep = station(s1), arr = station(s2);
        int lineNo = 1 + Math.floorMod((dep.getBusStationName() + arr.getBusStationName()).hashCode(), 60);
        int other = 1 + Math.floorMod((arr.getBusStationName() + dep.getBusStationName()).hashCode(), 60);
        if (other == lineNo) other = lineNo % 60 + 1;
        float rideSeconds = (float) (ride / BUS_SPEED + 30 * (segments - 1));
        List<RouteBusLineItem> lines = new ArrayList<>();
        for (int no : new int[]{lineNo, other}) {
            lines.add(new RouteBusLineItem(no + "路(" + dep.getBusStationName() + "--" + arr.getBusStationName() + ")",
                    dep, arr, pass, points(s1, s2, 50), (float) ride, rideSeconds));
        }
        return lines;
    }

    private static RouteBusWalkItem walk(LatLonPoint a, LatLonPoint b) {
        double d = StubPlaces.distance(a, b);
        return new RouteBusWalkItem((float) d, Math.round(d / WALK_SPEED), points(a, b, 20));
    }

    private static BusStationItem station(LatLonPoint p) {
        StubPlaces.Place near = StubPlaces.nearest(p, Double.MAX_VALUE);
        String name = near == null ? "" : near.name;
        return new BusStationItem(name.endsWith("站") ? name : name + "站", p);
    }

    /** Points along a to b, one about every step metres, both ends included. */
    private static List<LatLonPoint> points(LatLonPoint a, LatLonPoint b, double step) {
        int n = Math.max(1, (int) Math.ceil(StubPlaces.distance(a, b) / step));
        List<LatLonPoint> list = new ArrayList<>();
        for (int i = 0; i <= n; i++) list.add(StubPlaces.between(a, b, (double) i / n));
        return list;
    }
}
