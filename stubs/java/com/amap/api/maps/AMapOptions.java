// Stand-in for the AMap SDK's AMapOptions: the logo position constant the code uses.
package com.amap.api.maps;

public class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
}
