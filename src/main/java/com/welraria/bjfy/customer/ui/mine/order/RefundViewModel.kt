/*
 * Builds signed requests for an order's refund flow and runs each one through launchOnlyResult
 * with the caller's callbacks. Each method fills a RequestBaseBean's data map, then sets its sign
 * from SignUtils.signRequest, then starts the NetWorkManager fetch. The sign is set only after the
 * data map is complete, so the bean passed to signRequest already holds every field.
 */
package com.welraria.bjfy.customer.ui.mine.order

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.CustomRefundReason
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.OrderPriceInquiryBean
import com.welraria.bjfy.customer.net.bean.RefundCustomizeOrderBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class RefundViewModel : BaseViewModel() {
    fun getJourneyInfo(
        orderId: String,
        onSuccess: (JourneyInfo) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean().apply {
            data["orderId"] = orderId
        }
        bean.sign = SignUtils.signRequest(bean)
        launchOnlyResult({ NetWorkManager.getInstance().fetchJourneyInfo(bean) }, onSuccess, onFailed)
    }

    /**
     * The request carries an empty data map. No failure callback is passed to launchOnlyResult,
     * unlike the other three methods.
     */
    fun getRefundReasons(onSuccess: (List<CustomRefundReason>) -> Unit) {
        val bean = RequestBaseBean()
        bean.sign = SignUtils.signRequest(bean)
        launchOnlyResult({ NetWorkManager.getInstance().fetchCustomRefundReasonList(bean) }, onSuccess)
    }

    fun inquirePrice(
        orderId: String,
        tripInfo: List<String>,
        onSuccess: (OrderPriceInquiryBean) -> Unit,
        error: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean().apply {
            data["orderId"] = orderId
            // The trip list is stored in the data map as a List, not as a joined string.
            data["tripInfo"] = tripInfo
        }
        bean.sign = SignUtils.signRequest(bean)
        launchOnlyResult({ NetWorkManager.getInstance().fetchOrderPriceInquiry(bean) }, onSuccess, error)
    }

    fun submitRefund(
        orderId: String,
        tripInfo: List<String>,
        refund: CustomRefundReason,
        onSuccess: (RefundCustomizeOrderBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean().apply {
            data["orderId"] = orderId
            data["tripInfo"] = tripInfo
            // One chosen reason fills two fields: its dictValue is sent as the category and its
            // dictLabel as the reason text.
            data["refundCategory"] = refund.dictValue
            data["refundReason"] = refund.dictLabel
        }
        bean.sign = SignUtils.signRequest(bean)
        launchOnlyResult({ NetWorkManager.getInstance().fetchRefundCustomizeOrder(bean) }, onSuccess, onFailed)
    }
}
