/*
 * Shows the signed-in user's upcoming trips in a paged, pull-to-refresh list with a day-range
 * filter. initData wires the click, refresh and filter listeners, and every request goes through
 * loadTrips. loadTrips asks TripViewModel.fetchTrips for trips from today up to today plus
 * timeRange, at page pageNo. pageNo is shared state: refresh, a filter choice and onResume reset
 * it to 1, load-more increments it, and a failed later page decrements it again. The inner
 * TripListAdapter renders each TripListBean with a day label and order-type styling, and
 * MyFilterAdapter renders the filter options.
 */
package com.welraria.bjfy.customer.ui.trip

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.TripListBean
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.util.UserStateUtil
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setDrawableRight
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R
import kotlinx.android.synthetic.main.fragment_trip.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * 行程
 */
@SuppressLint("SimpleDateFormat")
class TripFragment : BaseFragment<TripViewModel>() {
    /**
     * Backing list shared with tripAdapter; loadTrips mutates it in place and then calls
     * notifyDataSetChanged, so the adapter always sees this same instance.
     */
    private val tripList: MutableList<TripListBean> by lazy {
        ArrayList<TripListBean>()
    }
    private val tripAdapter: TripListAdapter by lazy { TripListAdapter(tripList) }
    private val filterAdapter: MyFilterAdapter by lazy { MyFilterAdapter(filterOptions) }
    private var pageNo = 1
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd")
    }

    /**
     * Default of 2 days in milliseconds (48*60*60*1000 = 172,800,000), the same span the first
     * filter option gives, used until the user picks a filter.
     */
    private var timeRange: Long = 48 * 60 * 60 * 1000

    private val filterOptions: MutableList<Pair<String, Any>> = mutableListOf(
        Pair("3日内", 2),
        Pair("7日内", 6),
        Pair("15日内", 14)
    )

    companion object {}

    override fun getLayoutId(): Int = R.layout.fragment_trip

    override fun initData(bundle: Bundle?) {
        adjustForStatusBar(flToolbar)
        // The empty listeners make the overlay views clickable, so taps on them are consumed and
        // do not reach the list underneath.
        fl_filter_conditions.setOnClickListener { }
        fl_user_not_login.setOnClickListener { }
        tv_trip_history.setOnClickListener {
            UserStateUtil.instance.launchPage(
                requireContext(), TripHistoryActivity::class.java)
        }
        fl_filter_time.setOnClickListener {
            setFilterVisible(fl_filter_conditions.visibility != View.VISIBLE)
        }
        bt_to_login.setOnClickListener {
            context?.let { cxt: Context ->
                cxt.startActivity(Intent(context, LoginActivity::class.java))
            }
        }
        srl_trip.setOnRefreshListener {
            pageNo = 1
            loadTrips()
        }
        // pageNo is incremented before the request; onFailed rolls it back if that page fails.
        srl_trip.setOnLoadMoreListener {
            pageNo++
            loadTrips()
        }

        rv_trip_list.adapter = tripAdapter
        rv_filter_conditions.adapter = filterAdapter

        filterAdapter.setOnItemClickListener { _, data ->
            data?.apply {
                // The Long literal makes the product a Long; for example, 6 gives 6*86,400,000 =
                // 518,400,000 ms.
                timeRange = (second as Int) * 24 * 60 * 60 * 1000L
                tv_filter_time.text = first
                setFilterVisible(false)
                pageNo = 1
                srl_trip.setEnableLoadMore(false)
                loadTrips(true)
            }
        }
    }

    /**
     * Keeps the panel visibility, the arrow icon and the label color in step, so the label
     * reflects whether the panel is open.
     */
    private fun setFilterVisible(visible: Boolean) {
        fl_filter_conditions.visibility = if (visible) View.VISIBLE else View.GONE
        tv_filter_time.setDrawableRight(
            if (visible) {
                R.drawable.icon_down_green
            } else {
                R.drawable.icon_down_black
            })
        tv_filter_time.setTextColor(
            Color.parseColor(
                if (visible) {
                    "#00A862"
                } else {
                    "#D8000000"
                })
        )
    }

    /**
     * Loading is driven by onResume instead, so the list is refreshed each time the fragment
     * becomes visible.
     */
    override fun lazyLoad() {
    }

    override fun onResume() {
        super.onResume()
        setStatusBarLight(true)
        // When login is needed, the overlay covers the list and no request is made.
        if (UserStateUtil.instance.needsLogin()) {
            fl_user_not_login.visibility = View.VISIBLE
        } else {
            fl_user_not_login.visibility = View.GONE
            pageNo = 1
            srl_trip.setEnableLoadMore(false)
            // The loading view appears only when nothing is shown yet, so returning to a filled
            // list refreshes it silently.
            loadTrips(tripAdapter.itemCount == 0)
        }
    }

    private fun loadTrips(showLoadView: Boolean = false) {
        // Start and end are formatted as whole dates, so only the day of now + timeRange matters;
        // with the default 48 h, the end is two calendar days after the start.
        viewModel.fetchTrips(
            0,
            dateFormat.format(Date()),
            dateFormat.format(Date(System.currentTimeMillis() + timeRange)),
            pageNo,
            onSuccess = { response: ArrayList<TripListBean> ->
                if (pageNo == 1) {
                    // An empty first page switches to the EMPTY state and clears tripList.
                    if (response.isEmpty()) {
                        msv_trip.viewState = MultiStateView.ViewState.EMPTY
                        tripList.clear()
                        tripAdapter.notifyDataSetChanged()
                    } else {
                        msv_trip.viewState = MultiStateView.ViewState.CONTENT
                        // Load-more is enabled only after a non-empty first page.
                        srl_trip.setEnableLoadMore(true)
                        tripList.clear()
                        tripList.addAll(response)
                        tripAdapter.notifyDataSetChanged()
                    }
                } else {
                    if (response.isEmpty()) {
                        // An empty later page marks the end of the data, so the footer stops
                        // offering more.
                        srl_trip.finishLoadMoreWithNoMoreData()
                    } else {
                        srl_trip.finishLoadMore()
                        tripList.addAll(response)
                        tripAdapter.notifyDataSetChanged()
                    }
                }
            },
            onFailed = {
                if (pageNo == 1) {
                    msv_trip.viewState = MultiStateView.ViewState.ERROR
                    // The retry button repeats the page-1 request, with the loading view, while
                    // pageNo is still 1.
                    msv_trip.getView(MultiStateView.ViewState.ERROR)?.findViewById<Button>(R.id.retry)?.setOnClickListener {
                        loadTrips(true)
                    }
                } else {
                    // Restores the page number so that the next load-more asks for the same page
                    // again.
                    pageNo--
                    srl_trip.finishLoadMore()
                    activity?.apply {
                        Toast.makeText(applicationContext, "获取数据异常！", Toast.LENGTH_SHORT).apply {
                            // The toast is centered and then shifted by a quarter of the screen
                            // height.
                            setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                        }.show()
                    }
                }
            },
            onComplete = {
                srl_trip.finishRefresh()
            },
            showLoading = showLoadView
        )
    }

    inner class TripListAdapter(data: MutableList<TripListBean>) :
        SimpleAdapter<TripListBean>(data, R.layout.item_trip) {

        /**
         * Computed once when the adapter is built; every "today" and "tomorrow" decision in
         * formatRideTime compares against this value.
         */
        @SuppressLint("SimpleDateFormat")
        private val nowDate = SimpleDateFormat("yyyy-MM-dd").format(Date())

        override fun bindItem(holder: BaseViewHolder, data: TripListBean, position: Int) {
            // Views are looked up on every bind, so each call restyles the recycled row from
            // scratch.
            val tv_trip_type = holder.itemView.findViewById<TextView>(R.id.tv_trip_type)
            val ll_item = holder.itemView.findViewById<ViewGroup>(R.id.ll_item)
            applyOrderType(tv_trip_type, ll_item, data.orderType)

            holder.itemView.findViewById<TextView>(R.id.item_trip_time)
                .setTextIfNotNull(formatRideTime(data.rideTime, data.getInTime))
            holder.itemView.findViewById<TextView>(R.id.tv_class_no).setTextIfNotNull(data.classNo.orEmpty())
            holder.itemView.findViewById<TextView>(R.id.tv_trip_station_start)
                .setTextIfNotNull(data.getInStationName ?: "--")
            holder.itemView.findViewById<TextView>(R.id.tv_trip_station_end)
                .setTextIfNotNull(data.getOutStationName ?: "--")
            holder.itemView.findViewById<TextView>(R.id.tv_station_start_time)
                .setTextIfNotNull("${data.getInStationName ?: "--"}\t\t${data.getInTime.orEmpty()}")
            holder.itemView.findViewById<TextView>(R.id.tv_station_end_time)
                .setTextIfNotNull("${data.getOutStationName ?: "--"}\t\t${data.getOutTime.orEmpty()}")
        }

        /**
         * Splits a yyyy-MM-dd rideTime and compares it with nowDate. With the same year and month,
         * a day difference of 0 or 1 gives a prefix of 今天 or 明天 (for example, day parts 15 and 14
         * give 1); any other difference, including a negative one, gives MM-dd. The same year in a
         * different month also gives MM-dd, and a different year keeps the full rideTime. A null
         * rideTime gives "--", and any split or parse failure falls back to the full rideTime
         * followed by the time.
         */
        private fun formatRideTime(rideTime: String?, time: String?): String {
            if (rideTime == null) return "--"
            val rideTimes = rideTime.split("-")
            val todays = nowDate.split("-")
            return try {
                if (rideTimes[0] == todays[0] && rideTimes[1] == todays[1]) {
                    when (rideTimes[2].toInt() - todays[2].toInt()) {
                        0 -> {
                            "今天 ${time.orEmpty()}"
                        }
                        1 -> {
                            "明天 ${time.orEmpty()}"
                        }
                        else -> {
                            "${rideTimes[1]}-${rideTimes[2]} ${time.orEmpty()}"
                        }
                    }
                } else if (rideTimes[0] == todays[0]) {
                    "${rideTimes[1]}-${rideTimes[2]} ${time.orEmpty()}"
                } else {
                    "$rideTime ${time.orEmpty()}"
                }
            }catch (e: Exception) {
                "$rideTime ${time.orEmpty()}"
            }
        }

        /**
         * Only "02" gets the green label and background. "06" and every other code share the blue
         * styling, and unknown codes show the raw code, or "--" when it is null.
         */
        private fun applyOrderType(text: TextView, group: ViewGroup, orderType: String?) {
            when (orderType) {
                "02" -> {
                    text.text = "常规公交"
                    text.setTextColor(Color.parseColor("#00A862"))
                    text.setBackgroundResource(R.drawable.rectangle_1a00a862_4_stroke)
                    group.setBackgroundResource(R.drawable.bg_trip_normal)
                }
                "06" -> {
                    text.text = "定制公交"
                    text.setTextColor(Color.parseColor("#688FFD"))
                    text.setBackgroundResource(R.drawable.rectangle_1a688ffd_4_stroke)
                    group.setBackgroundResource(R.drawable.bg_trip_customized)
                }
                else -> {
                    text.setTextIfNotNull(orderType ?: "--")
                    text.setTextColor(Color.parseColor("#688FFD"))
                    text.setBackgroundResource(R.drawable.rectangle_1a688ffd_4_stroke)
                    group.setBackgroundResource(R.drawable.bg_trip_customized)
                }
            }
        }
    }

    /**
     * Shows only the first element of each pair; clicks are handled by the listener set in
     * initData.
     */
    inner class MyFilterAdapter(mData: MutableList<Pair<String, Any>>) :
        SimpleAdapter<Pair<String, Any>>(mData, R.layout.item_order_filter) {
        override fun bindItem(holder: BaseViewHolder, data: Pair<String, Any>, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tv_filter_condition).text = data.first
        }
    }

}
