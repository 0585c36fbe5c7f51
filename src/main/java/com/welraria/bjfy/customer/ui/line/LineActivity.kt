/*
 * Shows one bus route on an AMap map with its stations, live bus positions and a sliding bottom
 * panel, and lets the user pick a station, collect it or set an arrival reminder. Loading starts
 * in initListener: a location fix is requested, the route is queried through the view model, and
 * the response drives drawRoutePolyline, drawStationMarkers, moveCameraToBounds and loadBusData in
 * that order. The fetched Line is shared state: selectStation, toggleCollect and toggleRemind read
 * and change its current-station fields and per-station flags, and selectedIndex points into its
 * stationInfo list. Bus data is reloaded by a timer chain that restarts itself, and the map view's
 * lifecycle calls are forwarded from the activity's own callbacks.
 */
package com.welraria.bjfy.customer.ui.line

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.BusGps
import com.welraria.bjfy.customer.net.bean.Line
import com.welraria.bjfy.customer.receiver.UpdateBus
import com.welraria.bjfy.customer.ui.line.bottom.LineBottomView
import com.welraria.bjfy.customer.ui.line.marker.MapStationView
import com.welraria.bjfy.customer.ui.line.utils.BusLineHelper
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.util.AMapUtil
import com.welraria.bjfy.customer.util.CoordinateTransform
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.requestLocation
import com.welraria.bjfy.customer.util.UserStateUtil
import com.welraria.bjfy.customer.util.toLatLngFromPoint
import com.welraria.bjfy.customer.view.SliderLayout
import com.zd.corelibrary.ext.showToast
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import com.uber.autodispose.AutoDispose
import me.jessyan.autosize.internal.CancelAdapt
import java.util.concurrent.TimeUnit

class LineActivity : BaseActivity<LineViewModel>(), CancelAdapt {
    /**
     * Sort value of the requested station, first taken from the intent and later overwritten by
     * selectStation; it is sent with every route query.
     */
    var stationSort = 0
    /**
     * Query mode passed to queryLine: the refresh button sets "0" and the bottom view's change
     * listener sets "1" before re-querying.
     */
    var queryType = "0"
    /**
     * Route returned by the last successful query, or null until one arrives; most handlers return
     * early or do nothing while it is null.
     */
    private var line: Line? = null
    /**
     * Bounds update built once from the station markers and then reused, so later refreshes
     * animate back to the first route's extent.
     */
    private var cameraUpdate: CameraUpdate? = null
    /**
     * Index into line.stationInfo of the highlighted station, set by drawStationMarkers when it
     * finds the current stop and by selectStation.
     */
    private var selectedIndex: Int = 0
    private var pollingDisposable: Disposable? = null
    private var currentLocation: LatLng? = null
    private var updateDisposable: Disposable? = null
    private var routeNo: String = ""
    private var direction: String = "0"
    private var stationNo:String = ""
    private var stationName:String = ""
    /**
     * These three fields hold the last station whose noticeStatus is non-zero, found while drawing
     * markers, and decide the remind button's initial state.
     */
    private var selectedStationName = ""
    private var selectedStationNo = ""
    private var selectedStationSort = 0
    override fun getLayoutId(): Int {
        return com.welraria.bjfy.customer.R.layout.activity_line
    }

    /**
     * Resolved lazily, so the first use must come after the layout is set; initData creates the
     * MapView before setupMap touches this.
     */
    private val gaoDeMap by lazy { findViewById<MapView>(R.id.mMapView).map }
    private val polylines = arrayListOf<Polyline>()
    /**
     * Station and label markers are added in pairs, but stations with bad coordinates are skipped,
     * so list positions need not match stationInfo indices; each marker's title carries the real
     * index.
     */
    private val stationMarkers = arrayListOf<Marker>()
    private val busMarkers = arrayListOf<Marker>()
    private val labelMarkers = arrayListOf<Marker>()
    /**
     * Two slots handed with busViewMaps to BusLineHelper.classifyBuses, which fills them before
     * the maps are passed to the bottom view.
     */
    private val busArrivals = arrayOfNulls<List<BusGps.BusArriveInfo>>(2)
    private val busViewMaps = arrayOf(hashMapOf<String, ArrayList<BusGps.BusArriveInfo>>(), hashMapOf<String, ArrayList<BusGps.BusArriveInfo>>())

    /**
     * Built lazily on first use; its listeners re-query the route, select a station by index, or
     * open the timetable dialog for the current line.
     */
    private val bottomView by lazy {
        LineBottomView(this, this).apply {
            setChangeListener {
                queryType = "1"
                refreshByLocation()
            }
            setChangeStatusListener { selectStation(it) }
            setTimeListener {
                DialogFactory.instance.showLineTimeDialog(this@LineActivity.line, this@LineActivity)
            }
        }
    }

    @SuppressLint("AutoDispose")
    override fun initData(savedInstanceState: Bundle?) {
        // MapView needs onCreate with the saved state before its map is used, so this runs before
        // setupMap.
        findViewById<MapView>(R.id.mMapView).onCreate(savedInstanceState)
        BusLineHelper.addStatusBarMargin(this, findViewById<ImageView>(R.id.imgBack))
        setStatusBarLightMode(true)
        // Missing extras fall back to an empty route number and station, direction "0" and sort 0;
        // the server response later replaces routeNo and direction.
        routeNo = intent.getStringExtra("line_routeNo") ?: ""
        direction = intent.getStringExtra("line_direction") ?: "0"
        stationNo = intent.getStringExtra("line_stationNo") ?: ""
        stationName = intent.getStringExtra("line_stationName") ?: ""
        stationSort = intent.getIntExtra("line_stationSort", 0)

        findViewById<LinearLayout>(R.id.tv_bottom).setOnClickListener {
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.tv_bottom_remind).setOnClickListener {
            toggleRemind()
        }
        findViewById<LinearLayout>(R.id.ll_bottom_collect).setOnClickListener {
            toggleCollect()
        }
        // Manual refresh: forces query mode "0", asks refreshLine to toast on success, and spins
        // the refresh icon until refreshLine stops it on success, empty result or error.
        findViewById<LinearLayout>(R.id.tv_bottom_refresh).setOnClickListener {
            queryType = "0"
            refreshByLocation(true)
            val ivRefresh = findViewById<ImageView>(R.id.iv_bottom_refresh)
            BusLineHelper.startRotation(this, ivRefresh, true)
        }
        setupMap()
        setupBottomSlider()
        findViewById<ImageView>(R.id.lineMapDw).setOnClickListener { refreshSelfLocation() }
        // Reminder events for other routes or directions are ignored; errors are swallowed by the
        // empty handler, and the subscription is disposed in onDestroy.
        updateDisposable = UpdateBus.observe().subscribe({
            if (line != null && it.routeNo == line?.routeNo && it.direction == line?.direction) {
                // Clear reminder status when notification received
                resetNoticeStatus()
            }
        }, {})
    }

    override fun initListener() {
        // The location layer reports a fix every 2000 ms and draws the own-position icon with a
        // fully transparent accuracy circle.
        gaoDeMap.myLocationStyle = MyLocationStyle().apply {
            interval(2000L)
            strokeWidth(0f)
            strokeColor(Color.parseColor("#00FFFFFF"))
            radiusFillColor(Color.parseColor("#00FFFFFF"))
            myLocationIcon(
                BitmapDescriptorFactory.fromResource(
                    com.welraria.bjfy.customer.R.drawable.icon_mylocation
                )
            )
            myLocationType(5)
            showMyLocation(true)
        }
        gaoDeMap.apply {
            isMyLocationEnabled = true
            // Keeps the newest usable fix for refreshSelfLocation; a fix with latitude or
            // longitude exactly 0.0 counts as no fix and clears the stored value.
            addOnMyLocationChangeListener {
                currentLocation =
                    if (it?.latitude != 0.0 && it?.longitude != 0.0 && it != null) LatLng(it.latitude, it.longitude) else null
            }
        }
        // First route load of the screen happens here, once the map listeners are set.
        refreshByLocation()
    }

    /**
     * Loading is shown before the location request, and refreshLine hides it on every outcome.
     */
    private fun refreshByLocation(showResult: Boolean = false) {
        showLoading()
        requestLocation(this@LineActivity, scopeProvider) {
            // A usable GCJ-02 fix is converted to WGS-84 and pt[0], pt[1] are passed as latitude
            // and longitude; without a fix both are empty strings and the route is still queried.
            if (it?.latitude != 0.0 && it?.longitude != 0.0 && it != null) {
                val pt = CoordinateTransform.gcj02ToWgs84(it.latitude, it.longitude)
                refreshLine(pt[0].toString(),pt[1].toString(), showResult)
            } else
                refreshLine("","", showResult)
        }
    }

    private fun refreshLine(lat: String,lng:String, showResult: Boolean) {
        // The view model takes longitude before latitude, the reverse of this method's own
        // parameter order.
        viewModel.queryLine(routeNo,lng,lat, direction, stationNo, stationName, stationSort, queryType, {
            // An empty result leaves the previous line and drawings in place and only ends the
            // loading state.
            if (it == null) {
                dismissLoading()
                BusLineHelper.stopRotation(findViewById(R.id.iv_bottom_refresh))
                return@queryLine
            }
            line = it
            bottomView.bindLine(it)
            bottomView.refreshSelection()
            // Adopting the server's direction and route number makes later bus, collect and remind
            // calls use the values of the route actually shown.
            direction = it.direction
            routeNo = it.routeNo

            // Order matters: markers must exist before moveCameraToBounds can build bounds from
            // them, and loadBusData reads the current station set on line.
            drawRoutePolyline()
            drawStationMarkers()
            moveCameraToBounds()
            loadBusData()

            dismissLoading()
            BusLineHelper.stopRotation(findViewById(R.id.iv_bottom_refresh))
            if (showResult) showToast(this, "实时公交数据刷新成功")
        }, {
            showToast(this, it.message.toString())
            dismissLoading()
            BusLineHelper.stopRotation(findViewById(R.id.iv_bottom_refresh))
        })
    }

    private fun drawRoutePolyline() {
        if (line == null) return
        try {
            val pointPosition = line?.pointPosition
            // Old polylines are removed even when the new route has no points, so an empty
            // response leaves no stale line.
            polylines.forEach { it.remove() }
            polylines.clear()
            if (pointPosition.isNullOrEmpty()) return
            val latList = arrayListOf<LatLng>()
            val textureList = arrayListOf<BitmapDescriptor>()
            // One texture is registered and every point gets index 0, so the whole dashed line
            // uses that single texture.
            textureList.add(BitmapDescriptorFactory.fromAsset("overlay_green_bottom.png"))
            val indexList = arrayListOf<Int>()
            // Each route point is stored as GPS and converted to map coordinates before drawing.
            for (it in pointPosition) {
                val converter = CoordinateConverter(this)
                // CoordType为GPS时,可以将GPS坐标（经纬度形式）转换成高德坐标
                converter.from(CoordinateConverter.CoordType.GPS)
                converter.coord(LatLng(it.pointLatitude, it.pointLongitude))
                latList.add(converter.convert())
                indexList.add(0)
            }
            val options = PolylineOptions()
                .setCustomTextureIndex(indexList)
                .setCustomTextureList(textureList)
                .setDottedLine(true)
                .width(22f)
                .addAll(latList)
                .zIndex(5f)

            polylines.add(gaoDeMap.addPolyline(options))

        } catch (e: Exception) {
            showToast(this, e.message.toString())
        }
    }

    private fun drawStationMarkers() {
        if (line == null) return
        // Reset first so that a route with no reminded station leaves these empty and the remind
        // button shows its unselected state.
        selectedStationName = ""
        selectedStationNo = ""
        selectedStationSort = 0
        try {
            stationMarkers.forEach { it.remove() }
            stationMarkers.clear()

            labelMarkers.forEach { it.remove() }
            labelMarkers.clear()
            val stationInfo = line?.stationInfo
            if (stationInfo.isNullOrEmpty())
                return

            stationInfo.forEachIndexed { index, it ->
                if (it.stationlatitude <= 10.0 || it.stationlongitude <= 10.0)
                    return@forEachIndexed
                val converter = CoordinateConverter(this)
                // CoordType为GPS时,可以将GPS坐标（经纬度形式）转换成高德坐标
                converter.from(CoordinateConverter.CoordType.GPS)
                converter.coord(LatLng(it.stationlatitude, it.stationlongitude))

                // A hidden label marker is placed on the same point as each station marker;
                // onCameraChangeFinish shows labels only when zoomed in past zoomLevel.
                val labelOption = MarkerOptions()
                val labelMarkView = MapStationView(this)
                labelMarkView.setType(10, it.stationName.toString())
                labelOption.icon(BitmapDescriptorFactory.fromView(labelMarkView))
                labelOption.position(converter.convert())
                labelOption.title(index.toString())
                labelOption.perspective(false)
                labelOption.anchor(0.5f, 0.5f)
                labelOption.zIndex(7f)
                labelOption.visible(false)
                val options = MarkerOptions()
                // The current stop is matched on name, number and sort together; selectedIndex is
                // only updated when such a match exists.
                val isCurrentStop =
                    line?.currentStation == it.stationName && line?.currentStationNo == it.stationNo && line?.currentStationSort == it.stationSort
                val markView = MapStationView(this)
                // Icon type rule: current stop 2, first station 0, last station 3, others 1; the
                // current stop wins even when it is first or last.
                if (isCurrentStop) {
                    selectedIndex = index
                    markView.setType(2)
                    updateCollectButton(it.isCollect.toString(), false)
                } else if (index == 0) {
                    markView.setType(0)
                } else if (index + 1 == stationInfo.size) {
                    markView.setType(3)
                } else {
                    markView.setType(1)
                }

                options.icon(BitmapDescriptorFactory.fromView(markView))
                options.position(converter.convert())
                options.title(index.toString())
                options.perspective(false)
                options.anchor(0.5f, 0.5f)
                // Stacking order: ordinary stations 7, current stop 9, first and last 8; the
                // end-station rule runs after the current-stop one, so a current stop at index 0
                // ends up at 8, not 9.
                options.zIndex(7f)
                if (isCurrentStop) options.zIndex(9f)
                // If several stations have a non-zero noticeStatus, the last one in the list is
                // the one remembered.
                if(it.noticeStatus != 0)
                {
                    selectedStationName = it.stationName.toString()
                    selectedStationNo = it.stationNo.toString()
                    selectedStationSort = it.stationSort
                }
                if (index == 0 || index + 1 == stationInfo.size) options.zIndex(8f)

                val marker = gaoDeMap.addMarker(options)
                stationMarkers.add(marker)

                val labelMarker = gaoDeMap.addMarker(labelOption)
                labelMarkers.add(labelMarker)
            }
            // The remind button shows the active state only when the reminded station is the
            // current stop.
            if(selectedStationName == line?.currentStation && selectedStationNo ==  line?.currentStationNo  && selectedStationSort ==  line?.currentStationSort )
            {
                findViewById<ImageView>(R.id.tv_bottom_refresh_iv).isSelected = true
                findViewById<TextView>(R.id.tv_bottom_refresh_tv).text = "取消提醒"
            }
            else{
                findViewById<ImageView>(R.id.tv_bottom_refresh_iv).isSelected = false
                findViewById<TextView>(R.id.tv_bottom_refresh_tv).text = "到站提醒"
            }
        } catch (e: Exception) {
            showToast(this, e.message.toString())
        }
    }

    private fun setupBottomSlider() {
        // The slider is emptied before the bottom view is added, so it holds only that one view.
        findViewById<SliderLayout>(R.id.slBottom).apply {
            removeAllViews()
            addView(bottomView)
            // When the slider changes state the map re-centres on the selected station, subject to
            // the zoom check in moveToSelectedStation.
            onStateChangedListener = {
                moveToSelectedStation()
            }
        }
    }

    private fun setupMap() {
        gaoDeMap.uiSettings.apply {
            isMyLocationButtonEnabled = false
            isZoomControlsEnabled = false
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
        }
        // Starts the camera on AMapUtil.latLonPoint at zoom 15 until moveCameraToBounds runs; zoom
        // is capped at 17.
        gaoDeMap.moveCamera(CameraUpdateFactory.changeLatLng(AMapUtil.latLonPoint.toLatLngFromPoint()))
        gaoDeMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
        gaoDeMap.maxZoomLevel = 17f
        // Clicks on a station or its label select that station by the index stored in the title (0
        // if the title is empty); returning true consumes every marker click, bus markers
        // included.
        gaoDeMap.setOnMarkerClickListener {
            if (stationMarkers.contains(it) || labelMarkers.contains(it))
                selectStation(if (!it.title.isNullOrEmpty()) it.title.toInt() else 0)
            return@setOnMarkerClickListener true
        }
        //获取移动之后的地图状态，包括地理位置和缩放级别信息
        gaoDeMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                if(line == null)
                    return
                if (cameraPosition != null) {
                    // Labels show only above zoomLevel: at zoom 15.0 they stay hidden, at 15.5
                    // they appear.
                    labelMarkers.forEach { mark ->
                        mark.setVisible(cameraPosition.zoom > zoomLevel)
                    }
                }
            }

            override fun onCameraChange(cameraPosition: CameraPosition?) {}
        })
    }

    /**
     * Returns null when no station marker exists, for example when every station had invalid
     * coordinates.
     */
    private fun buildStationBounds(): CameraUpdate? {
        if (stationMarkers.isEmpty()) return null
        val builder = LatLngBounds.Builder()
        stationMarkers.forEach {
            builder.include(it.position)
        }
        // 72 px of padding left and right. Top and bottom padding come from `SizeUtils.dp2px(50f)`.
        return CameraUpdateFactory.newLatLngBoundsRect(
            builder.build(),
            72,
            72,
            SizeUtils.dp2px(50f),
            SizeUtils.dp2px(50f)
        )
    }

    private fun moveCameraToBounds() {
        // Bounds are only built while none are cached; if the first attempt returned null, the
        // next refresh tries again.
        if (cameraUpdate == null) {
            cameraUpdate = buildStationBounds()
        }
        cameraUpdate?.let {
            gaoDeMap.animateCamera(it)
        }
    }

    private fun moveToSelectedStation() {
        // Only re-centres when the map is already zoomed to 15 or more; at a wider view the camera
        // is left alone.
        if (line == null || gaoDeMap.cameraPosition.zoom < 15f) return
        // selectedIndex indexes stationInfo directly, and that entry's raw GPS coordinates are
        // handed to focusOn for conversion.
        val target = line?.stationInfo?.get(selectedIndex)
        focusOn(LatLng(target?.stationlatitude ?: 0.0, target?.stationlongitude ?: 0.0))
    }

    private fun focusOn(latLng: LatLng) {
        // Takes a GPS coordinate and converts it before fitting, so callers pass station
        // coordinates as stored.
        val converter = CoordinateConverter(this)
        // CoordType为GPS时,可以将GPS坐标（经纬度形式）转换成高德坐标
        converter.from(CoordinateConverter.CoordType.GPS)
        converter.coord(latLng)
        // The camera fits a single converted point. Top and bottom padding are the slider's top
        // margin and real height, each reduced by `SizeUtils.dp2px(310f)`.
        gaoDeMap.animateCamera(
            boundsUpdate(
                LatLngBounds.Builder().include(converter.convert()).build(),
                ((findViewById<SliderLayout>(R.id.slBottom).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                    ?: 0) - SizeUtils.dp2px(310f),
                findViewById<SliderLayout>(R.id.slBottom).realHeight.toInt() - SizeUtils.dp2px(310f)
            ),
            200L,
            null
        )
    }

    /**
     * Shared by focusOn; left and right padding are fixed at 72 px, and only top and bottom vary.
     */
    private fun boundsUpdate(latLngBounds: LatLngBounds, top: Int, bottom: Int): CameraUpdate {
        return CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, 72, 72, top, bottom)
    }

    /**
     * Emits count ticks one second apart starting at once and completes on the last one; with
     * count 15 that is ticks at 0 to 14 s, so loadBusData runs again 14 s later and the chain
     * restarts itself.
     */
    private fun startPolling(count: Int): Disposable {
        // AutoDispose ties the timer to scopeProvider, so it ends with the activity's scope even
        // if pollingDisposable is not disposed.
        return Flowable.intervalRange(0, count.toLong(), 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({}, {}, { loadBusData() })
    }

    private fun loadBusData() {
        // The previous timer is disposed first so that each call leaves exactly one pending reload
        // instead of piling up chains.
        pollingDisposable?.dispose()
        // zoomLevel is reused here as the number of one-second ticks between reloads.
        pollingDisposable = startPolling(zoomLevel)
        viewModel.queryBus(routeNo, direction, line?.currentStationNo, line?.currentStation,line?.currentStationSort,
            {
                // Schedule data is applied only when the response is for the current station; an
                // empty or missing schedule and a failed request both call setActualStation with
                // no data.
                if(it != null && it.stationNo == line?.currentStationNo) {
                    if(it.scheduleInfo == null || it.scheduleInfo!!.isEmpty())
                        bottomView.setActualStation()
                    else{
                        bottomView.setActualStation(it.scheduleInfo)
                    }
                }
            },
            {
                bottomView.setActualStation()
            })

        viewModel.queryBusGps(routeNo, direction, line?.currentStationNo,line?.currentStationSort, {
            if (it != null) {
                // Bus markers are rebuilt from scratch on every successful response, and the
                // bottom panel is also reset to empty maps by clearBusMarkers.
                clearBusMarkers()
                // When the response reports remindBusStatus "1", all local reminder flags are
                // cleared and the remind button reset.
                if(it.remindBusStatus == "1")
                {
                    resetNoticeStatus()
                }
                if (!it.busGpsArriveInfo.isNullOrEmpty()) {
                    drawBusMarkers(it.busGpsArriveInfo)
                    updateBusArrivals(it.busGpsArriveInfo)
                }
            }
        },
            {
                clearBusMarkers()
            })
    }

    /**
     * Besides removing markers, hands the bottom view two empty maps so no stale buses stay
     * listed.
     */
    private fun clearBusMarkers() {
        busMarkers.forEach { it.remove() }
        busMarkers.clear()
        bottomView.setBusView(
            arrayOf(
                hashMapOf(),
                hashMapOf()
            )
        )
    }

    private fun drawBusMarkers(busGps: ArrayList<BusGps.BusArriveInfo>?) {
        if (busGps == null) return
        try {
            for (item in busGps) {
                // Buses with a coordinate of 10.0 degrees or less are skipped, matching the
                // station filter.
                if (item.latitude <= 10.0 || item.longitude <= 10.0)
                    continue
                val converter = CoordinateConverter(this)
                // CoordType为GPS时,可以将GPS坐标（经纬度形式）转换成高德坐标
                converter.from(CoordinateConverter.CoordType.GPS)
                converter.coord(LatLng(item.latitude, item.longitude))
                val options = MarkerOptions()

                val markView = MapStationView(this).apply { setType(6) }
                options.icon(BitmapDescriptorFactory.fromView(markView))
                options.position(converter.convert())
                options.perspective(false)
                options.anchor(0.5f, 0.5f)
                // zIndex 10 keeps buses above every station marker, which use 7 to 9.
                options.zIndex(10f)
                val marker = gaoDeMap.addMarker(options)
                busMarkers.add(marker)
            }
        } catch (e: Exception) {
            showToast(this, e.message.toString())
        }
    }

    private fun updateBusArrivals(busGps: ArrayList<BusGps.BusArriveInfo>?) {
        // Classification fills busArrivals and busViewMaps in place; the same two maps are then
        // passed to the bottom view on each update.
        BusLineHelper.classifyBuses(this.busArrivals, busViewMaps, busGps)
        bottomView.setBusView(busViewMaps)
    }

    /**
     * index refers to stationInfo, not to stationMarkers; it becomes the line's current station,
     * so later queries, collect and remind calls use it.
     */
    private fun selectStation(index: Int) {
        line?.let { line ->
            selectedIndex = index
            stationNo = line.stationInfo?.get(index)?.stationNo.toString()
            stationName = line.stationInfo?.get(index)?.stationName.toString()
            stationSort = line.stationInfo?.get(index)?.stationSort ?: 0
            line.currentStationNo = (line.stationInfo?.get(index)?.stationNo.toString())
            line.currentStation = (line.stationInfo?.get(index)?.stationName.toString())
            line.currentStationSort =
                (line.stationInfo?.get(index)?.stationSort ?: 0)
            bottomView.bindLine(line)
            bottomView.refreshSelection()
            updateCollectButton(
                line.stationInfo?.get(index)?.isCollect.toString(),
                false
            )
            updateRemindButton(line.stationInfo?.get(index)?.noticeStatus ?: 0)
            // Every station icon is redrawn: the chosen index gets type 2 and the others get the
            // first, last or middle type by their title index; the last index is judged by
            // stationInfo size when present.
            for ((i2, mark) in stationMarkers.withIndex()) {
                val si = mark.title?.toIntOrNull() ?: i2
                val view = MapStationView(this)
                if (index == si) view.setType(2)
                else if (si == 0) view.setType(0)
                else if (si + 1 == (line.stationInfo?.size ?: stationMarkers.size)) view.setType(3)
                else view.setType(1)
                mark.setIcon(BitmapDescriptorFactory.fromView(view))
            }
            // Reloading bus data also restarts the polling timer for the newly chosen station.
            loadBusData()
            focusOn(
                LatLng(
                    line.stationInfo?.get(index)?.stationlatitude ?: 0.0,
                    line.stationInfo?.get(index)?.stationlongitude ?: 0.0
                )
            )
        }
    }

    private fun toggleCollect() {
        line?.let { line ->
            if (UserStateUtil.instance.needsLogin()) {
                UserStateUtil.instance.launchPage(this, LoginActivity::class.java)
                return
            }

            val routeNo = line.routeNo
            //"0"取消收藏，"1"收藏
            val type =
                if (line.stationInfo?.get(selectedIndex)?.isCollect == "1") "0" else "1"
            val stationNo = line.currentStationNo
            val stationName = line.currentStation
            val stationSort = line.currentStationSort ?: 0
            val direction = line.direction
            requestCollect(routeNo, type, stationNo, stationName, stationSort, direction)
        }
    }

    private fun toggleRemind() {
        line?.let { line ->
            if (UserStateUtil.instance.needsLogin()) {
                UserStateUtil.instance.launchPage(this, LoginActivity::class.java)
                return
            }

            // Only a noticeStatus of exactly 1 counts as active, so type 0 cancels and type 1 sets
            // the reminder.
            val type = if (line.stationInfo?.get(selectedIndex)?.noticeStatus == 1) 0 else 1
            if(type == 0)
                // The cancel branch sends empty strings in place of a missing station number or
                // name.
                remindStation(type, line.currentStationNo ?: "", line.currentStation ?: "")
            else
                remindStation(type,line.currentStationNo.toString(),line.currentStation.toString())
        }
    }

    private fun requestCollect(routeNo: String, collectFlag: String, stationNo: String?, stationName: String?, sort: Int, direction: String) {
        viewModel.collectStation(routeNo, collectFlag, stationNo, stationName, sort, direction, {
            // On success the local station entry is updated, so the next toggle sends the opposite
            // flag without a reload.
            line?.let { it2 ->
                it2.stationInfo?.get(selectedIndex)?.isCollect = collectFlag
            }
            updateCollectButton(collectFlag, true)
        }, {
            showToast(this, it.message.toString())
        })
    }

    private fun remindStation(remindType: Int, stationNo: String, stationName: String) {
        viewModel.queryStationDetail(routeNo, direction, stationNo, stationName, line?.currentStationSort ?: 0,remindType, {
            ToastUtils.showShort("操作成功",applicationContext)
            line?.let {
                // A reminder applies to one station at a time: the selected entry gets remindType
                // and every other entry is set to 0.
                it.stationInfo?.forEachIndexed { index, station ->
                    if (selectedIndex == index) station.noticeStatus = remindType
                    else station.noticeStatus = 0
                }
            }
            updateRemindButton(remindType)
            bottomView.bindLine(line)
        }, {
            showToast(this, it.message.toString())
        })
    }

    /**
     * Any value other than "1", including the default "-1", shows the not-collected state; the
     * toast appears only when showTip is true.
     */
    private fun updateCollectButton(isCollect: String = "-1", showTip: Boolean = false) {
        findViewById<ImageView>(R.id.iv_bottom_collect).isSelected = isCollect == "1"
        findViewById<TextView>(R.id.tv_bottom_collect).text = if (isCollect == "1") "取消收藏" else "收藏线路"
        if (showTip)
            showToast(this, if (isCollect == "1") "收藏成功" else "取消收藏成功")
    }

    private fun updateRemindButton(noticeStatus: Int) {
        // Only a status of 1 selects the button; any other value shows the unselected label.
        findViewById<ImageView>(R.id.tv_bottom_refresh_iv).isSelected = noticeStatus == 1
        findViewById<TextView>(R.id.tv_bottom_refresh_tv).text = if (noticeStatus == 1) "取消提醒" else "到站提醒"
    }

    private fun refreshSelfLocation() {
        // Uses the last fix stored by the location listener, not a new request, and keeps the
        // current zoom.
        if (currentLocation != null) gaoDeMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLocation))
        else showToast(this, "抱歉,无法获取位置信息")
    }

    override fun onDestroy() {
        super.onDestroy()
        // MapView requires its lifecycle calls to be forwarded; the two subscriptions are also
        // disposed so no callback reaches the finished activity.
        findViewById<MapView>(R.id.mMapView).onDestroy()
        updateDisposable?.dispose()
        pollingDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mMapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mMapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mMapView).onSaveInstanceState(outState)
    }
    /**
     * Clears every station's reminder flag, resets the remind button, and rebinds the bottom view
     * with a second argument of false.
     */
    private fun resetNoticeStatus() {

        line?.let { it1 ->
            it1.stationInfo?.forEach{ it ->
                it.noticeStatus = 0
            }
            updateRemindButton( 0)
            bottomView.bindLine(it1, false)
            }
    }
    companion object {
        /**
         * Used both as the zoom threshold for showing station labels and as the tick count of the
         * bus polling timer.
         */
        private const val zoomLevel = 15
    }
}
