/*
 * Builds signed request beans for the lost-and-found list and detail endpoints. Each call passes a
 * NetWorkManager fetch and the caller's success and failure callbacks to launchOnlyResult from
 * BaseViewModel.
 */
package com.welraria.bjfy.customer.ui.lostandfound

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.LostAndFoundDetailBean
import com.welraria.bjfy.customer.net.bean.LostAndFoundListBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

import java.util.ArrayList

/**
 * 失物招领 ViewModel
 */
class LostAndFoundViewModel : BaseViewModel() {
    fun loadList(pageNum: Int, onSuccess: (ArrayList<LostAndFoundListBean>?) -> Unit, onFailed: (ApiException) -> Unit, isShowLoading: Boolean = false) {
        // A sorted map keeps the request keys in key order before the bean is signed.
        val map = sortedMapOf<String, Any?>()
        map["pageNum"] = pageNum
        map["pageSize"] = 10
        val bean = RequestBaseBean()
        bean.data = map
        // The signature is set only after data is filled, so it is computed from the bean as it
        // will be sent.
        bean.sign = SignUtils.signRequest(bean)
        launchOnlyResult({
            NetWorkManager.getInstance().fetchLostAndFoundList(bean)
        }, onSuccess, onFailed, {}, isShowLoading)

    }

    fun loadDetail(id: String, onSuccess: (info: LostAndFoundDetailBean?) -> Unit, onFailed: (ApiException) -> Unit){
        val bean = RequestBaseBean()
        bean.data["id"] = id
        // The same fill-then-sign order applies here, with the id as the only data field.
        bean.sign = SignUtils.signRequest(bean)

        launchOnlyResult({
            NetWorkManager.getInstance().fetchLostAndFoundDetail(bean)
        }, onSuccess, onFailed, {})
    }
}
