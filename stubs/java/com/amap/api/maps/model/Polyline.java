// Stand-in for the AMap SDK's Polyline: a line on an AMap, backed by its options.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Polyline {
    private final AMap map;
    private final PolylineOptions options;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public PolylineOptions getOptions() { return options; }
    public void remove() { map.removeOverlay(this); }
}
