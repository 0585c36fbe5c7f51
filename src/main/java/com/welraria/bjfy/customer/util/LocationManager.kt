/*
 * Runs a continuous high-accuracy AMap location client and reports each fix unconverted, as the
 * client provides it. The singleton keeps one client, its options and one callback. The client
 * delivers fixes about every 2000 ms to onLocationChanged. Each is turned into Gson JSON of a
 * LatLng, or the string "定位失败", for the callback. start replaces any earlier client, and destroy
 * releases it.
 */
package com.welraria.bjfy.customer.util

import android.annotation.SuppressLint
import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson

object LocationManager : AMapLocationListener {

  /**
   * The singleton keeps a client built from the Context passed to start, until destroy clears it.
   */
  @SuppressLint("StaticFieldLeak")
  private var client: AMapLocationClient? = null

  private var clientOption: AMapLocationClientOption? = null

  private var callback: LocationCallback? = null

  @Throws(Exception::class)
  fun start(context: Context) {
    // Releases any previous client so repeated start calls keep a single active client.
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

  /**
   * Unregisters and stops but keeps the client object. Only destroy releases and clears it.
   */
  fun stop() {
    if (client != null) {
      client?.unRegisterLocationListener(this)
      client?.stopLocation()
    }
  }

  override fun onLocationChanged(aMapLocation: AMapLocation) {
    // Any non-success error code becomes the same failure string; the code is not passed on.
    if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
      val gson: Gson = Gson()
      val latitude =
        aMapLocation.latitude
      val longitude =
        aMapLocation.longitude
      // If either coordinate is exactly zero, the fix is treated as a failure. For example, (0.0,
      // 116.4) yields "定位失败".
      if (latitude != 0.00 && longitude != 0.0) {
        callback?.onResult(
          gson.toJson(
            LatLng(
              latitude, longitude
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

  fun destroy() {
    if (client != null) {
      stop()
      client?.onDestroy()
      client = null
    }
  }

  fun setCallback(callback: LocationCallback?) {
    this.callback = callback
  }

  interface LocationCallback {

    fun onResult(result: String)
  }

}
