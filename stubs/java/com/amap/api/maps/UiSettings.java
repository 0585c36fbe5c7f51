// Stand-in for the AMap SDK's UiSettings: the map control switches the code sets.
package com.amap.api.maps;

/**
 * Only stores each control switch and the logo position; changing one draws nothing, since the map
 * never reads them.
 */
public class UiSettings {
    private boolean compass = true, myLocationButton, scaleControls, zoomControls = true, rotate = true, tilt = true;
    private int logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_LEFT;

    public boolean isCompassEnabled() { return compass; }
    public void setCompassEnabled(boolean on) { compass = on; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setMyLocationButtonEnabled(boolean on) { myLocationButton = on; }
    public boolean isScaleControlsEnabled() { return scaleControls; }
    public void setScaleControlsEnabled(boolean on) { scaleControls = on; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setZoomControlsEnabled(boolean on) { zoomControls = on; }
    public boolean isRotateGesturesEnabled() { return rotate; }
    public void setRotateGesturesEnabled(boolean on) { rotate = on; }
    public boolean isTiltGesturesEnabled() { return tilt; }
    public void setTiltGesturesEnabled(boolean on) { tilt = on; }
    public int getLogoPosition() { return logoPosition; }
    public void setLogoPosition(int position) { logoPosition = position; }
}
