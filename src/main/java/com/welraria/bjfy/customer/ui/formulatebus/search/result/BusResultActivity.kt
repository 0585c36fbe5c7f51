/*
 * Shows bus lines between a start and an end address, and lets the user change or swap either end.
 * Both ends start from the intent's address map, can be replaced by results from BusSearchActivity
 * (request codes 101 and 102), or can be swapped. Each change stores coordinates in busLatLngs
 * under "bus_start" and "bus_end", then calls queryLines. When the coordinate query returns
 * nothing, locateMyPosition falls back to querying type "9" lines near the device's position.
 * Results are split by type into the hot and about lists, and setStateView and busResultEmpty
 * switch between content, empty and error displays.
 */
package com.welraria.bjfy.customer.ui.formulatebus.search.result

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.GsonUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.net.bean.QueryLineBean
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.ui.formulatebus.search.BusSearchActivity
import com.welraria.bjfy.customer.util.CoordinateTransform
import com.welraria.bjfy.customer.util.DecimalMath
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import kotlinx.android.synthetic.main.activity_bus_result.*

class BusResultActivity : BaseActivity<BusResultViewModel>() {

  // ── Start and end coordinates ─────────────────────────────────────────────
  private val busLatLngs = mutableMapOf<String, LatLng?>()

  /** Start and end addresses passed in the intent */
  private val addressMap: Map<String, Address?> by lazy {
    @Suppress("UNCHECKED_CAST")
    if (intent != null)
      // initAddresses reads this map under the keys bus_start and bus_end; a missing or null entry
      // leaves the screen in the error state.
      intent.getSerializableExtra(KEY_BUS_ADDRESS) as MutableMap<String, Address?>
    else
      mutableMapOf()
  }

  // ── Lifecycle ─────────────────────────────────────────────────────────────

  override fun getLayoutId(): Int = com.welraria.bjfy.customer.R.layout.activity_bus_result

  // The request codes 101 and 102 set here are what onActivityResult uses to tell the start from
  // the end. Retry reruns queryLines with whatever coordinates busLatLngs already holds.
  override fun initData(savedInstanceState: Bundle?) {
    val flToolbar = findViewById<FrameLayout>(R.id.flToolbar)
    applyStatusBarPadding(flToolbar)

    imgBack.setOnClickListener { finish() }
    busHuan.setOnClickListener { swapStartEnd() }
    busStart.setOnClickListener {
      startActivityForResult(
        Intent(this, BusSearchActivity::class.java), 101
      )
    }
    busEnd.setOnClickListener {
      startActivityForResult(
        Intent(this, BusSearchActivity::class.java), 102
      )
    }

    // ── Error retry configuration ─────────────────────────────────────────────────
    stateView?.getView(MultiStateView.ViewState.ERROR)
      ?.findViewById<Button>(com.welraria.bjfy.customer.R.id.retry)
      ?.setOnClickListener { queryLines() }

    // ── Initialize departure/destination from the intent ────────────────────
    initAddresses()
  }

  // Both lists start with empty adapters; showLines installs new adapters rather than updating
  // these.
  override fun initListener() {
    busResultHotRec.layoutManager = LinearLayoutManager(this)
    busResultHotRec.adapter = InfoRVAdapter(ArrayList())
    busResultAboutRec.layoutManager = LinearLayoutManager(this)
    busResultAboutRec.adapter = InfoRVAdapter(ArrayList())
  }

  // ── Swap departure and destination ──────────────────────────────────────

  private fun swapStartEnd() {
    // Both texts are captured before either view is written, so the swap uses the old values.
    // Emptiness is judged from the text, not from busLatLngs.
    val addressStart = busStart.text
    val addressEnd = busEnd.text
    busStart.setTextIfNotNull(addressEnd)
    busEnd.setTextIfNotNull(addressStart)
    val emptyStart = addressStart.isNullOrEmpty()
    val emptyEnd = addressEnd.isNullOrEmpty()
    when {
      // Only the end is set, so its coordinate moves to start and the end key is removed. No query
      // runs, since queryLines would only show the error state with one end missing.
      emptyStart && !emptyEnd -> {
        val latLng = busLatLngs["bus_end"]
        busLatLngs["bus_start"] = latLng
        busLatLngs.remove("bus_end")
      }

      !emptyStart && emptyEnd -> {
        val latLng = busLatLngs["bus_start"]
        busLatLngs["bus_end"] = latLng
        busLatLngs.remove("bus_start")
      }

      // Both ends are set: start A and end B become start B and end A, and the lines are queried
      // again.
      !emptyStart && !emptyEnd -> {
        val latLngStart = busLatLngs["bus_start"]
        val latLngEnd = busLatLngs["bus_end"]
        busLatLngs["bus_start"] = latLngEnd
        busLatLngs["bus_end"] = latLngStart
        queryLines()
      }

      emptyStart && emptyEnd -> {
        showToast("请选择起始站")
      }
    }
  }

  // ── Initialize departure and destination coordinates ───────────────────────────────────────

  private fun initAddresses() {
    // Both addresses are required; otherwise the error state shows and no query is made.
    if (addressMap["bus_start"] == null || addressMap["bus_end"] == null) {
      setStateView(state = MultiStateView.ViewState.ERROR)
      return
    }
    addressMap["bus_start"]?.apply {
      busStart.setTextIfNotNull(addressName)
      // A null latitude or longitude becomes 0.0. The LatLng is still non-null, so queryLines
      // accepts it.
      busLatLngs["bus_start"] = LatLng(
        addressLatitude?.toDouble() ?: 0.0,
        addressLongitude?.toDouble() ?: 0.0
      )
    }
    addressMap["bus_end"]?.apply {
      busEnd.setTextIfNotNull(addressName)
      busLatLngs["bus_end"] = LatLng(
        addressLatitude?.toDouble() ?: 0.0,
        addressLongitude?.toDouble() ?: 0.0
      )
    }
    queryLines()
  }

  // ── Start and end point selection return ────────────────────────────

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The request code only picks which end is updated. The query runs for any parsed Address, and
    // queryLines shows the error state if the other end is still unset.
    GsonUtils.fromJson(data?.getStringExtra(KEY_BUS_ADDRESS), Address::class.java)?.let {
      when (requestCode) {
        101 -> {
          busStart.setTextIfNotNull(it.addressName)
          busLatLngs["bus_start"] =
            LatLng(it.addressLatitude?.toDouble() ?: 0.0, it.addressLongitude?.toDouble() ?: 0.0)
        }

        102 -> {
          busEnd.setTextIfNotNull(it.addressName)
          busLatLngs["bus_end"] =
            LatLng(it.addressLatitude?.toDouble() ?: 0.0, it.addressLongitude?.toDouble() ?: 0.0)
        }
      }
      queryLines()
    }
  }

  override fun onResume() {
    super.onResume()
    // The light status bar mode is set again on every resume.
    setStatusBarLightMode(true)
  }

  /** Locate current position */
  private fun locateMyPosition() {
    LocationHelper.startLocation(this, scopeProvider) {
      // A fix with either coordinate equal to 0.0 counts as no location, and the query is made
      // with empty strings.
      if (it != null && it.latitude != 0.0 && it.longitude != 0.0) {
        // The GCJ-02 fix is converted to WGS-84 first. Element 1 of the result is passed as lat
        // and element 0 as lng.
        CoordinateTransform.gcj02ToWgs84(it.latitude, it.longitude).let { latng ->
          queryLinesFor("${latng[1]}", "${latng[0]}")
        }
      } else {
        queryLinesFor("", "")
      }
    }
  }

  /** Query lines for the given coordinates */
  private fun queryLinesFor(lat: String, lng: String) {
    // Both sections stay hidden until showLines decides which have items. The loading left visible
    // by queryLines's empty branch is dismissed only by the third callback here.
    setSectionVisible()
    viewModel.queryLinesByType("9", lat, lng,
      { data ->
        if (!data.isNullOrEmpty()) {
          setStateView()
          showLines(data)
        } else {
          setStateView(true, MultiStateView.ViewState.EMPTY)
        }
      },
      {
        setStateView(true, MultiStateView.ViewState.ERROR)
      },
      {
        dismissLoading()
      })
  }

  private fun queryLines() {
    // If either coordinate is missing, the error state shows and the view model is never called.
    if (busLatLngs["bus_start"] == null || busLatLngs["bus_end"] == null) {
      setStateView(state = MultiStateView.ViewState.ERROR)
      return
    }
    showLoading()
    viewModel.queryLinesByCoordinates(busLatLngs, { data ->
      if (!data.isNullOrEmpty()) {
        dismissLoading()
        setStateView()
        showLines(data)
      } else {
        // An empty result shows busResultEmpty with the CONTENT state and keeps loading up while
        // the nearby-lines fallback runs.
        setStateView(true)
        locateMyPosition()
      }
    }, {
      dismissLoading()
      setStateView(state = MultiStateView.ViewState.ERROR)
    })
  }

  // With the defaults, both sections are hidden.
  private fun setSectionVisible(visibleHot: Boolean = false, visibleAbout: Boolean = false) {
    busResultHot.visibility = if (visibleHot) View.VISIBLE else View.GONE
    busResultAbout.visibility = if (visibleAbout) View.VISIBLE else View.GONE
  }

  // With the defaults, the empty view is hidden and the content state is shown.
  private fun setStateView(
    visible: Boolean = false,
    state: MultiStateView.ViewState = MultiStateView.ViewState.CONTENT
  ) {
    busResultEmpty.visibility = if (visible) View.VISIBLE else View.GONE
    stateView?.setViewState(state)
  }

  private fun showLines(response: ArrayList<QueryLineBean>) {
    val listHot = ArrayList<QueryLineBean>()
    // Only types "2" (hot) and "1" (about) are kept. For items of types 2, 1 and 9, each list gets
    // one item and the type-9 item is dropped. If both lists end up empty, the EMPTY state shows.
    response.filter { it.type == "2" }.forEach { listHot.add(it) }
    val listAbout = ArrayList<QueryLineBean>()
    response.filter { it.type == "1" }.forEach { listAbout.add(it) }
    setSectionVisible(listHot.isNotEmpty(), listAbout.isNotEmpty())
    if (listHot.isEmpty() && listAbout.isEmpty()) setStateView(
      true,
      MultiStateView.ViewState.EMPTY
    )
    busResultHotRec.adapter = InfoRVAdapter(listHot)
    busResultAboutRec.adapter = InfoRVAdapter(listAbout)
  }

  // ── Inner Adapter ────────────────────────────────────────────────────────

  inner class InfoRVAdapter(itemDatas: List<QueryLineBean>) :
    SimpleAdapter<QueryLineBean>(itemDatas, com.welraria.bjfy.customer.R.layout.item_bus) {

    /**
     * The discount view is hidden when the label is null or empty.
     */
    override fun bindItem(holder: BaseViewHolder, data: QueryLineBean, pos: Int) {
      holder.containerView!!.findViewById<View>(R.id.itemBusMessage).visibility =
        if (data.getDiscountLabel().isNullOrEmpty()) View.GONE else View.VISIBLE
      holder.containerView!!.findViewById<TextView>(R.id.itemBusStart).setTextIfNotNull(data.startStationName)
      holder.containerView!!.findViewById<TextView>(R.id.itemBusEnd).setTextIfNotNull(data.endStationName)
      // The price is divided by 100 with DecimalMath.divide2, so 1250 becomes 1250 ÷ 100.
      holder.containerView!!.findViewById<TextView>(R.id.itemBusMoney)
        .setTextIfNotNull(DecimalMath.divide2(data.price.toString(), "100"))
      holder.containerView!!.findViewById<TextView>(R.id.itemBusStartTime)
        .setTextIfNotNull(data.classStartTime)
      holder.containerView!!.findViewById<TextView>(R.id.itemBusEndTime)
        .setTextIfNotNull(data.classArriveTime)
      holder.containerView!!.findViewById<TextView>(R.id.itemBusNumber).setTextIfNotNull(data.classNo)
      holder.containerView!!.findViewById<TextView>(R.id.itemBusMessage)
        .setTextIfNotNull(data.getDiscountLabel())
      // Tapping a row opens ClassesDetailsActivity with the row's classNo under KEY_BUS_CLASS_NO.
      holder.containerView!!.findViewById<LinearLayout>(R.id.itemLayout).setOnClickListener {
        startActivity(
          Intent(
            this@BusResultActivity,
            ClassesDetailsActivity::class.java
          ).putExtra(KEY_BUS_CLASS_NO, data.classNo)
        )
      }
    }
  }

  companion object {
    /**
     * The same key names the incoming address map extra and the JSON Address string returned by
     * BusSearchActivity.
     */
    private const val KEY_BUS_ADDRESS = "bus_address"
    private const val KEY_BUS_CLASS_NO = "bus_class_no"
  }
}
