/*
 * Gets one AMap location fix, asking for location permission only the first time. A
 * SharedPreferences flag "isLocation", defaulting to true, decides whether requestLocation prompts
 * first. Either answer still goes on to locateOnce, which clears the flag. locateOnce builds a
 * fresh client per call for a single high-accuracy fix and tears it down after the first callback.
 * The LocationHelper object only forwards to these three functions under several names.
 */
package com.welraria.bjfy.customer.util

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.SPUtils
import com.welraria.bjfy.customer.base.App
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Consumer

// 一次性定位工具，处理权限与定位流程。

/**
 * 首次调用时先申请定位权限，无论是否授权都进行一次高精度定位。
 */
fun requestLocation(
    context: FragmentActivity,
    scopeProvider: AndroidLifecycleScopeProvider,
    v: Array<String> = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
    ),
    block: (AMapLocation) -> Unit
) {
    // Only the first call reaches the prompt: call one asks for permission and then locates, and
    // call two sees false and locates at once.
    if (SPUtils.getInstance().getBoolean("isLocation", true)) {
        checkPermissions(context, scopeProvider, v, { locateOnce(block) }, { locateOnce(block) })
    } else {
        locateOnce(block)
    }
}

/**
 * The flag is cleared before anything else, so even a first attempt that throws stops later
 * prompts.
 */
fun locateOnce(block: (AMapLocation) -> Unit) {
    SPUtils.getInstance().put("isLocation", false)
    try {
        val locationClient = AMapLocationClient(App.appContext)
        val option = AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            isOnceLocation = true
            locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        }
        locationClient.setLocationOption(option)
        locationClient.setLocationListener(object : AMapLocationListener {
            // After the first fix the listener removes itself and the client is stopped and
            // destroyed, so a client is never reused and each call builds its own.
            override fun onLocationChanged(aMapLocation: AMapLocation) {
                block.invoke(aMapLocation)
                locationClient.unRegisterLocationListener(this)
                locationClient.stopLocation()
                locationClient.onDestroy()
            }
        })
        locationClient.startLocation()
    } catch (e: Exception) {
        // Errors while creating or starting the client still reach block, with a location built
        // from an empty argument, so callers are not left waiting.
        block.invoke(AMapLocation(""))
    }
}

/**
 * 申请权限，允许则调用 onOk，拒绝或出错则调用 onNo。
 */
fun checkPermissions(
    context: FragmentActivity,
    scopeProvider: AndroidLifecycleScopeProvider,
    v: Array<String>,
    onOk: () -> Unit,
    onNo: () -> Unit
) {
    // RxPermissions emits true only when every permission in v is granted. An error calls onNo.
    // AutoDispose drops the subscription when scopeProvider's lifecycle ends, after which neither
    // callback runs.
    RxPermissions(context)
        .request(*v)
        .`as`(AutoDispose.autoDisposable(scopeProvider))
        .subscribe(Consumer<Boolean> { grant -> if (grant) onOk() else onNo() }, Consumer<Throwable> { onNo() })
}

/**
 * 页面调用的入口：无参定位即 locateOnce，带页面的定位先申请权限（requestLocation），申请权限即 checkPermissions。
 */
object LocationHelper {
    fun requestLocation(block: (AMapLocation) -> Unit) = locateOnce(block)

    /**
     * Fully qualified because an unqualified call inside this object resolves to its own member
     * overload and would recurse.
     */
    fun requestLocation(
        context: FragmentActivity,
        scopeProvider: AndroidLifecycleScopeProvider,
        block: (AMapLocation) -> Unit
    ) = com.welraria.bjfy.customer.util.requestLocation(context, scopeProvider, block = block)

    fun locate(block: (AMapLocation) -> Unit) = locateOnce(block)

    /**
     * This resolves to the member overload above, which then reaches the top-level function.
     */
    fun locate(context: FragmentActivity, scopeProvider: AndroidLifecycleScopeProvider, block: (AMapLocation) -> Unit) =
        requestLocation(context, scopeProvider, block)

    fun startLocation(context: FragmentActivity, scopeProvider: AndroidLifecycleScopeProvider, block: (AMapLocation) -> Unit) =
        requestLocation(context, scopeProvider, block)

    fun getSingleLocation(context: FragmentActivity, scopeProvider: AndroidLifecycleScopeProvider, block: (AMapLocation) -> Unit) =
        requestLocation(context, scopeProvider, block)

    fun requestPermissions(
        context: FragmentActivity,
        scopeProvider: AndroidLifecycleScopeProvider,
        v: Array<String>,
        onOk: () -> Unit,
        onNo: () -> Unit
    ) = checkPermissions(context, scopeProvider, v, onOk, onNo)

    fun apply(
        context: FragmentActivity,
        scopeProvider: AndroidLifecycleScopeProvider,
        v: Array<String>,
        onOk: () -> Unit,
        onNo: () -> Unit
    ) = checkPermissions(context, scopeProvider, v, onOk, onNo)
}
