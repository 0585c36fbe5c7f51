/*
 * Runs the ticket purchase screen for a scheduled bus class, taking the route, class, stations and
 * presale flag from Intent extras. Picking stations and dates feeds a chain: refreshTripTypeDates
 * calls loadTicketPrice, which calls updatePriceInfo, then loadCoupons, then updatePayCount, and
 * each step overwrites the shared price and coupon fields. Tapping pay checks the inputs and
 * submits a charge; OnChargeResult stores orderId and then opens either the password dialog or the
 * external payment flow, whose result reaches payHandler. loadData must run first, because it
 * loads the balance, the pay channels and the month trip types. Until the remaining-tickets reply
 * arrives, the date row has no click listener.
 */
package com.welraria.bjfy.customer.ui.formulatebus.buyticket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Classes
import com.welraria.bjfy.customer.net.bean.CouponBean
import com.welraria.bjfy.customer.net.bean.PayChannelBean
import com.welraria.bjfy.customer.net.bean.PayTypeBean
import com.welraria.bjfy.customer.net.bean.ChargeBean
import com.welraria.bjfy.customer.net.bean.TicketPriceBean
import com.welraria.bjfy.customer.net.bean.TripTypeBean
import com.welraria.bjfy.customer.net.bean.qr.PayResult
import com.welraria.bjfy.customer.ui.coupon.select.SelectCouponActivity
import com.welraria.bjfy.customer.ui.mine.order.CustomOrderDetailActivity
import com.welraria.bjfy.customer.util.DecimalMath
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.PayUtil
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.view.AgreementSpan
import com.zd.calendarlibrary.calendarview.CalendarDate
import com.zd.corelibrary.ext.banClickRepeat as setDebouncedClickListener
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import com.zd.corelibrary.network.ApiException
import java.util.ArrayList
import java.util.Calendar

class BuyTicketActivity : BaseActivity<BuyTicketViewModel>() {

    /**
     * Compared with the tag of the remaining-tickets reply; a match sets showNextMonth, so the
     * next month's trip type is loaded too and the date picker is told to offer that month.
     */
    private val tagValue = "01" // 余票标识为此值时显示下月班次
    /**
     * Each extra is read once, on first access; a missing string extra becomes "" instead of null.
     */
    private val busClassNoValue by lazy {
        intent.getStringExtra("bus_class_no") ?: ""
    }
    private val busRouteNoValue by lazy {
        intent.getStringExtra("bus_route_no") ?: ""
    }
    private val startStationNameValue by lazy {
        intent.getStringExtra("bus_start_station") ?: ""
    }
    private val endStationNameValue by lazy {
        intent.getStringExtra("bus_end_station") ?: ""
    }
    private val priceValue by lazy {
        intent.getStringExtra("bus_price") ?: ""
    }
    private val aboutValue by lazy {
        intent.getBooleanExtra("bus_about", false)
    }
    /**
     * The cast expects the extra to be present; the null check only covers the Intent itself being
     * absent.
     */
    private val stationInfoValue by lazy {
        if (intent != null) {
            intent.getSerializableExtra("bus_station_info") as ArrayList<Classes.Station>
        } else {
            ArrayList<Classes.Station>()
        }
    }
    /**
     * Filled in initData from isUpOff: 1 or 3 allows boarding, 2 or 3 allows alighting, so
     * stations marked 3 appear in both lists.
     */
    private val upStations = ArrayList<Classes.Station>()  // 上车点
    private val downStations = ArrayList<Classes.Station>()  // 下车点
    /**
     * Rebuilt each time a picker opens; showStationPicker indexes into the same list when the user
     * confirms.
     */
    private val startStationOptions = ArrayList<Classes.Station>()
    private val endStationOptions = ArrayList<Classes.Station>()

    private val isPresale: Boolean
        get() = aboutValue

    private val busClassNo: String
        get() = busClassNoValue

    private val busRouteNo: String
        get() = busRouteNoValue

    private val startStationName: String
        get() = startStationNameValue

    private val endStationName: String
        get() = endStationNameValue

    private val channelInfo: String
        get() = priceValue

    private val stationInfo: ArrayList<Classes.Station>
        get() = stationInfoValue

    // 是否显示下月的班次
    private var showNextMonth = false
    // 账户余额
    private var balance = 0.0
    // 已选的优惠券id
    private var couponId = ""
    // 已选的优惠券金额
    private var couponAmount: Int = 0
    // 最低支付金额
    private var minAmount: Int = 1
    // 总价
    private var totalPrice: Double = 0.0
    // 本次支付金额
    private var payMoney: Double = 0.0
    // 上车点
    private var startStation: Classes.Station? = null
    // 下车点
    private var endStation: Classes.Station? = null
    // 本月的班次类型
    private var tripType: TripTypeBean? = null
    // 次月的班次类型
    private var returnTripType: TripTypeBean? = null
    // 票价
    private var ticketPrice: TicketPriceBean? = null
    // 支付渠道
    private var payChannel: PayChannelBean? = null
    // 已选支付方式
    private var payType: PayTypeBean? = null
    // 已选乘车日期
    private var selectedDates = ArrayList<CalendarDate>()
    // 支付结果回调
    @SuppressLint("HandlerLeak")
    private val payHandler: Handler = object : Handler() {
        // The Handler is built while the activity is constructed, so it is bound to the main
        // looper and this method can touch views directly.
        override fun handleMessage(msg: Message) {
            // PayUtil is expected to post a Map of result fields as msg.obj; PayResult reads
            // resultStatus from it.
            val payResult = PayResult(msg.obj as Map<String, String>)
            val resultStatus = payResult.resultStatus
            when (resultStatus) {
                "9000" -> ToastUtils.showShort("订单支付成功")
                "4000" -> ToastUtils.showShort("订单支付失败")
                "5000" -> ToastUtils.showShort("订单支付重复请求")
                "6001" -> ToastUtils.showShort("订单支付已取消")
                "6002" -> ToastUtils.showShort("订单支付网络连接出错，请重试")
                "6004" -> ToastUtils.showShort("未获取到支付结果，请稍后查询重试")
                else -> ToastUtils.showShort("支付错误")
            }

            // Only a 9000 status moves on to the result screen, in processing state; every other
            // status shows its toast and stays on this page.
            if (TextUtils.equals(resultStatus, "9000")) {
                BuyTicketResultActivity.startWithStatus(
                    this@BuyTicketActivity, BuyTicketResultActivity.STATUS_PROCESSING,
                    BuyTicketResultActivity.PAY_TYPE_QR_CODE, orderId, isPresale
                )
            }
        }
    }
    // 订单id
    private var orderId: String? = null

    override fun getLayoutId(): Int {
        return com.welraria.bjfy.customer.R.layout.activity_buy_ticket
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The toolbar is padded by the status bar height, and dark status bar icons are chosen for
        // the light background.
        applyStatusBarPadding(findViewById<FrameLayout>(R.id.flToolbar))
        setStatusBarLightMode(true)

        // The lists are cleared before being refilled, so running initData again does not
        // duplicate stations.
        upStations.clear()
        upStations.addAll(stationInfo.filter { station -> station.isUpOff == 1 || station.isUpOff == 3 })
        downStations.clear()
        downStations.addAll(stationInfo.filter { station -> station.isUpOff == 2 || station.isUpOff == 3 })

        findViewById<TextView>(R.id.tvStart).text = startStationName
        findViewById<TextView>(R.id.tvEnd).text = endStationName
        findViewById<TextView>(R.id.tvChannelInfo).text = channelInfo
        findViewById<TextView>(R.id.tvNo).text = busClassNo

        val text = "请阅读并勾选《乘客须知-退款规则》"
        val spannableText = SpannableString(text)
        // Offsets 6 to 17 cover the bracketed title from 《 to 》 in the 17-character text; editing
        // the text means moving these offsets too.
        spannableText.setSpan(AgreementSpan("乘客须知-退款规则", "06", this@BuyTicketActivity), 6, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tvAgreement).text = spannableText
        // LinkMovementMethod is required for AgreementSpan to receive taps.
        findViewById<TextView>(R.id.tvAgreement).movementMethod = LinkMovementMethod.getInstance()

        // isEnabled on tvAgreementCheck serves as the checkbox state, and the pay button reads it.
        findViewById<LinearLayout>(R.id.tvAgreementCheckLl).setOnClickListener {
            findViewById<TextView>(R.id.tvAgreementCheck).isEnabled = !findViewById<TextView>(R.id.tvAgreementCheck).isEnabled
        }

        // Presale tickets need no travel date, so the date row is hidden and the pay checks skip
        // the date; loadTripTypes later rewrites these tips with the real limitCount.
        if (isPresale) {
            findViewById<LinearLayout>(R.id.layoutOutDate).visibility = View.GONE
            findViewById<TextView>(R.id.tvBuyTips).text = "预售车票5张起售，线路开通后前5天可用\n" +
                    "车辆将在首站准点发车，途径站进站时间为大数据预测值，结合实时路况可能存在偏差"
        } else {
            findViewById<LinearLayout>(R.id.layoutOutDate).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBuyTips).text = "车辆将在首站准点发车，途径站进站时间为大数据预测值，结合实时路况可能存在偏差"
        }
        // With no drop-off chosen, only the final station of the route is excluded; once one is
        // chosen, only stations with a lower stationSort are offered. For example, a drop-off at
        // sort 5 leaves boarding stations with sorts 1 to 4. stationInfo must not be empty,
        // because last() throws on an empty list.
        findViewById<LinearLayout>(R.id.layoutStartStation).setOnClickListener {
            startStationOptions.clear()
            if (endStation == null) {
                startStationOptions.addAll(upStations.filter { station -> station.stationSort != stationInfo.last().stationSort })
            } else {
                startStationOptions.addAll(upStations.filter { station -> station.stationSort < endStation!!.stationSort })
            }
            showStationPicker(true, startStationOptions)
        }
        // Mirror of the start picker: the first route station is excluded, or only stations after
        // the chosen start are offered.
        findViewById<LinearLayout>(R.id.layoutEndStation).setOnClickListener {
            endStationOptions.clear()
            if (startStation == null) {
                endStationOptions.addAll(downStations.filter { station -> station.stationSort != stationInfo.first().stationSort })
            } else {
                endStationOptions.addAll(downStations.filter { station -> station.stationSort > startStation!!.stationSort })
            }
            showStationPicker(false, endStationOptions)
        }

        findViewById<LinearLayout>(R.id.layoutPayType).setOnClickListener {
            // payChannel stays null until loadPayChannels replies; the fourth argument tells the
            // dialog whether the balance covers the current payMoney.
            DialogFactory.instance.createPayTypeDialog(this, payChannel, balance, balance >= payMoney, { channelBean, payName ->
                payChannel = channelBean
                // 记录选中的支付方式
                channelBean?.channelsInfo?.let { channelsInfo ->
                    for (channel in channelsInfo) {
                        // For the selected channel, "05" also records the selected bank; other
                        // channels store no bank. If "05" has no selected bank, payType keeps its
                        // previous value.
                        if (channel.isSelected) {
                            if (channel.channelId == "05") {
                                for (selectedBank in channel.bankInfo) {
                                    if (selectedBank.isSelected) {
                                        payType = PayTypeBean(channel.channelId, selectedBank.let {
                                            PayTypeBean.BankInfo(
                                                it.bankCode,
                                                it.bankName,
                                                it.phoneNum,
                                                it.iconUrl
                                            )
                                        })
                                    }
                                }
                            } else {
                                payType = PayTypeBean(channel.channelId, null)
                            }
                        }
                    }
                }

                findViewById<TextView>(R.id.tvPayType).text = payName
                findViewById<TextView>(R.id.tvPayType).setTextColor(Color.parseColor("#BF000000"))
                // Coupons are queried again because the coupon query takes the pay type and bank
                // code.
                loadCoupons()
            }, { isBind: Boolean ->
                if (com.blankj.utilcode.util.AppUtils.isAppInstalled("cn.gov.pbc.dcep")) {
                    if (isBind) {
                        DialogFactory.instance.createYesNoDialog(
                            this@BuyTicketActivity,
                            "未绑定数字钱包，是否打开数字\n人民币App进行推送？",
                            null,
                            "取消",
                            "打开",
                            null,
                            null,
                            ReloadAction(this),
                            {}
                        ).show()
                    } else {
                        bindWallet()
                    }
                } else {
                    DialogFactory.instance.showInstallDialog(
                        this@BuyTicketActivity,
                        {},
                        {}
                    )
                }
            }).show()
        }
        findViewById<LinearLayout>(R.id.layoutQ).setOnClickListener {
            // 跳转到优惠券选择页面
            var payType = ""
            // Same channel-to-code mapping as loadCoupons, e.g. "06" becomes "4"; a null or
            // unknown channel sends "". The chosen coupon comes back through onActivityResult.
            when (this.payType?.channelId) {
                "04" -> {
                    payType = "1"
                }
                "05" -> {
                    payType = "2"
                }
                "06" -> {
                    payType = "4"
                }
                "07" -> {
                    payType = "3"
                }
            }

            SelectCouponActivity.start(this@BuyTicketActivity, payType, this.payType?.bankInfo?.bankCode ?: "")
        }
        // The checks run in this order, and the first one that fails shows its toast and stops the
        // submit.
        findViewById<TextView>(R.id.tvPay).setDebouncedClickListener {
            if (startStation == null) {
                showToast("请选择上车站点")
                return@setDebouncedClickListener
            }
            if (endStation == null) {
                showToast("请选择下车站点")
                return@setDebouncedClickListener
            }
            if (selectedDates.isEmpty() && !isPresale) {
                showToast("请选择乘车日期")
                return@setDebouncedClickListener
            }

            if (payType == null) {
                showToast("请选择支付方式")
                return@setDebouncedClickListener
            }

            if (!findViewById<TextView>(R.id.tvAgreementCheck).isEnabled) {
                showToast("请阅读并勾选《乘客须知-退款规则》")
                return@setDebouncedClickListener
            }

            // 生成数据发出去
            val dateJson = ArrayList<String>()
            // Each date is zero-padded as year-MM-dd; month 3, day 7 become "03" and "07". The
            // order follows selectedDates, which sortDates keeps ascending.
            selectedDates.forEach {
                val d = if (it.day < 10) {
                    "0${it.day}"
                } else {
                    it.day.toString()
                }
                dateJson.add("${it.year}-${if (it.month < 10) "0${it.month}" else it.month}-$d")
            }

            // Money values are whole hundredths of a yuan sent as Int. The total sent here uses
            // originalPrice, while payMoney comes from the discounted price.
            viewModel.submitCharge(
                busRouteNo,
                busClassNo,
                startStation?.stationName,
                startStation?.stationNo,
                endStation?.stationName,
                endStation?.stationNo,
                dateJson,
                if (isPresale) tripType?.limitCount else dateJson.size,
                calculateTotal(ticketPrice?.originalPrice.toString()).toInt(),
                couponId,
                couponAmount,
                payMoney.toInt(),
                payType?.channelId,
                ticketPrice?.discount,
                if (isPresale) {
                    tripType?.routeType
                } else {
                    // When next month is on offer, the first (earliest) selected date decides
                    // whether this month's or next month's routeType is sent.
                    if (showNextMonth) {
                        val selectedMonth = selectedDates[0].month
                        val isTripMonth = selectedMonth == tripType?.month
                        if (isTripMonth) {
                            // 本月
                            tripType?.routeType
                        } else {
                            // 次月
                            returnTripType?.routeType
                        }
                    } else {
                        tripType?.routeType
                    }
                },
                // 银行代码
                if (payType?.channelId == "05") payType?.bankInfo?.bankCode else "",
                OnChargeResult(this),
                OnChargeError(this)
            )
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
    }

    /**
     * Requests a signed parameter string; on success it appends hrefParam to the wallet app's URI
     * scheme and opens it with ACTION_VIEW. Errors are discarded by IgnoreResultHandler.
     */
    private fun bindWallet() {
        viewModel.requestWalletSign(
            "taxa://uniwallet/bind?",
            {
                val schemeEncode = "dcep://uniwallet/startApp?" + it?.hrefParam
                val uri = Uri.parse(schemeEncode)
                LogUtils.e(uri.toString())
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            },
            IgnoreResultHandler()
        )
    }

    /**
     * Reached only for channel "04" after the order exists. One callback opens the order detail
     * page; the other verifies the typed password against orderId.
     */
    private fun showPayDialog() {
        DialogFactory.instance.createPasswordDialog(this,
            payMoney.toInt(),
            {
                // 跳转到行程页面
                val intent = Intent(this@BuyTicketActivity, CustomOrderDetailActivity::class.java)
                intent.putExtra("orderId", orderId)
                startActivity(intent)
            },
            {
                // 验证支付密码
                viewModel.verifyPassword(it, orderId, OnPaySuccess(this), OnPayPasswordError(this))
            }).show()
    }

    /**
     * Called by OnChargeResult with the server's payparm; channel "06" uses PayUtil.wxPayType, and
     * every other channel uses aliPayType.
     */
    fun startPayment(value: String) {
        val payUtil = PayUtil()
        val payChannelType = if (payType?.channelId == "06") {
            PayUtil.wxPayType
        } else {
            PayUtil.aliPayType
        }

        // 发起支付
        payUtil.startPay(this, payChannelType, value, payHandler, "{\"order_id\":${orderId}," +
                "\"pay_type\":${BuyTicketResultActivity.PAY_TYPE_WECHAT}," +
                "\"charge_type\":03," +
                "\"is_presale\":${isPresale}}"
        )
    }

    /**
     * Recomputes totalPrice from ticketPrice and the ticket count, then decides whether the coupon
     * row shows. A presale ticket count is tripType.limitCount; otherwise it is the number of
     * selected dates.
     */
    private fun updatePriceInfo() {
        // 更新票价信息
        findViewById<LinearLayout>(R.id.layoutTicketInfo).visibility = View.VISIBLE
        val values: Double // 总价
        when (isPresale) {
            true -> {
                // 预售张数
                findViewById<TextView>(R.id.tvTicketNum).setTextIfNotNull("${tripType?.limitCount} 张")
                // 总价
                values = DecimalMath.multiply2(tripType?.limitCount.toString(), ticketPrice?.price.toString())
                totalPrice = values
                // Amounts are held in hundredths, so a totalPrice of 1250 is divided by 100 and
                // shown as twelve and a half yuan.
                findViewById<TextView>(R.id.tvTotalMoney).text = "${DecimalMath.divide2(totalPrice.toString(), "100")} 元"

                // 原价
                findViewById<TextView>(R.id.tvTicketOriginalPrice).setTextIfNotNull("${DecimalMath.divide2(ticketPrice?.originalPrice.toString(), "100")} 元")
                // 优惠券
                if (tripType?.fUseVoucher == "1") {
                    setCouponRowVisible(true)
                } else {
                    setCouponRowVisible(false)
                }
                // 优惠
                findViewById<TextView>(R.id.tvDiscount).setTextIfNotNull(formatDiscount(ticketPrice?.discount))
            }
            false -> {
                // With no dates, the method returns before payMoney and the coupon state are
                // touched, so earlier values stay.
                if (selectedDates.isEmpty()) {
                    return
                }
                // 已选日期张数
                findViewById<TextView>(R.id.tvTicketNum).setTextIfNotNull("${selectedDates.size} 张")
                // 优惠
                findViewById<TextView>(R.id.tvDiscount).setTextIfNotNull(formatDiscount(ticketPrice?.discount))
                // 原价
                findViewById<TextView>(R.id.tvTicketOriginalPrice).setTextIfNotNull("${DecimalMath.divide2(ticketPrice?.originalPrice.toString(), "100")} 元")
                // 总价
                totalPrice = calcTotalPrice(ticketPrice)
                findViewById<TextView>(R.id.tvTotalMoney).text = "${DecimalMath.divide2(totalPrice.toString(), "100")} 元"
                // When next month's trip type has loaded, coupon eligibility follows the month of
                // the earliest selected date.
                if (returnTripType == null) {
                    // 优惠券
                    if (tripType?.fUseVoucher == "1") {
                        setCouponRowVisible(true)
                    } else {
                        setCouponRowVisible(false)
                    }
                } else {
                    // 按所选月份判断是否可以用优惠券
                    val selectedMonth = selectedDates[0].month
                    val isTripMonth = selectedMonth == tripType?.month
                    if (isTripMonth) {
                        // 优惠券
                        if (tripType?.fUseVoucher == "1") {
                            setCouponRowVisible(true)
                        } else {
                            setCouponRowVisible(false)
                        }
                    } else {
                        // 优惠券
                        if (returnTripType?.fUseVoucher == "1") {
                            setCouponRowVisible(true)
                        } else {
                            setCouponRowVisible(false)
                        }
                    }
                }
            }
        }
        // payMoney is reset to the coupon-free total here. When the coupon row is visible,
        // loadCoupons reapplies a coupon once its reply arrives, and updatePayCount runs again at
        // that point. A hidden coupon row clears the held coupon first.
        payMoney = totalPrice
        if (findViewById<LinearLayout>(R.id.layoutQ).visibility == View.VISIBLE) {
            loadCoupons()
        } else {
            updateCouponView(false)
            minAmount = 1
        }
        updatePayCount()
    }

    /**
     * "100" becomes "无折扣". A value ending in '0' keeps only its first character, so "80" becomes
     * "8 折". Anything else is shown whole, so "85" becomes "85 折".
     */
    private fun formatDiscount(value: String?): String {
        return when {
            value == "100" -> "无折扣"
            value != null && value.last() == '0' -> {
                "${value.first()} 折"
            }
            else -> {
                "$value 折"
            }
        }
    }

    /**
     * Any RESULT_OK is taken as a coupon reply whatever the requestCode; a missing coupon clears
     * the held one. updatePayCount runs even when the result is cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            var coupon = data?.getParcelableExtra<CouponBean>("coupon")
            if (coupon != null) {
                // 使用优惠券
                coupon = data?.getParcelableExtra<CouponBean>("coupon")
                couponId = coupon?.couponsId ?: ""
                couponAmount = coupon?.amount ?: 0
                minAmount = coupon?.minAmount ?: 0
                updateCouponView(true)
            } else {
                updateCouponView(false)
            }
        }
        updatePayCount()
    }

    /**
     * payMoney is the total minus the coupon, but never below minAmount. With a total of 1000,
     * coupon 300 and minAmount 1, it is 700; with coupon 1000 the difference 0 is not above 1, so
     * it is 1.
     */
    private fun updatePayCount() {
        payMoney = if (totalPrice - couponAmount > minAmount) {
            totalPrice - couponAmount
        } else {
            minAmount.toDouble()
        }
        val text = "合计：${DecimalMath.divide2(payMoney.toString(), "100")}元"
        findViewById<TextView>(R.id.tvPayCount).text = text
        clearUnsupportedPayType()
    }

    /**
     * Balance payment ("04") is dropped once the balance can no longer cover payMoney. With a
     * balance of 500 and payMoney of 700, the user must pick again.
     */
    private fun clearUnsupportedPayType() {
        if (payType?.channelId == "04" && balance < payMoney) {
            payType = null
            findViewById<TextView>(R.id.tvPayType).text = "请选择"
            findViewById<TextView>(R.id.tvPayType).setTextColor(Color.parseColor("#40000000"))
        }
    }

    /**
     * Uses the discounted price and the number of selected dates; the result is shown and used for
     * payMoney.
     */
    private fun calcTotalPrice(ticketPrice: TicketPriceBean?): Double {
        return DecimalMath.multiply2(selectedDates.size.toString(), ticketPrice?.price.toString())
    }

    /**
     * Used only at submit, with originalPrice; the count comes from limitCount for presale and
     * from the selected dates otherwise.
     */
    private fun calculateTotal(price: String): Double {
        return if (isPresale) {
            // 按限售张数计算总价
            DecimalMath.multiply2(tripType?.limitCount.toString(), price)
        } else {
            // 按已选日期计算总价
            DecimalMath.multiply2(selectedDates.size.toString(), price)
        }
    }

    private fun loadCoupons() {
        // 优惠券接口使用的支付方式编码
        var payType = when (payType?.channelId) {
            "04" -> "1"
            "05" -> "2"
            "06" -> "4"
            "07" -> "3"
            else -> {
                ""
            }
        }
        // The query uses the coupon-free totalPrice. Both callbacks finish with updatePayCount, so
        // payMoney reflects whatever coupon state results.
        viewModel.queryCoupons(
            totalPrice.toInt(), payType, this.payType?.bankInfo?.bankCode ?: "",
            OnCouponsSuccess@{ data ->
                if (data.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvQ).setTextIfNotNull("无可用优惠券")
                    findViewById<TextView>(R.id.tvQ).setTextColor(
                        resources.getColor(com.welraria.bjfy.customer.R.color.black25)
                    )
                    findViewById<ImageView>(R.id.imgArrow).visibility = View.GONE
                    // An empty reply disables the coupon row so that the selection page cannot be
                    // opened.
                    findViewById<LinearLayout>(R.id.layoutQ).isEnabled = false

                    couponAmount = 0
                    minAmount = 1
                    couponId = ""
                } else {
                    // The first coupon in the reply is applied automatically; the list order comes
                    // from the server.
                    val coupon = data.first()
                    couponId = coupon.couponsId ?: ""
                    couponAmount = coupon.amount
                    minAmount = coupon.minAmount
                    findViewById<ImageView>(R.id.imgArrow).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.layoutQ).isEnabled = true

                    updateCouponView(true)
                }
                updatePayCount()
            },
            OnCouponsError@{ error ->
                updateCouponView(false)
                showToast(error.message.toString())
                updatePayCount()
            }
        )
    }

    private fun loadTripTypes(month: Int) {
        // Date.month is 0-based, so month + 2 is next month as 1 to 12 once wrapped; in December,
        // 11 + 2 = 13 wraps to 1. A reply for next month goes to returnTripType, and any other
        // reply goes to tripType.
        viewModel.queryTripType(busRouteNo, busClassNo, month,
            OnQueryTripTypeResult@{ data ->
                val next = toTwelveHour(TimeUtils.getNowDate().month + 2)
                if (next != data?.month)
                    tripType = data
                else {
                    returnTripType = data
                }
                // In presale mode the tips are rebuilt from the loaded limitCount, which replaces
                // the fixed text set in initData.
                if (isPresale) {
                    findViewById<TextView>(R.id.tvBuyTips).text =
                        "预售车票${tripType?.limitCount}张起售，线路开通后前${
                            tripType?.limitCount
                        }天可用\n车辆将在首站准点发车，途径站进站时间为大数据预测值，结合实时路况可能存在偏差"
                }
            },
            OnQueryTripTypeResult@{ error ->
                showToast(error.message.toString())
            }
        )
    }

    /**
     * This month is always loaded, and next month only when showNextMonth is set. The two replies
     * arrive independently and fill different fields.
     */
    private fun refreshMonthTrips() {
        loadTripTypes(TimeUtils.getNowDate().month + 1)
        if (showNextMonth) {
            loadTripTypes(toTwelveHour(TimeUtils.getNowDate().month + 2))
        }
    }

    private fun loadPayChannels() {
        viewModel.queryPayChannels(
            OnPayChannelsSuccess@{
                payChannel = it
            },
            OnPayChannelsError@{ error ->
                showToast(error.message.toString())
            }
        )
    }

    /**
     * Wraps month numbers past 12, e.g. 13 becomes 1; it expects inputs of at most 24.
     */
    private fun toTwelveHour(month: Int): Int {
        return if (month > 12) {
            month - 12
        } else {
            month
        }
    }

    private fun showStationPicker(isStart: Boolean, stations: ArrayList<Classes.Station>) {
        // options1 indexes the same list passed to setPicker. Choosing a new start does not clear
        // an already chosen end; the options are only narrowed when a picker opens.
        val picker = OptionsPickerView.Builder(this) { options1, option2, options3, v ->
            if (isStart) {
                findViewById<TextView>(R.id.tvStartStation).setTextIfNotNull(stations[options1].toString())
                findViewById<TextView>(R.id.tvStartStation).setTextColor(Color.parseColor("#BF000000"))
                startStation = stations[options1]
            } else {
                findViewById<TextView>(R.id.tvEndStation).setTextIfNotNull(stations[options1].toString())
                findViewById<TextView>(R.id.tvEndStation).setTextColor(Color.parseColor("#BF000000"))
                endStation = stations[options1]
            }
            // Every confirmed choice tries to reload the price; the refresh returns early until
            // both stations, and a date when not presale, are set.
            refreshTripTypeDates()
        }.apply {
            setCancelColor(Color.RED)
            setSubmitColor(Color.parseColor("#00A862"))
        }.build()
        picker.setPicker(stations)
        picker.show()
    }

    // 站点和日期齐全时查询票价
    private fun refreshTripTypeDates() {
        // 查询票价
        if (startStation == null || endStation == null) {
            return
        }
        if (selectedDates.isEmpty() && !isPresale) {
            return
        }
        // A presale price uses the current month (0-based getMonth plus 1); otherwise the price
        // uses the month of the earliest selected date.
        if (isPresale) {
            loadTicketPrice(TimeUtils.getNowDate().month + 1)
        } else {
            // 更新门票金额
            loadTicketPrice(selectedDates[0].month)
        }
    }

    private fun loadTicketPrice(month: Int) {
        // The price request sends priceStationSort, not the stationSort used to filter the picker
        // lists.
        viewModel.queryTicketPrice(
                busRouteNo, busClassNo, startStation?.priceStationSort, endStation?.priceStationSort, month,
                OnTicketPriceSuccess@{
                    ticketPrice = it
                    updatePriceInfo()
                },
                OnTicketPriceError@{ error ->
                    showToast(error.message.toString())
                }
        )
    }

    /**
     * Used only when not presale. A non-null reply sets showNextMonth, loads the trip types and
     * only then gives the date row its click listener.
     */
    private fun loadRemainingTickets() {
        viewModel.queryRemainingTickets(busClassNo, TimeUtils.getNowDate().month + 1,
            onSuccess@{ data ->
                if (data != null) {
                    showNextMonth = data.tag == tagValue
                    refreshMonthTrips()

                    findViewById<LinearLayout>(R.id.layoutDate).setOnClickListener {
                        if (startStation == null || endStation == null) {
                            showToast("请先选择上下车站点")
                        } else {
                            val date = Calendar.getInstance().time
                            // The current selection, the per-day ticketLeftInfo and the next-month
                            // flag are passed so the picker can preselect dates and show
                            // availability.
                            DialogFactory.instance.showDateRangePicker(this, date, selectedDates, data.ticketLeftInfo, data.tag == tagValue, {
                                if (it == null || it.size == 0) {
                                    // 未选择日期
                                    findViewById<View>(R.id.viewDate).visibility = View.GONE
                                    findViewById<TextView>(R.id.tvDate).visibility = View.GONE
                                    findViewById<TextView>(R.id.tvDateCount).setTextColor(resources.getColor(com.welraria.bjfy.customer.R.color.black25))
                                    findViewById<TextView>(R.id.tvDateCount).setTextIfNotNull("请选择")
                                    findViewById<LinearLayout>(R.id.layoutTicketInfo).visibility = View.GONE
                                } else {
                                    // 配置数据
                                    findViewById<View>(R.id.viewDate).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tvDate).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tvDateCount).setTextColor(resources.getColor(com.welraria.bjfy.customer.R.color.black85))
                                    findViewById<TextView>(R.id.tvDateCount).setTextIfNotNull("${it.size}天")
                                    // The picked list replaces selectedDates and is sorted, so
                                    // index 0 is the earliest date; it is shown as month-day pairs
                                    // joined by 、, such as 3-7、3-8.
                                    selectedDates = it
                                    sortDates(selectedDates)
                                    val selectDates = StringBuilder()
                                    val size = selectedDates.size
                                    selectedDates.forEachIndexed { index, s ->
                                        if (index == size - 1) {
                                            selectDates.append("${s.month}-${s.day}")
                                        } else {
                                            selectDates.append("${s.month}-${s.day}、")
                                        }
                                    }
                                    findViewById<TextView>(R.id.tvDate).setTextIfNotNull(selectDates.toString())
                                    // A new date selection can change the month, so the price is
                                    // fetched again.
                                    refreshTripTypeDates()
                                }
                            })
                        }
                    }
                }
            }, onError@{ error ->
                showToast("${error.message}，请退出重进")
            }
        )
    }

    private fun setCouponRowVisible(isVisible: Boolean) {
        if (!isVisible) {
            findViewById<LinearLayout>(R.id.layoutQ).visibility = View.GONE
            findViewById<View>(R.id.view1).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layoutQ).visibility = View.VISIBLE
            findViewById<View>(R.id.view1).visibility = View.VISIBLE
        }
    }

    /**
     * Sorts by year, then month, then day; a single date is left as it is.
     */
    private fun sortDates(dates: ArrayList<CalendarDate>) {
        if (dates.size > 1) {
            dates.sortWith(compareBy({ it.year }, { it.month }, { it.day }))
        }
    }

    /**
     * true shows the held couponAmount as a negative yuan figure, e.g. 300 as 3 yuan off. false
     * clears couponId and couponAmount but leaves minAmount unchanged.
     */
    private fun updateCouponView(condition: Boolean) {
        if (condition) {
            findViewById<TextView>(R.id.tvQ).setTextColor(resources.getColor(com.welraria.bjfy.customer.R.color.black85))
            findViewById<TextView>(R.id.tvQ).setTextIfNotNull("-￥${DecimalMath.divide2(
                couponAmount.toString(),
                "100"
            ).toDouble()}")
        } else {
            couponId = ""
            couponAmount = 0
            findViewById<TextView>(R.id.tvQ).setTextIfNotNull("请选择")
            findViewById<TextView>(R.id.tvQ).setTextColor(resources.getColor(com.welraria.bjfy.customer.R.color.black25))
        }
    }

    override fun loadData() {
        // The balance is fetched only for a logged-in user with an opened account; otherwise it
        // stays 0.0, so balance payment is cleared whenever payMoney is above zero.
        if (UserManager.instance.getUser() != null && UserManager.instance.getUser()?.isOPenAccount != 0) {
            viewModel.queryBalance(
                OnSuccess@{
                    balance = it?.balance ?: 0.0
                },
                OnError@{ error ->
                    showToast("${error.message}，请退出重进")
                }
            )
        }

        loadPayChannels()
        // Presale skips the remaining-tickets query, because no date is picked.
        if (isPresale) {
            refreshMonthTrips()
        } else {
            loadRemainingTickets()
        }
    }

    /**
     * Handles the charge reply. A null reply is ignored; otherwise orderId is stored before either
     * payment path, because the password dialog, OnPaySuccess and startPayment all read it.
     */
    class OnChargeResult(private val activity: BuyTicketActivity) : (ChargeBean?) -> Unit {
        override fun invoke(data: ChargeBean?) {
            activity.run {
                data ?: return
                this.orderId = data.orderId

                // Channel "04" pays from the balance behind a password; every other channel hands
                // payparm to the external payment SDK.
                when (payType?.channelId) {
                    "04" -> {
                        // 余额支付需验证密码
                        showPayDialog()
                    }
                    else -> {
                        startPayment(data.payparm ?: "")
                    }
                }
            }
        }
    }

    /**
     * Used where errors are meant to produce no feedback, as in bindWallet.
     */
    class IgnoreResultHandler : (ApiException) -> Unit {
        override fun invoke(error: ApiException) {}
    }

    /**
     * Shows the server's message when password verification fails, leaving the order unpaid on
     * this screen.
     */
    private inner class OnPayPasswordError(private val activity: BuyTicketActivity) : (ApiException) -> Unit {
        override fun invoke(error: ApiException) {
            activity.run {
                showToast(error.message.toString())
            }
        }

    }

    /**
     * After balance payment succeeds, opens the order detail for the stored orderId; this activity
     * stays in the back stack.
     */
    private inner class OnPaySuccess(private val activity: BuyTicketActivity) : (Any?) -> Unit {
        override fun invoke(data: Any?) {
            activity.run {
                // 跳转到行程页面
                val intent = Intent(this@BuyTicketActivity, CustomOrderDetailActivity::class.java)
                intent.putExtra("orderId", orderId)
                startActivity(intent)
            }
        }

    }

    /**
     * Given to the wallet dialog so that its callback reruns loadData, refreshing the balance, pay
     * channels and trip data.
     */
    class ReloadAction(private val activity: BuyTicketActivity) : () -> Unit {
        override fun invoke() {
            activity.loadData()
        }

    }

    /**
     * Shows the server's message when creating the charge fails; orderId and payType are left
     * unchanged.
     */
    class OnChargeError(private val activity: BuyTicketActivity) : (ApiException) -> Unit {
        override fun invoke(error: ApiException) {
            activity.run {
                showToast(error.message.toString())
            }
        }

    }
}
