// Stand-in for the AMap SDK's Marker: a marker on an AMap, backed by its options.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * A marker's state is the MarkerOptions object it was given, not a copy, so setters change that
 * object and then redraw the map.
 */
public final class Marker {
    private final AMap map;
    private MarkerOptions options;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public MarkerOptions getOptions() { return options; }
    public void setMarkerOptions(MarkerOptions options) { this.options = options; map.redraw(); }
    public LatLng getPosition() { return options.getPosition(); }
    public String getTitle() { return options.getTitle(); }
    public boolean isVisible() { return options.isVisible(); }
    public void setVisible(boolean visible) { options.visible(visible); map.redraw(); }
    public void setIcon(BitmapDescriptor icon) { options.icon(icon); map.redraw(); }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public void setToTop() { map.bringToTop(this); }
    public void remove() { map.removeOverlay(this); }
}
