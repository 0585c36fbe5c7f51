// Stand-in for the AMap SDK's MarkerOptions: how a marker looks and where it sits.
package com.amap.api.maps.model;

/**
 * Setters return this for chaining and getters read back what was set, with the anchor starting at
 * bottom centre (0.5, 1) and visible true.
 */
public final class MarkerOptions {
    private BitmapDescriptor icon;
    private LatLng position;
    private float anchorU = 0.5f, anchorV = 1f, zIndex;
    private boolean visible = true, perspective;
    private String title;

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
    public MarkerOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }
    public MarkerOptions perspective(boolean perspective) { this.perspective = perspective; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }

    public BitmapDescriptor getIcon() { return icon; }
    public LatLng getPosition() { return position; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public boolean isPerspective() { return perspective; }
    public String getTitle() { return title; }
}
