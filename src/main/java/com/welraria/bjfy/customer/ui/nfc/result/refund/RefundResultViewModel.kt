/*
 * Fetches an order's status after a refund. It builds a request holding the order id, signs it,
 * and hands the fetch to the base class's launchWithResult along with the caller's success and
 * failure callbacks.
 */
package com.welraria.bjfy.customer.ui.nfc.result.refund

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.OrderStatusBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class RefundResultViewModel : BaseViewModel() {
    fun loadRefundResult(
        orderId: String?,
        onSuccess: (OrderStatusBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchWithResult({
            val paramsData = sortedMapOf<String, Any?>(
                "orderId" to orderId
            )
            val param = RequestBaseBean().apply {
                data = paramsData
                // Signed only after data is assigned, since signRequest receives the whole
                // request.
                sign = SignUtils.signRequest(this)
            }
            NetWorkManager.getInstance().fetchOrderStatus(param)
        }, onSuccess, onFailed)
    }
}
