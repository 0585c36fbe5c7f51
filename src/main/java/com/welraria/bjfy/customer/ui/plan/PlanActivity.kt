/*
 * Plans public-transit routes between a start and an end address with AMap's RouteSearch and lists
 * the transfer options. initData reads the names and the address map from the intent and wires the
 * clicks. initListener loads history, and once both addresses exist it records a history pair and
 * calls selectTab(0), which sets the bus strategy and starts an async search. The result arrives
 * in onBusRouteSearched, is sorted for the current tab and copied into busPaths, which the adapter
 * shares. Picking a route caches the raw result in PlanCache and opens PlanInfoActivity with the
 * addresses, names and chosen index.
 */
package com.welraria.bjfy.customer.ui.plan

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusPath
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.BusStep
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener
import com.amap.api.services.route.WalkRouteResult
import com.blankj.utilcode.util.GsonUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.net.bean.History
import com.welraria.bjfy.customer.ui.line.utils.BusLineHelper
import com.welraria.bjfy.customer.ui.plan.info.PlanInfoActivity
import com.welraria.bjfy.customer.ui.plan.search.PlanSearchActivity
import com.welraria.bjfy.customer.util.HistoryList
import com.welraria.bjfy.customer.view.MultiStateView
import com.welraria.bjfy.customer.view.TabEntity
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import log.LogUtil
import java.io.Serializable

/**
 *
 * 路线规划-地铁公交页
 */
class PlanActivity : BaseActivity<PlanViewModel>(), OnRouteSearchListener {

  /**
   * Loaded in initListener before saveHistory first adds to it.
   */
  private val historyManager: HistoryList<History> by lazy { HistoryList.planHistory() }
  /**
   * Set only when a search succeeds with paths, and read by both item-click handlers; a later
   * failed or empty search leaves the previous value in place.
   */
  var lastRouteResult: BusRouteResult? = null

  /*
    * 起终点.
    */
  private val selectedAddresses = mutableMapOf<String, Address?>()

  /**
   * 公共交通换乘方案.
   */
  private val busPaths: ArrayList<BusPath> by lazy {
    // This list is the same instance the adapter holds, so onBusRouteSearched refills it in place
    // and then calls notifyDataSetChanged.
    ArrayList<BusPath>()
  }

  /**
   * 路线规划列表适配器.
   */
  private val lineAdapter: PlanLineAdapter by lazy {
    PlanLineAdapter(busPaths)
  }

  /**
   * The Bus mode.
   */
  private var busStrategy = 0

  override fun getLayoutId(): Int {
    return R.layout.activity_plan
  }

  /*
    *  路径规划.
    */
  private val routeSearch: RouteSearch by lazy {
    // 初始化routeSearch 对象
    val routeSearch = RouteSearch(this)
    // 设置监听
    routeSearch.setRouteSearchListener(this)
    // The listener is this activity, so every async bus result comes back through
    // onBusRouteSearched.
    routeSearch
  }

  /**
   * Tab items
   */
  private val tabItems: ArrayList<CustomTabEntity> by lazy {
    // Tab order fixes the indexes used by selectTab, setTransportMode and the sort choice in
    // onBusRouteSearched: 0 sorts by duration, 1 by walk distance, and 2 keeps the returned order.
    arrayListOf(TabEntity("时间短"), TabEntity("少步行"), TabEntity("少换乘"))
  }

  override fun initData(savedInstanceState: Bundle?) {
    findViewById<ImageView>(R.id.imgBack).setOnClickListener {
      onBackClick(it)
    }
    setStatusBarLightMode(true)
    applyStatusBarPadding(findViewById(R.id.flToolbar))
    // Both texts default to an empty string; swapAddresses later picks its branch from whether
    // these texts are empty.
    findViewById<TextView>(R.id.planStart).text = intent.getStringExtra("plan_start") ?: ""
    findViewById<TextView>(R.id.planEnd).text = intent.getStringExtra("plan_end") ?: ""
    selectedAddresses.apply {
      // Without a plan_address extra, the return leaves initData here, so the click listeners,
      // adapter and tabs below are not set up.
      val stringAddressMap =
        (intent.getSerializableExtra("plan_address") ?: return) as MutableMap<String, Address?>
      // Only these two keys are copied; any other entries in the passed map are dropped.
      this["plan_start"] = stringAddressMap["plan_start"]
      this["plan_end"] = stringAddressMap["plan_end"]
    }
    findViewById<LinearLayout>(R.id.planSwitch).setOnClickListener {
      onSwitchClick(it)
    }
    findViewById<TextView>(R.id.planStart).setOnClickListener {
      onStartClick(it)
    }
    findViewById<TextView>(R.id.planEnd).setOnClickListener {
      onEndClick(it)
    }

    findViewById<RecyclerView>(R.id.rv_plan_results).adapter = lineAdapter
    // result.paths is sorted in place before being copied into busPaths, so this position also
    // indexes lastRouteResult.paths in the cached result.
    lineAdapter.setOnItemClickListener { position, data ->
      LogUtil.log("BusRouteResult", lastRouteResult)
      // The full result goes through PlanCache rather than the intent; only addresses, names and
      // the index travel as extras.
      PlanCache.instance.put("BusRouteResult", lastRouteResult)
      val intent = Intent(this, PlanInfoActivity::class.java)
      intent.putExtra("plan_address", selectedAddresses as Serializable)
      intent.putExtra("plan_start", startText)
      intent.putExtra("plan_end", endText)
      intent.putExtra("plan_result_select", position)
      startActivity(intent)
    }
    initTabLayout()
  }

  override fun initListener() {
    historyManager.load() // 加载历史记录
    // Records and searches only when both addresses are already known; otherwise the screen stays
    // idle until the user picks them.
    saveHistory()
  }

  private fun saveHistory() {
    val start = selectedAddresses["plan_start"]
    val end = selectedAddresses["plan_end"]
    // Both ends are required; a missing key or a null value skips history and the search.
    if (start == null || end == null) return
    historyManager.add(History(start, end))
    // Resets to the first tab, which also triggers a new search, so each new or swapped pair is
    // searched with strategy 0.
    selectTab(0)
  }

  /**
   * 交换起终点.
   */
  private fun swapAddresses() {
    // Texts are read before being overwritten; the empty checks below use these old values.
    val start = startText
    val end = endText
    findViewById<TextView>(R.id.planStart).setTextIfNotNull(end)
    findViewById<TextView>(R.id.planEnd).setTextIfNotNull(start)
    findViewById<TextView>(R.id.planStart).hint = "输入起点"
    // Example: start "A" and end empty moves the start address to plan_end and removes plan_start,
    // so saveHistory would not run.
    when {
      start.isNullOrEmpty() && !end.isNullOrEmpty() -> {
        selectedAddresses["plan_start"] =
          selectedAddresses["plan_end"]
        selectedAddresses.remove("plan_end")
      }

      !start.isNullOrEmpty() && end.isNullOrEmpty() -> {
        selectedAddresses["plan_end"] =
          selectedAddresses["plan_start"]
        selectedAddresses.remove("plan_start")
      }

      !start.isNullOrEmpty() && !end.isNullOrEmpty() -> {
        // The old end is read first; also() then writes the old start into plan_end, and the
        // captured end is assigned to plan_start, swapping without a temp.
        selectedAddresses["plan_start"] =
          selectedAddresses["plan_end"].also {
            selectedAddresses["plan_end"] =
              selectedAddresses["plan_start"]
          }
        // Only the both-filled case records history and searches again.
        saveHistory()
      }

      start.isNullOrEmpty() && end.isNullOrEmpty() -> {
        showToast(this, "请选择起始站")
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Cancelled or failed picks leave the current addresses unchanged.
    if (resultCode != Activity.RESULT_OK) return
    // The picked address arrives as a JSON string and is parsed with GsonUtils; a missing extra
    // ends the method.
    val address = data?.getStringExtra("plan_address")
      ?.let { GsonUtils.fromJson(it, Address::class.java) }
      ?: return
    // 99 and 100 match the request codes sent by onStartClick and onEndClick.
    when (requestCode) {
      99 -> {
        selectedAddresses["plan_start"] = address
        findViewById<TextView>(R.id.planStart).setTextIfNotNull(address.addressName)
      }

      100 -> {
        selectedAddresses["plan_end"] = address
        findViewById<TextView>(R.id.planEnd).setTextIfNotNull(address.addressName)
      }
    }
    // Searches only when this pick completes the pair.
    saveHistory()
  }

  override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
    // Pairs with showLoading in searchBusRoute; it runs before any branch so the spinner closes on
    // every outcome.
    dismissLoading()
    // Cleared first, so an error or an empty result shows the EMPTY state instead of stale routes.
    busPaths.clear()
    when (errorCode) {
      // Only code 1000 takes the success path; any other code is handed to handleErrorCode and
      // leaves the list empty.
      1000 -> {
        if (result?.paths != null && result.paths.isNotEmpty()) {
          // Reads the tab that selectTab set before searching; tab 1 sorts ascending by walk
          // distance and tab 0 by duration.
          if (findViewById<CommonTabLayout>(R.id.tl_plan).currentTab == 1) {
            if (result.paths.size > 1) {
              result.paths.sortWith(WalkDistanceComparator())
            }
          }
          if (findViewById<CommonTabLayout>(R.id.tl_plan).currentTab == 0) {
            if (result.paths.size > 1) {
              result.paths.sortWith(DurationComparator())
            }
          }
          busPaths.addAll(result.paths)
          lastRouteResult = result
        }
      }

      else -> {
        com.welraria.bjfy.customer.util.AMapUtil.handleErrorCode(this, errorCode)
      }
    }
    if (busPaths.isEmpty()) {
      findViewById<MultiStateView>(R.id.msv_plan).setViewState(MultiStateView.ViewState.EMPTY)
    } else {
      lineAdapter.notifyDataSetChanged()
      findViewById<RecyclerView>(R.id.rv_plan_results).scrollToPosition(0)
      findViewById<MultiStateView>(R.id.msv_plan).setViewState(MultiStateView.ViewState.CONTENT)
    }
  }

  /**
   * This activity only issues bus queries, so these callbacks are left empty.
   */
  override fun onDriveRouteSearched(p0: DriveRouteResult?, p1: Int) {
  }

  override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {
  }

  override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
  }

  /**
   * 点击返回.
   */
  fun onBackClick(view: View) {
    onBackPressed()
  }

  /**
   * 交换起终点.
   */
  fun onSwitchClick(view: View) {
    val imageView = findViewById<ImageView>(R.id.ivPlanSwitch)
    // Rotates the switch icon, then swaps the texts and addresses.
    BusLineHelper.startRotation(this, imageView)
    swapAddresses()
  }

  /**
   * 起始站搜索.
   */
  fun onStartClick(view: View) {
    // 99 is read back in onActivityResult as the start pick.
    startActivityForResult(Intent(this, PlanSearchActivity::class.java), 99)
  }

  /**
   * 终点站搜索.
   */
  fun onEndClick(view: View?) {
    // 100 is read back in onActivityResult as the end pick.
    startActivityForResult(Intent(this, PlanSearchActivity::class.java), 100)
  }

  /**
   * Search bus route.
   */
  private fun searchBusRoute() {
    // Closed either in onBusRouteSearched or in the catch below.
    showLoading()
    val startAdd = selectedAddresses["plan_start"]
    // A missing address falls back to 0.0 for both coordinates.
    val start = LatLonPoint(
      startAdd?.addressLatitude?.toDouble() ?: 0.0,
      startAdd?.addressLongitude?.toDouble() ?: 0.0
    )
    val endAdd = selectedAddresses["plan_end"]
    val end = LatLonPoint(
      endAdd?.addressLatitude?.toDouble() ?: 0.0,
      endAdd?.addressLongitude?.toDouble() ?: 0.0
    )
    // 设置开始和结束位置
    val fromAndTo = RouteSearch.FromAndTo(start, end)
    // 公交路线查询的query对象
    val query = RouteSearch.BusRouteQuery(
      fromAndTo,
      busStrategy,
      com.welraria.bjfy.customer.util.AMapUtil.phb,
      1
    )
    // Any exception from the async call closes the spinner and is reported with a
    // privacy-compliance message; no callback follows in that case.
    try {
      // 公交路线规划查询异步接口
      routeSearch.calculateBusRouteAsyn(query)
    } catch (e: java.lang.Exception) {
      dismissLoading()
      showToast(this, "高德隐私合规校验失败")
    }
  }

  /**
   * 获取起始站名称.
   */
  private val startText: CharSequence
    get() = findViewById<TextView>(R.id.planStart).text

  /**
   * 获取终点站名称.
   */
  private val endText: CharSequence
    get() = findViewById<TextView>(R.id.planEnd).text

  /**
   * 初始化Tab栏.
   */
  private fun initTabLayout() {
    findViewById<CommonTabLayout>(R.id.tl_plan).setTabData(tabItems)
    findViewById<CommonTabLayout>(R.id.tl_plan).setOnTabSelectListener(object : OnTabSelectListener {
      // Reselecting the current tab does nothing, so it does not search again.
      override fun onTabReselect(position: Int) {
      }

      override fun onTabSelect(position: Int) {
        selectTab(position)
      }
    })
  }

  /**
   * 设置交通方式.
   *
   * @param index the index
   */
  private fun setTransportMode(index: Int) {
    // Tab 下标转为公交查询策略值
    when (index) {
      // Tab index to strategy: 0 sends 0, 1 (少步行) sends 3, 2 (少换乘) sends 2, and any unmatched
      // index sends 0.
      0 -> {
        busStrategy = 0
      }

      1 -> {
        busStrategy = 3
      }

      2 -> {
        busStrategy = 2
      }

      3 -> {
        busStrategy = 5
      }

      else -> {
        busStrategy = 0
      }
    }
    // Every tab change, including the programmatic one from saveHistory, starts a new search.
    searchBusRoute()
  }

  /**
   * 选择Tab.
   *
   * @param index the index
   */
  private fun selectTab(@IntRange(from = 0, to = 2) index: Int) {
    // Set before the search so onBusRouteSearched can read currentTab to choose the sort.
    findViewById<CommonTabLayout>(R.id.tl_plan).currentTab = index
    // Enlarges and bolds the selected title (16f) and resets the other two to 14f plain.
    for (i in 0..2) {
      if (i == index) {
        findViewById<CommonTabLayout>(R.id.tl_plan).getTitleView(i).textSize = 16f
        findViewById<CommonTabLayout>(R.id.tl_plan).getTitleView(i).typeface =  Typeface.DEFAULT_BOLD
      } else {
        findViewById<CommonTabLayout>(R.id.tl_plan).getTitleView(i).textSize = 14f
        findViewById<CommonTabLayout>(R.id.tl_plan).getTitleView(i).typeface = Typeface.DEFAULT
      }
    }
    setTransportMode(index)
  }

  /**
   * The type Plan line adapter.
   *
   * @param itemDatas 路线规划数据结果.
   */
  inner class PlanLineAdapter(itemDatas: List<BusPath>) :
    SimpleAdapter<BusPath>(itemDatas, R.layout.item_plan_line) {

    /**
     * Fills time, walk distance, cost, boarding station, the transfer list and a station count
     * from one BusPath.
     */
    override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: BusPath, position: Int) {
      holder.containerView?.findViewById<TextView>(R.id.planLineTime)!!
        .setTextIfNotNull(com.welraria.bjfy.customer.util.AMapUtil.formatDuration(data.duration.toInt()))
      holder.containerView?.findViewById<TextView>(R.id.planLineKm)!!
        .setTextIfNotNull(com.welraria.bjfy.customer.util.AMapUtil.formatDistance(data.walkDistance.toInt()))
      holder.containerView?.findViewById<TextView>(R.id.planLineMoney)!!
        .setTextIfNotNull("${data.cost}元")
      // With no steps, only the placeholders are set, and the transfer list and station count are
      // skipped.
      if (data.steps == null || data.steps.isEmpty()) {
        holder.containerView?.findViewById<TextView>(R.id.planLineNum)!!
          .setTextIfNotNull("暂无信息")
        holder.containerView?.findViewById<TextView>(R.id.planLineStart)!!
          .setTextIfNotNull("暂无信息")
        return
      } else if (data.steps != null && data.steps.isNotEmpty() && !data.steps[0].busLines.isNullOrEmpty()) {
        holder.containerView?.findViewById<TextView>(R.id.planLineStart)!!
          .setTextIfNotNull(
            "${
              data.steps[0].busLines[0]?.departureBusStation?.busStationName
            }上车"
          )
      } else {
        holder.containerView?.findViewById<TextView>(R.id.planLineStart)!!
          .setTextIfNotNull("暂无信息")
      }
      // Only steps that carry bus lines are shown as transfers.
      val busLineAdapter = BusTransferAdapter(filterBusSteps(data.steps))
      holder.containerView?.findViewById<RecyclerView>(R.id.planBusRec)!!.adapter = busLineAdapter
      // The inner index is ignored; a tap anywhere in the transfer list opens the detail for the
      // outer route position.
      busLineAdapter.setOnItemClickListener { pos, _ ->
        LogUtil.log("BusRouteResult", lastRouteResult)
        PlanCache.instance.put("BusRouteResult", lastRouteResult)
        val intent = Intent(context, PlanInfoActivity::class.java)
        intent.putExtra("plan_address", selectedAddresses as Serializable)
        intent.putExtra("plan_start", startText)
        intent.putExtra("plan_end", endText)
        intent.putExtra("plan_result_select", position)
        startActivity(intent)
      }
      // Starts at 2 and adds passStationNum of each riding step's first line; steps of 3 and 5
      // give 2+3+5=10, shown as "10站".
      var sum = 2
      for (busStep in filterBusSteps(data.steps)) {
        sum += busStep.busLines!![0].passStationNum
      }
      holder.containerView?.findViewById<TextView>(R.id.planLineNum)!!
        .setTextIfNotNull("${sum}站")
    }

    /**
     * Keeps steps with a non-null, non-empty busLines list in their original order, which makes
     * the busLines!![0] access above safe to index.
     */
    private fun filterBusSteps(busSteps: List<BusStep>): List<BusStep> {
      val filteredList = mutableListOf<BusStep>()
      for (busStep in busSteps) {
        if (busStep.busLines != null && busStep.busLines.isNotEmpty()) {
          filteredList.add(busStep)
        }
      }
      return filteredList
    }
  }

  /**
   * Sorts ascending by duration and is used for tab 0.
   */
  class DurationComparator : Comparator<BusPath> {
    override fun compare(p0: BusPath, p1: BusPath): Int = compareValues(p0.duration, p1.duration)
  }

  /**
   * Sorts ascending by walking distance and is used for tab 1.
   */
  class WalkDistanceComparator : Comparator<BusPath> {
    override fun compare(p0: BusPath, p1: BusPath): Int =
      compareValues(p0.walkDistance, p1.walkDistance)
  }
}
