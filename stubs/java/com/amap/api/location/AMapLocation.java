// Stand-in for the AMap SDK's AMapLocation: a fix (GCJ-02) with its error code and the city it falls in.
package com.amap.api.location;

import android.location.Location;

/**
 * Holds a fix's error code and text and its city, adcode and district, which start as success,
 * "success" and empty strings until a setter changes them.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String city = "", adCode = "", district = "";

    public AMapLocation(String provider) { super(provider); }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int code) { errorCode = code; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String info) { errorInfo = info; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
}
