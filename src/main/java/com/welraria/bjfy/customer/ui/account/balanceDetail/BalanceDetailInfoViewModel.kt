/*
 * Builds a signed page request for the order list and runs it through launchWithResult from
 * BaseViewModel, passing on the caller's success and failure callbacks.
 */
package com.welraria.bjfy.customer.ui.account.balanceDetail

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.SimpleOrderInfoBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class BalanceDetailInfoViewModel : BaseViewModel() {
    /**
     * 订单列表
     * @param onSuccess Function1<ArrayList<SimpleOrderInfoBean>?, Unit>
     * @param onFailed Function1<ApiException, Unit>
     */
    fun fetchOrders(type: String,page: Int?,
        onSuccess: Function1<ArrayList<SimpleOrderInfoBean>?, Unit>,
        onFailed: Function1<ApiException, Unit>) {
        val data = RequestBaseBean()
        data.data["type"] = type
        data.data["pageNum"] = page
        // Fixed page size; the fragment treats a page with fewer than 20 rows as the last one, so
        // the two numbers must match.
        data.data["pageSize"] = 20
        // Signed after type, pageNum and pageSize are set, so the signature is computed over the
        // filled request.
        data.sign = SignUtils.signRequest(data)
        launchWithResult(
            {
                NetWorkManager.getInstance().fetchSimpleOrderList(data)
            }, onSuccess, onFailed, {}, false
        )
    }
}
