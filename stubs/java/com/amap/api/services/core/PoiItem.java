// Stand-in for the AMap search SDK's PoiItem: one place found by a POI search.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId, title, snippet;
    private final LatLonPoint latLonPoint;
    private String provinceName = "", cityName = "", adName = "";
    private boolean indoorMap;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.poiId = id;
        this.latLonPoint = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String name) { provinceName = name; }
    public String getCityName() { return cityName; }
    public void setCityName(String name) { cityName = name; }
    public String getAdName() { return adName; }
    public void setAdName(String name) { adName = name; }
    public boolean isIndoorMap() { return indoorMap; }
    public void setIndoorMap(boolean indoor) { indoorMap = indoor; }

    @Override
    public String toString() { return title; }
}
