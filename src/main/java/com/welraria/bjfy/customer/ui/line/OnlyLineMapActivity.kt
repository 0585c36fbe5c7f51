/*
 * Shows one bus line on an AMap map: the route as a dotted, textured polyline, a marker and a
 * hidden name label for each station, the user's location, and a live bus marker. initData
 * forwards onCreate to the MapView and applies the map settings. initListener then enables
 * location tracking, asks the view model for the line data and starts polling for the bus
 * position. When line data arrives, the polyline, the station markers and the camera fit run in
 * that order, because the fit bounds are built from the station markers. Raw GPS coordinates pass
 * through CoordinateConverter before anything is placed on the map.
 */
package com.welraria.bjfy.customer.ui.line

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.BusLocationInfoBean
import com.welraria.bjfy.customer.net.bean.Classes
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.ui.line.marker.MapStationView
import com.welraria.bjfy.customer.util.AMapUtil
import com.welraria.bjfy.customer.util.toLatLngFromPoint
import com.uber.autodispose.AutoDispose
import com.zd.corelibrary.ext.getExtraString
import com.zd.corelibrary.ext.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import me.jessyan.autosize.internal.CancelAdapt
import java.util.concurrent.TimeUnit

/**
 * CancelAdapt is the AndroidAutoSize marker interface that turns off screen-size adaptation for
 * this activity.
 */
class OnlyLineMapActivity : BaseActivity<OnlyLineMapViewModel>(), CancelAdapt {

    /** 路线数据 */
    private var busClass: Classes? = null
    /** 公交类型 编号 */
    private val busClassNo by lazy { intent.getExtraString("bus_class_no") ?: "" }
    /** 车辆ID */
    private val busVehicleId by lazy { intent.getExtraString("bus_vehicle_id") ?: "" }
    /**
     * White is used for both the stroke and the fill of the location accuracy circle.
     */
    private val whiteColor by lazy { Color.parseColor("#FFFFFF") }
    /**
     * Gives lambdas and apply blocks a Context reference, because inside them `this` is the
     * receiver object.
     */
    private val activity by lazy { this }
    /**
     * Resolved on first use. That first use is in initMapSettings, which runs after the MapView
     * has received onCreate.
     */
    private val gaoDeMap by lazy { findViewById<MapView>(R.id.mMapView).map }
    /**
     * Stays null until a fix arrives with nonzero coordinates. While it is null, the locate button
     * only shows a toast.
     */
    private var currentLatLng: LatLng? = null
    /**
     * Cached once it is built, so later fits reuse the first station bounds.
     */
    private var fitBoundsUpdate: CameraUpdate? = null

    override fun getLayoutId(): Int = com.welraria.bjfy.customer.R.layout.activity_only_line_map

    override fun initData(savedInstanceState: Bundle?) {
        // 创建地图
        findViewById<MapView>(R.id.mMapView).onCreate(savedInstanceState)

        val flToolbar = findViewById<FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)

        // 回退按钮
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        // 定位按钮
        findViewById<ImageView>(R.id.classesMapDw).setOnClickListener {
            // Pans to the last known position over 200 ms. The zoom level stays as it is.
            currentLatLng?.let {
                gaoDeMap.animateCamera(
                    CameraUpdateFactory.changeLatLng(it),
                    200, null
                )
            } ?: showToast("抱歉,无法获取位置信息")
        }
        // 地图配置
        initMapSettings()
    }

    override fun initListener() {
        // 我的位置图标
        gaoDeMap.setMyLocationStyle(
            MyLocationStyle().apply {
                // The user's position refreshes every 2000 ms. A stroke width of 0 means only the
                // white fill is drawn around the icon.
                interval(2000L)
                strokeWidth(0f)
                strokeColor(whiteColor)
                radiusFillColor(whiteColor)
                // 设置定位蓝点的Style
                myLocationIcon(BitmapDescriptorFactory.fromResource(com.welraria.bjfy.customer.R.drawable.icon_mylocation))
                myLocationType(5)
                showMyLocation(true)
            })
        gaoDeMap.isMyLocationEnabled = true
        // A fix whose latitude or longitude is exactly 0.0 counts as no location and clears
        // currentLatLng.
        gaoDeMap.addOnMyLocationChangeListener {
            setCurrentLatLng(
                if (it != null && it.latitude != 0.0 && it.longitude != 0.0)
                    LatLng(it.latitude, it.longitude)
                else
                    null
            )
        }

        // 加载公交线路
        loadBusClass()

        // 更新公交车辆位置
        startBusLocationPolling()
    }

    /** 线路绘制 */
    private val polylines = arrayListOf<Polyline>()
    /**
     * Removes earlier route polylines first, so repeated calls replace the route instead of
     * stacking it. Any exception is shown as a toast.
     */
    private fun drawRoutePolyline() {
        busClass?.let {
            try {
                polylines.forEach { polyline -> polyline.remove() }
                polylines.clear()
                if (!it.pointPosition.isNullOrEmpty()) {
                    val points = ArrayList<LatLng>(it.pointPosition.size);
                    // There is one texture, and every point is mapped to index 0 of it.
                    val customTextureList = arrayListOf(
                        BitmapDescriptorFactory.fromAsset("overlay_green_bottom.png")
                    )
                    //自定义纹理，与 customTextureList 对应的顺序
                    val customTextureIndexList = it.pointPosition.map { 0 }
                    // Each point gets its own converter, set from GPS to map coordinates.
                    it.pointPosition.forEach { it2 ->
                        val converter = CoordinateConverter(activity)
                        converter.from(CoordinateConverter.CoordType.GPS)
                        converter.coord(LatLng(it2.pointLatitude, it2.pointLongitude))
                        val realPoint = converter.convert()
                        points.add(realPoint)
                    }
                    // zIndex 5 keeps the route below the station markers (7 or 8) and the bus
                    // marker (10).
                    val polyline = gaoDeMap.addPolyline(
                        PolylineOptions().setCustomTextureIndex(customTextureIndexList)
                            .setCustomTextureList(customTextureList).setDottedLine(true)
                            .width(22f).addAll(points).zIndex(5f)
                    )
                    polylines.add(polyline)
                }
            } catch (e: Exception) {
                showToast(e.message.toString())
            }
        }
    }

    /** 站点标记list */
    private val stationMarkers = arrayListOf<Marker>()
    private val labelMarkers = arrayListOf<Marker>()
    /** 添加上下行站点标记 */
    private fun drawStationMarkers() {
        // Clears both marker lists, then adds a station marker and a label marker for each
        // station. Stations with a latitude or longitude of 10 or less are skipped. The index and
        // size still count the skipped entries, so the start and end icons go to the first and
        // last list entries, not the first and last drawn.
        busClass?.let {
            try {
                stationMarkers.forEach { marker -> marker.remove() }
                stationMarkers.clear()
                labelMarkers.forEach { marker -> marker.remove() }
                labelMarkers.clear()
                if (!it.stationInfo.isNullOrEmpty()) {
                    val size = it.stationInfo.size
                    it.stationInfo.forEachIndexed { index, element ->
                        if (element.stationLatitude <= 10 || element.stationLongitude <= 10) {
                            return@forEachIndexed
                        }
                        val converter = CoordinateConverter(activity)
                        converter.from(CoordinateConverter.CoordType.GPS)
                        converter.coord(LatLng(element.stationLatitude, element.stationLongitude))
                        // The label shows the station name (type 10). It starts hidden and is
                        // toggled by zoom in onCameraChangeFinish.
                        val labelMar = MarkerOptions().apply {
                            icon(
                                BitmapDescriptorFactory.fromView(
                                    MapStationView(activity).apply {
                                        setType(
                                            type = 10,
                                            stationNo = element.stationName.toString()
                                        )
                                    }
                                )
                            )
                            position(converter.convert())
                            perspective(false)
                            anchor(0.5f, 0.5f)
                            zIndex(7f)
                            visible(false)
                        }
                        val mar = MarkerOptions().apply {
                            val view = MapStationView(activity)
                            // Index 0 gets type 0 and the last index gets type 3, each labelled up
                            // or down from isUpOff. Middle stations get type 11 for UP_OFF_FLAG or
                            // 12 for DOWN_OFF_FLAG. Any other value leaves the view's type unset.
                            // Example: with 5 stations, indexes 0 and 4 are end icons and 1 to 3
                            // use isUpOff. With a single station, the first branch wins.
                            when (index) {
                                0 -> {
                                    view.setType(
                                        type = 0,
                                        stationNo = if (element.isUpOff == UP_OFF_FLAG) DIRECTION_UP else DIRECTION_DOWN
                                    )
                                }

                                size - 1 -> {
                                    view.setType(
                                        type = 3,
                                        stationNo = if (element.isUpOff == UP_OFF_FLAG) DIRECTION_UP else DIRECTION_DOWN
                                    )
                                }

                                else -> {
                                    if (element.isUpOff == UP_OFF_FLAG) {
                                        view.setType(11)
                                    } else if (element.isUpOff == DOWN_OFF_FLAG) {
                                        view.setType(12)
                                    }
                                }
                            }
                            icon(BitmapDescriptorFactory.fromView(view))
                            position(converter.convert())
                            perspective(false)
                            anchor(0.5f, 0.5f)
                            zIndex(7f)
                            // End stations sit at zIndex 8, above middle stations at 7.
                            if (index == 0 || index + 1 == size) {
                                zIndex(8f)
                            }
                        }
                        // Both lists grow in step, one entry each per drawn station.
                        stationMarkers.add(gaoDeMap.addMarker(mar))
                        labelMarkers.add(gaoDeMap.addMarker(labelMar))
                    }
                }
            } catch (e: Exception) {
                showToast(e.message.toString())
            }
        }
    }

    private var refreshSubscription: Disposable? = null

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mMapView).onDestroy()
        // Stops the polling loop. Without this, its completion would restart the query.
        refreshSubscription?.dispose()
    }

    override fun onPause() {
        super.onPause()
        // The map SDK needs the activity's lifecycle forwarded to the MapView.
        findViewById<MapView>(R.id.mMapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mMapView).onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mMapView).onSaveInstanceState(outState)
    }

    // 地图配置
    private fun initMapSettings() {
        gaoDeMap.uiSettings.apply {
            isMyLocationButtonEnabled = false
            isZoomControlsEnabled = false
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
        }
        // Starts centred on AMapUtil.latLonPoint at zoom 15, with zoom capped at 17.
        gaoDeMap.moveCamera(CameraUpdateFactory.changeLatLng(AMapUtil.latLonPoint.toLatLngFromPoint()))
        gaoDeMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
        gaoDeMap.maxZoomLevel = 17f
        gaoDeMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
            }

            // When the camera stops, labels show only if zoom is above
            // ClassesDetailsActivity.DEFAULT_ZOOM. Nothing happens before the line data has
            // loaded.
            override fun onCameraChangeFinish(position: CameraPosition?) {
                busClass?.let {
                    position?.let {
                        labelMarkers.forEach { marker ->
                            marker.isVisible = it.zoom > ClassesDetailsActivity.DEFAULT_ZOOM
                        }
                    }
                }
            }
        })
    }

    // 缩放地图到可视范围大小
    private fun moveToFitRoute() {
        // Builds the bounds only until a non-null result exists. A null result, with no stations
        // yet, is retried on the next call.
        if (fitBoundsUpdate == null) {
            fitBoundsUpdate = buildFitBoundsUpdate()
        }
        fitBoundsUpdate?.let {
            gaoDeMap.animateCamera(it)
        }
    }

    private fun buildFitBoundsUpdate(): CameraUpdate? {
        // With no station markers there are no bounds, so the camera does not move.
        if (stationMarkers.isEmpty()) return null
        val builder = LatLngBounds.Builder()
        stationMarkers.forEach {
            builder.include(it.position)
        }
        // Fits every station marker with padding of 80, 80, 150 and 150 pixels, in the SDK's left,
        // right, top, bottom order.
        return CameraUpdateFactory.newLatLngBoundsRect(
            builder.build(),
            80, 80, 150, 150
        )
    }

    // 加载线路数据
    private fun loadBusClass() {
        // A null result is ignored. Drawing must come before moveToFitRoute, which reads
        // stationMarkers.
        viewModel.queryClasses(busClassNo, onSuccess = {
            it?.let {
                busClass = it
                drawRoutePolyline()
                drawStationMarkers()
                moveToFitRoute()
            }
        }, onFailed = { showToast(it.message.toString()) })
    }

    // 查询车辆位置
    private fun startBusLocationPolling() {
        // Disposing first keeps a single timer alive. The new timer's completion calls this method
        // again, so there is one bus query per timer cycle until the activity ends.
        refreshSubscription?.dispose()
        refreshSubscription = createPollingSubscription(30)
        viewModel.queryBusLocation(busVehicleId, onSuccess = { busLocation ->
            busLocation?.let {
                addBusMarker(it)
            }
        }, onFailed = { showToast(it.message.toString()) })
    }

    /**
     * Receives every location update. A null value marks the position as unknown.
     */
    fun setCurrentLatLng(point: LatLng?) {
        currentLatLng = point
    }

    /** 实时公交标记 */
    private var busMarker: Marker? = null

    // 添加实时公交位置标记
    private fun addBusMarker(it: BusLocationInfoBean) {
        try {
            // An out-of-range position is ignored, and the previous bus marker stays where it was.
            if (it.latitude <= 10 || it.longitude <= 10) {
                return
            }
            val converter = CoordinateConverter(this)
            converter.from(CoordinateConverter.CoordType.GPS)
            converter.coord(LatLng(it.latitude, it.longitude))
            val realPoint = converter.convert()
            // Removes the old marker before adding the new one, so at most one bus marker exists.
            busMarker?.remove()
            busMarker = gaoDeMap.addMarker(
                MarkerOptions().apply {
                    icon(
                        BitmapDescriptorFactory.fromView(
                            MapStationView(activity).apply { setType(type = 6) }
                        )
                    )
                    position(realPoint)
                    perspective(false)
                    anchor(0.5f, 0.5f)
                    // zIndex 10 puts the bus above the route and all station markers.
                    zIndex(10f)
                }
            )
        } catch (e: Exception) {
            showToast(e.message.toString())
        }
    }

    /**
     * The flags are compared with a station's isUpOff. The direction strings are passed as
     * stationNo for the start and end icons.
     */
    companion object {

        /** 上行 */
        const val DIRECTION_UP = "up"

        /** 下行 */
        const val DIRECTION_DOWN = "down"

        /** 上车 */
        const val UP_OFF_FLAG = 1

        /** 下车 */
        const val DOWN_OFF_FLAG = 2
    }

    // 计时结束后重新查询车辆位置
    private fun createPollingSubscription(second: Int): Disposable {
        // Emits 0 to 29, one each second, starting immediately, then completes after the tick at
        // 29 s. AutoDispose also ends the timer with the scope.
        return io.reactivex.Flowable.intervalRange(
            0, second.toLong(), 0,
            1, TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                { onPollTick(it) },
                { onPollError(it) },
                { startBusLocationPolling() }
            )
    }
    /**
     * Ticks carry no work; only completion matters, because it triggers the next query.
     */
    private fun onPollTick(it: Long) {}

    private fun onPollError(it: Throwable) {}
}
