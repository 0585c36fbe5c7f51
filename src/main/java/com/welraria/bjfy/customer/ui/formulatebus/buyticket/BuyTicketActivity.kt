/*
 * Lets a rider buy a ticket for the LineInfoBean passed in the launching intent. The next button
 * is enabled only when a line, at least one picked date and a pay channel are all present. Picked
 * dates and the presale flag live in BuyTicketViewModel, whose getDateNum LiveData drives
 * refreshBtStatus. Pressing next asks Charge for an order and saves its orderId. It then opens the
 * account password dialog, goes straight to the result page, or hands payparm to ELEPay. Both
 * charge paths handle error codes 31, 46 and 40 the same way.
 */
package com.welraria.bjfy.customer.ui.formulatebus.buyticket

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.g0
import com.welraria.bjfy.customer.net.bean.PayTypeBean
import com.welraria.bjfy.customer.ui.h5.WebActivity
import com.welraria.bjfy.customer.ui.mine.order.CustomOrderDetailActivity
import com.welraria.bjfy.customer.ui.setting.pwd.ChangePwdActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.zd.calendarlibrary.calendarview.CalendarDate
import com.zd.corelibrary.ext.showToast
import com.zd.corelibrary.network.ApiException

class BuyTicketActivity : BaseActivity<LayoutBuyTicketActivityBinding>() {

    /**
     * Assigned only inside the date picker callback, so it stays uninitialised until the rider
     * picks a date.
     */
    private lateinit var calendarDate: CalendarDate
    private lateinit var dialogFactory: DialogFactory
    /**
     * Always assigned by initPayWay. It falls back to an all-empty PayWay when nothing is stored
     * or parsing fails, and an empty channelName keeps the next button disabled.
     */
    private lateinit var payWay: PayWay
    /**
     * Loaded from the KEY_PAY store in initPayWay and re-read from SP.instance() in
     * triggerPayDialog. A channelId of "04" routes a successful charge to the password dialog.
     */
    private var payType: PayTypeBean? = null
    private var lineDetailBean: LineInfoBean? = null

    /**
     * Weekday labels, Sunday first, filled by getDateList.
     */
    private var weekDate: ArrayList<String> = arrayListOf()

    private val viewModel: BuyTicketViewModel by viewModels()
    /**
     * First set from the intent's trafficUiFlag, then replaced by viewModel.getIsPresale() on
     * every refreshBtStatus call. After initView, the view model's value wins.
     */
    private var isPresale: Boolean = false

    override fun initLayout(): Int = R.layout.layout_buy_ticket_activity

    @SuppressLint("IntentReset")
    override fun initView() {
        // Below API 23 a black status bar is used. From M on, the bar is white with light mode
        // requested. MIUI devices skip both.
        if (!OsUtils.isMiui()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK)
            } else {
                window.setStatusBarColor(Color.WHITE)
                MIUISetStatusBarLightMode(
                    window, true
                )
            }
        }

        binding.topView.title.text = "购票"

        dialogFactory = DialogFactory.instance

        // Order matters: the intent data and payWay must be in place before refreshBtStatus reads
        // them. initPayTypeDate rewrites the stored payType before triggerPayDialog reads it back.
        getIntentData()
        initPayTypeDate()
        initPayWay()
        getDateList()
        binding.weekRv.removeAllViews()

        // The observer receives the current getDateNum value, if one is set, once the activity is
        // started, and again on every change.
        subscribeUI()

        refreshBtStatus()
    }

    private fun getIntentData() {
        // The extra is required: a missing or differently typed extra makes the non-null cast
        // throw.
        val result = intent.getSerializableExtra(BusLineSingleMapActivity.BUY_TICKET_EXTRA) as LineInfoBean
        result.let {
            this.lineDetailBean = it
            // Header fields come straight from the bean. lineNo fills both the title and the
            // serial views, and the price is shown with two decimals, e.g. 3.5 as "¥ 3.50".
            this.lineDetailBean?.apply {
                this@BuyTicketActivity.isPresale = trafficUiFlag == 5
                binding.lineNameTitle.text = lineName
                binding.lineNumTitle.text = lineNo
                binding.busLineSN.text = lineNo
                binding.sourceDetailTv.text = from
                binding.targetDetailTv.text = to
                binding.priceTv.text = "¥ %.2f".format(lineTicketPrice)
            }
            GlideUtils.loadUrl(lineDetailBean?.lineUrl, binding.lineImage)
            viewModel.putExtra("lineNo",it.lineNo)
        }


    }


    private fun refreshBtStatus() {
        // Enabled only when all three inputs exist. The click handler on btNext re-checks the same
        // conditions before charging.
        val value = viewModel.getDateNum.value
        if (this.lineDetailBean == null || value.isNullOrEmpty() || payWay.channelName.isEmpty()) {
            binding.btNext.setBackgroundColor(
                ContextCompat.getColor(
                    this@BuyTicketActivity, R.color.colorBtnNormal
                )
            )
            binding.btNext.isEnabled = false
        } else {
            binding.btNext.setBackgroundColor(ContextCompat.getColor(this@BuyTicketActivity, R.color.colorBtnPressed))
            binding.btNext.isEnabled = true
        }

        isPresale = viewModel.getIsPresale()
    }

    private fun subscribeUI() {
        viewModel.getDateNum.observe(this, Observer {
            refreshBtStatus()
        })
    }

    private fun getDateList() {
        // Clearing first keeps the list at seven entries if this is called again.
        weekDate.clear()
        weekDate.add("日")
        weekDate.add("一")
        weekDate.add("二")
        weekDate.add("三")
        weekDate.add("四")
        weekDate.add("五")
        weekDate.add("六")
    }

    /**
     * 获取支付方式
     */
    private fun initPayWay() {
        // Both values are JSON strings in the KEY_PAY preference store.
        val payChannel = SPUtils.getInstance(SharedPreferenceConstants.KEY_PAY).getString("payChannel")
        val payTypeSetting = SPUtils.getInstance(SharedPreferenceConstants.KEY_PAY).getString("payType")
        try {
            if (!TextUtils.isEmpty(payChannel)) {
                // Any failure inside this try lands in the catch and resets payWay to empty, which
                // disables the next button. A non-numeric NUM_TOTAL is one example.
                payWay = GsonUtils.fromJson<PayWay>(payChannel, PayWay::class.java)


                binding.payWayIcon.loadUrl(payWay.icon)
                binding.payWayTv.text = payWay.channelName
                if (payWay.channelName == "我的电子钱包") { // 显示钱包余额
                    // On T1 models the balance line is hidden and next is centred vertically in
                    // its parent.
                    if (isT1Model) { //t1
                        binding.payWayBalance.visibility = View.GONE
                        val layoutParams: RelativeLayout.LayoutParams =
                            binding.next.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                    } else {
                        binding.payWayBalance.visibility = View.VISIBLE
                    }
                }


                val numTotal =
                    SPUtils.getInstance(SharedPreferenceConstants.KEY_PAY).getString(SharedPreferenceConstants.NUM_TOTAL)

                if (!TextUtils.isEmpty(numTotal)) {
                    // NUM_TOTAL is divided by 100 and shown with two decimals: "1234" shows as
                    // "12.34元". Exactly "0" shows the insufficient-balance text instead.
                    val payWayBalance: String = if ("0" == numTotal) {
                        "余额不足"
                    } else {
                        String.format("%.2f", numTotal.toDouble() / 100) + "元"
                    }
                    // The balance text is kept only for the e-wallet channel; other channels clear
                    // it.
                    if ("我的电子钱包" == payWay.channelName) {
                        binding.payWayBalance.text = payWayBalance
                    } else {
                        binding.payWayBalance.text = ""
                    }
                }

                if (!TextUtils.isEmpty(payTypeSetting)) {
                    payType = GsonUtils.fromJson<PayTypeBean>(payTypeSetting, PayTypeBean::class.java)
                }
            } else {
                // With nothing stored, the empty PayWay leaves channelName empty so the button
                // stays disabled.
                payWay = PayWay("", "", "", "")
            }
        } catch (e: Exception) {
            payWay = PayWay("", "", "", "")
        }

        // Called here too, so the button reflects the pay channel just loaded.
        refreshBtStatus()
    }

    override fun initEvent() {
        // 返回
        binding.topView.back.setOnClickListener {
            finish()
        }
        // 购票须知
        binding.buyNoticeTv.setOnClickListener {
            startActivity(Intent(this@BuyTicketActivity, WebActivity::class.java).putExtra("url", URLConstants.URL_WEB_NOTICE))
        }
        // Picking a date pushes the date and the presale flag to the view model. refreshBtStatus
        // then reads the dates back through the getDateNum observer.
        binding.dateRl.setOnClickListener {
            DatePickerDialog(
                this@BuyTicketActivity,
                true
            ) { isPre, date ->
                calendarDate = date
                viewModel.addDateNum(date)
                viewModel.setIsPresale(isPre)
            }.showDialog()

        }

        binding.priceRl.setOnClickListener {
            DialogFactory.instance.createBuyDetailDialog(this, lineDetailBean?.lineTicketPrice).show()
        }

        // The row and its text both open the pay type picker.
        binding.payWayRl.setOnClickListener {
            startActivity(Intent(this@BuyTicketActivity, SelectPayTypeActivity::class.java))
        }
        binding.payWayTv.setOnClickListener {
            startActivity(Intent(this@BuyTicketActivity, SelectPayTypeActivity::class.java))
        }

        binding.btNext.singleClick {
            val selectDate = viewModel.getDateNum.value
            // Same guard as refreshBtStatus, so a click that arrives while the state is incomplete
            // does nothing.
            if (selectDate.isNullOrEmpty() || lineDetailBean == null || payWay.channelName.isEmpty()) {
                return@singleClick
            }
            Charge.requestData(viewModel = viewModel, onSuccess = { chargeBean ->
                if (chargeBean != null) {
                    // The orderId is saved before branching because every result page and retry
                    // reads it back through readOrderId.
                    setOrderId(chargeBean.orderId)

                    // A channelId of "04" sends the order to the account password dialog, which
                    // charges again after the password step.
                    if (payType?.channelId == "04") {
                        triggerPayDialog()
                    } else {
                        // Payment channel "05" needs no further step here, so the success page
                        // opens at once.
                        if (chargeBean.payChannel == "05") {
                            g0.a("订单支付成功")
                            BuyTicketResultActivity.startWithStatus(
                                activity = this@BuyTicketActivity,
                                status = BuyTicketResultActivity.STATUS_SUCCESS,
                                ticketSource = BuyTicketResultActivity.TICKET_SOURCE_ALIPAY,
                                orderId = readOrderId(),
                                isPresale = isPresale
                            )
                        } else {
                            // Without payparm there is nothing to hand to ELEPay. The rider is
                            // told to retry from the order detail page, and the flow stops.
                            if (chargeBean.payparm.isNullOrEmpty()) {
                                showToast("订单参数请求失败，请去订单详情再试")
                                return@requestData
                            }
                            startPaymentFor(chargeBean.payparm.toString())
                        }
                    }
                }
            },
                onFailed = {
                    if (it.code == 31) {
                        // These codes are handled the same way in triggerPayDialog; change both
                        // together.
                        triggerRemainingReload()
                    } else if (it.code == 46) {
                        BuyTicketResultActivity.startWithStatus(
                            activity = this@BuyTicketActivity,
                            status = BuyTicketResultActivity.STATUS_FAIL,
                            ticketSource = BuyTicketResultActivity.TICKET_SOURCE_ALIPAY,
                            orderId = readOrderId(),
                            isPresale = isPresale
                        )
                    } else if (it.code == 40) {
                        // For code 40 the error message is used as an order id and passed to
                        // CustomOrderDetailActivity when the rider chooses to look.
                        DialogFactory.instance.createYesNoDialog(
                            fragmentActivity = this@BuyTicketActivity,
                            message = "有重复日期的未支付订单",
                            secondMessage = null,
                            noText = "取消",
                            yesText = "去看看",
                            noColor = "#D9000000",
                            yesColor = "#FF00A862",
                            yesFun = {
                                val startCustomOrderDetailActivity =
                                    Intent(
                                        this@BuyTicketActivity,
                                        CustomOrderDetailActivity::class.java
                                    )
                                startCustomOrderDetailActivity.putExtra("orderId", it.message)
                                startActivity(startCustomOrderDetailActivity)
                            },
                            noFun = {}
                        ).show()

                    } else {
                        showToast(it.message.toString())
                    }
                }, viewModel
            )
        }
    }

    /**
     * Reads back the id written by setOrderId from the BUY_TICKET_SHARE preference store.
     */
    private fun readOrderId() = SPUtils.getInstance(BUY_TICKET_SHARE).getString(SP_KEY_ORDER_ID)

    private fun setOrderId(orderId: String?) {
        // A null id is stored as an empty string, so the key is always overwritten and no earlier
        // order's id survives.
        SPUtils.getInstance(BUY_TICKET_SHARE).put(SP_KEY_ORDER_ID, orderId ?: "")
    }

    private fun triggerRemainingReload() {
        // The yes button opens the download page through okFun; the no button does nothing.
        dialogFactory.createYesNoDialog(this,
            "航电合一购票成功后，\n" + "请使用本人身份证登录航电合一APP激活购票乘坐航电合一交通工具",
            "激活成功后您可添加自动续乘模式，在航电合一购票乘坐航电合一交通工具后，请使用本人身份证完成实名认证", "取消", "下载",
            "#D9000000", "#FF00A862", { okFun() }, { noFun() })
            .show()
    }

    private fun okFun() {
        startActivity(
            Intent(
                this@BuyTicketActivity,
                WebActivity::class.java
            ).putExtra(
                "url",
                "https://pilot.app.ecny.pbcdci.cn/download/index.html"
            )
        )
    }

    private fun noFun() {

    }

    private fun triggerPayDialog() {
        // The second argument is true only when smallFreeStatus equals "1". The callback receives
        // a ticket count.
        DialogAccountPassword
            .getInstance(
                SP.instance().getString(SP.KeyConstant.KEY_PAY_PHONE),
                NetWorkManager.getInstance().smallFreeStatus == "1"
            ) { ticketsNum ->
                payType = GsonUtils.fromJson<PayTypeBean>(SP.instance().getString("payType"), PayTypeBean::class.java)

                // A count of zero stops here with a toast and sends no charge request.
                if (ticketsNum == 0) {
                    showToast("您未拥有免密小额支付功能")
                    return@getInstance
                }

                // Unlike the first charge, success opens the result page with the presale flag
                // taken from the response rather than from isPresale.
                Charge.requestData(
                    viewModel, onSuccess = {
                        BuyTicketResultActivity.start(
                            this@BuyTicketActivity,
                            BuyTicketResultActivity.TICKET_SOURCE_QRCODE,
                            readOrderId(), it?.isPreSaleOrder
                        )
                    },
                    onFailed = {
                        if (it.code == 31) {
                            triggerRemainingReload()
                        } else if (it.code == 46) {
                            BuyTicketResultActivity.startWithStatus(
                                activity = this@BuyTicketActivity,
                                status = BuyTicketResultActivity.STATUS_FAIL,
                                ticketSource = BuyTicketResultActivity.TICKET_SOURCE_ALIPAY,
                                orderId = readOrderId(), isPresale = isPresale
                            )
                        } else if (it.code == 40) {
                            // Same code-40 handling as in btNext, except this dialog cannot be
                            // dismissed by tapping outside.
                            DialogFactory.instance.createYesNoDialog(
                                fragmentActivity = this@BuyTicketActivity,
                                message = "有重复日期的未支付订单",
                                secondMessage = null,
                                noText = "取消",
                                yesText = "去看看",
                                noColor = "#D9000000",
                                yesColor = "#FF00A862",
                                yesFun = {
                                    val startCustomOrderDetailActivity =
                                        Intent(
                                            this@BuyTicketActivity,
                                            CustomOrderDetailActivity::class.java
                                        )
                                    startCustomOrderDetailActivity.putExtra("orderId", it.message)
                                    startActivity(startCustomOrderDetailActivity)
                                },
                                noFun = {}, canOutside = false
                            ).show()

                        } else {
                            showToast(it.message)
                        }
                    }, viewModel
                )
            }
            .show(this)
    }

    private fun startPaymentFor(payparam: String) {
        // ELEPay takes the payparm string from the charge, and success opens the result page with
        // the QR-code ticket source.
        ELEPay.requestData(
            viewModel,
            payparam,
            onSuccess = {
                BuyTicketResultActivity.startWithStatus(
                    activity = this@BuyTicketActivity,
                    status = BuyTicketResultActivity.STATUS_SUCCESS,
                    ticketSource = BuyTicketResultActivity.TICKET_SOURCE_QRCODE,
                    orderId = readOrderId(),
                    isPresale = isPresale
                )
            },
            onFailed = {
                if (it.code == 17) {
                    // Code 17 offers two ways out. Retry reopens the password dialog through
                    // resetPayAction, and forgot-password opens ChangePwdActivity.
                    dialogFactory.createYesNoDialog(this,
                        "支付密码错误，请重试",
                        null,
                        "忘记密码",
                        "重试",
                        "#D91A1A1A",
                        "#FF00A862",
                        { resetPayAction() },
                        { openChangePasswordAction() })
                        .show()
                } else {
                    showToast(it.message.toString())
                }
            },
            ticketSource = TICKET_SOURCE_QRCODE
        )
    }

    private fun openChangePasswordAction() {
        startActivity(Intent(this@BuyTicketActivity, ChangePwdActivity::class.java))
    }


    private fun resetPayAction() {
        triggerPayDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the "car" entry from the KEY_PAY store whenever this screen is destroyed.
        SPUtils.getInstance(SharedPreferenceConstants.KEY_PAY).remove("car")
    }

    private fun initPayTypeDate() {

        // The local payType shadows the field, so only the stored JSON changes here.
        val payType = GsonUtils.fromJson(SP.instance().getString("payType"), PayTypeBean::class.java)
        if (payType != null) {
            // A stored payType is overwritten with the e-wallet values and saved back. When
            // parsing yields null, nothing is written.
            payType.id = "0"
            payType.channelId = "04"
            payType.channelName = "我的电子钱包"
            payType.icon = ""
            SP.instance().putString("payType", GsonUtils.toJson(payType))
        }
    }

    /**
     * Orders calendar dates ascending by dateValue().
     */
    class CalendarDateComparator : Comparator<CalendarDate> {
        override fun compare(o1: CalendarDate, o2: CalendarDate): Int {
            return compareValues(o1.dateValue(), o2.dateValue())
        }
    }

    companion object {
        /**
         * Key shared by readOrderId and setOrderId.
         */
        const val SP_KEY_ORDER_ID = "orderId"
    }
}
