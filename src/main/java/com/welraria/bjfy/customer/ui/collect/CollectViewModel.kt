/*
 * Builds signed request beans for the user's collections and runs each network call through the
 * base class's launchWithResult, which hands the result or an ApiException to caller-supplied
 * callbacks. Each method fills the bean's data map, signs it last, and passes an empty lambda and
 * a flag; only the list load passes true.
 */
package com.welraria.bjfy.customer.ui.collect

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.Collect
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

/**
 *收藏ViewModel
 */
class CollectViewModel : BaseViewModel() {

    fun loadCollects(
        collectSuccess: ((ArrayList<Collect>) -> Unit),
        collectFailed: ((ApiException) -> Unit),
    ) {
        val bean = RequestBaseBean()
        // collectType is put here as the Int 1, while addStationCollect puts it as the String "0".
        bean.data.put("collectType", 1)
        // Signing happens after every put, so signRequest sees the complete data map.
        bean.sign = SignUtils.signRequest(bean)
        launchWithResult({ NetWorkManager.getInstance().fetchCollectList(bean) },
            collectSuccess,
            collectFailed,
            {},
            true)
    }

    /**
     *添加收藏站点
     */
    fun addStationCollect(
        routeNo: String?,
        collectStationNo: String?,
        collectStationName: String?,
        direction: String?,
        collectSuccess: ((Any) -> Unit),
        collectFailed: ((ApiException) -> Unit),
    ) {
        val bean = RequestBaseBean()
        bean.data.put("routeNo", routeNo)
        // Station collects send collectType as the String "0" and go through collectRoute.
        bean.data.put("collectType", "0")
        bean.data.put("collectStationNo", collectStationNo)
        bean.data.put("collectStationName", collectStationName)
        bean.data.put("direction", direction)
        bean.sign = SignUtils.signRequest(bean)
        launchWithResult({ NetWorkManager.getInstance().collectRoute(bean) },
            collectSuccess,
            collectFailed,
            {},
            false)
    }

    /**
     *添加收藏线路
     */
    fun addRouteCollect(
        routeNo: String?,
        isUp: String?,
        direction: String?,
        stationNo: String?,
        stationName: String?,
        collectSuccess: ((Any) -> Unit),
        collectFailed: ((ApiException) -> Unit),
    ) {
        val bean = RequestBaseBean()
        bean.data.put("routeNo", routeNo)
        bean.data.put("isUp", isUp)
        bean.data.put("direction", direction)
        bean.data.put("stationNo", stationNo)
        bean.data.put("stationName", stationName)
        bean.sign = SignUtils.signRequest(bean)
        // Route collects go through stickRoute rather than collectRoute and put no collectType
        // field.
        launchWithResult({ NetWorkManager.getInstance().stickRoute(bean) },
            collectSuccess,
            collectFailed,
            {},
            false)
    }
}
