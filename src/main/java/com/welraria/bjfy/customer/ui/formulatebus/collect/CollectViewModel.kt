/*
 * Builds signed requests for the custom-bus favorites list and for removing one favorite, then
 * hands them to launchWithResult together with the caller's callbacks. Each request's sign is
 * computed only after all of its data fields are set.
 */
package com.welraria.bjfy.customer.ui.formulatebus.collect

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.CustomizeMyCollect
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class CollectViewModel : BaseViewModel() {

    /**
     * 获取定制包车中的收藏列表
     */
    fun loadCollects(onSuccess: (ArrayList<CustomizeMyCollect>) -> Unit, onFailed: (e: ApiException) -> Unit) {
        val requestBaseBean = RequestBaseBean()
        // The list request carries no data fields, so only the empty bean is signed.
        requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
        launchWithResult({ NetWorkManager.getInstance().fetchCustomizeMyCollectList(requestBaseBean) }, onSuccess, onFailed)
    }

    /**
     * 取消收藏
     */
    fun cancelCollect(
            routeNo: String?,
            classNo: String?,
            onSuccess: (Any?) -> Unit,
            onFailed: (e: ApiException) -> Unit,
            onComplete: () -> Unit
    ) {
        val requestBaseBean = RequestBaseBean()
        requestBaseBean.data["routeNo"] = routeNo
        requestBaseBean.data["classNo"] = classNo
        // The data map is filled before signing so that routeNo, classNo and collectType are all
        // covered by the sign.
        requestBaseBean.data["collectType"] = "0"
        requestBaseBean.sign = SignUtils.signRequest(requestBaseBean)
        // Unlike loadCollects, this call also forwards onComplete, which the activity uses to
        // dismiss its dialog.
        launchWithResult({ NetWorkManager.getInstance().collectCustomize(requestBaseBean) }, onSuccess, onFailed, onComplete)
    }

}
