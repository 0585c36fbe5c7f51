/*
 * Lets the user type an address, pick one of the map service's input tips, and then pick a nearby
 * bus station on the map, returning both to the caller. Text changes are debounced into
 * searchTips, whose asynchronous reply reaches onGetInputtips, which fills tipList and shows it
 * through TipAdapter. Clicking a tip calls showTipOnMap, which moves the search marker and asks
 * the view model for nearby stations; each station becomes a marker recorded in stationMarkerMap.
 * Clicking a station marker stores selectedStation and goes through onBackPressed, which sets a
 * result only when both a tip and a station are held.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.point

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.CustomBusNearbyStation
import com.welraria.bjfy.customer.ui.station.MapView
import com.welraria.bjfy.customer.util.AMapUtil
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.isValidLocation
import com.welraria.bjfy.customer.util.toLatLng
import com.welraria.bjfy.customer.util.toLatLonPointFromLatLng
import com.welraria.bjfy.customer.util.toLatLngFromPoint
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.utils.DisplayUtils
import com.welraria.bjfy.customer.R

import kotlinx.android.synthetic.main.activity_choose_point.*
import kotlinx.android.synthetic.main.item_submit_tis.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 定制公交搜索定位界面.
 */
class ChoosePointActivity : BaseActivity<ChoosePointViewModel>(),
    Inputtips.InputtipsListener {

    private var aMap: AMap? = null
    /**
     * Whether the last tip request was restricted to adCode; onGetInputtips reads it to decide
     * whether an empty or failed reply gets one retry without the limit.
     */
    private var cityLimited: Boolean = true
    private val tipList: ArrayList<Tip> by lazy { ArrayList<Tip>() }
    /**
     * Filled from the current location in initLocation; used as the search area, for the city
     * comparison in TipAdapter and for the typeCode clearing in onGetInputtips.
     */
    private var adCode = ""
    /**
     * Starts at the position held by AMapUtil and is replaced only when a valid AMapLocation is
     * available; it biases tip searches and centres the camera.
     */
    private var currentLatLng = AMapUtil.latLonPoint.toLatLngFromPoint()
    private var searchMarker: Marker? = null
    /**
     * Keys are the station markers on the map, so a marker click can be mapped back to its
     * station; cleared and refilled on each nearby-station load.
     */
    private val stationMarkerMap: HashMap<Marker, CustomBusNearbyStation> by lazy { HashMap<Marker, CustomBusNearbyStation>() }
    private var searchJob: Job? = null
    /**
     * Set just before a tip's name is written into the input, so the resulting text change does
     * not start a new search.
     */
    private var skipSearch = false

    //选中的提示地点，返回时带回.
    private var selectedTip: Tip? = null
    //点击选中的站点，返回时带回.
    private var selectedStation: CustomBusNearbyStation? = null

    override fun getLayoutId(): Int = R.layout.activity_choose_point

    private val loadingDialog by lazy { DialogFactory.createLoadingDialog(this) }

    override fun initData(savedInstanceState: Bundle?) {
        // The map view must receive onCreate before initMap reads its map, so this call comes
        // first.
        mSubmitMapView.onCreate(savedInstanceState)
        initViews()
        initMap()
        initLocation()
        initSearchInput()
    }

    override fun initListener() {
    }

    override fun showLoading() {
        if (loadingDialog.isShowing) {
            return
        }
        loadingDialog.show()
    }

    override fun dismissLoading() {
        loadingDialog.dismiss()
    }

    override fun onBackPressed() {
        // Leaving without both selections finishes with no result set, so the caller only ever
        // receives a complete pair; position echoes the caller's extra, defaulting to 0.
        if (selectedTip != null && selectedStation != null) {
            //设置坐标点和公交点.
            setResult(Activity.RESULT_OK, Intent()
                .putExtra("address", selectedTip)
                .putExtra("station", selectedStation)
                .putExtra("position", intent.getIntExtra("position", 0)))
        }

        finish()
    }

    override fun onDestroy() {
        // The pending debounced search is cancelled before the map view is destroyed, so it cannot
        // query views after teardown.
        searchJob?.cancel()
        searchMarker?.remove()
        if (loadingDialog.isShowing) loadingDialog.dismiss()

        mSubmitMapView.onDestroy()
        super.onDestroy()
    }

    override fun onGetInputtips(tipList: MutableList<Tip>?, rCode: Int) {
        // The previous list is cleared on every reply, including failed ones.
        this.tipList.clear()
        if (rCode == 1000 && !tipList.isNullOrEmpty()) {
            for (item in tipList) {
                if (item.point == null)
                    continue
                if (item.poiID.isEmpty())
                    continue
                // Every valid tip is still added; when a name repeats, each copy whose adcode
                // differs from adCode loses its typeCode so TipAdapter shows it with its district.
                // For example, with two tips of the same name, one matching adCode and one not,
                // only the non-matching one has its typeCode cleared.
                for (innerItem in this.tipList) {
                    if (innerItem.name == item.name) {
                        if (innerItem.adcode != adCode)
                            innerItem.typeCode = ""
                        if (item.adcode != adCode)
                            item.typeCode = ""
                    }
                }
                this.tipList.add(item)
            }
            if (this.tipList.isNotEmpty()) {
                cv_submit_tips.visibility = View.VISIBLE
                (rv_submit_tips.adapter as TipAdapter).setData(this.tipList)
            } else {
                cv_submit_tips.visibility = View.GONE
            }
        } else {
            // A failed or empty city-limited reply triggers one retry without the limit; that
            // retry sets cityLimited to false, so a second failure hides the list instead of
            // looping.
            if (cityLimited) {
                searchTips(false)
            } else {
                cv_submit_tips.visibility = View.GONE
            }
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mSubmitMapView.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mSubmitMapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mSubmitMapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mSubmitMapView.onSaveInstanceState(outState)
    }

    private fun initViews() {
        BarUtils.transparentStatusBar(this)
        setStatusBarLightMode(true)
        val lp = ll_submit_input.layoutParams as RelativeLayout.LayoutParams
        // The status bar is made transparent, so the input bar is pushed down by its height plus
        // 13dp to stay below it.
        lp.topMargin = DisplayUtils.dpToPx(this, 13f) + BarUtils.getStatusBarHeight()
        ll_submit_input.layoutParams = lp
        imgBack.setOnClickListener {
            onBackPressed()
        }
        imgClearInput.setOnClickListener {
            if (ed_submit_input_address.text.isNotEmpty())
                ed_submit_input_address.setText("")
        }
    }

    private fun initMap() {
        aMap = mSubmitMapView.map
        aMap!!.uiSettings.isCompassEnabled = false
        aMap!!.uiSettings.isMyLocationButtonEnabled = false
        aMap!!.uiSettings.isScaleControlsEnabled = false
        aMap!!.uiSettings.isRotateGesturesEnabled = false // 不允许旋转地图
        aMap!!.uiSettings.isZoomControlsEnabled = false
        aMap!!.uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT)
        aMap!!.addOnMarkerClickListener {
            // Only station markers use z-index 10 (the location marker uses 9, the search marker
            // 8), so clicks on other markers are ignored; returning true consumes every marker
            // click.
            if (it.options.zIndex == 10f) {
                selectedStation = stationMarkerMap[it]
                onBackPressed()
            }
            return@addOnMarkerClickListener true
        }

        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(17f))
    }

    private fun initLocation() {
        val aLocation = App.gaoDeLocation
        // Without a valid AMapLocation no marker is added and adCode keeps its initial value, but
        // the camera still moves to the fallback position.
        if (aLocation.isValidLocation() && aLocation is AMapLocation) {
            adCode = aLocation.adCode
            currentLatLng = aLocation.toLatLng()

            aMap?.addMarker(MarkerOptions().apply {
                icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.icon_location_marker)
                )
                position(currentLatLng)
                zIndex(9f)
            })
        }
        aMap!!.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng))
    }

    /**
     * 初始化输入和提示列表.
     * */
    private fun initSearchInput() {
        ed_submit_input_address.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each text change cancels the previous timer and starts a new 300 ms one, so only
                // a pause in typing sends a request.
                searchJob?.cancel()
                if (skipSearch) {
                    skipSearch = false
                    return
                }
                searchJob = MainScope().launch {
                    delay(300L)
                    searchTips()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                SerachText: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        rv_submit_tips.adapter = TipAdapter()
        (rv_submit_tips.adapter as TipAdapter).setOnItemClickListener { _, item ->
            item?.apply {
                // Set before setText so afterTextChanged sees it, resets it and skips the search
                // for this programmatic change.
                skipSearch = true
                ed_submit_input_address.setText(name)
                ed_submit_input_address.clearFocus()

                cv_submit_tips.visibility = View.GONE

                showTipOnMap(this)
            }
        }
    }


    /**
     * 搜索关键字.
     * */
    private fun searchTips(CityLimit: Boolean = true) {
        val newText = ed_submit_input_address.text.toString().trim()
        if (newText.isEmpty()) {
            cv_submit_tips.visibility = View.GONE
        } else {
            // Recorded so onGetInputtips knows which mode produced the reply.
            cityLimited = CityLimit
            val inputQuery = InputtipsQuery(newText, adCode)
            inputQuery.cityLimit = CityLimit
            inputQuery.location = currentLatLng.toLatLonPointFromLatLng()
            val inputTips = Inputtips(this, inputQuery)
            // Replies are dropped when the input text has changed since the request, so a slow
            // answer for an older query cannot overwrite newer tips.
            inputTips.setInputtipsListener { tips, rCode -> if (newText == ed_submit_input_address.text.toString().trim()) onGetInputtips(tips, rCode) }
            inputTips.requestInputtipsAsyn()
        }
    }

    /**
     * 在地图上标记.
     * */
    private fun showTipOnMap(item: Tip) {
        selectedTip = item
        // The search marker is created once and only moved for later tips.
        if (searchMarker == null)
            searchMarker = aMap?.addMarker(
                MarkerOptions().apply {
                    icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.icon_search_marker)
                    )
                    position(item.point.toLatLngFromPoint())
                    zIndex(8f)
                }
            )
        else
            searchMarker!!.setMarkerOptions(searchMarker!!.options.position(item.point.toLatLngFromPoint()))

        // The camera animates to the tip only after the stations arrive, inside this callback.
        viewModel.loadNearbyStations(item.point) {
            tv_remind.visibility = View.VISIBLE
            // Old station markers are removed from the map before the entries are cleared, so
            // markers from an earlier tip do not linger.
            for (item in stationMarkerMap.entries)
                item.key.remove()
            stationMarkerMap.clear()
            it?.forEach { item ->
                addStationMarker(item)
            }
            // The count comes from stationMarkerMap rather than the returned list, so stations
            // whose coordinates fail to convert also count as none found.
            if (stationMarkerMap.size == 0) {
                val ts: Toast = Toast.makeText(
                    applicationContext,
                    "没有搜索到附近站点！", Toast.LENGTH_SHORT
                )
                // With centre gravity, the offset moves the toast a quarter of the screen height
                // below the middle.
                ts.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                ts.show()
            }
            aMap?.animateCamera(
                CameraUpdateFactory.newLatLng(
                    item.point.toLatLngFromPoint()
                )
            )
        }

    }

    private fun addStationMarker(item: CustomBusNearbyStation) {
        val lat: LatLng = try {
            CoordinateConverter(this)
                .from(CoordinateConverter.CoordType.GPS)
                .coord(
                    LatLng(
                        item.stationLatitude.toDouble(),
                        item.stationLongitude.toDouble()
                    )
                )
                .convert()
        } catch (ignore: Exception) {
            val error = "站点经纬度异常:" + item.stationLatitude + "," + item.stationLongitude
            return
        }

        aMap?.addMarker(
            MarkerOptions().apply {
                val routeStationMarkerView = MapView(this@ChoosePointActivity)
                routeStationMarkerView.setType(item.stationName)
                icon(BitmapDescriptorFactory.fromView(routeStationMarkerView))
                position(lat)
                // Anchored at its horizontal centre and 90% down the icon, so the lower tip of the
                // view sits on the station.
                anchor(0.5f, 0.9f)
                // Z-index 10 is what the marker click listener checks to recognise a station.
                zIndex(10f)
            }
        )?.apply {
            stationMarkerMap[this] = item
        }
    }

    inner class TipAdapter : SimpleAdapter<Tip>(ArrayList(), R.layout.item_submit_tis) {

        /**
         * Compares adcodes by their first four characters; for example, 110105 and 110108 both
         * become 1101 and count as the same city, while shorter codes are compared whole.
         */
        private fun shortenAdcode(adcode: String): String {
            return try {
                if (adcode.length > 4) {
                    adcode.substring(0, 4)
                } else
                    adcode
            } catch (ex: Exception) {
                adcode
            }
        }

        private fun trimDistrictPrefix(pre: String): String {
            val startIndex = pre.indexOf("") + 1
            // Returns the input unchanged when the computed start is not inside the string, so a
            // short value never throws.
            return if (startIndex < pre.length) {
                pre.substring(startIndex)
            } else {
                pre
            }
        }

        private fun stripDistrictPrefix(pre: String): String {
            val startIndex = pre.indexOf("") + 1
            return if (startIndex < pre.length) {
                pre.substring(startIndex)
            } else {
                pre
            }
        }

        override fun bindItem(holderHelper: SimpleAdapter.BaseViewHolder, data: Tip, position: Int) {
            val targetAdcode = data.adcode
            val tipsShow: String

            // Three cases: a tip outside the current city, a tip whose typeCode was cleared in
            // onGetInputtips, and any other tip, which shows its name alone.
            val isSameCity =
                shortenAdcode(targetAdcode) == shortenAdcode(adCode)
            val tipsShowResource = holderHelper.tv_submit_tip

            if (!isSameCity) {
                val district = stripDistrictPrefix(data.district)
                tipsShow = String.format("", data.name, district)
            } else if ("" == data.typeCode) {
                tipsShow = String.format(
                    "", data.name,
                    trimDistrictPrefix(data.district)
                )
            } else {
                tipsShow = data.name
            }

            tipsShowResource.text = tipsShow
        }
    }
}
