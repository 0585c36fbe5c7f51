/*
 * Shows the user's journey records as a paged, pull-to-refresh list and opens a detail screen when
 * a row is tapped. Each resume, pull-down or error retry reloads page 1 through the view model
 * with the fixed type "02" and replaces the shared `journeys` list. Load-more raises `pageNo` and
 * appends its results to that list, then hands the list back to the adapter through setData2. The
 * multi-state view switches between content, empty and error depending on the outcome. Each row is
 * drawn from only the first tripInfo entry of its journey.
 */
package com.welraria.bjfy.customer.ui.journey

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.util.DecimalMath
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import kotlinx.android.synthetic.main.activity_journey.*
import kotlinx.android.synthetic.main.item_journey.*

/**
 * 行程记录
 */
class JourneyActivity : BaseActivity<JourneyViewModel>() {
    // A page-1 result replaces this list rather than adding to it. A null result leaves it null,
    // which counts as empty.
    private var journeys: ArrayList<Journey>? = arrayListOf()
    private var adapter: InfoRVAdapter? = null
    // One-based page index that any full reload resets to 1.
    private var pageNo = 1

    override fun initListener() {
        journeyRec.layoutManager = LinearLayoutManager(this)
        adapter = InfoRVAdapter(journeys)
        journeyRec.adapter = adapter

        adapter?.setOnItemClickListener { _, data ->
            data?.let {
                val intent = Intent(this@JourneyActivity, JourneyInfoActivity::class.java)
                intent.putExtra("orderId", data.orderId)
                // The detail screen gets orderType 1 only when the first trip has a non-empty out
                // station. Otherwise it gets 2, and so does a journey with no tripInfo entries at
                // all.
                if (data.tripInfo.isNotEmpty()) {
                    if (data.tripInfo[0].getOutStation?.isNotEmpty() == true) {
                        intent.putExtra("orderType", 1)
                    } else {
                        intent.putExtra("orderType", 2)
                    }
                } else {
                    intent.putExtra("orderType", 2)
                }

                startActivity(intent)
            }
        }
    }

    private fun refreshListState() {
        if (!journeys.isNullOrEmpty()) {
            stateView?.setViewState(MultiStateView.ViewState.CONTENT)
            adapter?.setData2(journeys)
        } else {
            //显示空数据状态
            stateView?.setViewState(MultiStateView.ViewState.EMPTY)
        }
    }

    private fun setErrorState() {
        stateView?.setViewState(MultiStateView.ViewState.ERROR)
    }

    private fun loadMore() {
        // The page number is raised before the request and lowered again when the page comes back
        // empty or the request fails. For example, if page 3 is empty, pageNo returns to 2 and the
        // next load-more asks for page 3 again.
        pageNo++
        viewModel.requestJourneys(pageNo, "02", {
            if (it != null && it.isNotEmpty()) {
                refreshLayout?.finishLoadMore(0)
                journeys?.addAll(it)
                adapter?.setData2(journeys)
            } else {
                refreshLayout?.finishLoadMoreWithNoMoreData()
                pageNo--
            }
        }, {
            pageNo--
            refreshLayout?.finishLoadMore(false)
        }, showLoading = false)
    }

    override fun getLayoutId(): Int = com.welraria.bjfy.customer.R.layout.activity_journey

    // Reloading on every resume also resets paging, so returning from the detail screen shows page
    // 1 again.
    override fun onResume() {
        super.onResume()
        requestJourneys()
    }

    override fun initData(bundle: Bundle?) {
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)

        imgBack.setOnClickListener { finish() }

        stateView?.getView(MultiStateView.ViewState.ERROR)
            ?.findViewById<Button>(com.welraria.bjfy.customer.R.id.retry)
            ?.setOnClickListener {
                requestJourneys()
            }

        refreshLayout.setOnRefreshListener(OnRefreshListener {
            // Pull-to-refresh passes false for the loading indicator, while resume and retry keep
            // the default of true.
            requestJourneys(false)
        })

        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            loadMore()
        })
    }

    private fun requestJourneys(showNetLoading: Boolean = true) {
        pageNo = 1
        viewModel.requestJourneys(pageNo, "02", {
            // Empty or null results switch to the empty state, and setData2 is skipped in that
            // case.
            journeys = it
            refreshListState()
            refreshLayout?.finishRefresh(0)
        }, {
            // On failure the refresh header is closed and the error view is shown, and its retry
            // button repeats this same request.
            showToast(this, it.message.toString())
            refreshLayout?.finishRefresh(false)
            setErrorState()
        }, showNetLoading)
    }

    /**
     * Adapter
     */
    class InfoRVAdapter(itemDatas: MutableList<Journey>?) : SimpleAdapter<Journey>(
        itemDatas,
        com.welraria.bjfy.customer.R.layout.item_journey
    ) {

        override fun bindItem(holder: BaseViewHolder, data: Journey, position: Int) {
            // Reads the first trip entry if there is one; a journey with no tripInfo entry shows
            // empty trip fields.
            val tripInfo = data.tripInfo.firstOrNull()

            holder.item_con_car.setTextIfNotNull(tripInfo?.getInLineInfo ?: "")

            holder.item_con_status.setTextIfNotNull(StatusFormatter.rechargeStatusText(data.orderStatus))
            // The default colour is set on every bind because rows are reused, so a row that was
            // red before would otherwise stay red. Statuses "03", "10" and "13" are then
            // overridden to red further down.
            holder.item_con_status.setTextColor(Color.parseColor("#A6000000"))


            // Elvis binds tighter than the comparison here, so a missing trip or missing out
            // station counts as length 0. That case selects the single-line layout.
            if (tripInfo?.getOutStation?.length ?: 0 > 0) {
                holder.item_con_in_two.visibility = View.GONE
                holder.item_con_out.visibility = View.VISIBLE
                holder.item_con_in.visibility = View.VISIBLE
                holder.item_con.visibility = View.VISIBLE
                holder.item_con_in.setTextIfNotNull(tripInfo?.getInStation ?: "")
                holder.item_con_out.setTextIfNotNull(tripInfo?.getOutStation ?: "")
            } else {
                holder.item_con_in_two.visibility = View.VISIBLE
                holder.item_con_out.visibility = View.GONE
                holder.item_con_in.visibility = View.GONE
                holder.item_con.apply { visibility = View.GONE }
                holder.item_con.apply { visibility = View.GONE }
                // The single-line layout shows only the in station followed by the 上车 label. A
                // missing station leaves just the label.
                holder.item_con_in_two.setTextIfNotNull(
                    "${tripInfo?.getInStation ?: ""}    上车"
                )
            }

            when (data.orderStatus) {
                "03", "10", "13" -> {
                    holder.item_con_status.setTextColor(Color.parseColor("#F5222D"))
                }
            }
            holder.item_con_time.setTextIfNotNull(data.createTime)
            // The amount is divided by 100 before 元 is appended, so an amount of 1250 gives 12.5.
            // The exact digits depend on how divide2 formats its result.
            holder.item_con_money.setTextIfNotNull(
                DecimalMath.divide2(data.amount.toString(), "100").toString() + "元"
            )
        }
    }
}
