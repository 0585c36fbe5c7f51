// Stand-in for the AMap SDK's PolylineOptions: points, width, texture and order of a line.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private List<BitmapDescriptor> textures = new ArrayList<>();
    private List<Integer> textureIndex = new ArrayList<>();
    private float width = 10f, zIndex;
    private boolean dotted;

    public PolylineOptions addAll(Iterable<LatLng> list) { for (LatLng p : list) points.add(p); return this; }
    public PolylineOptions width(float width) { this.width = width; return this; }
    public PolylineOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public PolylineOptions setDottedLine(boolean dotted) { this.dotted = dotted; return this; }
    public PolylineOptions setCustomTextureList(List<BitmapDescriptor> list) { textures = new ArrayList<>(list); return this; }
    public PolylineOptions setCustomTextureIndex(List<Integer> list) { textureIndex = new ArrayList<>(list); return this; }

    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public float getZIndex() { return zIndex; }
    public boolean isDottedLine() { return dotted; }
    public List<BitmapDescriptor> getCustomTextureList() { return textures; }
    public List<Integer> getCustomTextureIndex() { return textureIndex; }
}
