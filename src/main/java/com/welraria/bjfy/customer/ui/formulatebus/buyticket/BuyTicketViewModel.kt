/*
 * Sends the ticket-purchase screen's server requests: trip types, pay channels, remaining tickets,
 * price, order submission, balance, password check, coupons and wallet signing parameters. Every
 * method follows the same path: it fills the data map of a RequestBaseBean, sets sign from
 * SignUtils.signRequest over that request, calls one NetWorkManager endpoint, and lets
 * launchWithResult hand the typed result to onSuccess or the ApiException to onFailed. The
 * signature must be computed after every field is written. Methods keep no state between calls, so
 * they can be called in any order.
 */
package com.welraria.bjfy.customer.ui.formulatebus.buyticket

import com.blankj.utilcode.util.EncryptUtils
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.BalanceBean
import com.welraria.bjfy.customer.net.bean.ChargeBean
import com.welraria.bjfy.customer.net.bean.CouponBean
import com.welraria.bjfy.customer.net.bean.PayChannelBean
import com.welraria.bjfy.customer.net.bean.RemainingTicketBean
import com.welraria.bjfy.customer.net.bean.SignParamBean
import com.welraria.bjfy.customer.net.bean.TicketPriceBean
import com.welraria.bjfy.customer.net.bean.TripTypeBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class BuyTicketViewModel : BaseViewModel() {

    fun queryTripType(
        routeNo: String?,
        classNo: String?,
        month: Int?,
        onSuccess: (TripTypeBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        // The request is built and signed on the caller's thread before launchWithResult runs.
        // Only the network fetch happens inside the launched block.
        val data = RequestBaseBean()
        data.data["routeNo"] = routeNo
        data.data["classNo"] = classNo
        data.data["month"] = month
        // signRequest reads the request as it stands now. Any field added after this line would
        // not be reflected in sign.
        data.sign = SignUtils.signRequest(data)

        launchWithResult({
            NetWorkManager.getInstance().fetchTripType(data)
        }, onSuccess, onFailed, {}, true)
    }

    fun queryPayChannels(
        onSuccess: (PayChannelBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchWithResult({
            // Unlike queryTripType, the request is built and signed inside the block. Construction
            // therefore happens each time the block runs, not when this method is called.
            val data = RequestBaseBean()
            data.data["payType"] = 0
            data.sign = SignUtils.signRequest(data)
            NetWorkManager.getInstance().fetchPayChannel(data)
        }, onSuccess, onFailed)
    }

    fun queryRemainingTickets(
        classNo: String?,
        queryByMonth: Int?,
        onSuccess: (RemainingTicketBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val data = RequestBaseBean()
        data.data["classNo"] = classNo
        // type is fixed here rather than taken from the caller. Only classNo and queryByMonth vary
        // between calls.
        data.data["type"] = 1
        data.data["queryByMonth"] = queryByMonth
        data.sign = SignUtils.signRequest(data)

        launchWithResult({
            NetWorkManager.getInstance().fetchRemainingTicket(data)
        }, onSuccess, onFailed, {}, true)
    }

    fun queryTicketPrice(
        routeNo: String?,
        classNo: String?,
        getInStationNo: Int?,
        getOutStationNo: Int?,
        month: Int?,
        onSuccess: (TicketPriceBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val record = RequestBaseBean()
        record.data["routeNo"] = routeNo
        record.data["classNo"] = classNo
        record.data["getInStationNo"] = getInStationNo
        record.data["getOutStationNo"] = getOutStationNo
        record.data["month"] = month
        // Each nullable argument is written into the map even when null. This holds for both
        // station numbers and month, so the key set is the same on every call.
        record.sign = SignUtils.signRequest(record)
        launchWithResult({
            NetWorkManager.getInstance().fetchTicketPrice(record)
        }, onSuccess, onFailed, {}, true)
    }

    /**
     * 提交购票支付订单
     */
    fun submitCharge(
        routeNo: String?,
        classNo: String?,
        startStationName: String?,
        startStationNo: String?,
        endStationName: String?,
        endStationNo: String?,
        dateList: List<String>?,
        ticketNum: Int?,
        amount: Int?,
        couponId: String?,
        couponPrice: Int?,
        realPrice: Int?,
        payChannel: String?,
        discount: String?,
        routeType: Int?,
        bankCode: String?,
        onSuccess: (ChargeBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        // All sixteen order fields are copied as given. amount, couponPrice and realPrice are not
        // related or checked here, so whatever the caller computed is what gets signed and sent.
        val data = RequestBaseBean()
        data.data["routeNo"] = routeNo
        data.data["classNo"] = classNo
        data.data["startStationName"] = startStationName
        data.data["startStationNo"] = startStationNo
        data.data["endStationName"] = endStationName
        data.data["endStationNo"] = endStationNo
        data.data["dateList"] = dateList
        data.data["ticketNum"] = ticketNum
        data.data["amount"] = amount
        data.data["couponId"] = couponId
        data.data["couponPrice"] = couponPrice
        data.data["realPrice"] = realPrice
        data.data["payChannel"] = payChannel
        data.data["discount"] = discount
        data.data["routeType"] = routeType
        data.data["bankCode"] = bankCode
        data.sign = SignUtils.signRequest(data)

        // Unlike the query methods, only four positional arguments are passed. The fifth parameter
        // of launchWithResult takes its default.
        launchWithResult({
            NetWorkManager.getInstance().fetchChargeList(data)
        }, onSuccess, onFailed, {})
    }

    /**
     * 账户余额
     */
    fun queryBalance(
        onSuccess: (BalanceBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchWithResult({
            // An empty sorted map replaces the request's default data map. The signature therefore
            // covers no business fields, only what signRequest derives from the bean itself.
            val record = sortedMapOf<String, Any?>()
            val data = RequestBaseBean()
            data.data = record
            data.sign = SignUtils.signRequest(data)
            NetWorkManager.getInstance().fetchBalance(data)
        }, onSuccess, onFailed, showLoading = false)
    }

    /**
     * 校验支付密码
     */
    fun verifyPassword(
        passWord: String,
        orderId: String?,
        onSuccess: (Any?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchWithResult({
            val data = RequestBaseBean()
            // Only the hex MD5 digest of the password leaves the device, computed by the blankj
            // EncryptUtils helper. The raw string is never placed in the request.
            data.data["passWord"] = EncryptUtils.encryptMD5ToString(passWord)
            data.data["orderId"] = orderId
            data.sign = SignUtils.signRequest(data)
            NetWorkManager.getInstance().checkAccountPassword(data)
        }, onSuccess, onFailed, showLoading = false)
    }

    /**
     * 可用优惠券
     */
    fun queryCoupons(
        discountTotalAmount: Int,
        couponsChannel: String?,
        bankCode: String?,
        onSuccess: (List<CouponBean>) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchWithResult({
            val record = RequestBaseBean()
            // type, businessType and useType are constants for this screen. Only the amount,
            // channel and bank code vary between calls.
            record.data["type"] = 1
            record.data["businessType"] = 0
            record.data["discountTotalAmount"] = discountTotalAmount
            record.data["couponsChannel"] = couponsChannel
            record.data["bankCode"] = bankCode
            record.data["useType"] = "02"
            record.sign = SignUtils.signRequest(record)
            NetWorkManager.getInstance().fetchCouponList(record)
        }, onSuccess, onFailed, showLoading = false)
    }

    /**
     * 获取子钱包签名参数
     */
    fun requestWalletSign(
        returnUrl: String,
        onSuccess: (SignParamBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        launchWithResult({
            // sortedMapOf keeps the keys in natural String order (biz, instNo, returnUrl)
            // regardless of insertion order. The whole map is then assigned to data before
            // signing.
            val record = sortedMapOf<String, Any?>()
            record["instNo"] = "INST_NO_PLACEHOLDER"
            record["biz"] = "pushSubWallet"
            record["returnUrl"] = returnUrl
            val data = RequestBaseBean()
            data.data = record
            data.sign = SignUtils.signRequest(data)
            NetWorkManager.getInstance().fetchSignParam(data)
        }, onSuccess, onFailed, showLoading = true)
    }
}
