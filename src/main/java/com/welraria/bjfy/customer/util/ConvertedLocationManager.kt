/*
 * Runs a continuous high-accuracy AMap location client and converts each fix with
 * CoordinateTransform.gcj02ToWgs84 before reporting it. The singleton holds one client, its
 * options and one callback. Fixes arrive about every 2000 ms in onLocationChanged. Each is sent to
 * the callback as Gson JSON of a LatLng, or as "定位失败" on failure. If no callback is set, results
 * are dropped.
 */
package com.welraria.bjfy.customer.util

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson

object ConvertedLocationManager : AMapLocationListener {

  private var client: AMapLocationClient? = null

  private var clientOption: AMapLocationClientOption? = null

  private var callback: ConvertedLocationCallback? = null

  @Throws(Exception::class)
  fun start(context: Context) {
    // Releases any earlier client first, so calling start twice never leaves two clients
    // delivering fixes to this listener.
    destroy()
    client = AMapLocationClient(context)
    client?.setLocationListener(this)
    clientOption = AMapLocationClientOption()
    // 设置定位模式为Hight_Accuracy高精度模式
    clientOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
    // 设置是否只定位一次
    clientOption?.isOnceLocation = false
    // 设置是否开启缓存
    clientOption?.isLocationCacheEnable = false
    // 设置定位间隔，单位是毫秒
    clientOption?.interval = 2000
    client?.setLocationOption(clientOption)
    client?.startLocation()
  }

  fun stop() {
    if (client != null) {
      client?.unRegisterLocationListener(this)
      client?.stopLocation()
    }
  }

  override fun onLocationChanged(aMapLocation: AMapLocation) {
    // Any non-success error code is reported only as the failure string; the code itself is not
    // passed on.
    if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
      val gson: Gson = Gson()
      val latitude = aMapLocation.latitude
      val longitude = aMapLocation.longitude
      // A fix with either coordinate exactly zero counts as a failure. For example, (39.9, 0.0)
      // yields "定位失败".
      if (latitude != 0.00 && longitude != 0.0) {
        // The returned array is read as latitude at index 0 and longitude at index 1 when building
        // the LatLng.
        val newLocation = CoordinateTransform.gcj02ToWgs84(latitude, longitude)
        callback?.onResult(
          gson.toJson(
            LatLng(
              newLocation[0],
              newLocation[1]
            )
          )
        )
      } else {
        callback?.onResult("定位失败")
      }
    } else {
      //定位失败
      callback?.onResult("定位失败")
    }
  }

  /**
   * Does nothing when no client exists. Clearing the field afterwards makes later stop and destroy
   * calls no-ops.
   */
  fun destroy() {
    if (client != null) {
      stop()
      client?.onDestroy()
      client = null
    }
  }

  fun setCallback(callback: ConvertedLocationCallback?) {
    this.callback = callback
  }

  interface ConvertedLocationCallback {

    fun onResult(result: String)
  }

}
