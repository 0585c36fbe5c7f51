/*
 * Shows one order, whose id and type come from the launching intent, and lets the user pay for it,
 * open card charging or check a refund. initData sets the layout for the order type once, and
 * onResume reloads the detail each time the screen returns to the front. The success callback
 * stores the record in journeyInfo, then recolors and refills the fields. The pay, charge and
 * refund clicks act only once journeyInfo is set. Payment goes either through a password dialog
 * and submitPassword, or through createCharge and startPay, whose outcome comes back as a Message
 * to payHandler.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.qr.PayResult
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.nfc.charge.NfcChargeActivity
import com.welraria.bjfy.customer.ui.nfc.result.refund.RefundResultActivity
import com.welraria.bjfy.customer.ui.setting.pwd.ChangePwdActivity
import com.welraria.bjfy.customer.util.BankAccountFormatter
import com.welraria.bjfy.customer.util.ClickThrottle
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.PayUtil
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.ext.getExtraString
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActivity<OrderDetailViewModel>() {
    // lazy delays reading the intent until first use, after the activity exists; the getters below
    // return the same cached value on every call.
    private val orderIdLazy = lazy { intent.getExtraString("orderId") }
    private val orderTypeLazy = lazy { intent.getExtraString("orderType") }
    private val orderId get() = orderIdLazy.value
    private val orderType get() = orderTypeLazy.value
    // Set only by a successful, non-null load. A later failed or empty load does not clear it, so
    // the click handlers keep seeing the earlier record.
    private var journeyInfo: JourneyInfo? = null
    // At most one dialog is tracked; each new dialog first dismisses the one stored here.
    private var dialog: Dialog? = null

    override fun getLayoutId(): Int = R.layout.activity_order_detail

    // Left empty because all click listeners are attached at the end of initData.
    override fun initListener() {
    }

    // Reloading here, not in initData, means a return from another screen, such as a payment flow,
    // shows the order's current status.
    override fun onResume() {
        super.onResume()
        loadOrderDetail()
    }

    // Section visibility depends only on the order type, so it is set once here; a type other than
    // "01", "02" or "03" leaves the layout defaults in place.
    override fun initData(savedInstanceState: Bundle?) {
        when (orderType) {
            "01" -> {
                // Only types "01" and "03" set this label; type "02" shows the line and ride
                // sections instead.
                tv_pay_channel.setTextIfNotNull("账户充值")
                ll_line_info.visibility = View.GONE
                ll_recharge_info.visibility = View.VISIBLE
                tv_dd_pay_ll.visibility = View.GONE
                tv_dd_car_ll.visibility = View.GONE
                tv_qc_time_ll.visibility = View.GONE
            }
            "02" -> {
                ll_line_info.visibility = View.VISIBLE
                ll_recharge_info.visibility = View.GONE
                tv_dd_pay_ll.visibility = View.GONE
                tv_dd_car_ll.visibility = View.GONE
                tv_qc_time_ll.visibility = View.GONE
                tv_zf_time_ll.visibility = View.GONE
                tv_zf_type_ll.visibility = View.GONE
                ll_zf_info.visibility = View.VISIBLE
            }
            "03" -> {
                tv_pay_channel.setTextIfNotNull("贴卡充值")
                ll_line_info.visibility = View.GONE
                ll_recharge_info.visibility = View.VISIBLE
                tv_dd_pay_ll.visibility = View.VISIBLE
                tv_dd_car_ll.visibility = View.VISIBLE
                tv_qc_time_ll.visibility = View.VISIBLE
            }
        }

        rl_pay.setOnClickListener { onPayClick() }
        tv_goNfc.setOnClickListener { onGoNfcClick() }
        tv_refund.setOnClickListener { onRefundClick() }
        // The retry button is wired here and again in the failure callback of loadOrderDetail.
        stateView?.let { multiStateView ->
            val errorView = multiStateView.getView(MultiStateView.ViewState.ERROR)
            errorView?.findViewById<Button>(R.id.retry)?.setOnClickListener {
                onRetryClick()
            }
        }
    }

    // Asks the view model for the order by orderId, then either fills the screen and switches to
    // CONTENT, switches to EMPTY for a null record, or switches to ERROR on failure.
    private fun loadOrderDetail() {
        viewModel.loadJourneyInfo(
            orderId,
            onSuccess = { info ->
                if (info != null) {
                    journeyInfo = info
                    // Every reload first resets the pay bar, the tv_qc_rl row and both status
                    // colors to their defaults, so a red color or visible bar left by an earlier
                    // status does not remain.
                    stateView.viewState = MultiStateView.ViewState.CONTENT
                    rl_pay.visibility = View.GONE
                    tv_qc_rl.visibility = View.GONE
                    tv_pay_status.setTextColor(resources.getColor(R.color.black65))
                    tv_pay_info_status.setTextColor(resources.getColor(R.color.black45))

                    // Example: status "13" on type "03" turns both labels red and shows tv_qc_rl,
                    // while "13" on type "01" only turns them red. "05" on type "03" shows the row
                    // and turns red; "04" on type "03" shows the row in default colors. "08" shows
                    // the pay bar for type "01" only.
                    when (info.orderStatus) {
                        "03", "10", "13" -> {
                            tv_pay_status.setTextColor(resources.getColor(R.color.color_f5222d))
                            tv_pay_info_status.setTextColor(resources.getColor(R.color.color_f5222d))
                            if (info.orderStatus == "13" && orderType == "03") {
                                tv_qc_rl.visibility = View.VISIBLE
                            }
                        }
                        "04", "05" -> {
                            if (orderType == "03") {
                                tv_qc_rl.visibility = View.VISIBLE
                                if (info.orderStatus == "05") {
                                    tv_pay_status.setTextColor(resources.getColor(R.color.color_f5222d))
                                    tv_pay_info_status.setTextColor(resources.getColor(R.color.color_f5222d))
                                }
                            }
                        }
                        "08" -> {
                            if (orderType == "01") {
                                rl_pay.visibility = View.VISIBLE
                            }
                        }
                    }

                    // Type-specific fields are filled here. The shared fields below are set for
                    // every type, even when their section is hidden.
                    when (orderType) {
                        "01" -> {
                            tv_pay_info_amount.setTextIfNotNull(StatusFormatter.formatYuan(info.orderAmount))
                        }
                        "02" -> {
                            tv_bus_name.setTextIfNotNull(info.getInLineInfo)
                            tv_station_name.setTextIfNotNull(info.getInStation)
                            tv_order_time_up.setTextIfNotNull(info.getInTime)
                            tv_order_time_down.setTextIfNotNull(info.getOutTime)
                            // A null or empty exit station hides both the exit time and the end
                            // station, so a ride without an exit shows only its start.
                            if (info.getOutStation.isNullOrEmpty()) {
                                tv_order_time_down.visibility = View.GONE
                                tv_station_name_end.visibility = View.GONE
                            } else {
                                tv_order_time_down.visibility = View.VISIBLE
                                tv_station_name_end.visibility = View.VISIBLE
                                tv_station_name_end.setTextIfNotNull(info.getOutStation)
                            }
                            con_info_sfje.setTextIfNotNull(BankAccountFormatter.formatAmount(info.realAmount))
                            con_info_xcpja.setTextIfNotNull(BankAccountFormatter.formatAmount(info.orderAmount))
                            con_info_gjyh.setTextIfNotNull(BankAccountFormatter.formatAmount(info.discountAmt))
                            con_info_yhjdk.setTextIfNotNull(BankAccountFormatter.formatAmount(info.deductionAmt))
                            con_info_xcpj.setTextIfNotNull(StatusFormatter.payStatusText(info.payStatus))
                        }
                        "03" -> {
                            tv_pay_info_amount.setTextIfNotNull(StatusFormatter.formatYuan(info.orderAmount))
                            tv_dd_pay_status.setTextIfNotNull(StatusFormatter.payStatusText(info.payStatus))
                            tv_dd_pay_car.setTextIfNotNull(info.cardNo)
                            tv_qc_time.setTextIfNotNull(info.tradeTime)
                        }
                    }

                    con_info_zffs.setTextIfNotNull(StatusFormatter.payChannelName(info.payChannel))
                    // A missing pay time is shown as "--" in both the ride section and the
                    // recharge section.
                    con_info_kksj.setTextIfNotNull(info.payTime ?: "--")
                    tv_dd_type.setTextIfNotNull(StatusFormatter.payChannelName(info.payChannel))
                    tv_dd_time.setTextIfNotNull(info.payTime ?: "--")
                    tv_order_num.setTextIfNotNull(info.orderId)
                    tv_ordered_time.setTextIfNotNull(info.createTime)
                    tv_pay_status.setTextIfNotNull(StatusFormatter.rechargeStatusText(info.orderStatus))
                    tv_pay_info_status.setTextIfNotNull(StatusFormatter.rechargeStatusText(info.orderStatus))
                } else {
                    // journeyInfo keeps its previous value here, so the buttons still act on the
                    // last loaded record.
                    stateView.viewState = MultiStateView.ViewState.EMPTY
                }
            },
            onFailed = {
                rl_pay.visibility = View.GONE
                stateView.viewState = MultiStateView.ViewState.ERROR
                stateView.getView(MultiStateView.ViewState.ERROR)
                    ?.findViewById<Button>(R.id.retry)
                    ?.setOnClickListener { onRetryClick() }
            }
        )
    }

    // Status "0" opens the refund-failed result screen and "1" opens the refund-success screen.
    // Any other status, or a null result, does nothing. A failure shows the error message as a
    // toast.
    private fun queryRefundStatus() {
        viewModel.loadOrderStatus(
            orderId,
            onSuccess = { result ->
                if (result != null) {
                    val status = result.status
                    val cardNo = result.cardNo
                    // This local shadows the activity's orderId, so the result screen receives the
                    // id returned by the query.
                    val orderId = result.orderId
                    val refundAmount = result.refundAmount
                    if (status == "0") {
                        RefundResultActivity.start(
                            this,
                            RefundResultActivity.getTypeRefundFail(),
                            RefundResultActivity.getFinishTypeDefault(),
                            cardNo,
                            money = refundAmount,
                            orderId = orderId
                        )
                    } else if (status == "1") {
                        RefundResultActivity.start(
                            this,
                            RefundResultActivity.getTypeRefundSuccess(),
                            RefundResultActivity.getFinishTypeDefault(),
                            cardNo,
                            money = refundAmount,
                            orderId = orderId
                        )
                    }
                }
            },
            onFailed = { error ->
                Toast.makeText(applicationContext, error.message.toString(), Toast.LENGTH_SHORT).apply {
                    // Centered, then shifted down by a quarter of the screen height; on a 2000 px
                    // tall screen the toast sits 500 px below center.
                    setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                    show()
                }
            }
        )
    }

    // Channel "04" pays by entering a password in the app, and every other channel creates a
    // charge first. A null amount becomes "0"; a value such as "1200" is passed as 1200.
    private fun payByChannel(info: JourneyInfo) {
        if (info.payChannel == "04") {
            // A null order id is passed as an empty string.
            showPasswordDialog(info.orderId ?: "", (info.amount ?: "0").toInt())
        } else {
            createCharge((info.amount ?: "0").toInt(), info.payChannel ?: "", info.orderId)
        }
    }

    private fun showPasswordDialog(orderId: String, amount: Int) {
        // Dismissing first keeps a retry from stacking a second password dialog on top of the
        // first.
        dialog?.dismiss()
        dialog = DialogFactory.instance.createPasswordDialog(
            this,
            amount,
            onClose = {},
            onComplete = { password -> payOrder(password, orderId, amount) }
        )
        // The dialog was assigned on the line above, so the non-null assertion holds here.
        dialog!!.show()
    }

    // On success the detail is reloaded so the new status appears. On failure a yes/no dialog
    // replaces the current one: confirm reopens the password dialog with the same id and amount,
    // and cancel opens ChangePwdActivity.
    private fun payOrder(password: String, orderId: String, amount: Int) {
        viewModel.submitPassword(
            passWord = password,
            orderId = orderId,
            onSuccess = { loadOrderDetail() },
            onFailed = {
                dialog?.dismiss()
                dialog = DialogFactory.instance.createYesNoDialog(
                    this,
                    "支付密码错误，请重试",
                    null,
                    "忘记密码",
                    "重试",
                    cancelColor = "#D91A1A1A",
                    confirmColor = "#FF00A862",
                    onOk = { showPasswordDialog(orderId, amount) },
                    onCancel = { startActivity(Intent(this, ChangePwdActivity::class.java)) }
                )
                dialog!!.show()
            }
        )
    }

    // Requests pay parameters for the chosen channel. A null result is ignored, and a failure
    // shows its message as a toast.
    private fun createCharge(amount: Int, payChannel: String, orderId: String?) {
        viewModel.payOrder(
            amount = amount,
            payChannel = payChannel,
            orderId = orderId,
            onSuccess = { result ->
                if (result != null) {
                    // Only channels "07" and "06" lead to an actual payment; startPay returns
                    // early for any other channel.
                    startPay(payChannel, result.payparm)
                }
            },
            onFailed = { error -> showToast(error.message.toString()) }
        )
    }

    private fun startPay(payChannel: String, payParams: String) {
        // The `return` in the else branch leaves startPay itself, so PayUtil is never called for
        // an unmapped channel.
        val payType = when (payChannel) {
            "07" -> PayUtil.aliPayType
            "06" -> PayUtil.wxPayType
            else -> return
        }
        // payHandler and payMessageWhat tell PayUtil where to post the outcome, which arrives
        // later in handleMessage.
        PayUtil().startPay(this, payType, payParams, payHandler, "CustomOrderDetailActivity", payMessageWhat)
    }

    // Must match the what value passed to PayUtil, because the handler ignores messages with any
    // other what.
    private val payMessageWhat = 11
    // Built with the no-argument Handler constructor during construction, so it uses the looper of
    // the thread that creates the activity.
    @SuppressLint("HandlerLeak")
    private val payHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == payMessageWhat) {
                @Suppress("unchecked_cast")
                val resultInfo = msg.obj as Map<String?, String?>
                val payResult = PayResult(resultInfo)
                val resultStatus = payResult.resultStatus
                // Each listed result code shows its own toast, and any other code, including null,
                // shows the generic error text. The order detail is not reloaded here.
                when (resultStatus) {
                    "9000" -> ToastUtils.showShort("订单支付成功")
                    "6002" -> ToastUtils.showShort("订单支付网络连接出错，请重试")
                    "4000" -> ToastUtils.showShort("订单支付失败")
                    "5000" -> ToastUtils.showShort("订单支付重复请求")
                    "6001" -> ToastUtils.showShort("订单支付已取消")
                    "6004" -> ToastUtils.showShort("未获取到支付结果，请稍后查询重试")
                    else -> ToastUtils.showShort("支付错误")
                }
            }
        }
    }

    private fun onPayClick() {
        // The throttle drops repeated taps within its interval, and nothing happens until a record
        // has loaded.
        if (ClickThrottle.isIntervalElapsed()) {
            journeyInfo?.let { payByChannel(it) }
        }
    }

    private fun onGoNfcClick() {
        // Unlike pay and refund, this click is not throttled; it needs only a loaded record.
        if (journeyInfo != null) {
            startActivity(Intent(this, NfcChargeActivity::class.java))
        }
    }

    private fun onRefundClick() {
        // The throttle is checked first, so a tap before the record loads still counts toward the
        // interval.
        if (ClickThrottle.isIntervalElapsed() && journeyInfo != null) {
            queryRefundStatus()
        }
    }

    // Reloads the same orderId; the load callbacks switch the view state, not this method.
    private fun onRetryClick() {
        loadOrderDetail()
    }
}
