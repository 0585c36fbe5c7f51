/*
 * Extension helpers that check location results and convert between the Android, AMap map and AMap
 * search coordinate types.
 */
package com.welraria.bjfy.customer.util

import android.location.Location

import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

 /** 扩展函数: 判断定位是否成功 */
 fun AMapLocation?.isLocationSuccess(): Boolean{
     return this?.errorCode == 0
 }

 fun Location?.isValidLocation(): Boolean{
     // A latitude or longitude of exactly 0.0 counts as invalid. For example, (0.0, 116.4) fails.
     return this != null && this.latitude != 0.0 && this.longitude != 0.0
 }
 fun Location?.isInvalidLocation(): Boolean{
     // This is the exact negation of isValidLocation.
     return this == null || this.latitude == 0.0 || this.longitude == 0.0
 }

 /** 扩展函数: Location 转成 LatLng */
 fun Location.toLatLng(): LatLng{
     return LatLng(this.latitude, this.longitude)
 }
 fun Location.toLatLonPoint(): LatLonPoint{
     return LatLonPoint(this.latitude, this.longitude)
 }

 fun Location.toGcjLatLng(): LatLng {
     val wgs84LatLng = CoordinateTransform.gcj02ToWgs84(this.latitude, this.longitude).run {
         // Index 0 of the returned array is used as the latitude and index 1 as the longitude.
         LatLng(this[0], this[1])
     }
     return wgs84LatLng
 }

 fun LatLng.toLatLonPointFromLatLng(): LatLonPoint {
     return LatLonPoint(this.latitude, this.longitude)
 }
 fun LatLonPoint.toLatLngFromPoint(): LatLng{
     return LatLng(this.latitude, this.longitude)
 }
