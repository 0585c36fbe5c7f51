/*
 * Runs the refund screen for one order. It loads the journey for the order id from the launching
 * intent, then shows the order details, a list of refund reasons and, unless the presale type is
 * 1, a list of ride dates to pick from. Submitting checks that a reason and, where needed, at
 * least one trip are chosen, then asks the view model for a price inquiry. A successful inquiry
 * opens a confirmation dialog whose confirm button sends the refund and opens the result screen.
 * The single dialog field holds whichever dialog is open; each new dialog dismisses the previous
 * one, and onDestroy dismisses whatever remains.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.CustomRefundReason
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.OrderPriceInquiryBean
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.util.ClickThrottle
import com.welraria.bjfy.customer.view.AgreementSpan
import com.welraria.bjfy.customer.view.DialogHelper
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setDrawableLeft
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
class RefundActivity : BaseActivity<RefundViewModel>() {

    /**
     * Inner class, so its click handler can reach the outer adapter state; it is created lazily
     * the first time bindReasonList or onSubmitClicked touches it.
     */
    private val reasonAdapter: RefundReasonAdapter by lazy { RefundReasonAdapter() }
    /**
     * Holds the trip selection that onSubmitClicked turns into trip numbers; also inner, created
     * on first use.
     */
    private val rideDateAdapter: RideDateAdapter by lazy { RideDateAdapter() }
    private val orderId: String by lazy { intent.getStringExtra("orderId").orEmpty() }
    private val dateFormatter: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd") }
    /**
     * Computed once when the activity is constructed; isRideDateValid compares every ride time
     * against this value by splitting both on dashes, so ride times must use the same yyyy-MM-dd
     * shape.
     */
    private val currentDate: String = dateFormatter.format(Date())

    /**
     * Set only in the load success callback; onSubmitClicked refuses to continue while it is still
     * null.
     */
    var journeyInfo: JourneyInfo? = null
    /**
     * Shared by the original-price dialog and the confirm dialog, so only one of them is open at a
     * time.
     */
    var dialog: Dialog? = null

    override fun getLayoutId(): Int = R.layout.activity_refund

    /**
     * The reasons adapter is attached here before any data arrives, so the later setData call in
     * loadRefundReasons refreshes a list that is already on screen.
     */
    override fun initData(bundle: Bundle?) {
        bindReasonList()
        bindRefundRule()
        bindNextButton()
    }

    override fun initListener() {
        // Despite its name, this starts the journey request; the retry button on the error view
        // calls it again, repeating the whole load.
        viewModel.getJourneyInfo(
            orderId,
            { info ->
                info ?: throw NullPointerException("订单数据异常！")
                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                findViewById<MultiStateView>(R.id.stateView).setViewState(MultiStateView.ViewState.CONTENT)
                journeyInfo = info
                // Reasons are requested only after the journey has loaded, so a failed load never
                // shows a reason list.
                loadRefundReasons()
                updateTripSection(info)
                bindJourneyInfoStatic(info)
            },
            { e ->
                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                findViewById<MultiStateView>(R.id.stateView).setViewState(MultiStateView.ViewState.ERROR)
                // The retry listener is set again on every failure, replacing the previous one on
                // the same button.
                findViewById<MultiStateView>(R.id.stateView).getView(MultiStateView.ViewState.ERROR)?.findViewById<Button>(R.id.retry)?.setOnClickListener {
                    initListener()
                }
                showCenterToast(e.message.orEmpty())
            }
        )
    }

    /**
     * 加载退款原因
     */
    private fun loadRefundReasons() {
        // The callback hands the returned list to the adapter, which resets any reason selection
        // index only if the list shrinks below it, per getSelectedReason's bounds check.
        viewModel.getRefundReasons { reasons ->
            reasonAdapter.setData(reasons)
        }
    }

    /**
     * 点击提交按钮
     */
    private fun bindNextButton() {
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            onSubmitClicked()
        }

    }

    private fun bindReasonList() {
        findViewById<RecyclerView>(R.id.rv_refund_reason).adapter = reasonAdapter
    }

    /**
     * 显示窗口
     */
    private fun showOriginalPriceDialog(originalPrice: String) {
        // Closes any dialog already showing before replacing the field, so the old one is not left
        // on screen without a reference.
        dialog?.dismiss()
        dialog = DialogHelper.createDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_refund_before_30_trip, null)
        view.findViewById<TextView>(R.id.tv_refund_original_price).text = originalPrice
        view.findViewById<TextView>(R.id.tv_dismiss).setOnClickListener {
            dialog?.dismiss()
        }
        dialog!!.setContentView(view)
        dialog!!.show()
    }

    /**
     * 设置退款说明
     */
    private fun bindRefundRule() {
        // The span offsets below are counted against this exact string, so any edit to the text
        // must move them too.
        val refundRuleText = SpannableString(
            "退款说明：\n1、订单仅可申请一次退票，请谨慎选择退票天数\n2、发起退款的订单，将根据退款申请时间和退款类型，扣除0-20%不等的手续费，详情参见《乘客须知-退款规则》"
        )
        // The range 73 to 82 spans nine characters, the same length as the link label, making only
        // that phrase clickable; LinkMovementMethod below is what lets the span receive taps.
        refundRuleText.setSpan(
            AgreementSpan(
                "乘客须知-退款规则",
                "06",
                this
            ), 73, 82, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_refund_rule).text = refundRuleText
        findViewById<TextView>(R.id.tv_refund_rule).movementMethod =
            LinkMovementMethod.getInstance()
    }

    /**
     * 绑定行程列表信息
     */
    private fun updateTripSection(journeyInfo: JourneyInfo) {
        // Presale type 1 hides the trip list entirely; onSubmitClicked skips the at-least-one-trip
        // check for this type and submits an empty trip list.
        if (journeyInfo.preSaleType == 1) {
            findViewById<TextView>(R.id.tv_no_trip).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_ride_date).visibility = View.GONE
            findViewById<TextView>(R.id.tv_trip_selected).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tv_no_trip).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_ride_date).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_trip_selected).visibility = View.VISIBLE
            // Counts trips a user may select: a trip is effective only if its ride date is today
            // or later and its status is not "02". The flag is written onto each trip object and
            // read by the adapter when binding and selecting.
            var totalEffective = 0
            journeyInfo.tripInfo?.forEach { trip ->
                if (!isRideDateValid(trip.rideTime) || trip.tripStatus == "02") {
                    trip.isEffective = false
                    return@forEach
                }
                totalEffective += 1
                trip.isEffective = true
            }
            findViewById<RecyclerView>(R.id.rv_ride_date).adapter = rideDateAdapter

            // The count is passed with the list so selectAll can tell when every effective trip is
            // already chosen.
            rideDateAdapter.setTrips(journeyInfo.tripInfo, totalEffective)
            findViewById<TextView>(R.id.tv_trip_selected).setDrawableLeft(R.drawable.icon_operating_normal)
            // Starts at zero selected because the adapter's selection is empty on first load.
            findViewById<TextView>(R.id.tv_trip_selected).text =
                String.format("全选（%d/%d）", 0, totalEffective)

            // Tapping the label toggles between selecting all effective trips and clearing the
            // selection; see selectAll.
            findViewById<TextView>(R.id.tv_trip_selected).setOnClickListener {
                rideDateAdapter.selectAll()
            }

            rideDateAdapter.setSelectionListener { count ->
                findViewById<TextView>(R.id.tv_trip_selected).text =
                    String.format("全选（%d/%d）", count, totalEffective)
                // The totalEffective > 0 guard keeps the selected icon off when no trip can be
                // chosen, since a count of 0 would otherwise equal a total of 0.
                if (totalEffective > 0 && count == totalEffective) {
                    findViewById<TextView>(R.id.tv_trip_selected).setDrawableLeft(R.drawable.icon_operating_selected)
                } else {
                    findViewById<TextView>(R.id.tv_trip_selected).setDrawableLeft(R.drawable.icon_operating_normal)
                }
            }
        }
    }

    /**
     * 乘车日期是否不早于今天
     */
    private fun isRideDateValid(rideDate: String?): Boolean {
        // A missing ride time counts as not valid, so that trip is shown as unselectable.
        rideDate ?: return false
        val rideParts = rideDate.split("-")
        val todayParts = currentDate.split("-")
        // Compares the year first, then the month, then the day, each as integers. For example,
        // within the same year, a ride month of 03 against today's 05 is rejected without looking
        // at the day, and an equal day counts as valid.
        val isValid = if (rideParts[0] == todayParts[0])
            if (rideParts[1] == todayParts[1])
                rideParts[2].toInt() >= todayParts[2].toInt()
            else
                rideParts[1].toInt() > todayParts[1].toInt()
        else
            rideParts[0].toInt() > todayParts[0].toInt()
        return isValid
    }

    /**
     * 绑定订单信息
     */
    private fun bindJourneyInfoStatic(journeyInfo: JourneyInfo) {
        // Missing fields fall back to "--", or to an empty string for times and class number, so
        // no view shows "null".
        findViewById<TextView>(R.id.tv_order_num).text =
            String.format("订单编号：%s", journeyInfo.orderId ?: "--")
        findViewById<TextView>(R.id.tv_custom_station_start_top).text =
            journeyInfo.getInStation ?: "--"
        findViewById<TextView>(R.id.tv_custom_station_end_top).text =
            journeyInfo.getOutStation ?: "--"
        // The separator between station and time is a full-width space, matching the dialog labels
        // below.
        findViewById<TextView>(R.id.tv_custom_station_start).text = String.format(
            "%s　%s",
            journeyInfo.getInStation ?: "--",
            journeyInfo.getInTime ?: ""
        )
        findViewById<TextView>(R.id.tv_custom_station_end).text = String.format(
            "%s　%s",
            journeyInfo.getOutStation ?: "--",
            journeyInfo.getOutTime ?: ""
        )
        findViewById<TextView>(R.id.tv_custom_class_no1).text = journeyInfo.classNo ?: ""
        findViewById<TextView>(R.id.tv_custom_real_amount1).text = String.format(
            "实付金额：%s", StatusFormatter.formatYuan(journeyInfo.realAmount)
        )
    }

    /**
     * 退款询价
     */
    private fun requestPriceInquiry(tripNos: List<String>) {
        viewModel.inquirePrice(
            orderId,
            tripNos,
            { inquiryInfo ->
                inquiryInfo?.let { showConfirmDialog(it, tripNos) }
            },
            { e ->
                if (e.code == 9000) {
                    e.message?.let { showOriginalPriceDialog(it) }
                } else {
                    showCenterToast(e.message ?: "")
                }
            }
        )
    }

    /**
     * 弹框确认
     */
    @SuppressLint("SetTextI18n")
    private fun showConfirmDialog(priceInquiry: OrderPriceInquiryBean, tripNos: List<String>) {
        dialog?.dismiss()
        dialog = DialogHelper.createDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_confirm_refund, null)
        val refundTicketsCount = view.findViewById<TextView>(R.id.tv_refund_tickets)
        val originalPriceLabel = view.findViewById<TextView>(R.id.tv_refund_original_price)
        val discountedPrice = view.findViewById<TextView>(R.id.tv_refund_discount_price)
        val couponDeduction = view.findViewById<TextView>(R.id.tv_refund_coupon_deduction)
        val serviceFee = view.findViewById<TextView>(R.id.tv_refund_charge)
        val actualRefundAmount = view.findViewById<TextView>(R.id.tv_refund_real_amount)
        // The trip count comes from the inquiry response, not from the local selection.
        refundTicketsCount.text = String.format("退票天数：　%s", priceInquiry.tripNum ?: "--")
        originalPriceLabel.text =
            String.format("车票原价：　%s", StatusFormatter.formatYuan(priceInquiry.originalPrice))
        discountedPrice.text =
            String.format("折后价格：　%s", StatusFormatter.formatYuan(priceInquiry.discountedPrice))
        couponDeduction.text = String.format("优惠券抵扣：%s", StatusFormatter.formatYuan(priceInquiry.couponDeduction))
        serviceFee.text = String.format("手续费：　　%s", StatusFormatter.formatYuan(priceInquiry.serviceFee))
        actualRefundAmount.text =
            String.format("实退金额：　%s", StatusFormatter.formatYuan(priceInquiry.realRefundAmount))
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog?.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Confirm proceeds only when ClickThrottle reports that enough time has passed, so
            // rapid taps send at most one refund request.
            if (ClickThrottle.isIntervalElapsed()) {
                dialog?.dismiss()

                // Uses the same trip numbers that were priced, so the submitted refund matches the
                // figures shown in this dialog.
                submitRefundRequest(orderId, tripNos)

            }
        }
        dialog!!.setContentView(view)
        dialog!!.show()
    }

    private fun submitRefundRequest(orderNo: String, refundTripNos: List<String>) {
        viewModel.submitRefund(
            orderNo,
            refundTripNos,
            reasonAdapter.getSelectedReason()!!,
            {
                // Both outcomes open the result screen and close this one, so the user cannot
                // resubmit from here.
                CustomRefundResultActivity.startSuccess(this, orderNo)
                finish()
            },
            {
                CustomRefundResultActivity.startFailure(this, orderNo)
                finish()
            }
        )
    }

    private fun onSubmitClicked() {
        // Trips come back in the order their positions were added: tap order for single taps,
        // index order for those added by selectAll.
        val selectedTrips = rideDateAdapter.getSelectedTrips()
        val journey = journeyInfo ?: run {
            showCenterToast("订单信息异常！")
            return
        }

        if (journey.preSaleType != 1 && selectedTrips.isEmpty()) {
            showCenterToast("至少选择一个行程！")
            return
        }

        if (reasonAdapter.getSelectedReason() == null) {
            showCenterToast("请选择退票原因！")
            return
        }

        // A trip without a number is sent as an empty string rather than dropped, so the list size
        // always matches the selection size.
        val tripNos = selectedTrips.map { it.tripNo ?: "" }
        requestPriceInquiry(tripNos)
    }

    private fun showCenterToast(message: String) {
        val toast = Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT)
        // Shifts the toast down from the centre by a quarter of the screen height.
        toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
        toast.show()
    }

    inner class RefundReasonAdapter(itemData: List<CustomRefundReason>? = null) : SimpleAdapter<CustomRefundReason>(
        itemData,
        R.layout.item_refund_options
    ) {

        /**
         * -1 means no reason is selected.
         */
        private var selectedIndex = -1

        @SuppressLint("NotifyDataSetChanged")
        fun selectReason(position: Int) {
            // Tapping the selected reason again clears the selection; tapping another moves it.
            // Every row is rebound so the old highlight is removed.
            selectedIndex = if (selectedIndex == position) -1 else position
            notifyDataSetChanged()
        }

        /**
         * Also returns null when the stored index is beyond the current list, for example after a
         * shorter list replaced the data.
         */
        fun getSelectedReason(): CustomRefundReason? =
            if (selectedIndex == -1 || selectedIndex >= itemCount)
                null
            else
                data?.get(selectedIndex)

        override fun bindItem(
            holder: SimpleAdapter.BaseViewHolder, item: CustomRefundReason, position: Int
        ) {
            val textView = holder.itemView.findViewById<TextView>(R.id.tv_refund_option)
            if (selectedIndex == position) {
                textView.setTextColor(Color.parseColor("#00A862"))
                textView.setBackgroundResource(R.drawable.icon_refund_options_large)
            } else {
                textView.setTextColor(Color.parseColor("#A6000000"))
                textView.setBackgroundResource(R.drawable.bg_refund_options_nomarl)
            }
            textView.text = item.dictLabel

            // The listener captures the position from this bind; notifyDataSetChanged rebinds
            // every row, so captured positions stay current after each change.
            textView.setOnClickListener {
                selectReason(position)
            }
        }
    }

    inner class RideDateAdapter : SimpleAdapter<JourneyInfo.TripInfo>(
        null, R.layout.item_refund_options
    ) {
        /**
         * Copy of the activity's effective-trip count, set through setTrips and used only by
         * selectAll.
         */
        private var totalEffective = 0
        /**
         * Positions of selected trips in selection order; only effective positions are ever added,
         * because both toggleTrip's caller and selectAll check isEffective.
         */
        private val selectedPositions = mutableListOf<Int>()
        private var selectionListener: ((Int) -> Unit)? = null

        @SuppressLint("NotifyDataSetChanged")
        fun toggleTrip(position: Int) {
            // Adds or removes one position, then reports the new count so the activity can update
            // its label.
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position)
            } else {
                selectedPositions.add(position)
            }
            selectionListener?.invoke(selectedPositions.size)
            notifyDataSetChanged()
        }

        fun getSelectedTrips(): List<JourneyInfo.TripInfo> =
            selectedPositions.mapNotNull { pos -> data?.get(pos) }

        @SuppressLint("NotifyDataSetChanged")
        fun selectAll() {
            // Because only effective positions are stored, a size equal to the effective total
            // means all are selected, so this tap clears them. For example, with 3 effective trips
            // and 1 selected, the loop adds the other 2 and reports 3.
            if (selectedPositions.size == totalEffective) {
                selectedPositions.clear()
            } else {
                for (i in 0 until itemCount) {
                    if (!selectedPositions.contains(i) && data!![i].isEffective) {
                        selectedPositions.add(i)
                    }
                }
            }
            selectionListener?.invoke(selectedPositions.size)
            notifyDataSetChanged()
        }

        fun setSelectionListener(listener: (Int) -> Unit) {
            selectionListener = listener
        }

        /**
         * Replaces the list but keeps the existing selection positions.
         */
        fun setTrips(trips: List<JourneyInfo.TripInfo>?, effectiveCount: Int) {
            setData(trips)
            totalEffective = effectiveCount
        }

        override fun bindItem(
            holder: SimpleAdapter.BaseViewHolder, item: JourneyInfo.TripInfo, position: Int
        ) {
            val textView = holder.itemView.findViewById<TextView>(R.id.tv_refund_option)
            // Ineffective trips get the overdue style and ignore taps in the listener below.
            if (item.isEffective) {
                if (selectedPositions.contains(position)) {
                    textView.setTextColor(Color.parseColor("#00A862"))
                    textView.setBackgroundResource(R.drawable.icon_refund_options)
                } else {
                    textView.setTextColor(Color.parseColor("#A6000000"))
                    textView.setBackgroundResource(R.drawable.bg_refund_options_nomarl)
                }
            } else {
                textView.setTextColor(Color.parseColor("#40000000"))
                textView.setBackgroundResource(R.drawable.bg_refund_options_overdue)
            }
            textView.text = item.rideTime
            textView.setOnClickListener {
                if (item.isEffective) {
                    toggleTrip(position)
                }
            }
        }
    }

    /**
     * Dismisses any open dialog before the activity goes away, and drops the reference to it.
     */
    override fun onDestroy() {
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

}
