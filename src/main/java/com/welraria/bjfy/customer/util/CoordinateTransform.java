/*
 * Converts points between WGS84 GPS coordinates and the GCJ-02 offset coordinates used by AMap.
 * wgs84ToGcj02 builds an offset in meters from the two transform polynomials, evaluated relative
 * to 105°E, 35°N, turns it into degrees with the ellipsoid given by a and ee, and adds it;
 * gcj02ToWgs84 reuses that forward step to approximate the reverse. Points outside the
 * isOutOfChina box pass through unchanged in both directions. Arrays hold latitude first,
 * longitude second.
 */
package com.welraria.bjfy.customer.util;

public class CoordinateTransform {
    public static double pi = 3.1415926535897932384626;
    /**
     * In the formulas below a serves as the ellipsoid's semi-major axis in meters and ee as its
     * squared eccentricity, giving the curvature radii that turn meter offsets into degrees; all
     * three fields are static and non-final, so changing one changes every conversion.
     */
    public static double a = 6378245.0;
    public static double ee = 0.00669342162296594323;


    /**
     * GCJ-02转换成WGS84地理坐标系(粗略)
     *
     * @param gcj02Lat  gcj02纬度
     * @param gcj02Long gcj02经度
     */
    public static double[] gcj02ToWgs84(double gcj02Lat, double gcj02Long) {
        // This is an approximate inverse: it evaluates the forward offset at the given point and
        // subtracts it, as p * 2 - f(p).
        double[] gcjPoint = wgs84ToGcj02(gcj02Lat, gcj02Long);
        double[] result = new double[2];
        // Outside the box the forward step returns p itself, so 2p − p = p. Inside, the error
        // equals how much the offset changes between the GCJ-02 point and the true WGS84 point,
        // since the offset is taken at the wrong one.
        result[0] = gcj02Lat * 2 - gcjPoint[0];
        result[1] = gcj02Long * 2 - gcjPoint[1];
        return result;
    }

    /**
     * WGS84地理坐标系(GPS原始坐标)转换成GCJ-02坐标(高德/腾讯地图坐标)
     *
     * @param wgs84Lat  纬度
     * @param wgs84Long 经度
     */
    public static double[] wgs84ToGcj02(double wgs84Lat, double wgs84Long) {
        if (isOutOfChina(wgs84Lat, wgs84Long)) {
            return new double[]{wgs84Lat, wgs84Long};
        }

        // The longitude offset goes into the first parameter and the latitude offset into the
        // second, whatever the parameter names say; both polynomials are called in this order.
        double dLat = transformLatitude(wgs84Long - 105.0, wgs84Lat - 35.0);
        double dLong = transformLongitude(wgs84Long - 105.0, wgs84Lat - 35.0);
        double radLat = wgs84Lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        double sqrtMagic = 1 - ee * magic * magic;
        double sqrtMag = Math.sqrt(sqrtMagic);
        // Meters to degrees of latitude: divide by the meridian radius (1−ee)·a/(1−ee·sin²φ)^1.5
        // times π/180.
        dLat = (dLat * 180.0) / (((1 - ee) * a) / (sqrtMagic * sqrtMag) * pi);
        // A degree of longitude shrinks with cos φ, so divide by the prime-vertical radius
        // a/√(1−ee·sin²φ) times cos φ times π/180.
        dLong = (dLong * 180.0) / (a / sqrtMag * Math.cos(radLat) * pi);
        double mgLat = wgs84Lat + dLat;
        double mgLong = wgs84Long + dLong;
        return new double[]{mgLat, mgLong};
    }

    //纬度转换
    public static double transformLatitude(double lat, double lon) {
        double ret = -100.0 + 2.0 * lat + 3.0 * lon;
        ret += 0.2 * lon * lon + 0.1 * lat * lon + 0.2 * Math.sqrt(Math.abs(lat));
        ret +=
                (20.0 * Math.sin(6.0 * lat * pi) + 20.0 * Math.sin(2.0 * lat * pi)) * 2.0
                        / 3.0;
        ret += (20.0 * Math.sin(lon * pi) + 40.0 * Math.sin(lon / 3.0 * pi)) * 2.0 / 3.0;
        ret +=
                (160.0 * Math.sin(lon / 12.0 * pi) + 320 * Math.sin(lon * pi / 30.0))
                        * 2.0
                        / 3.0;
        return ret;
    }

    public static double transformLongitude(double lat, double lon) {
        double ret = 300.0 + lat + 2.0 * lon + 0.1 * lat * lat
                + 0.1 * lat * lon + 0.1 * Math.sqrt(Math.abs(lat));
        ret +=
                (20.0 * Math.sin(6.0 * lat * pi) + 20.0 * Math.sin(2.0 * lat * pi)) * 2.0
                        / 3.0;
        ret += (20.0 * Math.sin(lat * pi) + 40.0 * Math.sin(lat / 3.0 * pi)) * 2.0 / 3.0;
        ret +=
                (150.0 * Math.sin(lat / 12.0 * pi) + 300.0 * Math.sin(lat / 30.0 * pi))
                        * 2.0
                        / 3.0;
        return ret;
    }

    //经纬度超出国内地理范围
    public static boolean isOutOfChina(double lat, double lon) {
        // A plain rectangle test with exclusive bounds: points of neighbouring countries inside
        // the box are still shifted, and lon 72.004 itself counts as inside.
        if (lon < 72.004 || lon > 137.8347) {
            return true;
        }
        if (lat < 0.8293 || lat > 55.8271) {
            return true;
        }
        return false;
    }
}
