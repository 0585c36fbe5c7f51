/*
 * Shows a paged list of past trips with pull-to-refresh and load-more. The activity keeps the
 * current page number in one field: refresh resets it to 1, load-more advances it, and loadTrips
 * asks TripViewModel for that page. The response then either fills the adapter, switches the
 * MultiStateView between its empty, content and error states, or rolls the page back. The inner
 * adapter binds each TripListBean into one item row.
 */
package com.welraria.bjfy.customer.ui.trip

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.TripListBean
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull

class TripHistoryActivity : BaseActivity<TripViewModel>() {

    /**
     * Page last requested. Page 1 decides whether results fill the list and drive the empty or
     * error state, while higher pages append rows or report that no more data remains.
     */
    private var page = 1
    private val adapter by lazy {
        TripHistoryAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_history_trip
    }

    /**
     * Starts the first load with the loading indicator shown; refresh and load-more later call
     * loadTrips without it.
     */
    override fun initListener() {
        loadTrips(true)
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<SmartRefreshLayout>(R.id.srl_history_trip).setOnRefreshListener {
            page = 1
            loadTrips(false)
        }
        findViewById<SmartRefreshLayout>(R.id.srl_history_trip).setOnLoadMoreListener {
            // The page is advanced before the request. On failure it is stepped back, so the next
            // pull asks for the same page again.
            page++
            loadTrips(false)
        }
        findViewById<RecyclerView>(R.id.rv_history_trip).adapter = adapter
    }

    /**
     * Requests the current page with order status 1. Both callbacks branch on page as it stands
     * when the response arrives.
     */
    private fun loadTrips(showLoading: Boolean) {
        viewModel.fetchTrips(1, pageNum = page, onSuccess = {
            if (page == 1) {
                // An empty first page shows the empty view.
                if (it?.isEmpty() == true) {
                    findViewById<MultiStateView>(R.id.msv_history_trip).viewState = MultiStateView.ViewState.EMPTY
                } else {
                    findViewById<MultiStateView>(R.id.msv_history_trip).viewState = MultiStateView.ViewState.CONTENT
                    adapter.setData2(it)
                }
            } else {
                if (it?.isEmpty() == true) {
                    // finishLoadMore(0, true, true) ends loading at once as a success and marks
                    // that no more data remains, so the footer stops offering further pages.
                    findViewById<SmartRefreshLayout>(R.id.srl_history_trip).finishLoadMore(0, true, true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.srl_history_trip).finishLoadMore()
                    adapter.addData(it!!)
                }
            }
        }, onFailed = {
            if (page == 1) {
                // A failed first page shows the error view and wires its retry button to reload
                // page 1 with the loading indicator.
                findViewById<MultiStateView>(R.id.msv_history_trip).viewState = MultiStateView.ViewState.ERROR
                findViewById<MultiStateView>(R.id.msv_history_trip).getView(MultiStateView.ViewState.ERROR)
                    ?.findViewById<Button>(R.id.retry)
                    ?.setOnClickListener {
                        loadTrips(true)
                    }
            } else {
                page--
                findViewById<SmartRefreshLayout>(R.id.srl_history_trip).finishLoadMore()
                Toast.makeText(applicationContext, "获取数据异常！", Toast.LENGTH_SHORT).apply {
                    // Centers the toast, then shifts it down by a quarter of the screen height,
                    // e.g. 500 px on a 2000 px tall screen.
                    setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                }.show()
            }
        }, onComplete = {
            findViewById<SmartRefreshLayout>(R.id.srl_history_trip).finishRefresh()
        }, showLoading = showLoading)
    }

    inner class TripHistoryAdapter : SimpleAdapter<TripListBean>(
        null, R.layout.item_history_trip
    ) {
        /**
         * Fills one row. Every view lookup is asserted non-null, so the item layout must contain
         * each of these ids.
         */
        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: TripListBean, position: Int) {
            setStatusStyle(
                holder.containerView?.findViewById<TextView>(R.id.tv_trip_type)!!,
                holder.containerView?.findViewById<ViewGroup>(R.id.ll_item)!!,
                data.orderType
            )
            val tvDate = holder.containerView?.findViewById<TextView>(R.id.tv_trip_date)!!
            tvDate.setTextIfNotNull(data.rideTime ?: "")

            val lineV = holder.containerView?.findViewById<View>(R.id.vLine)!!
            // The divider is shown only when the date view ends up holding text.
            lineV.isVisible = tvDate.text.isNotEmpty()

            holder.containerView?.findViewById<TextView>(R.id.tv_class_no)!!
                .setTextIfNotNull(data.classNo ?: "")

            holder.containerView?.findViewById<TextView>(R.id.tv_trip_status)!!
                .setTextIfNotNull(StatusFormatter.tripStatusText(data.tripStatus))

            holder.containerView?.findViewById<TextView>(R.id.tv_trip_station_start)!!
                .setTextIfNotNull(data.getInStationName ?: "--")
            holder.containerView?.findViewById<TextView>(R.id.tv_trip_station_end)!!
                .setTextIfNotNull(data.getOutStationName ?: "--")

            // Missing station names show as -- and missing times as nothing, with two tabs between
            // the name and the time.
            holder.containerView?.findViewById<TextView>(R.id.tv_station_start_time)!!
                .setTextIfNotNull("${data.getInStationName ?: "--"}\t\t${data.getInTime ?: ""}")
            holder.containerView?.findViewById<TextView>(R.id.tv_station_end_time)!!
                .setTextIfNotNull("${data.getOutStationName ?: "--"}\t\t${data.getOutTime ?: ""}")
        }

        private fun setStatusStyle(tv: TextView, cl: ViewGroup, status: String?) {
            // Both branches apply the same colour and backgrounds, and only the label differs.
            // Status "06" gets a fixed label, while any other value shows the raw code, or -- for
            // null.
            when (status) {
                "06" -> {
                    tv.setText("定制公交")
                    tv.setTextColor(Color.parseColor("#00A862"))
                    tv.setBackgroundResource(R.drawable.rectangle_1a00a862_4_stroke)
                    cl.setBackgroundResource(R.drawable.bg_trip_normal)
                }
                else -> {
                    tv.setTextIfNotNull(status ?: "--")
                    tv.setTextColor(Color.parseColor("#00A862"))
                    tv.setBackgroundResource(R.drawable.rectangle_1a00a862_4_stroke)
                    cl.setBackgroundResource(R.drawable.bg_trip_normal)
                }
            }
        }

        /**
         * Appends a later page to the adapter's backing list when that list is mutable and
         * non-null, then redraws the whole range from 0 to itemCount.
         */
        fun addData(newData: List<TripListBean>) {
            (data as MutableList<TripListBean>?)?.addAll(newData)
            notifyItemRangeChanged(0, itemCount)
        }
    }
}
