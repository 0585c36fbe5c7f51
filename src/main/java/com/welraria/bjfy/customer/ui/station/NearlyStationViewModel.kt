package com.welraria.bjfy.customer.ui.station

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils

/**
 * NearlyStationViewModel - 附近站点 ViewModel
 *
 * 管理「查询附近站点」的完整链路：
 *   1. 组装请求数据 (经纬度 + 类型) → 签名
 *   2. 调用 launchOnlyResult 执行网络请求
 *   3. 直接将解析后的 Nearby 列表通过回调传给 Activity
 */
class NearlyStationViewModel : BaseViewModel() {

    /**
     * 通过中心点经纬度查询附近站点
     * @param latitude  地图中心点纬度
     * @param longitude 地图中心点经度
     * @param onSuccess 成功回调，直接接收站点列表
     * @param onFailure 失败回调，接收异常
     */
    fun fetchNearby(
        latitude: String,
        longitude: String,
        onSuccess: (ArrayList<Nearby>) -> Unit,
        onFailure: (Throwable) -> Unit
    ){
        // 组装请求数据
        val baseRequest = RequestBaseBean()
        val itemBean = baseRequest.data
        itemBean["myLatitude"] = latitude
        itemBean["myLongitude"] = longitude
        itemBean["type"] = 3

        // 签名
        baseRequest.sign = SignUtils.signRequest(baseRequest)

        // 执行网络请求
        launchOnlyResult(
            { NetWorkManager.getInstance().fetchNearbyList(baseRequest) },
            onSuccess,
            onFailure
        )

    }
}
