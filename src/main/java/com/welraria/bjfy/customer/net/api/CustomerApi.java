/*
 * Declares the client-side contract for a bus-and-payment back end as a Retrofit service interface
 * whose methods are Kotlin suspend functions seen from Java. Retrofit builds the implementation at
 * runtime. Each call serializes its argument into the HTTP request, sends it to a path relative to
 * the configured base URL, and resumes the coroutine with the decoded reply. Almost every reply
 * arrives wrapped in BaseBean around a typed payload. The endpoints cover routes and stations,
 * custom bus orders, tickets, QR-code payment, top-up, withdrawal, invoices, messages and user
 * accounts. The interface keeps no state of its own, and nothing here enforces an order between
 * calls.
 */
package com.welraria.bjfy.customer.net.api;

import com.welraria.bjfy.customer.net.bean.Address;
import com.welraria.bjfy.customer.net.bean.Agreement;
import com.welraria.bjfy.customer.net.bean.AutoInfo;
import com.welraria.bjfy.customer.net.bean.AutoMsg;
import com.welraria.bjfy.customer.net.bean.BalanceBean;
import com.welraria.bjfy.customer.net.bean.BankBean;
import com.welraria.bjfy.customer.net.bean.Banner;
import com.welraria.bjfy.customer.net.bean.Branch;
import com.welraria.bjfy.customer.net.bean.Bus;
import com.welraria.bjfy.customer.net.bean.BusGps;
import com.welraria.bjfy.customer.net.bean.BusLocationInfoBean;
import com.welraria.bjfy.customer.net.bean.CardBean;
import com.welraria.bjfy.customer.net.bean.ChargeBean;
import com.welraria.bjfy.customer.net.bean.Classes;
import com.welraria.bjfy.customer.net.bean.Collect;
import com.welraria.bjfy.customer.net.bean.CouponBean;
import com.welraria.bjfy.customer.net.bean.CouponsExchangeBean;
import com.welraria.bjfy.customer.net.bean.CustomBusNearbyStation;
import com.welraria.bjfy.customer.net.bean.CustomRefundReason;
import com.welraria.bjfy.customer.net.bean.CustomizeMyBought;
import com.welraria.bjfy.customer.net.bean.CustomizeMyCollect;
import com.welraria.bjfy.customer.net.bean.FeedBackBusinessType;
import com.welraria.bjfy.customer.net.bean.Information;
import com.welraria.bjfy.customer.net.bean.InvoiceHistory;
import com.welraria.bjfy.customer.net.bean.InvoiceHistoryDetail;
import com.welraria.bjfy.customer.net.bean.InvoiceTitle;
import com.welraria.bjfy.customer.net.bean.Journey;
import com.welraria.bjfy.customer.net.bean.JourneyInfo;
import com.welraria.bjfy.customer.net.bean.Line;
import com.welraria.bjfy.customer.net.bean.LineIndex;
import com.welraria.bjfy.customer.net.bean.LostAndFoundDetailBean;
import com.welraria.bjfy.customer.net.bean.LostAndFoundListBean;
import com.welraria.bjfy.customer.net.bean.MessageBean;
import com.welraria.bjfy.customer.net.bean.MessageInfoBean;
import com.welraria.bjfy.customer.net.bean.MineAgreement;
import com.welraria.bjfy.customer.net.bean.MyLineCustomize;
import com.welraria.bjfy.customer.net.bean.Nearby;
import com.welraria.bjfy.customer.net.bean.News;
import com.welraria.bjfy.customer.net.bean.OrderPriceInquiryBean;
import com.welraria.bjfy.customer.net.bean.OrderStatusBean;
import com.welraria.bjfy.customer.net.bean.PayChannelBean;
import com.welraria.bjfy.customer.net.bean.PayChannelDetail;
import com.welraria.bjfy.customer.net.bean.QueryInvoiceList;
import com.welraria.bjfy.customer.net.bean.QueryLineBean;
import com.welraria.bjfy.customer.net.bean.ReUnsubscribeBean;
import com.welraria.bjfy.customer.net.bean.RefundCustomizeOrderBean;
import com.welraria.bjfy.customer.net.bean.RemainingTicketBean;
import com.welraria.bjfy.customer.net.bean.SearchListBean;
import com.welraria.bjfy.customer.net.bean.SelfOnlineQrCodeBean;
import com.welraria.bjfy.customer.net.bean.SignParamBean;
import com.welraria.bjfy.customer.net.bean.SignResultBean;
import com.welraria.bjfy.customer.net.bean.SimpleOrderInfoBean;
import com.welraria.bjfy.customer.net.bean.StationBean;
import com.welraria.bjfy.customer.net.bean.StationLineBean;
import com.welraria.bjfy.customer.net.bean.TicketPriceBean;
import com.welraria.bjfy.customer.net.bean.TripListBean;
import com.welraria.bjfy.customer.net.bean.TripTypeBean;
import com.welraria.bjfy.customer.net.bean.Update;
import com.welraria.bjfy.customer.net.bean.Url;
import com.welraria.bjfy.customer.net.bean.UserBean;
import com.welraria.bjfy.customer.net.bean.UserLogoutBean;
import com.welraria.bjfy.customer.net.bean.WithdrawInfoBean;
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean;
import com.welraria.bjfy.customer.net.bean.nfc.ExceptionOrderBean;
import com.welraria.bjfy.customer.net.bean.nfc.TopUPBean;
import com.welraria.bjfy.customer.net.bean.qr.CustomQrBean;
import com.welraria.bjfy.customer.net.bean.qr.DefaultContractBean;
import com.welraria.bjfy.customer.net.bean.qr.QRExceptionOrderBean;
import com.welraria.bjfy.customer.net.bean.qr.RetryPayBean;
import com.welraria.bjfy.customer.net.bean.qr.WithdrawUserInfo;
import com.zd.corelibrary.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * Each method ends in a Continuation parameter and returns Object, which is how Kotlin compiles a
 * suspend function. The return value is either the coroutine suspension marker or the finished
 * result, so Java callers must not read it as the payload. All members but one are POST calls with
 * a single RequestBaseBean body and a BaseBean result. The "? super" and "? extends" wildcards
 * come from Kotlin variance on the declared return types. Paths without a leading slash, including
 * the bare "payTypeVote", resolve against the base URL, so changing that URL moves every endpoint
 * at once.
 */
public interface CustomerApi {
    /**
     * 查询路线&站点列表信息
     */
    @POST("public-bus-service/busLine/queryRouteAndStation")
    Object queryRouteAndStation(@Body RequestBaseBean request, Continuation<? super BaseBean<SearchListBean>> continuation);


    /**
     * Places a paid order for a custom bus route through the customOrder V1 path. It returns the
     * same ChargeBean payload type as the unified applyOrder call, so callers can handle both
     * charge responses alike. Its result is cancelled by orderCancel or refunded through the
     * lineCustom refund endpoints, but this interface does not link these calls. Callers choose
     * which to make and pass the order data in the RequestBaseBean.
     */
    @POST("qrcode-pay-service/customOrder/payCustomizeOrderV1")
    Object payCustomizeOrder(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ChargeBean>> continuation);

    /**
     * 分享活动送券
     */
    @POST("custom-bus-service/ticketHandler/shareActivity")
    Object shareActivity(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 意见反馈上传接口
     */
    @POST("user-service/userInfo/feedBackUpload")
    Object uploadFeedBack(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 丢失物品详情请求
     */
    @POST("news-service/lostAndFound/getLostAndFoundDetail")
    Object getLostAndFoundDetail(@Body RequestBaseBean request, Continuation<? super BaseBean<LostAndFoundDetailBean>> continuation);

    /**
     * 定制班次详情
     */
    @POST("custom-bus-service/lineCustom/queryCustomizeClassInfo")
    Object queryCustomizeClassInfo(@Body RequestBaseBean request, Continuation<? super BaseBean<Classes>> continuation);


    /**
     * 获取线路index
     */
    @POST("public-bus-service/busLine/getLineList")
    Object getLineList(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends List<LineIndex>>> continuation);


    /**
     * V2 新版查询行程详情
     */
    @POST("qrcode-pay-service/payOrderInfo/queryOrderDetail/v2")
    Object queryOrderDetailV2(@Body RequestBaseBean request, Continuation<? super BaseBean<JourneyInfo>> continuation);

    /**
     * 根据时间和类型拉取消息
     */
    @POST("user-service/message/getMessageList")
    Object getMessageList(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<MessageInfoBean>>> continuation);


    /**
     * 恢复应用
     */
    @POST("user-service/accountOperate/recoverUnsubscribe")
    Object recoverUnsubscribe(@Body RequestBaseBean request, Continuation<? super BaseBean<UserBean>> continuation);

    /**
     * 查询剩余票种
     */
    @POST("custom-bus-service/ticketHandler/queryRemainingTicket")
    Object queryRemainingTicket(@Body RequestBaseBean request, Continuation<? super BaseBean<RemainingTicketBean>> continuation);

    /**
     * 提交定制线路
     */
    @POST("custom-bus-service/lineCustom/submitLineCustomize")
    Object submitLineCustomize(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);


    /**
     * 获取新闻资讯列表
     */
    @POST("news-service/news/getAppNewsList")
    Object getAppNewsList(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<News>>> continuation);


    /**
     * 查询线路优惠票种
     */
    @POST("custom-bus-service/ticketHandler/queryLineTicketType")
    Object queryLineTicketType(@Body RequestBaseBean request, Continuation<? super BaseBean<TripTypeBean>> continuation);

    /**
     * APP 统一下单
     */
    @POST("qrcode-pay-service/payOrderInfo/applyOrderV1")
    Object applyOrder(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ChargeBean>> continuation);

    /**
     * 获取验证码
     */

    @POST("user-service/userInfo/getVerificationCode")
    Object getVerificationCode(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);


    /**
     * 按路线查询定制线路
     */
    @POST("custom-bus-service/lineCustom/queryByRoute")
    Object queryByRoute(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<QueryLineBean>>> continuation);

    /**
     * 可用优惠列表接口
     */
    @POST("custom-bus-service/ticketHandler/queryDiscountList")
    Object queryDiscountList(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends List<CouponBean>>> continuation);

    /**
     * 查询发票抬头
     */
    @POST("third-part-service/invoiceHeader/queryInvoiceHeader")
    Object queryInvoiceHeader(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<InvoiceTitle>>> continuation);

    /**
     * 根据文件名称从minio上获取文件的下载地址
     */

    @POST("news-service/minio/getUrl")
    Object getFileUrl(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<Url>>> continuation);

    /**
     * 获取各类协议，如用户协议、支付协议等
     */
    @POST("user-service/agreement/getAgreement")
    Object getAgreement(@Body RequestBaseBean request, Continuation<? super BaseBean<Agreement>> continuation);

    /**
     * 消息确认
     */
    @POST("user-service/message/messageReadConfirm")
    Object confirmMessageRead(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 定制订单退款
     */
    @POST("custom-bus-service/lineCustom/refundCustomizeOrder")
    Object refundCustomizeOrder(@Body RequestBaseBean request, Continuation<? super BaseBean<RefundCustomizeOrderBean>> continuation);

    /**
     * 支付方式投票
     */
    @POST("payTypeVote")
    Object votePayType(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 重新发送发票
     */
    @POST("third-part-service/invoiceHeader/invoiceReSend")
    Object resendInvoice(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 客户端获取Banner
     */
    @POST("news-service/clientBanner/getAppbanner")
    Object getAppBanners(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<Banner>>> continuation);

    /**
     * 二维码异常订单查询
     */
    @POST("qrcode-pay-service/exeOrderInfo/queryErrorOrder")
    Object queryErrorOrder(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends List<QRExceptionOrderBean>>> continuation);

    /**
     * 定制订单退款询价
     */
    @POST("custom-bus-service/lineCustom/refundCustomizeOrderInquiry")
    Object inquireRefundCustomizeOrder(@Body RequestBaseBean request, Continuation<? super BaseBean<OrderPriceInquiryBean>> continuation);

    /**
     * 查询定制热点线路
     */
    @POST("custom-bus-service/lineCustom/queryCustomizeHotRoute")
    Object queryCustomizeHotRoute(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<QueryLineBean>>> continuation);

    /**
     * 刷卡设置默认扣款方式
     */
    @POST("qrcode-service/cardBr/setDefaultChannelV1")
    Object setDefaultChannel(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 重置密码
     */
    @POST("account-service/accountInfo/forgetPassword")
    Object forgetPassword(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 根据价格查询可用优惠列表
     */
    @POST("custom-bus-service/ticketHandler/queryByPrice")
    Object queryByPrice(@Body RequestBaseBean request, Continuation<? super BaseBean<TicketPriceBean>> continuation);

    /**
     * DCEP 获取反绑定签名
     */
    @POST("qrcode-pay-service/dcep/getAntiBindSign")
    Object getAntiBindSign(@Body RequestBaseBean request, Continuation<? super BaseBean<SignParamBean>> continuation);

    /**
     * 个人中心-定制出行-我的收藏页面-返回定制线路收藏列表
     */
    @POST("custom-bus-service/lineCustom/queryCustomizeMyCollect")
    Object queryCustomizeMyCollect(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<CustomizeMyCollect>>> continuation);

    /**
     * 注销用户
     */
    @POST("user-service/accountOperate/unsubscribe")
    Object unsubscribe(@Body RequestBaseBean request, Continuation<? super BaseBean<UserLogoutBean>> continuation);

    /**
     * 重新注销
     */
    @POST("user-service/accountOperate/reUnsubscribe")
    Object reUnsubscribe(@Body RequestBaseBean request, Continuation<? super BaseBean<ReUnsubscribeBean>> continuation);

    /**
     * 根据位置查询站点
     */
    @POST("custom-bus-service/lineCustom/queryCustomizeStationByPosition")
    Object queryCustomizeStationByPosition(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<CustomBusNearbyStation>>> continuation);

    /**
     * 新闻资讯详情
     */
    @POST("news-service/news/getNewsDetail")
    Object getNewsDetail(@Body RequestBaseBean request, Continuation<? super BaseBean<Information>> continuation);

    /**
     * 取消提现
     */
    @POST("qrcode-pay-service/accountWithDraw/cancellation")
    Object cancelWithdraw(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);


    /**
     * TOPUP 查询异常订单
     */
    @POST("topup-service/cardTopup/queryExceptionOrder")
    Object queryTopupExceptionOrder(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<ExceptionOrderBean>>> continuation);

    /**
     * 校验验证码
     */
    @POST("user-service/userInfo/verificationCodeCheck")
    Object checkVerificationCode(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);

    /*
     * 二维码异常订单重新支付
     */
    @POST("qrcode-pay-service/exeOrderInfo/retryPay")
    Object retryPay(@Body RequestBaseBean request, Continuation<? super BaseBean<RetryPayBean>> continuation);

    /**
     * 根据id获取某一通知
     */
    @POST("news-service/clientNotice/getMessageDetail")
    Object getNoticeDetail(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<AutoInfo>>> continuation);

    /**
     * 获取网点信息
     */
    @POST("public-bus-service/networkCfg/getNetworkInfo")
    Object getNetworkInfo(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<Branch>>> continuation);

    /**
     * 查询行程列表
     */
    @POST("qrcode-pay-service/payOrderInfo/queryTripList")
    Object queryTripList(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<TripListBean>>> continuation);

    /**
     * 获取有定制的线路
     */
    @POST("custom-bus-service/lineCustom/queryLineByInput")
    Object queryLineByInput(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<QueryLineBean>>> continuation);


    /**
     * 定制线路进度
     */
    @POST("custom-bus-service/lineCustom/queryMyLineCustomize")
    Object queryMyLineCustomize(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends List<MyLineCustomize>>> continuation);

    /**
     * 支付二维码退款
     */
    @POST("qrcode-pay-service/refundOrderInfo/orderRefund")
    Object refundOrder(@Body RequestBaseBean request, Continuation<? super BaseBean<OrderStatusBean>> continuation);

    /**
     * 获取所有的银行名称
     */
    @POST("custom-bus-service/ticketHandler/eBankName")
    Object queryBankNames(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<BankBean>>> continuation);

    @PUT
    Object uploadFile(@retrofit2.http.Url String endUrl, @Body RequestBody body, Continuation<Object> continuation);


    /**
     * 查询车辆经纬度和预计到达时间
     */
    @POST("public-bus-service/busLine/queryBusLocationEta")
    Object queryBusLocationEta(@Body RequestBaseBean request, Continuation<? super BaseBean<BusGps>> continuation);

    /**
     * 获取各类协议，如用户协议、支付协议等列表
     */
    @POST("user-service/agreement/getAppAgreementList")
    Object getAppAgreementList(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<MineAgreement>>> continuation);

    /**
     * 开通乘车码
     */
    @POST("qrcode-service/cardBr/openQrCode")
    Object openQrCode(@Body RequestBaseBean request, Continuation<? super BaseBean<CardBean>> continuation);

    /**
     * 验证登录
     */
    @POST("user-service/userInfo/verifyLogin")
    Object verifyLogin(@Body RequestBaseBean request, Continuation<? super BaseBean<UserBean>> continuation);

    /**
     * 根据时间和类型拉取系统通知
     */
    @POST("news-service/clientNotice/getMessageList")
    Object getNoticeList(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<AutoMsg>>> continuation);

    /**
     * 个人中心-定制出行-查询可复购的定制线路
     */
    @POST("custom-bus-service/lineCustom/getCustomizeBuyRoute")
    Object getCustomizeBuyRoute(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<CustomizeMyBought>>> continuation);

    /**
     * 查询站点位置
     */
    @POST("public-bus-service/stationInfo/queryStationPosition")
    Object queryStationPosition(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<StationBean>>> continuation);

    /**
     * 获取最新消息
     */
    @POST("user-service/message/getLatestNews")
    Object getLatestMessages(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<MessageBean>>> continuation);

    /**
     * 客户端从minio上删除文件
     */
    @POST("news-service/minio/removeAppFile")
    Object removeAppFile(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 查询签约详情
     */
    @POST("qrcode-pay-service/payChannel/signDetail")
    Object getSignDetail(@Body RequestBaseBean request, Continuation<? super BaseBean<PayChannelDetail>> continuation);

    /**
     * 查看历史发票详情
     */
    @POST("third-part-service/invoiceHeader/invoiceHistoryDetail")
    Object getInvoiceHistoryDetail(@Body RequestBaseBean request, Continuation<? super BaseBean<InvoiceHistoryDetail>> continuation);

    /**
     * 设置支付密码
     */
    @POST("account-service/accountInfo/setPassword")
    Object setPassword(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 获取丢失物品列表
     */
    @POST("news-service/lostAndFound/getLostAndFoundList")
    Object getLostAndFoundList(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends ArrayList<LostAndFoundListBean>>> continuation);

    /**
     * 修改线路置顶状态
     */
    @POST("public-bus-service/busLine/routeStick")
    Object stickRoute(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 个人中心-定制出行-查询定制乘车码列表
     */
    @POST("custom-bus-service/customOrder/getCustomQrCodeList")
    Object getCustomQrCodeList(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends ArrayList<CustomQrBean>>> continuation);

    /**
     * 设置/取消到站提醒
     */
    @POST("public-bus-service/busLine/arriveNoticeSwitch")
    Object switchArriveNotice(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 根据位置查询附近线路
     */
    @POST("public-bus-service/busLine/queryRouteListByPosition")
    Object queryRouteListByPosition(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends ArrayList<Nearby>>> continuation);

    /**
     * 查询历史发票列表
     */
    @POST("third-part-service/invoiceHeader/queryInvoiceList")
    Object queryInvoiceList(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends ArrayList<QueryInvoiceList>>> continuation);

    /**
     * 支付签约页面信息(全量 包含 绑定 解绑 设置 信息)
     */
    @POST("qrcode-pay-service/payChannel/getPayChannelV1")
    Object getPayChannel(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<PayChannelBean>> continuation);

    /**
     * 删除已有的定制线路
     */
    @POST("custom-bus-service/lineCustom/deleteMyLineCustomize")
    Object deleteMyLineCustomize(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 自助在线通行码
     */
    @POST("qrcode-service/qrCodeModule/getOnlineQrCode")
    Object getOnlineQrCode(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<SelfOnlineQrCodeBean>> continuation);

    /**
     * 获取车辆位置
     */
    @POST("public-bus-service/customizedBus/vehiclePosition")
    Object getVehiclePosition(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<BusLocationInfoBean>> continuation);

    /**
     * 获取账户余额
     */
    @POST("account-service/accountInfo/getBalance")
    Object getBalance(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<BalanceBean>> continuation);

    /**
     * 定制出行退票原因列表获取
     */
    @POST("news-service/dict/appRefundCategory")
    Object getRefundCategories(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends List<CustomRefundReason>>> continuation);

    /**
     * 查询我的收藏页面
     */
    @POST("public-bus-service/busLine/queryMyCollect")
    Object queryMyCollect(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends ArrayList<Collect>>> continuation);

    /**
     * 校验用户密码是否正确
     */
    @POST("qrcode-pay-service/payOrderInfo/checkAccountPassword")
    Object checkAccountPassword(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 开具发票
     */
    @POST("third-part-service/invoiceHeader/makeInvoice")
    Object makeInvoice(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 查询历史发票
     */
    @POST("third-part-service/invoiceHeader/invoiceHistoryList")
    Object getInvoiceHistoryList(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends ArrayList<InvoiceHistory>>> continuation);

    /**
     * 定制出行取消订单
     */
    @POST("qrcode-pay-service/customOrder/orderCancel")
    Object cancelCustomOrder(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 实名认证
     */
    @POST("user-service/userInfo/authenticate")
    Object authenticate(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 查询常用地址
     */
    @POST("public-bus-service/busLine/queryAddress")
    Object queryAddress(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends ArrayList<Address>>> continuation);

    /**
     * 根据站点查询该站点下可用的线路
     */
    @POST("public-bus-service/busLine/queryRouteListByStation")
    Object queryRouteListByStation(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends List<StationLineBean>>> continuation);

    /**
     * 定制线路收藏/取消收藏
     */
    @POST("custom-bus-service/lineCustom/customizeCollect")
    Object collectCustomize(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 优惠券兑换接口
     */
    @POST("custom-bus-service/ticketHandler/couponsExchange")
    Object exchangeCoupons(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<CouponsExchangeBean>> continuation);

    /**
     * 查询签约协议
     */
    @POST("qrcode-service/sign/queryProtocol")
    Object queryProtocol(@Body RequestBaseBean requestBaseBean, Continuation<? super BaseBean<SignResultBean>> continuation);

    /**
     * 查询可提现余额与是否允许提现
     */
    @POST("qrcode-pay-service/accountWithDraw/withdrawForApp")
    Object getWithdrawInfo(@Body RequestBaseBean request, Continuation<? super BaseBean<WithdrawInfoBean>> continuation);


    /**
     * 查询到站预报
     */
    @POST("public-bus-service/realTimeBus/queryBusArriveInfoFromETA")
    Object queryBusArriveInfo(@Body RequestBaseBean request, Continuation<? super BaseBean<Bus>> continuation);

    /**
     * 编辑常用地址
     */
    @POST("public-bus-service/busLine/editUsualAddress")
    Object editUsualAddress(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 登录并注册
     */
    @POST("user-service/userInfo/loginRegister")
    Object loginRegister(@Body RequestBaseBean request, Continuation<? super BaseBean<UserBean>> continuation);

    /**
     * 获取用户信息
     */
    @POST("user-service/userInfo/getUserInfo")
    Object getUserInfo(@Body RequestBaseBean request, Continuation<? super BaseBean<UserBean>> continuation);

    /**
     * 线路收藏/取消收藏
     */
    @POST("public-bus-service/busLine/routeCollect")
    Object collectRoute(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 刷卡充值申请
     */
    @POST("topup-service/cardTopup/topupApply")
    Object applyTopup(@Body RequestBaseBean request, Continuation<? super BaseBean<TopUPBean>> continuation);

    /**
     * 修改手机号
     */
    @POST("user-service/userInfo/updatePhone")
    Object updatePhone(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 获取当前用户提现列表
     */
    @POST("qrcode-pay-service/accountWithDraw/withdrawalList")
    Object getWithdrawalList(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<SimpleOrderInfoBean>>> continuation);

    /**
     * 获取意见反馈类别
     */
    @POST("news-service/dict/feedBackBusinessType")
    Object getFeedBackBusinessTypes(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<FeedBackBusinessType>>> continuation);

    /**
     * 设置默认开票抬头
     */
    @POST("third-part-service/invoiceHeader/setInvoiceHeader")
    Object setInvoiceHeader(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 查询某线路站点
     */
    @POST("public-bus-service/busLine/queryRouteStation")
    Object queryRouteStation(@Body RequestBaseBean request, Continuation<? super BaseBean<Line>> continuation);


    /**
     * 更新版本
     */
    @POST("user-service/userInfo/updateAppVersion")
    Object updateAppVersion(@Body RequestBaseBean request, Continuation<? super BaseBean<Update>> continuation);

    /**
     * 获取默认扣款支付通道
     */
    @POST("qrcode-pay-service/payChannel/getDefaultContract")
    Object getDefaultContract(@Body RequestBaseBean request, Continuation<? super BaseBean<DefaultContractBean>> continuation);

    /**
     * 行程列表
     */
    @POST("qrcode-pay-service/payOrderInfo/queryOrderList/v2")
    Object queryOrderListV2(@Body RequestBaseBean request, Continuation<? super BaseBean<? extends ArrayList<Journey>>> continuation);

    /**
     * 校验是否可以进行钱包提现
     */
    @POST("qrcode-pay-service/accountWithDraw/getWithdrawByUser")
    Object getWithdrawByUser(@Body RequestBaseBean request, Continuation<? super BaseBean<WithdrawUserInfo>> continuation);
}
