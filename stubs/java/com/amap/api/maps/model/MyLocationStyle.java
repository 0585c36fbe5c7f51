// Stand-in for the AMap SDK's MyLocationStyle: how the my-location dot is shown.
package com.amap.api.maps.model;

public class MyLocationStyle {
    /**
     * Interval, stroke, fill and type are stored but, unlike the SDK, have no getters in this
     * stub.
     */
    private long interval = 1000;
    private float strokeWidth;
    private int strokeColor, radiusFillColor, myLocationType;
    private BitmapDescriptor icon;
    private boolean show = true;

    public MyLocationStyle interval(long ms) { interval = ms; return this; }
    public MyLocationStyle strokeWidth(float width) { strokeWidth = width; return this; }
    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }
    public MyLocationStyle radiusFillColor(int color) { radiusFillColor = color; return this; }
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MyLocationStyle myLocationType(int type) { myLocationType = type; return this; }
    public MyLocationStyle showMyLocation(boolean show) { this.show = show; return this; }

    public BitmapDescriptor getMyLocationIcon() { return icon; }
    public boolean isMyLocationShowing() { return show; }
}
