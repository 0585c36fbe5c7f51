/*
 * Builds the app's dialogs and popups from one singleton object. Each method creates a Dialog with
 * one of the app's dialog styles, inflates a layout, fills it from its arguments and wires the
 * caller's lambdas to clicks. It then sizes the window from the screen width or height and
 * gravity. Every create method returns its dialog without showing it, while showInstallDialog,
 * showLineTimeDialog and showDateRangePicker show what they build. The pay-type dialog writes the
 * user's choice back into the isSelected flags of the PayChannelBean it was given, and the nested
 * adapters bind the rows of its lists and of the QR exception list.
 */
package com.welraria.bjfy.customer.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.http.SslError
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.welraria.bjfy.customer.net.bean.Line
import com.welraria.bjfy.customer.net.bean.PayChannelBean
import com.welraria.bjfy.customer.net.bean.nfc.ExceptionOrderBean
import com.welraria.bjfy.customer.net.bean.qr.QRExceptionOrderBean
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.view.PayPsdInputView
import com.welraria.bjfy.customer.view.calendar.RangePopView
import com.zd.calendarlibrary.bean.TicketLeftInfo
import com.zd.calendarlibrary.calendarview.CalendarDate
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import com.welraria.bjfy.customer.R
import java.util.Calendar
import java.util.Date

/**
 * 页面对话框构建工厂类
 */
object DialogFactory {

    /**
     * Returns this same object, so DialogFactory.instance and DialogFactory refer to one instance.
     */
    val instance get() = this

    /**
     * 模板对话框
     */
    @JvmOverloads
    fun createDefaultDialog(context: Context, cancelable: Boolean = false): Dialog {
        // Builds a centred dialog with no content view, so callers must call setContentView. The
        // width is 75% of ScreenUtils.getScreenWidth(), so 1080 gives 810. When cancelable is
        // false, neither the back key nor a touch outside closes it.
        val logisticsDialog = Dialog(context, R.style.dialog_style)
        logisticsDialog.setCancelable(cancelable)
        logisticsDialog.setCanceledOnTouchOutside(cancelable)
        val window = logisticsDialog.window
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = (ScreenUtils.getScreenWidth() * 0.75f).toInt()
        lp?.gravity = Gravity.CENTER
        window?.attributes = lp
        window?.setGravity(Gravity.CENTER)
        return logisticsDialog
    }

    /**
     * Unlike createDefaultDialog, this builds its own content view from the progress layout, so
     * callers only need to show and dismiss it. The width is 75% of ScreenUtils.getScreenWidth(),
     * so 1080 gives 810.
     */
    fun createLoadingDialog(context: Context, cancelable: Boolean = false): Dialog {
        val logisticsDialog = Dialog(context, R.style.loading_dialog_style)
        logisticsDialog.setCancelable(cancelable)
        logisticsDialog.setCanceledOnTouchOutside(cancelable)
        val window = logisticsDialog.window
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = (ScreenUtils.getScreenWidth() * 0.75f).toInt()
        lp?.gravity = Gravity.CENTER
        logisticsDialog.window?.attributes = lp
        // A ColorDrawable of 0 has zero alpha, so only the inflated progress view is visible and
        // the style's window background is not.
        logisticsDialog.window?.setBackgroundDrawable(ColorDrawable(0))
        val image = View.inflate(context, R.layout.custom_progress_dialog_view, null)
        logisticsDialog.setContentView(image)
        logisticsDialog.window?.setGravity(Gravity.CENTER)
        return logisticsDialog
    }

    /**
     * Two-button dialog. A null or empty info, cancelText or confirmText hides that view. The
     * width is 70% of ScreenUtils.getScreenWidth(), so 1080 gives 756.
     */
    fun createYesNoDialog(
            activity: Activity,
            title: String,
            info: String?,
            cancelText: String?,
            confirmText: String?,
            cancelColor: String?,
            confirmColor: String?,
            onOk: () -> Unit,
            onCancel: () -> Unit,
            cancelable: Boolean = false
    ): Dialog {
        val logisticsDialog = Dialog(activity, R.style.dialog_style)
        logisticsDialog.setCancelable(cancelable)
        logisticsDialog.setCanceledOnTouchOutside(cancelable)
        val view = activity.layoutInflater.inflate(R.layout.dialog_yes_or_no, null, false)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvInfo = view.findViewById<TextView>(R.id.tvInfo)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)

        val tvLine = view.findViewById<View>(R.id.tv_line)
        tvTitle.text = title
        if (info.isNullOrEmpty()) {
            tvInfo.visibility = View.GONE
        } else {
            tvInfo.visibility = View.VISIBLE
            tvInfo.setTextIfNotNull(info)
        }
        // tvLine is shared by both buttons, so it is hidden when either text is null or empty.
        // Then a single remaining button has no divider beside it.
        if (cancelText.isNullOrEmpty()) {
            tvLine.visibility = View.GONE
            tvCancel.visibility = View.GONE
        } else tvCancel.setTextIfNotNull(cancelText)
        if (confirmText.isNullOrEmpty()) {
            tvLine.visibility = View.GONE
            tvConfirm.visibility = View.GONE
        } else tvConfirm.setTextIfNotNull(confirmText)
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // "red1". A null colour keeps the text colour from the layout.
        cancelColor?.let {
            tvCancel.setTextColor(Color.parseColor(cancelColor))
        }
        confirmColor?.let {
            tvConfirm.setTextColor(Color.parseColor(confirmColor))
        }
        // Each button runs the caller's lambda first and dismisses afterwards, so the lambda still
        // sees the dialog open. A back press or outside touch, when allowed, closes the dialog
        // without calling either lambda.
        tvConfirm.setOnClickListener {
            onOk.invoke()
            logisticsDialog.dismiss()
        }
        tvCancel.setOnClickListener {
            onCancel.invoke()
            logisticsDialog.dismiss()
        }
        // 设置窗口宽高
        logisticsDialog.setContentView(view, ViewGroup.LayoutParams((ScreenUtils.getScreenWidth() * 0.7f).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT))
        return logisticsDialog
    }

    /**
     * Builds a full-width, cancelable tips dialog with title, info and up to two buttons. Each
     * button runs its lambda and then dismisses the dialog.
     */
    fun createBottomTipsDialog(
            activity: Activity,
            title: String,
            info: String,
            left: String,
            right: String,
            onLeft: () -> Unit,
            onRight: () -> Unit
    ): Dialog {
        val logisticsDialog = Dialog(activity, R.style.dialog_style)
        logisticsDialog.setCancelable(true)
        logisticsDialog.setCanceledOnTouchOutside(true)
        val view = activity.layoutInflater.inflate(R.layout.dialog_bottom_tips, null, false)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvInfo = view.findViewById<TextView>(R.id.tvInfo)
        val tvLeft = view.findViewById<TextView>(R.id.tvLeft)
        val tvRight = view.findViewById<TextView>(R.id.tvRight)

        tvTitle.text = title
        tvInfo.text = info
        // An empty left or right label removes that button. The label is only set when it is
        // shown.
        if (left.isEmpty()) tvLeft.visibility = View.GONE
        else tvLeft.text = left
        if (right.isEmpty()) tvRight.visibility = View.GONE
        else tvRight.text = right

        tvLeft.setOnClickListener {
            onLeft()
            logisticsDialog.dismiss()
        }

        tvRight.setOnClickListener {
            onRight()
            logisticsDialog.dismiss()
        }

        logisticsDialog.setContentView(view, ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT))
        return logisticsDialog
    }

    /**
     * Shows an NFC card's pending order with amount, card number, channel, time and id. The two
     * buttons only call the lambdas and do not dismiss the dialog, so the caller decides when to
     * close it.
     */
    fun createExceptionOrderDialog(
            activity: Activity,
            bean: ExceptionOrderBean,
            onLeft: () -> Unit,
            onRight: () -> Unit
    ): Dialog {
        val logisticsDialog = Dialog(activity, R.style.dialog_style)
        logisticsDialog.setCancelable(true)
        logisticsDialog.setCanceledOnTouchOutside(true)
        val view = activity.layoutInflater.inflate(R.layout.dialog_bottom_exception_order, null, false)
        val tvType = view.findViewById<TextView>(R.id.tvType)
        val tvChannelInfo = view.findViewById<TextView>(R.id.tvChannelInfo)
        val tvCardNo = view.findViewById<TextView>(R.id.tvCardNo)
        val tvPayChannel = view.findViewById<TextView>(R.id.tvPayChannel)
        val tvTime = view.findViewById<TextView>(R.id.tvTime)
        val tvOrderId = view.findViewById<TextView>(R.id.tvOrderId)
        val tvLeft = view.findViewById<TextView>(R.id.tvLeft)
        val tvRight = view.findViewById<TextView>(R.id.tvRight)

        // orderStatus 0 or 2 is treated as a recharge not yet written to the card, which offers
        // recharge and refund. Any other status only relabels the left button, so tvRight keeps
        // whatever text the layout gives it.
        if (bean.orderStatus == 0 || bean.orderStatus == 2) {
            tvType.text = "该卡有一笔未圈存订单"
            tvLeft.text = "立即充值"
            tvRight.text = "退款"
        } else {
            tvType.text = "该卡有一笔充值异常订单"
            tvLeft.text = "立即处理"
        }
        tvLeft.setOnClickListener {
            onLeft()
        }

        tvRight.setOnClickListener {
            onRight()
        }

        // The amount is divided by 100 before NumberUtils.format(…, 2), so an amount of 1234
        // becomes 12.34 after the ￥ sign.
        tvChannelInfo.text = "￥" + (NumberUtils.format(bean.amount.toDouble() / 100,2))
        tvCardNo.text = bean.cardNo
        tvPayChannel.text = StatusFormatter.payChannelName(bean.payChannel)
        tvTime.text = bean.orderTime
        tvOrderId.text = bean.orderId

        logisticsDialog.setContentView(view, ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT))
        return logisticsDialog
    }

    /**
     * Shows the old and new card numbers side by side. Only tvRight has a click handler, which
     * runs onRight and dismisses. Back or outside touch also closes it.
     */
    fun createErrorCardDialog(
            activity: Activity,
            old: String,
            new: String,
            onRight: () -> Unit
    ): Dialog {
        val logisticsDialog = Dialog(activity, R.style.dialog_style)
        logisticsDialog.setCancelable(true)
        logisticsDialog.setCanceledOnTouchOutside(true)
        val view = activity.layoutInflater.inflate(R.layout.dialog_bottom_error_card, null, false)
        val tvOldCardNo = view.findViewById<TextView>(R.id.tvOldCardNo)
        val tvNewCardNo = view.findViewById<TextView>(R.id.tvNewCardNo)
        val tvRight = view.findViewById<TextView>(R.id.tvRight)
        tvOldCardNo.text = old
        tvNewCardNo.text = new
        tvRight.setOnClickListener {
            onRight()
            logisticsDialog.dismiss()
        }
        logisticsDialog.setContentView(view, ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT))
        return logisticsDialog
    }


    /**
     * Lists the QR exception orders in a full-width dialog. The list goes to InfoRVAdapter as
     * given. An empty list shows no rows, but tvPay still calls onRight.
     */
    fun createQrExceptionDialog(
            activity: Activity,
            Data: List<QRExceptionOrderBean>,
            onRight: () -> Unit
    ): Dialog {
        val logisticsDialog = Dialog(activity, R.style.dialog_style)
        logisticsDialog.setCancelable(true)
        logisticsDialog.setCanceledOnTouchOutside(true)
        val view = activity.layoutInflater.inflate(R.layout.dialog_bottom_qr_exception, null, false)
        val imgClose = view.findViewById<ImageView>(R.id.imgClose)
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        val tvPay = view.findViewById<TextView>(R.id.tvPay)
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = InfoRVAdapter(Data)
        imgClose.setOnClickListener {
            logisticsDialog.dismiss()
        }

        tvPay.setOnClickListener {
            onRight()
            logisticsDialog.dismiss()
        }
        logisticsDialog.setContentView(view, ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT))
        return logisticsDialog
    }

    /**
     * tvNoTop is always hidden here, and message goes into tvNoCollect. Tapping that view runs
     * onRight but leaves the dialog open. Only tvNo, back or an outside touch close it.
     */
    fun createCollectDialog(
            activity: Activity,
            message: String,
            onRight: () -> Unit
    ): Dialog {
        val logisticsDialog = Dialog(activity, R.style.dialog_style)
        logisticsDialog.setCancelable(true)
        logisticsDialog.setCanceledOnTouchOutside(true)
        val view = activity.layoutInflater.inflate(R.layout.dialog_collect, null, false)
        val tvNoTop = view.findViewById<TextView>(R.id.tvNoTop)
        val tvNoCollect = view.findViewById<TextView>(R.id.tvNoCollect)
        val tvNo = view.findViewById<TextView>(R.id.tvNo)
        tvNoTop.visibility = View.GONE
        tvNoCollect.setTextIfNotNull(message)
        tvNoCollect.setOnClickListener {
            onRight()
        }

        tvNo.setOnClickListener {
            logisticsDialog.dismiss()
        }
        // The width comes from the activity's default display rather than ScreenUtils, and the
        // height wraps the layout.
        logisticsDialog.setContentView(view, ViewGroup.LayoutParams(activity.window.windowManager.defaultDisplay.width,
                LinearLayout.LayoutParams.WRAP_CONTENT))
        return logisticsDialog
    }

    /**
     * Flips the visibility of the bank list container and the divider independently. They stay in
     * step only while they start in the same state, which createPayTypeDialog sets together.
     */
    private fun toggleBankList(
            recyclerBank: FrameLayout,
            tvLine: View,
            it: View?
    ) {
        recyclerBank.visibility = if (recyclerBank.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        tvLine.visibility = if (tvLine.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Opens a RangePopView through XPopup and returns nothing. Selected dates reach the caller
     * only through multiSelSelCall.
     */
    fun showDateRangePicker(
            context: Context,
            selDate: Date,
            selectedList: ArrayList<CalendarDate>,
            ticketLeftList: ArrayList<TicketLeftInfo>,
            lockNext: Boolean,
            multiSelSelCall: (ArrayList<CalendarDate>) -> Unit
    ) {
        val rangePopView = RangePopView(context)
        // lockNext true turns canBuyNext off. selectMode is fixed at 2 for every call.
        rangePopView.canBuyNext = !lockNext
        rangePopView.selectMode = 2
        val today = Calendar.getInstance()
        val end = Calendar.getInstance()
        // end moves one month ahead and then to that month's last day. Starting from day 15, a
        // following month of 30 days gives day 30. Calendar.MONTH counts from 0, hence the + 1 on
        // both months passed to setDateRange.
        end.add(Calendar.MONTH, 1)
        end[Calendar.DATE] = end.getActualMaximum(Calendar.DATE)
        rangePopView.setDateRange(
                today[Calendar.YEAR],
                today[Calendar.MONTH] + 1,
                today[Calendar.DATE],
                end[Calendar.YEAR], end[Calendar.MONTH] + 1, end[Calendar.DATE]
        )
        rangePopView.multiSelSelCall = multiSelSelCall
        rangePopView.setCurSelDate(selDate)
        // Empty lists are not passed on, so the popup keeps whatever selection and ticket data it
        // starts with.
        if (selectedList.isNotEmpty()) {
            rangePopView.setSelectedList(selectedList)
        }
        if (ticketLeftList.isNotEmpty()) {
            rangePopView.setTicketLeftList(ticketLeftList)
        }
        // The back-press option is set on the builder before asCustom, which takes the builder's
        // options into rangePopView. The popup itself is then shown.
        val xpopup = XPopup.Builder(context)
        xpopup.dismissOnBackPressed(true)
        xpopup.asCustom(rangePopView)
        rangePopView.show()
    }

    /**
     * Channel "05" is drawn in its own section with a bank list. Every other channel goes in the
     * main list. The dialog sits at the bottom, ScreenUtils.getScreenWidth() wide and half of
     * ScreenUtils.getScreenHeight() tall.
     */
    fun createPayTypeDialog(
            activity: Activity,
            payChannel: PayChannelBean?,
            balance: Double,
            isOpen: Boolean,
            onItemClick: (PayChannelBean?, String) -> Unit,
            onOpenSHB: (Boolean) -> Unit
    ): Dialog {
        val dialog = Dialog(activity, R.style.dialog_style)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        val view = activity.layoutInflater.inflate(R.layout.dialog_bottom_pay_type, null, false)
        val imgClose = view.findViewById<ImageView>(R.id.imgClose)
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        val recyclerBank = view.findViewById<RecyclerView>(R.id.recyclerBank)
        val imgShowBank = view.findViewById<ImageView>(R.id.imgShowBank)
        val layoutRecyclerBank = view.findViewById<FrameLayout>(R.id.layoutRecyclerBank)
        val tvLine = view.findViewById<View>(R.id.view)

        // 隐藏或显示 银行列表
        imgShowBank.setOnClickListener { toggleBankList(layoutRecyclerBank, tvLine, it) }

        val layoutSBPay = view.findViewById<LinearLayout>(R.id.layoutSBPay)
        val layoutTitle = view.findViewById<LinearLayout>(R.id.layoutTitle)
        val layoutAddBank = view.findViewById<LinearLayout>(R.id.layoutAddBank)
        // This default handler asks to open the account. The "05" branch below replaces it, either
        // with the same call or with an empty handler once banks exist.
        layoutTitle.setOnClickListener {
            onOpenSHB.invoke(true)
        }

        // Without payChannel or channelsInfo, this section is skipped. layoutSBPay is then never
        // made visible here, and only the main list below is filled.
        payChannel?.channelsInfo?.let { infoList ->
            infoList.forEach {
                if (it.channelId == "05") {
                    layoutSBPay.visibility = View.VISIBLE
                    val bankInfo = it.bankInfo
                    // A "05" channel with no bank cards hides the bank toggle, divider and
                    // add-bank row, leaving only the title to start opening the account.
                    if (bankInfo.isNullOrEmpty()) {
                        imgShowBank.visibility = View.GONE
                        tvLine.visibility = View.GONE
                        layoutAddBank.visibility = View.GONE
                        // 未开通主动开通账户
                        layoutTitle.setOnClickListener(View.OnClickListener {
                            onOpenSHB.invoke(true)
                        })
                    } else {
                        imgShowBank.visibility = View.VISIBLE
                        tvLine.visibility = View.VISIBLE
                        layoutAddBank.visibility = View.VISIBLE
                        // The add-bank row calls onOpenSHB with false, while the title rows call
                        // it with true, so the caller can tell adding a card from opening the
                        // account.
                        layoutAddBank.setOnClickListener(View.OnClickListener {
                            onOpenSHB.invoke(false)
                        })
                        // 已开通修改支付方式页面什么都不做
                        layoutTitle.setOnClickListener(View.OnClickListener {
                        })
                        recyclerBank.layoutManager = LinearLayoutManager(activity)
                        val payTypeBankRVAdapter = PayTypeBankRVAdapter(bankInfo)
                        recyclerBank.adapter = payTypeBankRVAdapter
                        // Picking a bank card marks every "05" channel selected and every other
                        // channel unselected. It then marks only the tapped card among bankInfo,
                        // reports the formatted account text and closes the dialog.
                        payTypeBankRVAdapter.setOnItemClickListener { position, bankData ->
                            payChannel.channelsInfo.forEach {
                                it.isSelected = it.channelId == "05"
                            }
                            bankInfo.forEachIndexed { index, bankInfo ->
                                bankInfo.isSelected = index == position
                            }
                            onItemClick(payChannel, BankAccountFormatter.formatAccount(bankData?.bankName, bankData?.phoneNum))
                            dialog.dismiss()
                        }
                    }
                }
            }
        }

        recycler.layoutManager = LinearLayoutManager(activity)
        // The main list gets every channel except "05", or an empty list when payChannel or its
        // channelsInfo is null. balance and isOpen go to the adapter as curBalance and isFull.
        recycler.adapter = PayTypeRVAdapter(
                payChannel?.channelsInfo?.filter {
                    it.channelId != "05"
                } ?: listOf(),
                balance,
                isOpen
        ).also {
            // Picking a channel here selects only the channel with the tapped id. It also clears
            // every card under any "05" channel, so a bank choice and a list choice are never both
            // marked.
            it.setOnItemClickListener { _, data ->
                payChannel?.channelsInfo?.forEach {
                    it.isSelected = it.channelId == data?.channelId
                    if (it.channelId == "05") {
                        it.bankInfo.forEach {
                            it.isSelected = false
                        }
                    }
                }
                onItemClick(payChannel, StatusFormatter.payChannelName(data?.channelId))
                dialog.dismiss()
            }
        }
        imgClose.setOnClickListener {
            dialog.dismiss()
        }

        val layoutParams = ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight() / 2)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.setContentView(view, layoutParams)
        return dialog
    }

    /**
     * The width is the display width minus SizeUtils.dp2px(86f). The number is shown as plain
     * decimal text.
     */
    fun createNoMoreQrDialog(
            activity: Activity,
            number: Int,
            onRight: () -> Unit
    ): Dialog {
        val logisticsDialog = Dialog(activity, R.style.dialog_style)
        logisticsDialog.setCancelable(true)
        logisticsDialog.setCanceledOnTouchOutside(true)
        val view = activity.layoutInflater.inflate(R.layout.dialog_no_more_qr, null, false)
        val tvNumber = view.findViewById<TextView>(R.id.tvNumber)
        val tvRefresh = view.findViewById<TextView>(R.id.tvRefresh)
        tvNumber.setTextIfNotNull("$number")
        // The refresh button runs onRight and then dismisses. At a density of 3,
        // SizeUtils.dp2px(86f) is 258 px, so a 1080 px display gives a width of 822.
        tvRefresh.setOnClickListener {
            onRight()
            logisticsDialog.dismiss()
        }
        logisticsDialog.setContentView(view, ViewGroup.LayoutParams(activity.window.windowManager.defaultDisplay.width - SizeUtils.dp2px(86f),
                ViewGroup.LayoutParams.WRAP_CONTENT))
        return logisticsDialog
    }

    fun createMimeTelDialog(
            activity: Activity,
            onRight: () -> Unit
    ): Dialog {
        val logisticsDialog = Dialog(activity, R.style.dialog_style)
        logisticsDialog.setCancelable(true)
        logisticsDialog.setCanceledOnTouchOutside(true)
        val view = activity.layoutInflater.inflate(R.layout.dialog_mime_tel2, null, false)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        val tvTel = view.findViewById<TextView>(R.id.tvTel)
        tvCancel.setOnClickListener {
            logisticsDialog.dismiss()
        }
        tvTel.setOnClickListener {
            onRight()
            logisticsDialog.dismiss()
        }
        logisticsDialog.setContentView(view, ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT))
        return logisticsDialog
    }

    /**
     * Asks for the payment password over an amount given in hundredths. The dialog closes once the
     * input view reports a completed entry, or when the close icon is tapped.
     */
    fun createPasswordDialog(
            activity: Activity,
            money: Int,
            onClose: () -> Unit,
            onComplete: (String) -> Unit
    ): Dialog {
        val logisticsDialog = Dialog(activity, R.style.dialog_style)
        logisticsDialog.setCancelable(true)
        logisticsDialog.setCanceledOnTouchOutside(true)
        val view = activity.layoutInflater.inflate(R.layout.dialog_password, null, false)
        val cPhonePayPwd = view.findViewById<PayPsdInputView>(R.id.cPhonePayPwd)
        val tvChannelInfo = view.findViewById<TextView>(R.id.tvChannelInfo)
        val imgClose = view.findViewById<ImageView>(R.id.imgClose)
        // money is passed as a string with "100" to DecimalMath.divide2, and the result is shown
        // as a Double.
        tvChannelInfo.setTextIfNotNull(DecimalMath.divide2("$money", "100").toDouble())
        imgClose.setOnClickListener {
            onClose()
            logisticsDialog.dismiss()
        }
        // Focus goes to the password view before the dialog is shown, so input starts there.
        cPhonePayPwd.requestFocus()

        // Only onEntered acts. It hands the typed password to onComplete, then dismisses.
        // onMatched and onMismatch do nothing here.
        cPhonePayPwd.setComparePassword(object : PayPsdInputView.PasswordListener {
            override fun onEntered(inputPsd: String) {
                onComplete(inputPsd)
                logisticsDialog.dismiss()
            }

            override fun onMatched(psd: String) {

            }

            override fun onMismatch(oldPsd: String, newPsd: String) {
            }

        })
        // The width is 95% of ScreenUtils.getScreenWidth(), so 1080 gives 1026, and the height
        // wraps the layout.
        logisticsDialog.setContentView(view, ViewGroup.LayoutParams((ScreenUtils.getScreenWidth() * 0.95f).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT))
        return logisticsDialog
    }

    /**
     * Shows one station marker, with the user's live location, inside a dialog 80% of
     * ScreenUtils.getScreenWidth() wide and 60% of ScreenUtils.getScreenHeight() tall.
     */
    fun createStationMapDialog(activity: Activity, lat: Double, lon: Double, stationName: String): Dialog {
        val dialog = Dialog(activity, R.style.dialog_style)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val view = activity.layoutInflater.inflate(R.layout.dialog_map, null, false)
        val mapView = view.findViewById<MapView>(R.id.mMapView)
        // MapView.onCreate must run before the map is used. Its matching onDestroy is called when
        // this dialog is dismissed.
        mapView.onCreate(null)

        // 高德地图
        var aMap: AMap = mapView.map
        // 地图默认范围
        var summerCameraBounds: CameraUpdate? = null
        var location: LatLng? = null
        val markers = ArrayList<Marker>()
        // "#00FFFFFF" has alpha 00, so the accuracy circle's border and fill are fully transparent
        // and only the location icon shows.
        val whiteColorLazy = lazy { Color.parseColor("#00FFFFFF") }

        val uiSettings = aMap.uiSettings
        uiSettings.isMyLocationButtonEnabled = false//显示默认的定位按钮
        uiSettings.isZoomControlsEnabled = false//缩放按钮
        uiSettings.isRotateGesturesEnabled = false//是否启用旋转手势
        uiSettings.isTiltGesturesEnabled = false//是否启用倾斜手势
        // The camera starts at AMapUtil.latLonPoint with zoom 15, before any location fix or
        // station marker exists. maxZoomLevel 17 also caps later animateCamera calls.
        val staLatLon = AMapUtil.latLonPoint
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(staLatLon.toLatLngFromPoint()))
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))//地图展示级别
        aMap.maxZoomLevel = 17f//最大展示级别
        val myLocationStyle = MyLocationStyle()//定位蓝点样式
        myLocationStyle.interval(2000)
        myLocationStyle.strokeWidth(0f)//圆圈边框宽度
        myLocationStyle.strokeColor(whiteColorLazy.value)//圆圈边框颜色
        myLocationStyle.radiusFillColor(whiteColorLazy.value)//圆圈填充颜色
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mylocation))
        myLocationStyle.myLocationType(5)
        myLocationStyle.showMyLocation(true)
        aMap.myLocationStyle = myLocationStyle
        aMap.isMyLocationEnabled = true
        // Runs on each location update. The interval set on myLocationStyle is 2000 ms. The camera
        // bounds are built once, on the first update that finds a station marker, and every update
        // after that animates back to those same bounds.
        aMap.addOnMyLocationChangeListener { location1 ->
            var location2: LatLng? = null
            // A null fix, or one with latitude or longitude exactly 0.0, leaves location null. The
            // null test comes last, but the safe calls before it already cope with null.
            if (location1?.latitude != 0.0 && location1?.longitude != 0.0 && location1 != null) {
                location2 = LatLng(location1.latitude, location1.longitude)
            }
            location = location2
            if (summerCameraBounds == null) {
                if (markers.isNotEmpty()) {
                    val builder = LatLngBounds.Builder()
                    markers.forEach {
                        builder.include(it.position)
                    }
                    builder.include(location)
                    // Padding in pixels is 150 on the left, right and top and 200 at the bottom,
                    // keeping the station and the user away from the dialog's edges.
                    val cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(
                            builder.build(),
                            150,
                            150,
                            150,
                            200
                    )
                    summerCameraBounds = cameraUpdate
                }
            }
            summerCameraBounds?.let { aMap.animateCamera(it) }
        }

        // Coordinates of 10 or less in either axis are rejected before any marker is added, so lat
        // 30.5 with lon 8.0 only shows the toast. The map still opens without a station marker.
        if (lat <= 10 || lon <= 10) {
            try {
                showToast(activity, "无法获取站点位置")
            } catch (e: Exception) {
                showToast(activity, e.message.toString())
            }
        } else {
            try {
                val current = LatLng(lat, lon)
                // The station's coordinates are taken as GPS and converted into the map's
                // coordinate system before the marker is placed.
                val transLon: LatLng = CoordinateConverter(activity)
                        .from(CoordinateConverter.CoordType.GPS)
                        .coord(current)//gps坐标
                        .convert()
                val pointLocationMarker = MarkerOptions()
                val myView = com.welraria.bjfy.customer.ui.station.MapView(activity)
                myView.setType(stationName)
                pointLocationMarker.icon(BitmapDescriptorFactory.fromView(myView))
                pointLocationMarker.position(transLon)
                pointLocationMarker.perspective(false)
                // An anchor of 0.5, 0.5 centres the marker view on the point. zIndex 9 draws it
                // above lower layers.
                pointLocationMarker.anchor(0.5f, 0.5f)
                pointLocationMarker.zIndex(9f)
                val marker = aMap.addMarker(pointLocationMarker)
                markers.add(marker)
            } catch (e: Exception) {
                showToast(activity, e.message.toString())
            }
        }
        dialog.setContentView(
                view,
                ViewGroup.LayoutParams((ScreenUtils.getScreenWidth() * 0.8f).toInt(), (ScreenUtils.getScreenHeight() * 0.6f).toInt())
        )
        // Releasing the MapView on dismiss ties the map's life to this dialog, so a dismissed
        // dialog should not be shown again.
        dialog.setOnDismissListener {
            mapView.onDestroy()
        }

        return dialog
    }

    /**
     * 权限提示弹窗
     * @return Dialog
     */
    fun createAuthorityDialog(activity: Activity): Dialog {
        // Reuses the cancelable template dialog, then overrides its size with a content view
        // SizeUtils.dp2px(80f) tall pinned to the top of the window.
        val dialog = createDefaultDialog(activity, true)
        val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_authority, null, false)
        val window = dialog.window
        // The width is the display width minus SizeUtils.dp2px(40f). This content view replaces
        // the 75% width set by createDefaultDialog.
        val layoutParams = ViewGroup.LayoutParams(activity.window.windowManager.defaultDisplay.width - SizeUtils.dp2px(40f), SizeUtils.dp2px(80f))
        dialog.setContentView(view, layoutParams)
        // Gravity.TOP here overrides the centred gravity from createDefaultDialog, so the hint
        // appears at the top of the screen.
        window?.setGravity(Gravity.TOP)


        return dialog
    }

    /**
     * 安装数字人民币APP弹窗
     */
    fun showInstallDialog(activity: Activity, onOk: () -> Unit, onCancel: () -> Unit) {
        // With info null, the message row is hidden. Both buttons show with the layout's colours.
        // cancelable keeps its default of false, so only a button closes the dialog.
        createYesNoDialog(
                activity,
                "您尚未安装数字人民币\nAPP，是否下载安装",
                null,
                "取消",
                "确定",
                cancelColor = null,
                confirmColor = null,
                onOk = onOk,
                onCancel = onCancel
        ).show()
    }

    /**
     * 查看线路时间表
     * @param line Line?
     */
    fun showLineTimeDialog(line: Line?, activity: Activity) {
        // A null line shows nothing. Otherwise the route timetable HTML is shown in a bottom sheet
        // half of ScreenUtils.getScreenHeight() tall.
        line?.let {
            val dialog = createDefaultDialog(activity, true)
            val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_line_time, null, false)
            val lineTime = view.findViewById<WebView>(R.id.line_time)
            val lineTimeCancel = view.findViewById<ImageView>(R.id.line_time_canle)
            val webSettings: WebSettings = lineTime.settings
            WebView.setWebContentsDebuggingEnabled(false)
            // The existing user agent gets " app/PA" appended, so pages loaded here can detect
            // they run inside the app.
            var defaultUserAgent = webSettings.userAgentString
            defaultUserAgent += " app/PA"
            webSettings.userAgentString = defaultUserAgent
            webSettings.setSupportZoom(true)
            webSettings.setLoadWithOverviewMode(true)
            webSettings.setUseWideViewPort(false)
            webSettings.defaultTextEncodingName = "utf-8"
            webSettings.loadsImagesAutomatically = true
            webSettings.setGeolocationEnabled(true)
            webSettings.setSupportMultipleWindows(false)
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.setAllowFileAccess(false)
            webSettings.setAllowFileAccessFromFileURLs(false)
            webSettings.setAllowUniversalAccessFromFileURLs(false)
            webSettings.setAllowContentAccess(true)
            webSettings.javaScriptEnabled = true
            webSettings.savePassword = false

            // Returning false lets links open inside this WebView. Any SSL error cancels that load
            // instead of continuing it.
            lineTime.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return false
                }

                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    handler?.cancel()
                }
            }
            // A null routeTimetable loads an empty page. A null base URL means relative links in
            // the HTML have nothing to resolve against.
            lineTime.loadDataWithBaseURL(null, line.routeTimetable ?: "", "text/html", "utf-8", null)
            lineTimeCancel.setOnClickListener {
                dialog.dismiss()
            }
            val window = dialog.window
            val layoutParams = ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight() / 2)
            window?.setGravity(Gravity.BOTTOM)
            dialog.setContentView(view, layoutParams)
            dialog.show()
        }
    }

    /**
     * 二维码异常订单列表adapter
     */
    class InfoRVAdapter(itemDatas: List<QRExceptionOrderBean>) :
            SimpleAdapter<QRExceptionOrderBean>(itemDatas, R.layout.item_qr_exception, null) {
        /**
         * Rows with no exit station show only the entry station with an appended label. Rows with
         * an exit station show entry, exit and the icon between them.
         */
        override fun bindItem(holder: BaseViewHolder, data: QRExceptionOrderBean, position: Int) {
            data.amount
            holder.itemView.findViewById<TextView>(R.id.item_con_car).setTextIfNotNull(data.getInLineInfo)
            if (data.getOutStation.isNullOrEmpty()) {
                holder.itemView.findViewById<TextView>(R.id.item_con_in_two).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.item_con_out).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.item_con_in).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.item_con).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.item_con).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.item_con_in_two).setTextIfNotNull(
                        data.getInStation + "    上车")
            } else {
                holder.itemView.findViewById<TextView>(R.id.item_con_in_two).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.item_con_out).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.item_con_in).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.item_con).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.item_con_in).setTextIfNotNull(data.getInStation)
                holder.itemView.findViewById<TextView>(R.id.item_con_out).setTextIfNotNull(data.getOutStation)
            }
            // The row time uses getInTime, falling back to getOutTime when the entry time is null
            // or empty.
            holder.itemView.findViewById<TextView>(R.id.item_con_time).setTextIfNotNull(if (data.getInTime.isNullOrEmpty()) data.getOutTime else data.getInTime)
            // realAmount, not amount, is the one shown. It is passed as a string with "100" to
            // DecimalMath.divide2.
            holder.itemView.findViewById<TextView>(R.id.item_con_money).setTextIfNotNull(DecimalMath.divide2("${(data.realAmount)}", "100").toDouble())
        }
    }

    /**
     * 银行卡列表adapter
     */
    internal class PayTypeBankRVAdapter(itemDatas: List<PayChannelBean.ChannelInfo.BankInfo>) : SimpleAdapter<PayChannelBean.ChannelInfo.BankInfo>(itemDatas, R.layout.item_pay_type_bank, null) {
        override fun bindItem(holder: BaseViewHolder, data: PayChannelBean.ChannelInfo.BankInfo, position: Int) {
            val it: ImageView = holder.itemView.findViewById(R.id.imgBankLogo)
            // Glide loads iconUrl as a bitmap into the logo view of each bank row.
            Glide.with(it).asBitmap().load(data.iconUrl).into(it)
            holder.itemView.findViewById<TextView>(R.id.tvBankName).setTextIfNotNull(BankAccountFormatter.formatAccount(data.bankName, data.phoneNum))
            holder.itemView.findViewById<ImageView>(R.id.imgIsSelect).setSelected(data.isSelected)
        }
    }


    /**
     * Binds the non-"05" channels. Channels "06" and "07" get fixed logos, and "04" is the online
     * account, whose row depends on the user and on isFull. Any other id keeps the layout's logo.
     */
    class PayTypeRVAdapter(itemDatas: List<PayChannelBean.ChannelInfo>, val curBalance: Double, val isFull: Boolean) : SimpleAdapter<PayChannelBean.ChannelInfo>(itemDatas, R.layout.item_pay_type, null) {
        override fun bindItem(holder: BaseViewHolder, data: PayChannelBean.ChannelInfo, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvInfo).setTextIfNotNull(StatusFormatter.payChannelName(data.channelId))
            holder.itemView.findViewById<ImageView>(R.id.imgIsSelect).setSelected(data.isSelected)
            when (data.channelId) {
                "06" -> holder.itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.drawable.icon_wx_pay)
                "07" -> holder.itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.drawable.icon_ali_pay)
                "04" -> {
                    // The account row is enabled only with a logged-in user whose isOPenAccount is
                    // not 0 and with isFull true. The selection state is reapplied after its check
                    // icon is replaced.
                    if (UserManager.getUser() != null && UserManager.getUser()?.isOPenAccount != 0 && isFull) {
                        holder.itemView.setEnabled(true)
                        holder.itemView.findViewById<ImageView>(R.id.imgIsSelect).setImageResource(R.drawable.sel_check)
                        holder.itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.drawable.icon_count_pay)
                        holder.itemView.findViewById<TextView>(R.id.tvInfo).setTextIfNotNull("在线账户(余额￥" + DecimalMath.divideDoubles(curBalance, 100.00) + ")")
                        holder.itemView.findViewById<ImageView>(R.id.imgIsSelect).setSelected(data.isSelected)
                    } else {
                        holder.itemView.setEnabled(false)
                        holder.itemView.findViewById<ImageView>(R.id.imgIsSelect).setImageResource(R.drawable.icon_no_check)
                        holder.itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.drawable.icon_no_count_pay)
                        // A disabled row shows the balance with a shortage note when isFull is
                        // false. With isFull true it fails only because of the user, and shows
                        // "未开通".
                        if (!isFull) {
                            holder.itemView.findViewById<TextView>(R.id.tvInfo).setTextIfNotNull("在线账户(余额￥${DecimalMath.divideDoubles(curBalance, 100.00)},余额不足)")
                        } else holder.itemView.findViewById<TextView>(R.id.tvInfo).setTextIfNotNull("未开通")
                    }
                }
            }
        }

    }
}
