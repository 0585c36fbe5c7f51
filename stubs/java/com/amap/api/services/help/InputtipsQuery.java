// Stand-in for the AMap search SDK's InputtipsQuery: keyword, city, city limit and a point to sort by.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class InputtipsQuery {
    private final String keyword, city;
    private boolean cityLimit;
    private LatLonPoint location;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public String getKeyword() { return keyword; }
    public String getCity() { return city; }
    public boolean getCityLimit() { return cityLimit; }
    public void setCityLimit(boolean limit) { cityLimit = limit; }
    public LatLonPoint getLocation() { return location; }
    public void setLocation(LatLonPoint location) { this.location = location; }
}
