/*
 * Shows one order's details for the id passed in the intent, reloading on every resume and
 * rendering the result into two-color labelled fields, a status tag and a pay/cancel bar. onResume
 * calls loadOrderDetail, which stores the fetched JourneyInfo and calls populateOrderDetails. That
 * method picks the status display and, for an unpaid order, starts a countdown that cancels the
 * order once the 15-minute window ends. Paying either opens a password dialog or requests a charge
 * and hands its parameters to PayUtil, whose result returns to payHandler as a message tagged with
 * payRequestCode. A shared tipView is measured offscreen in initListener so showTipPopup can place
 * a formula popup above the tapped amount.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.ChargeBean
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.qr.PayResult
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.setting.pwd.ChangePwdActivity
import com.welraria.bjfy.customer.util.ClickThrottle
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.PayUtil
import com.welraria.bjfy.customer.view.MultiStateView
import com.welraria.bjfy.customer.view.TipTextView
import com.zd.corelibrary.ext.clearDrawables
import com.zd.corelibrary.ext.setDrawableLeft
import com.zd.corelibrary.ext.showToast
import com.zd.corelibrary.network.ApiException
import com.zd.corelibrary.network.ErrorType
import com.zd.corelibrary.utils.DisplayUtils
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_custom_order_detail.*
import java.text.SimpleDateFormat

class CustomOrderDetailActivity : BaseActivity<OrderDetailViewModel>() {

  /**
   * Result codes are compared with PayResult.resultStatus in payHandler. The two colors are the
   * label and value colors used by buildColoredLabel.
   */
  companion object {
    const val PAY_RESULT_CANCEL = "6001"
    const val PAY_RESULT_SUCCESS = "9000"
    const val PAY_RESULT_FAIL = "4000"
    const val PAY_RESULT_CODE = "6004"
    const val PAY_RESULT_NETWORK_EXIT = "6002"
    const val PAY_RESULT_CHECK = "5000"
    private const val COLOR_SUB_TITLE = "#73000000"
    private const val COLOR_CONTENT = "#A6000000"
  }

  /**
   * Null until the first successful load. populateOrderDetails also runs from initData before
   * that, so every read falls back to "--" or empty text.
   */
  private var journeyInfo: JourneyInfo? = null

  private var dialog: Dialog? = null
  private var popupWindow: PopupWindow? = null

  /**
   * Heights of tipView measured in initListener, one per formula text. Both stay zero until
   * measured, and showTipPopup does nothing while the height it gets is zero.
   */
  private var payTipHeight: Int = 0
  private var refundTipHeight: Int = 0

  /**
   * Holds the running countdown for an unpaid order, and is null otherwise. Its callbacks act only
   * while this field is non-null.
   */
  private var countDownTimer: CountDownTimer? = null
  /**
   * Read once from the "orderId" extra. An empty string is used when the extra is absent.
   */
  private val orderId by lazy {
    intent.getStringExtra("orderId") ?: ""
  }

  /**
   * One inflated view serves both the measuring step and every popup. showTipPopup dismisses the
   * previous popup before reusing it.
   */
  private val tipView: TipTextView by lazy {
    layoutInflater.inflate(
      R.layout.dialog_order_tips, null, false
    ) as TipTextView
  }

  /**
   * Passed to PayUtil.startPay as the request tag, and checked as msg.what in payHandler.
   */
  private val payRequestCode = 11

  override fun getLayoutId() = R.layout.activity_custom_order_detail

  /**
   * Each amount field opens its formula popup using the height measured in initListener. The first
   * populate runs here, before any data has loaded.
   */
  override fun initData(savedInstanceState: Bundle?) {
    tv_custom_real_amount2.setOnClickListener {
      showTipPopup(it, "实付金额 = 车票原价 - 车票折扣 - 优惠券抵扣", payTipHeight)
    }

    tv_custom_refund_amount.setOnClickListener {
      showTipPopup(it, "实退金额 = 单张车票折扣价 * 退票数量 -  优惠券抵扣 - 手续费", refundTipHeight)
    }

    populateOrderDetails()
  }

  @SuppressLint("SetTextI18n")
  private fun populateOrderDetails() {
    tv_custom_station_start_top.text = journeyInfo?.getInStation ?: "--"
    tv_custom_station_end_top.text = journeyInfo?.getOutStation ?: "--"
    tv_custom_station_start.text =
        "${journeyInfo?.getInStation ?: "--"}  ${journeyInfo?.getInTime ?: ""}"
    tv_custom_station_end.text =
        "${journeyInfo?.getOutStation ?: "--"}  ${journeyInfo?.getOutTime ?: ""}"
    tv_custom_class_no1.text = journeyInfo?.classNo ?: ""
    tv_custom_real_amount1.text = "实付金额：" + StatusFormatter.formatYuan(journeyInfo?.realAmount)
    tv_custom_class_no2.text = buildColoredLabel("班次号：\u3000\u3000\u3000", journeyInfo?.classNo ?: "--")
    tv_custom_real_amount2.text = buildColoredLabel(
        "实付金额：\u3000\u3000", StatusFormatter.formatYuan(journeyInfo?.realAmount)
    )
    // A refund above zero shows the refund block. Zero or a missing value hides it.
    val refundAmount = journeyInfo?.realRefundAmount?.toDouble() ?: 0.0 // 退款金额

    ll_refund_model.visibility = if (refundAmount > 0) View.VISIBLE else View.GONE

    // The refund rows are filled only when the block is visible, so hidden rows keep their earlier
    // text.
    if (ll_refund_model.visibility == View.VISIBLE) {
      // The count gets a "张" suffix. A null journey or a null count gives "--".
      tv_custom_refund_count.text = buildColoredLabel(
          "退票数量：\u3000\u3000",
          journeyInfo?.let { it.refundTicketCount?.let { it1 -> "${it1}张" } ?: "--" } ?: "--")
      tv_custom_refund_discount_amount.text = buildColoredLabel(
          "优惠券抵扣：\u3000", StatusFormatter.formatYuan(journeyInfo?.refundCouponAmount)
      )
      tv_custom_poundage.text = buildColoredLabel(
          "手续费：\u3000\u3000\u3000",
          StatusFormatter.formatYuan(journeyInfo?.refundServiceFee)
      )
      tv_custom_refund_amount.text = buildColoredLabel(
          "实退金额：\u3000\u3000",
          StatusFormatter.formatYuan(refundAmount)
      )
    }

    tv_custom_ticket_count.text = buildColoredLabel(
        "车票数量：\u3000\u3000",
        journeyInfo?.let { it.ticketCount?.let { it1 -> "${it1}张" } ?: "--" } ?: "--")
    tv_custom_discount_count.text = buildColoredLabel(
        "优惠券数量：\u3000",
        journeyInfo?.let { it.deductionCount?.let { it1 -> "${it1}张" } ?: "--" }
            ?: "--")
    tv_custom_ticket_amount.text = buildColoredLabel(
        "车票原价：\u3000\u3000", StatusFormatter.formatYuan(journeyInfo?.ticketPrice)
    )
    tv_custom_ticket_discount.text = buildColoredLabel(
        "车票折扣：\u3000\u3000", StatusFormatter.formatYuan(journeyInfo?.discountAmt)
    )
    tv_custom_discount_amount.text = buildColoredLabel(
        "优惠券抵扣：\u3000", StatusFormatter.formatYuan(journeyInfo?.deductionAmt)
    )

    tv_custom_order_time.text = buildColoredLabel("下单时间：\u3000\u3000", journeyInfo?.createTime ?: "")
    tv_custom_order_no.text = journeyInfo?.orderId ?: "--"

    // Cleared first because populate runs again on every resume, and append would otherwise pile
    // up old dates.
    tv_custom_take_dates.text = ""
    // Joins every non-empty rideTime with "、", and strikes through trips whose tripStatus is "02".
    // For example, trips A (status "02") and B give a struck-through A, then "、B".
    journeyInfo?.let { info ->
      info.tripInfo?.forEachIndexed { index, it2 ->
        it2.rideTime?.let { it1 ->
          if (!it1.isNullOrEmpty()) {
            if (tv_custom_take_dates.text.isNotEmpty()) tv_custom_take_dates.append("、")
            if (it2.tripStatus == "02") {
              tv_custom_take_dates.append(SpannableString(it1).apply {
                setSpan(
                    StrikethroughSpan(), 0, it1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
              })
            } else tv_custom_take_dates.append(it1)
          }
        }
      }
    }
    // Falls back to "--" when no trip had a ride time.
    if (tv_custom_take_dates.text.trim().isEmpty()) tv_custom_take_dates.text = "--"

    tv_custom_take_time.text =
        buildColoredLabel("乘车时间：\u3000\u3000", journeyInfo?.getInTime ?: "--")
    tv_custom_pay_channel.text =
        buildColoredLabel(
            "支付方式：\u3000\u3000", StatusFormatter.payChannelName(journeyInfo?.payChannel)
        )

    val tvStatus: TextView = tv_status_tag
    val llPay: LinearLayout = ll_container_do_pay
    // "10" and "13" get the failure style, "11" the closed style, and "12" and "02" the paid
    // style. "08" shows the pay bar and a countdown. Any other value, including null, hides both
    // the tag and the bar.
    when (journeyInfo?.orderStatus) {
      "10", "13" -> {
        llPay.visibility = View.GONE
        tvStatus.visibility = View.VISIBLE
        tvStatus.setTextColor(Color.WHITE)

        tvStatus.text = if (journeyInfo?.orderStatus == "10") "支付失败" else "退款失败"
        tvStatus.setDrawableLeft(R.drawable.icon_pay_fail)
        tvStatus.setBackgroundResource(R.drawable.bg_order_status_fail)
      }

      "11" -> {
        llPay.visibility = View.GONE
        tvStatus.visibility = View.VISIBLE
        tvStatus.text = "订单已关闭"
        tvStatus.setTextColor(Color.WHITE)
        tvStatus.setDrawableLeft(R.drawable.icon_pay_cancel)
        tvStatus.setBackgroundResource(R.drawable.bg_order_status_cancel)
      }

      "12",
      "02" -> {
        llPay.visibility = View.GONE
        tvStatus.visibility = View.VISIBLE
        tvStatus.setTextColor(Color.WHITE)

        tvStatus.text = if (journeyInfo?.orderStatus == "02") {
          "已支付"
        } else {
          "已退款"
        }
        tvStatus.setDrawableLeft(R.drawable.icon_pay_success)
        tvStatus.setBackgroundResource(R.drawable.bg_order_status_payed)
      }

      "08" -> {
        // The tag text is not set here. startPayCountdown fills it on each tick, or with the
        // timeout message.
        llPay.visibility = View.VISIBLE
        tvStatus.visibility = View.VISIBLE
        tvStatus.clearDrawables()
        tvStatus.setTextColor(Color.parseColor("#FE4E50"))
        tvStatus.setBackgroundResource(R.drawable.bg_order_status_not_pay)
        startPayCountdown(journeyInfo?.createTime)
      }

      else -> {
        llPay.visibility = View.GONE
        tvStatus.visibility = View.GONE
      }
    }

    // Payment button click
    tv_pay_order.setOnClickListener {
      // ClickThrottle drops rapid repeat taps. Orders with appChannel "05" never start a payment,
      // even though the listener is set.
      if (ClickThrottle.isIntervalElapsed()) {
        journeyInfo?.let { info ->
          if (info.appChannel != "05") {
            startPayment(info)
          }
        }
      }
    }

    tv_cancel_order.setOnClickListener {
      cancelOrder(journeyInfo?.orderId)
    }

    // INVISIBLE rather than GONE, so the button keeps its space in the bar.
    if (journeyInfo?.appChannel == "05") {
      tv_pay_order.visibility = View.INVISIBLE
      tv_pay_order.isClickable = false
    } else {
      tv_pay_order.visibility = View.VISIBLE
      tv_pay_order.isClickable = true
    }
  }

  /**
   * Adds tipView to the content frame at index 0, 325dp wide, and sets the pay formula. It posts
   * to read the height after layout, then sets the refund formula and posts again before removing
   * the view. The nesting matters: each height is read only after the text set before it has been
   * laid out.
   */
  override fun initListener() {
    (findViewById<FrameLayout?>(android.R.id.content)?.let {
      it.addView(
          tipView, 0, ViewGroup.LayoutParams(DisplayUtils.dpToPx(this, 325f), ViewGroup.LayoutParams.WRAP_CONTENT)
      )
      tipView.text = "实付金额 = 车票原价 - 车票折扣 - 优惠券抵扣"
      tipView.post {
        payTipHeight = tipView.height
        tipView.text = "实退金额 = 单张车票折扣价 * 退票数量 -  优惠券抵扣 - 手续费"
        tipView.post {
          refundTipHeight = tipView.height
          it.removeView(tipView)
        }
      }
    })
  }

  /**
   * Stopping the timer here is safe to undo: onResume reloads, and populateOrderDetails recomputes
   * the time left from createTime.
   */
  override fun onPause() {
    this.popupWindow?.dismiss()
    countDownTimer?.cancel()
    countDownTimer = null
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    loadOrderDetail()
  }

  /**
   * Any previous countdown is cancelled first, so a reload cannot leave two timers running. A null
   * result becomes an ApiException. On success the info is stored before populating. On failure
   * the error state shows, the pay bar hides, and the retry button calls this method again.
   */
  private fun loadOrderDetail() {
    countDownTimer?.cancel()
    countDownTimer = null
    viewModel.loadJourneyInfo(orderId, {
      it ?: throw ApiException(ErrorType.NETWORD_ERROR)
      journeyInfo = it
      stateView.setViewState(MultiStateView.ViewState.CONTENT)
      populateOrderDetails()
    }, {
      stateView.setViewState(MultiStateView.ViewState.ERROR)
      ll_container_do_pay.visibility = View.GONE
      val errorView = stateView.getView(MultiStateView.ViewState.ERROR)
      errorView?.findViewById<Button>(R.id.retry)?.setOnClickListener {
        loadOrderDetail()
      }
    })
  }

  /**
   * Stops the timer without clearing the field, then calls viewModel.loadOrderDetail with the id.
   * On success it applies the closed-order tag styling locally, with no reload.
   */
  private fun cancelOrder(orderId: String?) {
    countDownTimer?.cancel()
    viewModel.loadOrderDetail(orderId, {
      tv_status_tag.let { tvStatus ->
        ll_container_do_pay.visibility = View.GONE
        tvStatus.visibility = View.VISIBLE
        tvStatus.text = "订单已关闭"
        tvStatus.setTextColor(Color.WHITE)
        tvStatus.setDrawableLeft(R.drawable.icon_pay_cancel)
        tvStatus.setBackgroundResource(R.drawable.bg_order_status_cancel)
      }
    })
  }

  /**
   * Parses createTime as "yyyy-MM-dd HH:mm:ss". The time left is 900000 ms minus the time elapsed
   * since then. Example: an order created 14 min 30 s ago has 30000 ms left. Any exception,
   * including a null or unparsable time, is swallowed, so no countdown starts and the tag text
   * stays unchanged.
   */
  @SuppressLint("SimpleDateFormat", "SetTextI18n")
  private fun startPayCountdown(createTime: String?) {
    try {
      val createDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime)
      // Orders must be paid within 15 minutes of creation
      val payLeftTime =
          900000L - (System.currentTimeMillis() - createDate!!.time)

      // Already expired: show the timeout text and cancel at once.
      if (payLeftTime <= 0L) {
        tv_status_tag.text = "您未在15分钟内完成支付，订单已取消"
        cancelOrder(journeyInfo?.orderId)
      } else {
        // The timer runs one second short, and onTick adds that second back so the display rounds
        // up. In the example above, the timer runs 29000 ms and the first tick shows
        // (29000+1000)/1000 = 30 s, which is "00:30".
        val millisInFuture = payLeftTime - 1000L
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(millisInFuture, 1000L) {
          override fun onFinish() {
            countDownTimer?.let {
              tv_status_tag.text = "您未在15分钟内完成支付，订单已取消"
              cancelOrder(journeyInfo?.orderId)
            }
          }

          override fun onTick(millisUntilFinished: Long) {
            countDownTimer?.let {
              tv_status_tag.text = String.format(
                  "待支付，请于%s分钟内付款，逾期订单取消", formatCountdown((millisUntilFinished + 1000L) / 1000L)
              )
            }
          }
        }
        countDownTimer?.start()
      }
    } catch (e: Exception) {
    }
  }

  /**
   * Splits the seconds into zero-padded minutes and seconds. For example, 125 gives "02:05".
   * Minutes above 99 print in full.
   */
  private fun formatCountdown(seconds: Long): String {
    val minutes = seconds / 60L
    val secs = seconds % 60L
    return ((if (minutes > 9L) minutes.toString() else {
      "0$minutes"
    }) + ":" + if (secs > 9L) secs.toString() else {
      "0$secs"
    })
  }

  /**
   * "07" maps to aliPayType and "06" to wxPayType. Any other channel returns without starting a
   * payment.
   */
  @Suppress("deprecation")
  private fun startPaymentByChannel(payChannel: String?, signInfo: String) {
    val payType = when (payChannel) {
      "07" -> PayUtil.aliPayType
      "06" -> PayUtil.wxPayType
      else -> return
    }
    PayUtil().startPay(this, payType, signInfo, payHandler, "CustomOrderDetailActivity", payRequestCode)
  }

  /**
   * Runs on the main looper and ignores messages whose what is not payRequestCode. It casts
   * msg.obj to a string map for PayResult and shows a toast per resultStatus. No branch reloads
   * the order.
   */
  @Suppress("deprecation")
  private val payHandler = object : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
      if (msg.what == payRequestCode) {
        when (PayResult(msg.obj as Map<String?, String?>).resultStatus) {
          CustomOrderDetailActivity.PAY_RESULT_CANCEL -> ToastUtils.showShort("订单支付已取消")
          CustomOrderDetailActivity.PAY_RESULT_SUCCESS -> {
            ToastUtils.showShort("订单支付成功")
          }
          CustomOrderDetailActivity.PAY_RESULT_CHECK -> ToastUtils.showShort("订单支付重复请求")
          CustomOrderDetailActivity.PAY_RESULT_FAIL -> ToastUtils.showShort("订单支付失败")
          CustomOrderDetailActivity.PAY_RESULT_NETWORK_EXIT -> ToastUtils.showShort("订单支付网络连接出错，请重试")
          CustomOrderDetailActivity.PAY_RESULT_CODE -> ToastUtils.showShort("未获取到支付结果，请稍后查询重试")
          else -> {
            ToastUtils.showShort("支付错误")
          }
        }
      }
    }
  }

  /**
   * Channel "04" goes through the password dialog; every other channel requests a charge. A null
   * amount becomes 0, and a non-integer amount string throws NumberFormatException.
   */
  private fun startPayment(info: JourneyInfo) {
    if (info.payChannel == "04") {
      showPasswordDialog(info.orderId, (info.amount ?: "0").toInt())
    } else {
      requestCharge((info.amount ?: "0").toInt(), info.payChannel, info.orderId)
    }
  }

  /**
   * x is the right edge of the view minus 162.5dp (half the 325dp popup width) minus 8dp, and y is
   * the view's top minus the measured height, so the popup sits above the view. Example: with the
   * right edge at 1000px and density 2, x = 1000 − 325 − 16 = 659.
   */
  private fun showTipPopup(view: View, tip: String, height: Int) {
    if (height == 0) return
    popupWindow?.dismiss()
    tipView.text = tip
    popupWindow = PopupWindow(tipView, DisplayUtils.dpToPx(this, 325f), ViewGroup.LayoutParams.WRAP_CONTENT)
    val loc = IntArray(2)
    view.getLocationOnScreen(loc)

    popupWindow?.apply {
      isFocusable = true
      isOutsideTouchable = true
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      showAtLocation(
          view, Gravity.NO_GRAVITY,
          loc[0] + view.width - DisplayUtils.dpToPx(this@CustomOrderDetailActivity, 162.5f) - DisplayUtils.dpToPx(this@CustomOrderDetailActivity, 8f), loc[1] - height
      )
    }
  }

  /**
   * Dismisses any earlier dialog first, so only one is kept in the field. Closing does nothing;
   * completing the entry passes the password to verifyPassword.
   */
  private fun showPasswordDialog(orderId: String?, amount: Int) {
    dialog?.dismiss()
    dialog = DialogFactory.createPasswordDialog(this, amount, onClose = {
    }, onComplete = { password ->
      verifyPassword(password, orderId, amount)
    })
    dialog!!.show()
  }

  /**
   * Success reloads the order. Error code 17 swaps in a yes/no dialog: one callback reopens the
   * password dialog, the other opens ChangePwdActivity. Any other error only shows its message.
   */
  private fun verifyPassword(password: String, orderId: String?, amount: Int) {
    viewModel.submitPassword(password, orderId, {
      loadOrderDetail()
    }, {
      dialog?.dismiss()
      if (it.code == 17) {
        dialog = DialogFactory.createYesNoDialog(
            this@CustomOrderDetailActivity,
            "支付密码错误，请重试",
            null,
            "忘记密码",
            "重试",
            "#D91A1A1A",
            "#FF00A862",
            {
              showPasswordDialog(orderId, amount)
            },
            {
              startActivity(Intent(this@CustomOrderDetailActivity, ChangePwdActivity::class.java))
            }
        )
        dialog!!.show()
      } else {
        showToast(it.message.toString())
      }
    })
  }

  /**
   * A null ChargeBean is ignored. Otherwise payparm becomes the signInfo for the channel's
   * payment.
   */
  private fun requestCharge(amount: Int, payChannel: String?, orderId: String?) {
    viewModel.payOrder(amount, payChannel, orderId, { it: ChargeBean? ->
      it?.apply {
        startPaymentByChannel(payChannel, this.payparm)
      }
    }, {
      showToast(it.message.toString())
    })
  }

  /**
   * The label is drawn in the sub-title color and the value in the content color, and a null value
   * becomes "--". Example: label "A：" plus "--" gets spans [0,2) and [2,4).
   */
  private fun buildColoredLabel(label: String, value: String?): SpannableString {
    val content = SpannableString.valueOf("$label${value ?: "--"}")
    val mid = value ?: "--"
    content.setSpan(
        ForegroundColorSpan(Color.parseColor(COLOR_SUB_TITLE)),
        0,
        label.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    content.setSpan(
        ForegroundColorSpan(Color.parseColor(COLOR_CONTENT)),
        label.length,
        label.length + mid.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return content
  }
}
