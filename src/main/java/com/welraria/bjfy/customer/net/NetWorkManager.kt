/*
 * Gives callers running in coroutines one shared object for reaching every server endpoint,
 * through an ApiService that is built lazily. Each suspend method takes one request bean and
 * passes it unchanged to one ApiService call. It then returns that call's result as is, typed as
 * BaseBean under the JavaBean alias. The one exception is the upload method, which takes a raw
 * body and a sign string instead of a request bean. The only state is the api property, created on
 * first use and reused by every method of the same instance, so no method needs another to run
 * first. Nothing here catches exceptions, so a failing call throws straight into the caller's
 * coroutine.
 */
package com.welraria.bjfy.customer.net

import com.welraria.bjfy.customer.net.api.ApiService
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.net.bean.Agreement
import com.welraria.bjfy.customer.net.bean.AutoInfo
import com.welraria.bjfy.customer.net.bean.AutoMsg
import com.welraria.bjfy.customer.net.bean.BalanceBean
import com.welraria.bjfy.customer.net.bean.BankBean
import com.welraria.bjfy.customer.net.bean.Banner
import com.welraria.bjfy.customer.net.bean.Branch
import com.welraria.bjfy.customer.net.bean.Bus
import com.welraria.bjfy.customer.net.bean.BusGps
import com.welraria.bjfy.customer.net.bean.BusLocationInfoBean
import com.welraria.bjfy.customer.net.bean.CardBean
import com.welraria.bjfy.customer.net.bean.ChargeBean
import com.welraria.bjfy.customer.net.bean.Classes
import com.welraria.bjfy.customer.net.bean.Collect
import com.welraria.bjfy.customer.net.bean.CouponBean
import com.welraria.bjfy.customer.net.bean.CouponsExchangeBean
import com.welraria.bjfy.customer.net.bean.CustomBusNearbyStation
import com.welraria.bjfy.customer.net.bean.CustomRefundReason
import com.welraria.bjfy.customer.net.bean.CustomizeMyBought
import com.welraria.bjfy.customer.net.bean.CustomizeMyCollect
import com.welraria.bjfy.customer.net.bean.FeedBackBusinessType
import com.welraria.bjfy.customer.net.bean.Information
import com.welraria.bjfy.customer.net.bean.InvoiceHistory
import com.welraria.bjfy.customer.net.bean.InvoiceHistoryDetail
import com.welraria.bjfy.customer.net.bean.InvoiceTitle
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.Line
import com.welraria.bjfy.customer.net.bean.LineIndex
import com.welraria.bjfy.customer.net.bean.LostAndFoundDetailBean
import com.welraria.bjfy.customer.net.bean.LostAndFoundListBean
import com.welraria.bjfy.customer.net.bean.MessageBean
import com.welraria.bjfy.customer.net.bean.MessageInfoBean
import com.welraria.bjfy.customer.net.bean.MineAgreement
import com.welraria.bjfy.customer.net.bean.MyLineCustomize
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.net.bean.News
import com.welraria.bjfy.customer.net.bean.OrderPriceInquiryBean
import com.welraria.bjfy.customer.net.bean.OrderStatusBean
import com.welraria.bjfy.customer.net.bean.PayChannelBean
import com.welraria.bjfy.customer.net.bean.PayChannelDetail
import com.welraria.bjfy.customer.net.bean.QueryInvoiceList
import com.welraria.bjfy.customer.net.bean.QueryLineBean
import com.welraria.bjfy.customer.net.bean.ReUnsubscribeBean
import com.welraria.bjfy.customer.net.bean.RefundCustomizeOrderBean
import com.welraria.bjfy.customer.net.bean.RemainingTicketBean
import com.welraria.bjfy.customer.net.bean.SearchListBean
import com.welraria.bjfy.customer.net.bean.SelfOnlineQrCodeBean
import com.welraria.bjfy.customer.net.bean.SignParamBean
import com.welraria.bjfy.customer.net.bean.SignResultBean
import com.welraria.bjfy.customer.net.bean.SimpleOrderInfoBean
import com.welraria.bjfy.customer.net.bean.StationBean
import com.welraria.bjfy.customer.net.bean.StationLineBean
import com.welraria.bjfy.customer.net.bean.TicketPriceBean
import com.welraria.bjfy.customer.net.bean.TripListBean
import com.welraria.bjfy.customer.net.bean.TripTypeBean
import com.welraria.bjfy.customer.net.bean.Update
import com.welraria.bjfy.customer.net.bean.Url
import com.welraria.bjfy.customer.net.bean.UserBean
import com.welraria.bjfy.customer.net.bean.UserLogoutBean
import com.welraria.bjfy.customer.net.bean.WithdrawInfoBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.net.bean.nfc.ExceptionOrderBean
import com.welraria.bjfy.customer.net.bean.nfc.TopUPBean
import com.welraria.bjfy.customer.net.bean.qr.CustomQrBean
import com.welraria.bjfy.customer.net.bean.qr.DefaultContractBean
import com.welraria.bjfy.customer.net.bean.qr.QRExceptionOrderBean
import com.welraria.bjfy.customer.net.bean.qr.RetryPayBean
import com.welraria.bjfy.customer.net.bean.qr.WithdrawUserInfo
import com.zd.corelibrary.base.BaseBean
import okhttp3.RequestBody

/**
 * JavaBean is only another name for BaseBean, so every return type below is BaseBean<T> at compile
 * time and at runtime. Results can be passed to code expecting BaseBean with no conversion.
 */
typealias JavaBean<T> = BaseBean<T>

/**
 * Holds no per-request state. The constructor is public, so besides the shared instance, any
 * NetWorkManager() made elsewhere builds and keeps its own api on first use.
 */
class NetWorkManager {

    // Built on first read, not at construction, by asking the RetrofitClient instance for an
    // ApiService implementation. Kotlin's default lazy mode is synchronized, so concurrent first
    // reads create it once per NetWorkManager, and later reads return that same object.
    val api: ApiService by lazy { RetrofitClient.getInstance().createService(ApiService::class.java) }

    companion object {

        // Lazily created shared instance
        @get:JvmName("single") val instance: NetWorkManager by lazy { NetWorkManager() }
        /**
         * The property getter is renamed to single because its default JVM name, getInstance,
         * would clash with this function in the companion. Java code calls the static
         * NetWorkManager.getInstance(), Kotlin code can read instance, and both return the one
         * lazily created object.
         */
        @JvmStatic fun getInstance() = instance
    }

    suspend fun fetchUserAccount(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<UserBean> {
        // Reaches verifyLogin. fetchUserSession, fetchUserLogin and fetchUserProfile also return
        // UserBean, but from loginRegister, recoverUnsubscribe and getUserInfo, so choose the
        // method by the endpoint it hits, not by its result type.
        return api.verifyLogin(encryptedAccessTokenBean)
    }

    suspend fun fetchCard(encryptedAccessTokenBean: RequestBaseBean): JavaBean<CardBean> {
        // Maps to openQrCode and returns a CardBean, not one of the beans from the qr package.
        return api.openQrCode(encryptedAccessTokenBean)
    }

    suspend fun fetchCouponList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out List<CouponBean>> {
        // The out projection accepts a result whose data is List<CouponBean> or a subtype of it.
        // Callers can read that data as the list but cannot store a new list through this
        // reference. The same holds for every out-projected return type in this class.
        return api.queryDiscountList(encryptedAccessTokenBean)
    }

    suspend fun fetchOrderPriceInquiry(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<OrderPriceInquiryBean> {
        // Hits inquireRefundCustomizeOrder, so the OrderPriceInquiryBean returned is that
        // endpoint's response. fetchRefundCustomizeOrder further down calls refundCustomizeOrder
        // instead.
        return api.inquireRefundCustomizeOrder(encryptedAccessTokenBean)
    }

    suspend fun fetchBannerList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<Banner>> {
        // Banners here and news in the next method come back typed as ArrayList, not List, so the
        // data can go straight to code that requires an ArrayList.
        return api.getAppBanners(encryptedAccessTokenBean)
    }

    suspend fun fetchNewsList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<News>> {
        return api.getAppNewsList(encryptedAccessTokenBean)
    }


    suspend fun fetchInformationDetail(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<Information> {
        // The endpoint is getNewsDetail, but the result type is Information, not the News type
        // that fetchNewsList returns.
        return api.getNewsDetail(encryptedAccessTokenBean)
    }

    suspend fun fetchStationList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<StationBean>> {
        // Station positions come back from queryStationPosition as an ArrayList of StationBean.
        return api.queryStationPosition(encryptedAccessTokenBean)
    }

    suspend fun fetchStationLineList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out List<StationLineBean>> {
        // Typed as List rather than ArrayList, so callers cannot assume the data is an ArrayList
        // without a check.
        return api.queryRouteListByStation(encryptedAccessTokenBean)
    }

    suspend fun fetchBranchList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<Branch>> {
        // getNetworkInfo yields Branch items, not a network-status bean.
        return api.getNetworkInfo(encryptedAccessTokenBean)
    }

    suspend fun fetchQueryLinesAlt(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<QueryLineBean>> {
        // This method, fetchQueryLines and fetchQueryLineList all return QueryLineBean lists, from
        // queryLineByInput, queryCustomizeHotRoute and queryByRoute respectively. The same bean
        // type carries three different queries, so only the endpoint tells which list a caller
        // receives.
        return api.queryLineByInput(encryptedAccessTokenBean)
    }

    suspend fun fetchQueryLines(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<QueryLineBean>> {
        return api.queryCustomizeHotRoute(encryptedAccessTokenBean)
    }

    suspend fun fetchQueryLineList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<QueryLineBean>> {
        return api.queryByRoute(encryptedAccessTokenBean)
    }

    suspend fun fetchLostAndFoundList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<LostAndFoundListBean>> {
        // Pairs with fetchLostAndFoundDetail: the list items are LostAndFoundListBean, while the
        // detail call returns a separate LostAndFoundDetailBean.
        return api.getLostAndFoundList(encryptedAccessTokenBean)
    }

    suspend fun fetchLostAndFoundDetail(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<LostAndFoundDetailBean> {
        return api.getLostAndFoundDetail(encryptedAccessTokenBean)
    }

    suspend fun fetchTripList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<TripListBean>> {
        // queryTripList returns TripListBean items. Trip type information comes separately, from
        // fetchTripType.
        return api.queryTripList(encryptedAccessTokenBean)
    }

    suspend fun fetchNearbyList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<Nearby>> {
        // Routes by position come back as Nearby items. Customized-line stations by position use
        // fetchCustomBusNearbyStationList instead.
        return api.queryRouteListByPosition(encryptedAccessTokenBean)
    }

    suspend fun fetchSearchList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<SearchListBean> {
        // queryRouteAndStation returns one SearchListBean holding the whole search result, not a
        // list of beans.
        return api.queryRouteAndStation(encryptedAccessTokenBean)
    }

    suspend fun fetchCollectList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<ArrayList<Collect>> {
        // Returns collected routes from queryMyCollect. Customized-line collections come from
        // fetchCustomizeMyCollectList, and adding a collection goes through collectRoute or
        // collectCustomize.
        return api.queryMyCollect(encryptedAccessTokenBean)
    }

    suspend fun fetchLine(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<Line> {
        // queryRouteStation returns a single Line, not a list.
        return api.queryRouteStation(encryptedAccessTokenBean)
    }

    suspend fun fetchLineIndexList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out List<LineIndex>> {
        // getLineList returns LineIndex items, typed as List.
        return api.getLineList(encryptedAccessTokenBean)
    }

    suspend fun fetchJourneyList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<Journey>> {
        // Journey list and detail map to the V2 order endpoints, queryOrderListV2 here and
        // queryOrderDetailV2 in the next method.
        return api.queryOrderListV2(encryptedAccessTokenBean)
    }

    suspend fun fetchJourneyInfo(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<JourneyInfo> {
        return api.queryOrderDetailV2(encryptedAccessTokenBean)
    }

    suspend fun fetchRemainingTicket(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<RemainingTicketBean> {
        // queryRemainingTicket returns one RemainingTicketBean per request.
        return api.queryRemainingTicket(encryptedAccessTokenBean)
    }

    suspend fun fetchCharge(encryptedAccessTokenBean: RequestBaseBean): JavaBean<out ChargeBean> {
        // applyOrder yields a ChargeBean. fetchChargeList, further down, gets the same type from
        // payCustomizeOrder, also as a single bean.
        return api.applyOrder(encryptedAccessTokenBean)
    }

    suspend fun fetchUpdate(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Update> {
        // updateAppVersion returns the Update bean.
        return api.updateAppVersion(encryptedAccessTokenBean)
    }

    suspend fun fetchTopUp(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<TopUPBean> {
        // Top-up uses TopUPBean from the nfc package. Top-up orders in an exception state come
        // from fetchExceptionOrderList.
        return api.applyTopup(encryptedAccessTokenBean)
    }

    suspend fun fetchUserSession(encryptedAccessTokenBean: RequestBaseBean): JavaBean<UserBean> {
        // loginRegister also returns UserBean; see fetchUserAccount for the other three calls with
        // that result type.
        return api.loginRegister(encryptedAccessTokenBean)
    }

    suspend fun fetchExceptionOrderList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<ExceptionOrderBean>> {
        // Returns nfc ExceptionOrderBean items from queryTopupExceptionOrder. QR exception orders
        // use fetchQRExceptionOrderList and a different bean from the qr package.
        return api.queryTopupExceptionOrder(encryptedAccessTokenBean)
    }

    suspend fun fetchBankList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<BankBean>> {
        // Bank names come back as BankBean items.
        return api.queryBankNames(encryptedAccessTokenBean)
    }

    suspend fun fetchInvoiceTitleList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<InvoiceTitle>> {
        // queryInvoiceHeader lists InvoiceTitle items. setInvoiceHeader is the matching write
        // call.
        return api.queryInvoiceHeader(encryptedAccessTokenBean)
    }

    suspend fun fetchWithdrawInfo(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<WithdrawInfoBean> {
        // The withdraw calls are split: getWithdrawInfo here, getWithdrawalList in
        // fetchSimpleOrderList, getWithdrawByUser in fetchWithdrawUserInfo, and cancelWithdraw.
        return api.getWithdrawInfo(encryptedAccessTokenBean)
    }

    suspend fun fetchSimpleOrderList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<SimpleOrderInfoBean>> {
        // The endpoint is getWithdrawalList, but the items are typed SimpleOrderInfoBean.
        return api.getWithdrawalList(encryptedAccessTokenBean)
    }

    suspend fun fetchSignParam(encryptedAccessTokenBean: RequestBaseBean): JavaBean<SignParamBean> {
        // getAntiBindSign returns SignParamBean. The separate queryProtocol call in
        // fetchSignResult returns SignResultBean.
        return api.getAntiBindSign(encryptedAccessTokenBean)
    }

    suspend fun fetchSignResult(encryptedAccessTokenBean: RequestBaseBean): JavaBean<SignResultBean> {
        return api.queryProtocol(encryptedAccessTokenBean)
    }

    suspend fun fetchPayChannel(encryptedAccessTokenBean: RequestBaseBean): JavaBean<PayChannelBean> {
        // getPayChannel returns one PayChannelBean. Details come from getSignDetail, and
        // setDefaultChannel writes the choice.
        return api.getPayChannel(encryptedAccessTokenBean)
    }

    suspend fun fetchPayChannelDetail(encryptedAccessTokenBean: RequestBaseBean): JavaBean<PayChannelDetail> {
        return api.getSignDetail(encryptedAccessTokenBean)
    }
    suspend fun fetchAddressList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<Address>> {
        // queryAddress reads addresses. editUsualAddress further down is the write call.
        return api.queryAddress(encryptedAccessTokenBean)
    }


    suspend fun fetchMessageList(encryptedAccessTokenBean: RequestBaseBean): JavaBean<out ArrayList<MessageBean>> {
        // getLatestMessages returns MessageBean items. The full message list comes from
        // getMessageList as MessageInfoBean, and confirmMessageRead marks messages read.
        return api.getLatestMessages(encryptedAccessTokenBean)
    }

    suspend fun fetchAutoMsgList(encryptedAccessTokenBean: RequestBaseBean): JavaBean<out ArrayList<AutoMsg>> {
        // Notices come from getNoticeList as AutoMsg items.
        return api.getNoticeList(encryptedAccessTokenBean)
    }

    suspend fun fetchAutoInfoList(encryptedAccessTokenBean: RequestBaseBean): JavaBean<out ArrayList<AutoInfo>> {
        // getNoticeDetail is typed as an ArrayList of AutoInfo, so callers receive a list even for
        // a detail request.
        return api.getNoticeDetail(encryptedAccessTokenBean)
    }

    suspend fun fetchMessageInfoList(encryptedAccessTokenBean: RequestBaseBean): JavaBean<out ArrayList<MessageInfoBean>> {
        return api.getMessageList(encryptedAccessTokenBean)
    }

    suspend fun fetchBus(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Bus> {
        // Three bus calls return three types: arrival info as Bus, location ETA as BusGps, and
        // location info as BusLocationInfoBean.
        return api.queryBusArriveInfo(encryptedAccessTokenBean)
    }

    suspend fun fetchBusGps(encryptedAccessTokenBean: RequestBaseBean): JavaBean<BusGps> {
        return api.queryBusLocationEta(encryptedAccessTokenBean)
    }

    suspend fun fetchBusLocationInfo(encryptedAccessTokenBean: RequestBaseBean): JavaBean<BusLocationInfoBean> {
        return api.queryBusLocationInfo(encryptedAccessTokenBean)
    }

    suspend fun fetchBalance(encryptedAccessTokenBean: RequestBaseBean): JavaBean<BalanceBean> {
        // getBalance returns one BalanceBean.
        return api.getBalance(encryptedAccessTokenBean)
    }

    suspend fun removeAppFile(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        // This method and every other method typed JavaBean<Any> return only the wrapper with an
        // untyped payload. Callers that need the payload must cast it themselves.
        return api.removeAppFile(encryptedAccessTokenBean)
    }

    suspend fun collectRoute(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        // collectRoute and the next method, stickRoute, return only the untyped wrapper.
        return api.collectRoute(encryptedAccessTokenBean)
    }

    suspend fun stickRoute(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.stickRoute(encryptedAccessTokenBean)
    }

    suspend fun setDefaultChannel(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.setDefaultChannel(encryptedAccessTokenBean)
    }

    suspend fun setInvoiceHeader(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.setInvoiceHeader(encryptedAccessTokenBean)
    }

    suspend fun setPassword(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        // setPassword is separate from checkAccountPassword and from forgetPassword, which
        // fetchPassWord calls.
        return api.setPassword(encryptedAccessTokenBean)
    }

    suspend fun shareActivity(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.shareActivity(encryptedAccessTokenBean)
    }

    suspend fun submitLineCustomize(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.submitLineCustomize(encryptedAccessTokenBean)
    }

    suspend fun updatePhone(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.updatePhone(encryptedAccessTokenBean)
    }

    suspend fun resendInvoice(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.resendInvoice(encryptedAccessTokenBean)
    }

    suspend fun makeInvoice(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.makeInvoice(encryptedAccessTokenBean)
    }

    suspend fun confirmMessageRead(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.confirmMessageRead(encryptedAccessTokenBean)
    }

    suspend fun switchArriveNotice(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.switchArriveNotice(encryptedAccessTokenBean)
    }

    suspend fun votePayType(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.votePayType(encryptedAccessTokenBean)
    }

    suspend fun cancelCustomOrder(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.cancelCustomOrder(encryptedAccessTokenBean)
    }

    suspend fun cancelWithdraw(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.cancelWithdraw(encryptedAccessTokenBean)
    }

    suspend fun checkAccountPassword(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.checkAccountPassword(encryptedAccessTokenBean)
    }

    suspend fun checkVerifyCode(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        // Calls checkVerificationCode. Sending a code goes through sendVerifyCode, which calls
        // getVerificationCode.
        return api.checkVerificationCode(encryptedAccessTokenBean)
    }

    suspend fun fetchTicketPrice(encryptedAccessTokenBean: RequestBaseBean): JavaBean<TicketPriceBean> {
        // queryByPrice returns TicketPriceBean.
        return api.queryByPrice(encryptedAccessTokenBean)
    }

    suspend fun fetchCouponsExchange(encryptedAccessTokenBean: RequestBaseBean): JavaBean<CouponsExchangeBean> {
        // exchangeCoupons returns one CouponsExchangeBean, not a coupon list like fetchCouponList.
        return api.exchangeCoupons(encryptedAccessTokenBean)
    }

    suspend fun fetchInvoiceHistoryList(encryptedAccessTokenBean: RequestBaseBean): JavaBean<out ArrayList<InvoiceHistory>> {
        // Invoice history is split: list items here, one InvoiceHistoryDetail from
        // getInvoiceHistoryDetail next, and a QueryInvoiceList list from queryInvoiceList after
        // that.
        return api.getInvoiceHistoryList(encryptedAccessTokenBean)
    }

    suspend fun fetchInvoiceHistoryDetail(encryptedAccessTokenBean: RequestBaseBean): JavaBean<InvoiceHistoryDetail> {
        return api.getInvoiceHistoryDetail(encryptedAccessTokenBean)
    }

    suspend fun fetchQueryInvoiceList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<QueryInvoiceList>> {
        return api.queryInvoiceList(encryptedAccessTokenBean)
    }

    /*定制线*/

    suspend fun fetchMyLineCustomizeList(encryptedAccessTokenBean: RequestBaseBean): JavaBean<List<MyLineCustomize>> {
        // Typed as List<MyLineCustomize> without an out projection.
        return api.queryMyLineCustomize(encryptedAccessTokenBean)
    }

    suspend fun collectCustomize(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.collectCustomize(encryptedAccessTokenBean)
    }

    suspend fun deleteMyLineCustomize(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.deleteMyLineCustomize(encryptedAccessTokenBean)
    }

    suspend fun fetchChargeList(encryptedAccessTokenBean: RequestBaseBean): JavaBean<out ChargeBean> {
        // Returns a single ChargeBean from payCustomizeOrder, despite the List in the method name.
        return api.payCustomizeOrder(encryptedAccessTokenBean)
    }

    suspend fun fetchOrderStatus(encryptedAccessTokenBean: RequestBaseBean): JavaBean<OrderStatusBean> {
        // Calls refundOrder, so the OrderStatusBean returned is that endpoint's response.
        return api.refundOrder(encryptedAccessTokenBean)
    }

    suspend fun fetchRefundCustomizeOrder(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<RefundCustomizeOrderBean> {
        return api.refundCustomizeOrder(encryptedAccessTokenBean)
    }

    suspend fun fetchClasses(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<Classes> {
        // queryCustomizeClassInfo returns a single Classes bean.
        return api.queryCustomizeClassInfo(encryptedAccessTokenBean)
    }

    suspend fun fetchCustomizeMyCollectList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<CustomizeMyCollect>> {
        // Collected customized lines come from queryCustomizeMyCollect, and bought ones from
        // getCustomizeBuyRoute in the next method.
        return api.queryCustomizeMyCollect(encryptedAccessTokenBean)
    }

    suspend fun fetchCustomizeMyBoughtList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<CustomizeMyBought>> {
        return api.getCustomizeBuyRoute(encryptedAccessTokenBean)
    }

    suspend fun editUsualAddress(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        return api.editUsualAddress(encryptedAccessTokenBean)
    }

    suspend fun fetchWithdrawUserInfo(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<WithdrawUserInfo> {
        // Returns WithdrawUserInfo from the qr package, separate from the WithdrawInfoBean that
        // fetchWithdrawInfo returns.
        return api.getWithdrawByUser(encryptedAccessTokenBean)
    }

    suspend fun fetchCustomBusNearbyStationList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<CustomBusNearbyStation>> {
        // queryCustomizeStationByPosition returns CustomBusNearbyStation items.
        return api.queryCustomizeStationByPosition(encryptedAccessTokenBean)
    }

    suspend fun fetchCustomRefundReasonList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out List<CustomRefundReason>> {
        // getRefundCategories supplies CustomRefundReason items, typed as List.
        return api.getRefundCategories(encryptedAccessTokenBean)
    }

    suspend fun fetchAgreement(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<Agreement> {
        // getAgreement returns one Agreement. The list shown under the user's agreements comes
        // from fetchAppAgreementList.
        return api.getAgreement(encryptedAccessTokenBean)
    }

    /* 多媒体*/

    suspend fun fetchFileUrls(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<Url>> {
        // getFileUrl returns Url items.
        return api.getFileUrl(encryptedAccessTokenBean)
    }

    suspend fun sendSignedRequest(
        body: RequestBody,
        sign: String
    ): Any {
        // The only method that takes a prepared RequestBody and a sign string instead of a
        // RequestBaseBean. It passes them to uploadFile in reverse order, sign first. The result
        // is returned as Any without the JavaBean wrapper, so callers must cast it.
        return api.uploadFile(sign, body)
    }

    /* 意见反馈*/

    suspend fun fetchFeedBackBusinessTypeList(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<out ArrayList<FeedBackBusinessType>> {
        // getFeedBackBusinessTypes returns FeedBackBusinessType items for the feedback form.
        return api.getFeedBackBusinessTypes(encryptedAccessTokenBean)
    }

    /* 用户登录*/

    suspend fun fetchUserLogout(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<UserLogoutBean> {
        // userLogout returns a UserLogoutBean, not the untyped wrapper used by most write calls.
        return api.userLogout(encryptedAccessTokenBean)
    }

    suspend fun fetchUserLogin(encryptedAccessTokenBean: RequestBaseBean): JavaBean<UserBean> {
        // Hits recoverUnsubscribe and returns its UserBean. fetchReUnsubscribe below calls
        // reUnsubscribe and returns ReUnsubscribeBean instead.
        return api.recoverUnsubscribe(encryptedAccessTokenBean)
    }

    suspend fun fetchDefaultContract(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<DefaultContractBean> {
        // getDefaultContract returns DefaultContractBean from the qr package.
        return api.getDefaultContract(encryptedAccessTokenBean)
    }

    suspend fun fetchReUnsubscribe(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<ReUnsubscribeBean> {
        return api.reUnsubscribe(encryptedAccessTokenBean)
    }

    suspend fun fetchUserProfile(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<UserBean> {
        // getUserInfo returns the same UserBean type as the login-related calls.
        return api.getUserInfo(encryptedAccessTokenBean)
    }

    suspend fun fetchFeedBackUpload(
        encryptedAccessTokenBean: RequestBaseBean
    ): JavaBean<Any> {
        // Named fetch, but uploadFeedBack returns only the untyped wrapper.
        return api.uploadFeedBack(encryptedAccessTokenBean)
    }

    suspend fun fetchQRExceptionOrderList(encryptedAccessTokenBean: RequestBaseBean): JavaBean<out List<QRExceptionOrderBean>> {
        // queryErrorOrder returns qr QRExceptionOrderBean items, typed as List.
        return api.queryErrorOrder(encryptedAccessTokenBean)
    }

    suspend fun fetchRetryPay(encryptedAccessTokenBean: RequestBaseBean): JavaBean<RetryPayBean> {
        // retryPay returns a RetryPayBean from the qr package.
        return api.retryPay(encryptedAccessTokenBean)
    }

    suspend fun fetchPassWord(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        // Calls forgetPassword, a different endpoint from setPassword and checkAccountPassword.
        return api.forgetPassword(encryptedAccessTokenBean)
    }

    suspend fun fetchAppAgreementList(encryptedAccessTokenBean: RequestBaseBean): JavaBean<out ArrayList<MineAgreement>> {
        // getAppAgreementList returns MineAgreement items.
        return api.getAppAgreementList(encryptedAccessTokenBean)
    }

    suspend fun fetchCustomQrList(encryptedAccessTokenBean: RequestBaseBean): JavaBean<out ArrayList<CustomQrBean>> {
        // getCustomQrCodeList returns CustomQrBean items. The single online code comes from
        // getOnlineQrCode in the next method.
        return api.getCustomQrCodeList(encryptedAccessTokenBean)
    }

    suspend fun fetchSelfOnlineQrCode(encryptedAccessTokenBean: RequestBaseBean): JavaBean<SelfOnlineQrCodeBean> {
        return api.getOnlineQrCode(encryptedAccessTokenBean)
    }

    suspend fun fetchTripType(encryptedAccessTokenBean: RequestBaseBean): JavaBean<TripTypeBean> {
        // queryLineTicketType returns one TripTypeBean.
        return api.queryLineTicketType(encryptedAccessTokenBean)
    }

    suspend fun sendVerifyCode(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        // Calls getVerificationCode and returns only the untyped wrapper. checkVerifyCode is the
        // matching check.
        return api.getVerificationCode(encryptedAccessTokenBean)
    }

    suspend fun fetchAuthenticate(encryptedAccessTokenBean: RequestBaseBean): JavaBean<Any> {
        // authenticate returns only the untyped wrapper, so any result data must be cast by the
        // caller.
        return api.authenticate(encryptedAccessTokenBean)
    }

}
