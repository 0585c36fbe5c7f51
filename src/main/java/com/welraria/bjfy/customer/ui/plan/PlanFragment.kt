/*
 * Lets the user pick a start and an end address, runs an AMap bus route search between them and
 * lists the transit plans it returns. Before any search it shows a list of past start/end pairs.
 * Addresses come from the device location, from PlanSearchActivity results or from a tapped
 * history entry, and are kept in selectedAddresses under plan_start and plan_end. Once both are
 * set, recordHistory saves the pair and selects the first tab, and selectTab turns the tab into a
 * route mode and starts the asynchronous search. onBusRouteSearched sorts and fills busPaths for
 * PlanLineAdapter, and tapping a plan hands the cached result and the chosen index to
 * PlanInfoActivity.
 */
package com.welraria.bjfy.customer.ui.plan

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.annotation.IntRange
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusPath
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.BusStep
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.blankj.utilcode.util.GsonUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.net.bean.History
import com.welraria.bjfy.customer.ui.line.utils.BusLineHelper
import com.welraria.bjfy.customer.ui.plan.info.PlanInfoActivity
import com.welraria.bjfy.customer.ui.plan.search.PlanSearchActivity
import com.welraria.bjfy.customer.util.AMapUtil
import com.welraria.bjfy.customer.util.HistoryList
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.util.RecyclerViewItemDecoration
import com.welraria.bjfy.customer.util.isLocationSuccess
import com.welraria.bjfy.customer.view.MultiStateView.ViewState
import com.welraria.bjfy.customer.view.TabEntity
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.base.SimpleAdapter.BaseViewHolder
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import com.welraria.bjfy.customer.R
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_plan.*
import kotlinx.android.synthetic.main.item_plan_history.*
import kotlinx.android.synthetic.main.item_plan_line.*

class PlanFragment :
    BaseFragment<PlanViewModel>(),
    RouteSearch.OnRouteSearchListener {

    // Bus route query mode sent to AMap, set by applyRouteMode from the selected tab; it starts at
    // 0, the mode of the first tab.
    private var routeMode:Int = 0
    // Becomes true after the first successful location fix; while it is false, updateFromLocation
    // and onResume keep asking LocationHelper for a fix.
    private var locationLoaded: Boolean = false

    // Origin/destination currently selected: "plan_start" / "plan_end"
    private val selectedAddresses: MutableMap<String, Address?> = mutableMapOf()
    // Last search result whose path list was non-empty, handed to PlanInfoActivity through
    // PlanCache; an empty or failed search leaves the previous value in place.
    private var busRouteResult: BusRouteResult? = null

    // Stored list of past start/end pairs; onResume reloads it, and the same instance backs
    // historyAdapter.
    private val historyList: HistoryList<History> by lazy {
        HistoryList.planHistory()
    }
    private val historyAdapter: HistoryAdapter by lazy { HistoryAdapter(historyList) }
    // Backing list shared with lineAdapter: onBusRouteSearched clears and refills it in place and
    // then notifies the adapter, so it must not be swapped for a new list.
    private val busPaths: ArrayList<BusPath> by lazy { java.util.ArrayList<BusPath>() }
    private val lineAdapter: PlanLineAdapter by lazy { PlanLineAdapter(busPaths) }

    /**
     * 高德的路径规划类
     */
    private val routeSearch: RouteSearch by lazy {
        // Lazy because it needs an attached context; the fragment registers itself as the
        // listener, so results arrive in onBusRouteSearched.
        RouteSearch(requireContext()).apply { this.setRouteSearchListener(this@PlanFragment) }
    }

    private val tabEntities:ArrayList<CustomTabEntity> by lazy {
        // Position order matters, because applyRouteMode maps these indexes to query modes and
        // onBusRouteSearched picks its sort by the same indexes.
        arrayListOf(TabEntity("时间短"), TabEntity("少步行"), TabEntity("少换乘"))
    }

    // Makes the chosen title 16sp bold and the others 14sp normal, then searches in that tab's
    // mode; every tab change, including the one recordHistory makes, starts a request.
    private fun selectTab(@IntRange(from = 0, to = 2) index: Int) {
        tl_plan.currentTab = index
        repeat(3) {
            if (it == index) {
                tl_plan.getTitleView(it).textSize = 16f
                tl_plan.getTitleView(it).typeface = Typeface.DEFAULT_BOLD
            } else {
                tl_plan.getTitleView(it).textSize = 14f
                tl_plan.getTitleView(it).typeface = Typeface.DEFAULT
            }
        }
        applyRouteMode(index)
    }

    private fun applyRouteMode(index: Int) {
        msv_plan_history.visibility = View.GONE
        ll_plan_results.visibility = View.VISIBLE
        // Example mapping: tab 0 keeps mode 0, tab 1 (少步行) sends 3 and tab 2 (少换乘) sends 2; any
        // other index falls back to 0.
        routeMode =
            when (index) {
                0 -> 0
                1 -> 3
                2 -> 2
                else -> 0
            }
        searchBusRoute()
    }

    override fun getLayoutId(): Int = R.layout.fragment_plan

    override fun initData(savedInstanceState: Bundle?) {

        adjustForStatusBar(flToolbar)

        // The start field stays clickable unless updateFromLocation finds no usable fix and locks
        // it while a location request runs.
        planStart.isClickable = true

        rv_plan_history.adapter = historyAdapter
        rv_plan_history.addItemDecoration(RecyclerViewItemDecoration())
        rv_plan_results.adapter = lineAdapter


        // Picking a history entry restores both addresses and their names, then recordHistory
        // stores the pair again and searches on the first tab.
        historyAdapter.setOnItemClickListener { _, item ->
            item?.run {
                selectedAddresses["plan_start"] = start
                selectedAddresses["plan_end"] = end
                planStart.setTextIfNotNull(start?.addressName)
                planEnd.setTextIfNotNull(end?.addressName)
                recordHistory()
            }
        }

        planSwitch.setOnClickListener {
            BusLineHelper.startRotation(requireContext(), ivPlanSwitch)
            swapStartAndEnd()
        }
        // Request code 99 marks the start picker and 100 the end picker; onActivityResult uses
        // them to decide which side gets the returned address.
        planStart.setOnClickListener { startActivityForResult(Intent(requireContext(), PlanSearchActivity::class.java), 99) }
        planEnd.setOnClickListener { startActivityForResult(Intent(requireContext(), PlanSearchActivity::class.java), 100) }

        // The whole result is cached rather than put in the intent, and index i picks a path from
        // it. The index matches busPaths because the sorting in onBusRouteSearched works on the
        // result's own path list.
        lineAdapter.setOnItemClickListener { i, _ ->
            PlanCache.instance.put("BusRouteResult", busRouteResult)
            val intent = Intent(requireContext(), PlanInfoActivity::class.java)
            // mutableMapOf gives a LinkedHashMap, so the cast to Serializable holds.
            intent.putExtra("plan_address", selectedAddresses as Serializable)
            intent.putExtra("plan_start", getStartText())
            intent.putExtra("plan_end", getEndText())
            intent.putExtra("plan_result_select", i)
            startActivity(intent)
        }

        setupTabs()

        // After clear the list is empty, so the history section is hidden and the empty state is
        // shown.
        tv_clear_plan_history.setOnClickListener { historyList.clear();historyAdapter.data = historyList;ll_plan_history.visibility = if (historyList.isNotEmpty()) View.VISIBLE else View.GONE
            if (ll_plan_history.visibility != View.VISIBLE) {
                msv_plan_history.setViewState(ViewState.EMPTY)
            } }

        // Uses any fix the app already holds before asking for a fresh one.
        updateFromLocation(App.location)
    }

    // Fills the start with the current position only if no fix was loaded yet and the given
    // location is a successful AMapLocation. Otherwise it locks the start field, shows a waiting
    // hint and calls requestCurrentLocation, which unlocks the field again.
    private fun updateFromLocation(it: Location?) {
        if (!locationLoaded) {
            if (it is AMapLocation && it.isLocationSuccess()) {
                locationLoaded = true
                //初始化起始地点
                planStart.setTextIfNotNull("我的位置")
                //记录初始化位置信息
                selectedAddresses["plan_start"] = buildAddress(it)
                planStart.hint = "我的位置"

            } else {
                planStart.isClickable = false
                planStart.hint = "获取当前定位中..."
                requestCurrentLocation()
            }
        }
    }

    private fun buildAddress(it: AMapLocation) = Address(addressLatitude = it.latitude.toString(), addressLongitude = it.longitude.toString(), addressName = "我的位置")

    fun requestCurrentLocation() {
        LocationHelper.requestLocation {
            if (it.isLocationSuccess()) {
                locationLoaded = true
                // A late fix does not overwrite a start the user typed or picked in the meantime,
                // and the field is re-enabled whether or not the fix succeeded.
                if (planStart.text.trim().isEmpty() && selectedAddresses["plan_start"] == null) {
                    //初始化起始地点
                    planStart.setTextIfNotNull("我的位置")
                    //记录初始化位置信息
                    selectedAddresses["plan_start"] = buildAddress(it!!)
                    planStart.hint = "我的位置"
                }
            } else {
                planStart.hint = "无法获取定位,请输入起点..."
            }
            planStart.isClickable = true
        }
    }

    // Adds an entry and starts a search only when both sides are set; with one side missing it
    // does nothing, so choosing only a start shows no results.
    fun recordHistory() {
        val start = selectedAddresses["plan_start"]
        val end = selectedAddresses["plan_end"]
        if (start != null && end != null) {
            historyList.add(History(start, end))
            historyAdapter.data = historyList
            // 自动触发搜索
            selectTab(0)
        }
    }


    fun getStartText(): CharSequence {
        return planStart.text
    }


    fun getEndText(): CharSequence {
        return planEnd.text
    }

    // Swaps the visible texts first, then corrects the map case by case, based on which texts were
    // empty before the swap; only the case where both were set records and searches.
    fun swapStartAndEnd() {
        val start = planStart.text
        val end = planEnd.text
        planStart.setTextIfNotNull(end)
        planEnd.setTextIfNotNull(start)
        planStart.hint = "我的位置"
        if (start.isNullOrEmpty() && !end.isNullOrEmpty()) {
            //只有终点有值,将预选站点更正
            selectedAddresses["plan_start"] = selectedAddresses["plan_end"]
            selectedAddresses.remove("plan_end")
        } else if (!start.isNullOrEmpty() && end.isNullOrEmpty()) {
            //只有起点有值,将预选站点更正
            selectedAddresses["plan_end"] = selectedAddresses["plan_start"]
            selectedAddresses.remove("plan_start")
        } else if (!start.isNullOrEmpty() && !end.isNullOrEmpty()) {
            //起点终点都有值,交换站点并记录
            val planEnd = selectedAddresses["plan_end"]
            val planStart = selectedAddresses["plan_start"]
            selectedAddresses["plan_start"] = planEnd
            selectedAddresses["plan_end"] = planStart
            recordHistory()
        } else if (start.isNullOrEmpty() && end.isNullOrEmpty()) {
            //都没有值,提示选择起点
            requireContext().showToast("请选择起始站")
        }
    }

    // A side with no address or no coordinate falls back to 0.0. The reply comes in
    // onBusRouteSearched, which dismisses the loading state.
    fun searchBusRoute() {
        showLoading()
        val fromAndTo = RouteSearch.FromAndTo(
            LatLonPoint(
                selectedAddresses["plan_start"]?.addressLatitude?.toDouble()?: 0.0,
                selectedAddresses["plan_start"]?.addressLongitude?.toDouble()?: 0.0,
            ),
            LatLonPoint(
                    selectedAddresses["plan_end"]?.addressLatitude?.toDouble()?: 0.0,
                            selectedAddresses["plan_end"]?.addressLongitude?.toDouble()?: 0.0,
        )
        )
        // The third argument is the query's city parameter, taken from AMapUtil.phb.
        val query = RouteSearch.BusRouteQuery(fromAndTo, routeMode, AMapUtil.phb, 1)
        // If the call throws, no callback will come, so the loading state is dismissed here; the
        // toast reports a failed AMap privacy-compliance check.
        try {
            routeSearch.calculateBusRouteAsyn(query)
        } catch (e: Exception) {
            dismissLoading()
            context?.run {
                showToast("高德隐私合规校验失败")
            }
        }
    }

    override fun onDriveRouteSearched(p0: DriveRouteResult?, p1: Int) {

    }

    // Dismisses loading and clears busPaths before anything else, so a failed or empty search
    // shows the EMPTY state instead of stale rows.
    override fun onBusRouteSearched(busRouteResult: BusRouteResult?, errorCode: Int) {
        dismissLoading()
        busPaths.clear()
        // 1000 is AMap's success code; any other code goes to AMapUtil.handleErrorCode.
        if (errorCode == 1000) {
            if (busRouteResult != null) {
                val paths = busRouteResult.paths
                if (!paths.isNullOrEmpty()) {
                    // Sorting is ascending and in place on the result's own list: tab 1 orders by
                    // walk distance, tab 0 by duration, and tab 2 keeps the service order. For
                    // example, durations 1800, 1200 and 2400 on tab 0 list the 1200 plan first.
                    if (tl_plan.currentTab == 1 && busRouteResult.paths.size > 1) {
                        busRouteResult.paths.sortWith { o1, o2 -> o1.walkDistance.compareTo(o2.walkDistance) }
                    }
                    if (tl_plan.currentTab == 0 && busRouteResult.paths.size > 1) {
                        busRouteResult.paths.sortWith { o1, o2 -> o1.duration.compareTo(o2.duration) }
                    }
                    busPaths.addAll(busRouteResult.paths)
                    this.busRouteResult = busRouteResult
                }
            }
        } else {
            AMapUtil.handleErrorCode(requireContext(), errorCode)
        }
        if (busPaths.isEmpty()) {
            msv_plan.setViewState(ViewState.EMPTY)
        } else {
            lineAdapter.notifyDataSetChanged()
            // Returns to the top so a new search starts at the first-ranked plan.
            rv_plan_results.scrollToPosition(0)
            msv_plan.setViewState(ViewState.CONTENT)
        }
    }

    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {

    }

    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {

    }

    // The picker returns the chosen Address as a JSON string. After either side is updated,
    // recordHistory searches if the other side is already set; a cancelled result or a missing
    // extra changes nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            data?.getStringExtra("plan_address")?.also {json ->
                val address = GsonUtils.fromJson(json, Address::class.java)
                address?.also {
                    when(requestCode) {
                        99 -> {
                            // 起点
                            selectedAddresses["plan_start"] = it
                            planStart.setTextIfNotNull(it.addressName)
                        }
                        100 -> {
                            // 终点
                            selectedAddresses["plan_end"] = it
                            planEnd.setTextIfNotNull(it.addressName)
                        }
                    }
                    recordHistory()
                }
            }
        }
    }

    // Reselecting the current tab does nothing, so the same mode is not searched again.
    private fun setupTabs() {
        tl_plan.setTabData(tabEntities)
        tl_plan.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                selectTab(position)
            }
            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        setStatusBarLight(true)
        // History is refreshed only while the results panel is hidden, so coming back from the
        // detail screen keeps the plans on screen.
        if (ll_plan_results.visibility != View.VISIBLE) {
            historyList.load()
            historyAdapter.data = historyList
            ll_plan_history.visibility = if (historyList.isNotEmpty()) View.VISIBLE else View.GONE
            if (ll_plan_history.visibility != View.VISIBLE) {
                msv_plan_history.setViewState(ViewState.EMPTY)
            } else {
                msv_plan_history.setViewState(ViewState.CONTENT)
            }
        }
        // Retries location on every resume until a fix succeeds, saves it in App.location, and
        // fills the start under the same rule as requestCurrentLocation.
        if (!locationLoaded) {
            LocationHelper.requestLocation {
                if (it.isLocationSuccess()) {
                    App.location = it
                    locationLoaded = true
                    if (planStart.text.trim().isEmpty() && selectedAddresses["plan_start"] == null) {
                        //初始化起始地点
                        planStart.setTextIfNotNull("我的位置")
                        //记录初始化位置信息
                        selectedAddresses["plan_start"] = buildAddress(it!!)
                        planStart.hint = "我的位置"
                    }
                }
            }
        }
    }

    // Inner so that a tap inside a row can reach busRouteResult and selectedAddresses and open the
    // detail screen.
    inner class PlanLineAdapter(itemDatas: List<BusPath>) : SimpleAdapter<BusPath>(itemDatas, R.layout.item_plan_line) {

        override fun bindItem(
            holder: BaseViewHolder,
            data: BusPath,
            position: Int,
        ) {
            holder.run {
                planLineTime.setTextIfNotNull(AMapUtil.formatDuration(data.duration.toInt()))
                // This field shows the path's walking distance, not its total length.
                planLineKm.setTextIfNotNull(AMapUtil.formatDistance(data.walkDistance.toInt()))
                planLineMoney.setTextIfNotNull("${data.cost}元")
                if (!data.steps.isNullOrEmpty()) {
                    // The boarding station comes from the first line of the first step; if that
                    // step has no bus lines, the row shows 暂无信息 even when later steps have some.
                    if (!data.steps[0].busLines.isNullOrEmpty())
                        planLineStart.setTextIfNotNull("${data.steps[0].busLines[0]?.departureBusStation?.busStationName}上车")
                    else
                        planLineStart.setTextIfNotNull("暂无信息")
                    //站点路程站数 2首站末站+中间过站
                    var num = 2
                    //公交换乘使用
                    val steps = data.steps
                    // Only steps that have bus lines feed the transfer strip and the station
                    // count, so busLines[0] below always has an element.
                    val busData = filterBusSteps(steps)

                    val busTransferAdapter = BusTransferAdapter(busData)
                    planBusRec.adapter = busTransferAdapter
                    // Tapping the inner transfer list opens the same detail screen as tapping the
                    // row, using the row position as the selected plan.
                    busTransferAdapter.setOnItemClickListener { _, _ ->
                        PlanCache.instance.put("BusRouteResult", busRouteResult)
                        val intent = Intent(this@PlanLineAdapter.context, PlanInfoActivity::class.java)
                        intent.putExtra("plan_address", selectedAddresses as Serializable)
                        intent.putExtra("plan_start", getStartText())
                        intent.putExtra("plan_end", getEndText())
                        intent.putExtra("plan_result_select", position)
                        startActivity(intent)
                    }
                    // Example: two bus legs passing 3 and 5 stations give 2 + 3 + 5 = 10站.
                    busData.forEach {num += it.busLines[0].passStationNum}
                    planLineNum.setTextIfNotNull("${num}站")
                } else {
                    planLineNum.setTextIfNotNull("暂无信息")
                    planLineStart.setTextIfNotNull("暂无信息")
                }
            }
        }

        /**
         * Builds a new list and leaves the path's own steps untouched.
         */
        fun filterBusSteps(list: List<BusStep>): List<BusStep> {
            val result: MutableList<BusStep> = ArrayList<BusStep>()
            for (busStep in list) {
                if (!busStep.busLines.isNullOrEmpty()) {
                    result.add(busStep)
                }
            }
            return result
        }
    }

    // Rows show only the names of the stored start and end; click handling is set in initData.
    inner class HistoryAdapter(mData: List<History>) :
        SimpleAdapter<History>(mData, R.layout.item_plan_history) {
        override fun bindItem(holder: BaseViewHolder, data: History, position: Int) {
            holder.run {
                itemPlanHistoryStart.setTextIfNotNull(data.start?.addressName)
                itemPlanHistoryEnd.setTextIfNotNull(data.end?.addressName)
            }
        }
    }}
