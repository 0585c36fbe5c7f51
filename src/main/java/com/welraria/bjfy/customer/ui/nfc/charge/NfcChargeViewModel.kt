/*
 * Builds and sends signed requests for NFC card top-up: listing a card's exception orders,
 * checking an order's status, and submitting a top-up. Each method puts its arguments into a
 * key-sorted map and sets that map as the data of a RequestBaseBean. It then signs the body and
 * returns the network call from a block given to launchWithResult, which routes the outcome to the
 * caller's success or failure callback.
 */
package com.welraria.bjfy.customer.ui.nfc.charge

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.OrderStatusBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.net.bean.nfc.ExceptionOrderBean
import com.welraria.bjfy.customer.net.bean.nfc.TopUPBean
import com.welraria.bjfy.customer.net.bean.nfc.WriteCardBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class NfcChargeViewModel : BaseViewModel() {

    /**
     * 查询异常订单：orderType 固定 "05"
     */
    fun queryExceptionOrders(
        cardNo: String?,
        onSuccess: (ArrayList<ExceptionOrderBean>) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        // The block's return value reaches onSuccess, while an ApiException goes to onFailed;
        // showLoading is left at its default here.
        launchWithResult(
            block = {
                val data = sortedMapOf<String, Any?>(
                    "cardNo" to cardNo,
                    "orderType" to "05"
                )
                val body = RequestBaseBean().apply {
                    this.data = data
                    // The sign has to come after data is assigned, because signRequest receives
                    // the whole body and would otherwise sign it without its data.
                    this.sign = SignUtils.signRequest(this)
                }
                NetWorkManager.getInstance().fetchExceptionOrderList(body)
            },
            onSuccess = onSuccess,
            onFailed = onFailed
        )
    }

    /**
     * 查询订单状态
     */
    fun queryOrderStatus(
        orderId: String?,
        onSuccess: (OrderStatusBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchWithResult(
            block = {
                val data = sortedMapOf<String, Any?>(
                    "orderId" to orderId
                )
                val body = RequestBaseBean().apply {
                    this.data = data
                    this.sign = SignUtils.signRequest(this)
                }
                NetWorkManager.getInstance().fetchOrderStatus(body)
            },
            onSuccess = onSuccess,
            onFailed = onFailed
        )
    }

    /**
     * 提交补充
     */
    fun submitTopUp(
        orderId: String,
        cardNo: String,
        handleFlag: Int,
        rapduList: List<WriteCardBean>?,
        capduList: List<WriteCardBean>?,
        taskIndex: Int,
        onSuccess: (TopUPBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        // Of the three requests, only this one passes showLoading = true, so launchWithResult gets
        // the loading flag just for the top-up submission.
        launchWithResult(
            block = {
                val data = sortedMapOf<String, Any?>(
                    "orderId" to orderId,
                    "cardNo" to cardNo,
                    "handleFlag" to handleFlag,
                    "rapduList" to rapduList,
                    "capduList" to capduList,
                    "taskIndex" to taskIndex
                )
                val body = RequestBaseBean().apply {
                    this.data = data
                    this.sign = SignUtils.signRequest(this)
                }
                NetWorkManager.getInstance().fetchTopUp(body)
            },
            onSuccess = onSuccess,
            onFailed = onFailed,
            showLoading = true
        )
    }
}
