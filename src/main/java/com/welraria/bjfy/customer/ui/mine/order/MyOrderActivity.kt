/*
 * Shows the user's orders as a paged list that can be filtered, and lets unpaid orders be paid
 * again. Each filter tab puts its own option adapter into rv_filter_conditions, and picking an
 * option stores the value and reloads the list. Every reload goes through refreshWithPendingOrder,
 * which may first fetch the detail of selectedOrderId and then calls refreshOrders to restart at
 * page 1, while loadNextPage appends later pages to the same orderList. A payment either opens a
 * password dialog (channel "04") or requests a charge and hands it to PayUtil, whose result
 * reaches payHandler. OrderAdapter picks one of four row layouts from each order's orderType.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.net.bean.qr.PayResult
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.ui.setting.pwd.ChangePwdActivity
import com.welraria.bjfy.customer.util.ClickThrottle
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.PayUtil
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setDrawableRight
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.activity_my_order.*
import kotlinx.android.synthetic.main.item_order_circle_deposit.*
import kotlinx.android.synthetic.main.item_order_custom.*
import kotlinx.android.synthetic.main.item_order_filter.*
import kotlinx.android.synthetic.main.item_order_normal.*
import kotlinx.android.synthetic.main.item_order_top_up.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Owns the list, filter and payment state shared by the methods below. Everything here runs on the
 * main thread, including payHandler, which is bound to the main looper.
 */
class MyOrderActivity : BaseActivity<MyOrderViewModel>() {

    private var orderAdapter: OrderAdapter? = null
    private var pendingOrderId: String? = null // 待支付的订单ID
    private var pendingAmount: Int = 0 // 待支付的金额
    private var payDialog: Dialog? = null
    /**
     * Window in milliseconds counted back from now. Null or any negative value means no time
     * filter, and then both time bounds sent to the view model are null.
     */
    private var timeRange: Long? = null
    private var statusFilter: Array<Int>? = null // 订单状态筛选值，null 表示未筛选
    /**
     * refreshOrders replaces this list with the fetched one, and loadNextPage appends to it. In
     * both cases the whole list is passed to the adapter through setData2.
     */
    private var orderList: ArrayList<Journey>? = ArrayList<Journey>()
    /**
     * One-based number of the last page requested. loadNextPage raises it before the request and
     * lowers it again on an empty or failed page, so it always points at the last page that
     * returned rows.
     */
    private var pageNo = 1

    /**
     * The second value of each pair becomes selectedOrderType. "01" to "04" match the orderType
     * codes that OrderAdapter lays out, and "99" is the starting value.
     */
    private val typeOptions: MutableList<Pair<String, Any>> = mutableListOf(
        "全部" to "99", "常规公交" to "02", "账户充值" to "01",
        "贴卡充值" to "03", "定制公交" to "04"
    )

    /**
     * 1000L * 60 * 60 * 24 * 30 = 2,592,000,000 ms, which is 30 days. Six months gives
     * 15,552,000,000 ms and a year gives 31,104,000,000 ms, since a year is counted as 12 × 30
     * days. -1L clears the time filter.
     */
    private val timeOptions: MutableList<Pair<String, Any>> = mutableListOf(
        "全部" to -1L,
        "一个月以内" to 1000L * 60 * 60 * 24 * 30,
        "半年以内" to 1000L * 60 * 60 * 24 * 30 * 6,
        "一年以内" to 1000L * 60 * 60 * 24 * 30 * 12
    )

    /**
     * Choosing "全部" stores an empty array, not null, so after any status choice statusFilter is
     * non-null and the array is passed to the view model as it is.
     */
    private val statusOptions: MutableList<Pair<String, Any>> = mutableListOf(
        "全部" to arrayOf<Int>(),
        "待支付" to arrayOf(0),
        "已支付" to arrayOf(1),
        "已退款" to arrayOf(3, 8)
    )

    /**
     * Set by payOrder to the order being paid. While non-empty, every reload fetches that order's
     * detail before fetching the list.
     */
    private var selectedOrderId: String = ""
    /**
     * Formats both bounds of the time window in this one pattern before they are sent to
     * loadOrderList.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")


    private var selectedOrderType = "99" // 默认显示全部

    /**
     * The same number is passed to PayUtil.startPay and checked in handleMessage, so messages with
     * any other what value are ignored.
     */
    private val payMessageWhat = 11
    @SuppressLint("HandlerLeak")
    private val payHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == payMessageWhat) {
                // The cast is unchecked. An obj that is not a Map fails with ClassCastException
                // when used.
                val resultMap = msg.obj as Map<String?, String?>
                val payResult = PayResult(resultMap)
                val resultStatus = payResult.resultStatus
                // Only the listed result codes get a specific toast. Any other code, including
                // null, falls to the generic error text, and no branch reloads the list here.
                when (resultStatus) {
                    "4000" -> ToastUtils.showShort("订单支付失败")
                    "5000" -> ToastUtils.showShort("订单支付重复请求")
                    "6001" -> ToastUtils.showShort("订单支付已取消")
                    "6002" -> ToastUtils.showShort("订单支付网络连接出错，请重试")
                    "6004" -> ToastUtils.showShort("未获取到支付结果，请稍后查询重试")
                    "9000" -> ToastUtils.showShort("订单支付成功")
                    else -> ToastUtils.showShort("支付错误")
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_my_order

    /**
     * Sets up the vertical order list and its item clicks. The adapter starts out over whatever
     * orderList holds at this point.
     */
    override fun initListener() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_order_list.layoutManager = layoutManager
        orderAdapter = OrderAdapter(orderList)
        rv_order_list.adapter = orderAdapter

        // A null bean is ignored. For the rest, both detail screens get orderId and orderType as
        // extras.
        orderAdapter?.setOnItemClickListener { position: Int, bean: Journey? ->
            bean?.let {
                // Custom bus orders ("04") go to CustomOrderDetailActivity and also receive
                // tripInfo. Every other type opens OrderDetailActivity.
                val intent = if (it.orderType == "04") {
                    Intent(this@MyOrderActivity, CustomOrderDetailActivity::class.java)
                        .putExtra("tripInfo", bean.tripInfo)
                } else {
                    Intent(this@MyOrderActivity, OrderDetailActivity::class.java)
                }
                intent.putExtra("orderId", bean.orderId)
                intent.putExtra("orderType", bean.orderType)
                startActivity(intent)
            }
        }
    }

    private fun loadNextPage() {
        // Raised before the request, so the next page is asked for. For example, pageNo 3 becomes
        // 4, and if page 4 comes back empty it returns to 3.
        pageNo++
        val timeStr = if ((timeRange ?: -1L) < 0) null else dateFormat.format(Date(System.currentTimeMillis() -
                timeRange!!
        ))
        // The end bound is set to now only when a start bound exists, so the two bounds are either
        // both set or both null.
        var timeStr1 = if (timeStr == null) null else dateFormat.format(Date())
        viewModel.loadOrderList(
            selectedOrderType,
            timeStr,
            timeStr1,
            statusFilter,
            pageNo,
            { list ->
                if (list != null && list.isNotEmpty()) {
                    // New rows are appended, and the adapter then receives the whole accumulated
                    // list.
                    orderList?.addAll(list)
                    orderAdapter?.setData2(orderList)
                    refreshLayout.finishLoadMore(0)
                } else {
                    // Stops further load-more calls until refreshOrders clears the flag with
                    // setNoMoreData(false).
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                    pageNo--
                }
            },
            { tError -> refreshLayout?.finishLoadMore(false)
                showToast(this, tError.message.toString())
                pageNo--
            },
            false)
    }

    /**
     * isNeedRefreshingState is true only for pull-to-refresh, whose header must then be finished.
     * Every other caller passes false, and the negated value is the last argument to
     * loadOrderList.
     */
    private fun refreshOrders(isNeedRefreshingState: Boolean) {
        pageNo = 1
        // Clears the no-more-data state left by loadNextPage, so paging works again from page 1.
        refreshLayout.setNoMoreData(false)
        val timeStr = if ((timeRange ?: -1L) < 0) null else dateFormat.format(Date(System.currentTimeMillis() - timeRange!!))
        var timeStr1 = if (timeStr == null) null else dateFormat.format(Date())
        viewModel.loadOrderList(
            selectedOrderType,
            timeStr,
            timeStr1,
            statusFilter,
            pageNum = pageNo,
            { list ->
                if (isNeedRefreshingState) {
                    refreshLayout.finishRefresh(0)
                }
                orderList = list
                // An empty result switches to the EMPTY view without updating the adapter. Any
                // other result shows CONTENT and hands the list to the adapter.
                if (orderList?.size != 0) {
                    stateView.viewState = MultiStateView.ViewState.CONTENT
                    orderAdapter?.setData2(orderList)
                } else {
                    stateView.viewState = MultiStateView.ViewState.EMPTY
                }
            },
            { tError ->
                if (isNeedRefreshingState) {
                    refreshLayout.finishRefresh(false)
                }
                // The ERROR view's retry button, wired in initData, calls
                // refreshWithPendingOrder(false).
                stateView.viewState = MultiStateView.ViewState.ERROR
            },
            !isNeedRefreshingState
        )
    }

    /**
     * Every reload goes through here: onResume, pull-to-refresh, retry, a filter choice and a
     * verified password. The detail result is not used, and the list reload happens after the
     * detail call succeeds or fails.
     */
    private fun refreshWithPendingOrder(isNeedRefreshingState: Boolean) {
        // 检查是否有待支付订单ID
        if (selectedOrderId.isNotEmpty()) {
            // 获取单个订单详情
            viewModel.loadOrderDetail(
                selectedOrderId,
                { orderDetail ->
                    // 成功获取订单详情后刷新订单列表
                    refreshOrders(isNeedRefreshingState)
                },
                { tError ->
                    // 即使获取订单详情失败，仍然刷新列表
                    refreshOrders(isNeedRefreshingState)
                },
                !isNeedRefreshingState
            )
        } else {
            // 没有待支付订单ID，正常刷新列表
            refreshOrders(isNeedRefreshingState)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // An empty click listener makes the filter overlay consume taps, so they do not reach the
        // list underneath it.
        fl_filter_conditions.setOnClickListener { }
        // Tab numbers 1 (type), 2 (time) and 3 (status) must match the cases in toggleFilter,
        // updateFilterTab and setFilterValue.
        rl_filter_sort.setOnClickListener { toggleFilter(1) }
        rl_filter_time.setOnClickListener { toggleFilter(2) }
        rl_filter_order_status.setOnClickListener { toggleFilter(3) }
        stateView?.getView(MultiStateView.ViewState.ERROR)?.let { errView ->
            val btnRetry: Button? = errView.findViewById(R.id.retry)
            btnRetry?.setOnClickListener {
                refreshWithPendingOrder(false)
            }
        }
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            refreshWithPendingOrder(true)
        })
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            loadNextPage()
        })
    }

    /**
     * The open panel is identified by the filterType of the adapter currently installed. Tapping
     * that same tab closes the panel, while tapping another tab replaces the options in place.
     */
    private fun toggleFilter(type: Int) {
        if ((rv_filter_conditions.adapter as? MyFilterAdapter)?.getFilterType() == type) {
            rv_filter_conditions.adapter = null
            fl_filter_conditions.visibility = View.GONE
            updateFilterTab(type, false)
        } else {
            when (type) {
                1 -> rv_filter_conditions.adapter = MyFilterAdapter(type, typeOptions)
                2 -> rv_filter_conditions.adapter = MyFilterAdapter(type, timeOptions)
                3 -> rv_filter_conditions.adapter = MyFilterAdapter(type, statusOptions)
                else -> rv_filter_conditions.adapter = null
            }
            if (rv_filter_conditions.adapter != null) {
                fl_filter_conditions.visibility = View.VISIBLE
                updateFilterTab(type, true)
                (rv_filter_conditions.adapter as MyFilterAdapter).setOnItemClickListener { position, bean ->
                    bean?.let {
                        setFilterValue(type, it.first, it.second)
                        refreshWithPendingOrder(false)
                    }
                    rv_filter_conditions.adapter = null
                    fl_filter_conditions.visibility = View.GONE
                    updateFilterTab(type, false)
                }
            }
        }
    }

    /**
     * When selected is true, only the given tab turns green with a green arrow, and the other two
     * are reset. When it is false, all three end up in the normal colour and icon.
     */
    private fun updateFilterTab(type: Int, selected: Boolean) {
        val colorSelected = "#00A862"
        val colorNormal = "#D8000000"
        val iconSelected = R.drawable.icon_down_green
        val iconNormal = R.drawable.icon_down_black

        when (type) {
            1 -> {
                tv_filter_sort.setTextColor(Color.parseColor(if (selected) colorSelected else colorNormal))
                tv_filter_time.setTextColor(Color.parseColor(colorNormal))
                tv_filter_order_status.setTextColor(Color.parseColor(colorNormal))
                tv_filter_sort.setDrawableRight(if (selected) iconSelected else iconNormal)
                tv_filter_time.setDrawableRight(iconNormal)
                tv_filter_order_status.setDrawableRight(iconNormal)
            }
            2 -> {
                tv_filter_time.setTextColor(Color.parseColor(if (selected) colorSelected else colorNormal))
                tv_filter_sort.setTextColor(Color.parseColor(colorNormal))
                tv_filter_order_status.setTextColor(Color.parseColor(colorNormal))
                tv_filter_time.setDrawableRight(if (selected) iconSelected else iconNormal)
                tv_filter_sort.setDrawableRight(iconNormal)
                tv_filter_order_status.setDrawableRight(iconNormal)
            }
            3 -> {
                tv_filter_order_status.setTextColor(Color.parseColor(if (selected) colorSelected else colorNormal))
                tv_filter_time.setTextColor(Color.parseColor(colorNormal))
                tv_filter_sort.setTextColor(Color.parseColor(colorNormal))
                tv_filter_order_status.setDrawableRight(if (selected) iconSelected else iconNormal)
                tv_filter_sort.setDrawableRight(iconNormal)
                tv_filter_time.setDrawableRight(iconNormal)
            }
        }
    }

    /**
     * Each cast must match the value type of its option list: String for type 1, Long for type 2
     * and Array<Int> for type 3. A mismatch throws ClassCastException. For example, picking "半年以内"
     * sets timeRange to 15,552,000,000.
     */
    private fun setFilterValue(type: Int, text: String?, data: Any?) {
        when (type) {
            1 -> {
                tv_filter_sort.text = text
                selectedOrderType = data as String
            }
            2 -> {
                tv_filter_time.text = text
                timeRange = data as Long?
            }
            3 -> {
                tv_filter_order_status.text = text
                statusFilter = data as Array<Int>?
            }
        }
    }

    /**
     * Records the order so the reload after payment fetches its detail first. Channel "04" asks
     * for the payment password, and any other channel requests a charge. Both paths use
     * amount.toInt().
     */
    private fun payOrder(bean: Journey) {
        selectedOrderId = bean.orderId ?: ""
        if ("04" == bean.payChannel) {
            promptPayPassword(bean.orderId, bean.amount.toInt())
        } else {
            createPayment(bean.amount.toInt(), bean.payChannel, bean.orderId)
        }
    }

    /**
     * Any earlier dialog is dismissed first, so only one payDialog is ever shown. The entered
     * password goes straight to verifyAndPay together with the same order and amount.
     */
    private fun promptPayPassword(orderId: String?, amount: Int) {
        payDialog?.dismiss()
        payDialog = DialogFactory.createPasswordDialog(
            activity = this,
            money = amount,
            onClose = { },
            onComplete = { pwd ->
                // 在这里执行支付逻辑，可以通过网络请求等方式验证密码并进行支付操作
                verifyAndPay(pwd, orderId, amount)
            }
        )
        payDialog!!.show()
    }

    /**
     * On success the list reloads, with the detail of selectedOrderId fetched first. On failure
     * the dialog is closed. Error code 17 offers retry, which reopens the password prompt for the
     * same order and amount, or "忘记密码", which opens ChangePwdActivity. Any other error is shown as
     * a toast.
     */
    private fun verifyAndPay(pwd: String, orderId: String?, amount: Int) {
        viewModel.verifyPassword(
            passWord = pwd,
            orderId = orderId,
            onSuccess = { orderDetail ->
                refreshWithPendingOrder(false)
            },
            onFailed = { error ->
                payDialog?.dismiss()
                if (error.code == 17) {
                    payDialog = DialogFactory.createYesNoDialog(
                        activity = this,
                        title = "支付密码错误，请重试",
                        info = null,
                        cancelText = "忘记密码",
                        confirmText = "重试",
                        cancelColor = "#D91A1A1A",
                        confirmColor = "#FF00A862",
                        onOk = {
                            promptPayPassword(orderId, amount)
                        },
                        onCancel = {
                            startActivity(Intent(this, ChangePwdActivity::class.java))
                        }
                    )
                    payDialog!!.show()
                } else {
                    showToast(this, error.message.toString())
                }
            }
        )
    }

    /**
     * A null charge does nothing. A non-null charge records the pending order and amount and then
     * starts the external payment with charge.payparm.
     */
    private fun createPayment(amount: Int, payType: String?, orderId: String?) {
        viewModel.requestCharge(
            amount = amount,
            payChannel = payType,
            orderId = orderId,
            onSuccess = { charge ->
                if (charge != null) {
                    pendingOrderId = orderId ?: ""
                    pendingAmount = amount
                    startThirdPartyPay(payType, charge.payparm)
                }
            },
            onFailed = { tError ->
                showToast(this, tError.message.toString())
            }
        )
    }

    private fun startThirdPartyPay(payType: String?, payInfo: String) {
        // Only channels "07" and "06" map to a PayUtil type. Any other channel returns without
        // starting a payment.
        val type = when (payType) {
            "07" -> PayUtil.aliPayType
            "06" -> PayUtil.wxPayType
            else -> return
        }
        val payUtil = PayUtil()
        // The result comes back as a message with payMessageWhat to payHandler.
        payUtil.startPay(this, type, payInfo, payHandler, "MyOrderActivity", payMessageWhat)
    }

    /**
     * Each row shows one option label. filterType lets toggleFilter tell which tab's panel is
     * open.
     */
    inner class MyFilterAdapter(
        private val filterType: Int,
        mData: List<Pair<String, Any>>
    ) : SimpleAdapter<Pair<String, Any>>(mData, R.layout.item_order_filter) {
        override fun bindItem(
            holder: BaseViewHolder,
            item: Pair<String, Any>,
            position: Int
        ) {
            holder.tv_filter_condition.text = item.first
        }

        fun getFilterType(): Int = filterType
    }

    /**
     * Three methods must agree: getItemViewType maps orderType to a view type, getLayoutId maps
     * that view type to a row layout, and bindItem dispatches on the same orderType. An unknown
     * type gets item_my_order and is not bound.
     */
    inner class OrderAdapter(data: List<Journey>?) :
        SimpleAdapter<Journey>(data, R.layout.item_my_order) {
        override fun bindItem(holder: BaseViewHolder, data: Journey, position: Int) {
            when (data.orderType) {
                "01" -> bindTopUpItem(holder, data)
                "02" -> bindNormalItem(holder, data)
                "03" -> bindCircleDepositItem(holder, data)
                "04" -> bindCustomItem(holder, data)
            }
        }

        private fun bindTopUpItem(holder: BaseViewHolder, data: Journey) {
            // The pay button and its divider appear only for status "08".
            if (data.orderStatus == "08") {
                holder.tv_top_pay.visibility = View.VISIBLE
                holder.v_top_up_line.visibility = View.VISIBLE
            } else {
                holder.tv_top_pay.visibility = View.GONE
                holder.v_top_up_line.visibility = View.GONE
            }
            setStatusText(holder.tv_top_pay_status, data.orderStatus)
            holder.tv_top_pay_amount.setTextIfNotNull("充值　" + formatAmount(data.amount))
            holder.tv_top_time.setTextIfNotNull(data.createTime ?: "--")
            // ClickThrottle.isIntervalElapsed() drops taps that come too soon after the last one,
            // so a double tap does not start two payments.
            holder.tv_top_pay.setOnClickListener {
                if (ClickThrottle.isIntervalElapsed()) {
                    payOrder(data)
                }
            }
        }

        private fun bindNormalItem(holder: BaseViewHolder, data: Journey) {
            // Only the first trip is shown. The line info and end station rows are hidden when
            // their value is missing or empty, and the start station falls back to "--".
            val tripInfo = if (data.tripInfo.isNotEmpty()) data.tripInfo[0] else null
            tripInfo?.getInLineInfo?.takeIf { it.isNotEmpty() }?.let {
                holder.tv_normal_line_info.visibility = View.VISIBLE
                holder.tv_normal_line_info.text = it
            } ?: run {
                holder.tv_normal_line_info.visibility = View.GONE
            }

            holder.tv_normal_station_start.text = tripInfo?.getInStation ?: "--"

            tripInfo?.getOutStation?.takeIf { it.isNotEmpty() }?.let {
                holder.tv_normal_station_end.text = it
                holder.tv_normal_station_end.visibility = View.VISIBLE
            } ?: run {
                holder.tv_normal_station_end.visibility = View.GONE
            }

            holder.tv_normal_amount.text = formatAmount(data.amount)
            setStatusText(holder.tv_normal_pay_status, data.orderStatus)
            holder.tv_normal_time.text = data.createTime ?: "--"
        }
        private fun bindCircleDepositItem(holder: BaseViewHolder, data: Journey) {
            with(holder) {
                // Deposit rows never show the pay button or its divider.
                tv_circle_pay.visibility = View.GONE
                v_circle_line.visibility = View.GONE

                tv_circle_amount.setTextIfNotNull("充值　" + formatAmount(data.amount))
                tv_circle_card.setTextIfNotNull("卡号　" + (data.topupCardNo ?: "--"))
                setStatusText(tv_circle_pay_status, data.orderStatus)
                tv_circle_time.setTextIfNotNull(data.createTime ?: "--")
            }
        }
        /**
         * Amounts are in cents and are shown with two decimals: "1250" gives "¥12.50" and Int 5
         * gives "¥0.05". A non-numeric String throws inside the try and yields "--". Types other
         * than String, Int and Double yield "¥0.00".
         */
        fun formatAmount(value: Any?): String {
            return try {
                when (value) {
                    null -> "--"
                    is String -> "¥" + NumberUtils.format(value.toDouble() / 100, 2)
                    is Int -> "¥" + NumberUtils.format(value.toDouble() / 100, 2)
                    is Double -> "¥" + NumberUtils.format(value / 100, 2)
                    else -> "¥" + NumberUtils.format(0.0 / 100, 2)
                }
            } catch (e: Exception) {
                "--"
            }
        }
        /**
         * The text comes from StatusFormatter.rechargeStatusText for every order type. Statuses
         * "03", "05", "07", "10" and "13" are shown in red, and all others in translucent black.
         */
        fun setStatusText(itemView: TextView, orderStatus: String?) {
            itemView.setTextIfNotNull(StatusFormatter.rechargeStatusText(orderStatus))
            val isHighlighted = when (orderStatus) {
                "03", "05", "07", "10", "13" -> true
                else -> false
            }
            val colorStr = if (isHighlighted) "#F5222D" else "#A6000000"
            itemView.setTextColor(Color.parseColor(colorStr))
        }
        private fun bindCustomItem(holder: BaseViewHolder, data: Journey) {
            val tripInfo = if (data.tripInfo.isNotEmpty()) data.tripInfo[0] else null
            holder.tv_custom_station_start_top.text = tripInfo?.getInStation ?: "--"
            // Shows the ticket count with "张" appended, or "--" when the count is null.
            holder.tv_custom_tickets.text = if (tripInfo?.ticketCount == null) "--" else "${tripInfo?.ticketCount}张"
            holder.tv_custom_station_end_top.text = tripInfo?.getOutStation ?: "--"
            // Station and time are joined by two tabs. A missing time leaves only the station and
            // the tabs.
            holder.tv_custom_station_start.text = (tripInfo?.getInStation ?: "--") + "\t\t" + (tripInfo?.getInTime ?: "")
            holder.tv_custom_station_end.text = (tripInfo?.getOutStation ?: "--") + "\t\t" + (tripInfo?.getOutTime ?: "")
            holder.tv_custom_amount.text = formatAmount(data.amount)
            setStatusText(holder.tv_custom_pay_status, data.orderStatus)
            holder.tv_custom_time.text = data.createTime ?: "--"
            holder.tv_custom_class_no.text = tripInfo?.classNo ?: "--"
            // 处理继续购票和继续支付按钮
            holder.tv_custom_buy_again.visibility = when {
                (data.orderStatus == "02" || data.orderStatus == "12") && (tripInfo?.classStatus == "1" || tripInfo?.classStatus == "2") -> View.VISIBLE
                data.orderStatus == "02" || data.orderStatus == "12" -> View.GONE
                data.orderStatus == "08" || (data.orderStatus == "10" && "05" != data.payChannel) -> View.VISIBLE
                else -> View.GONE
            }
            holder.tv_custom_buy_again.text = when (data.orderStatus) {
                "02", "12" -> "继续购票"
                "08", "10" -> "继续支付"
                else -> ""
            }
            holder.tv_custom_refund.visibility = if (data.refundable == 1) View.VISIBLE else View.GONE
            // This must run after both visibility assignments above. The divider shows when either
            // the refund button or the buy-again button is visible.
            holder.v_custom_line.visibility = if (holder.tv_custom_refund.visibility == View.VISIBLE || holder.tv_custom_buy_again.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            holder.tv_custom_refund.setOnClickListener {
                startActivity(Intent(context, RefundActivity::class.java).putExtra("orderId", data.orderId))
            }
            holder.tv_custom_buy_again.setOnClickListener {
                // "02"/"12" opens ClassesDetailsActivity with the first trip's classNo under
                // "bus_class_no". "08"/"10" starts a throttled payment for this order.
                when (data.orderStatus) {
                    "02", "12" -> tripInfo?.let { startActivity(Intent(context, ClassesDetailsActivity::class.java).putExtra("bus_class_no", it.classNo)) }
                    "08", "10" -> {
                        if (ClickThrottle.isIntervalElapsed()) {
                            payOrder(data)
                        }
                    }
                }
            }
        }
        override fun getItemViewType(position: Int): Int {
            // A null list or item gets -1 and falls back to the default layout.
            return when (data?.get(position)?.orderType) {
                "01" -> 0
                "03" -> 1
                "02" -> 2
                "04" -> 3
                else -> -1
            }
        }

        override fun getLayoutId(viewType: Int): Int {
            return when (viewType) {
                0 -> R.layout.item_order_top_up
                1 -> R.layout.item_order_circle_deposit
                2 -> R.layout.item_order_normal
                3 -> R.layout.item_order_custom
                else -> R.layout.item_my_order
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // In this class the first load of the list also happens here, and the list reloads every
        // time the screen comes back to the foreground.
        refreshWithPendingOrder(false)
    }

    companion object {

    }
}
