/*
 * Shows a map of nearby stations. After the map loads, the first valid location fix centres the
 * camera. Each time the camera settles, the centre point is sent to the view model for a
 * nearby-station query after a short debounce. Returned stations are stored and drawn as markers,
 * and tapping a marker opens the station found at that marker's index in the stored list.
 */
package com.welraria.bjfy.customer.ui.station

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.ui.line.marker.MapStationView
import com.welraria.bjfy.customer.util.AMapHelper
import com.welraria.bjfy.customer.util.CoordinateTransform
import com.welraria.bjfy.customer.util.isValidLocation
import com.welraria.bjfy.customer.util.toLatLng
import com.welraria.bjfy.customer.view.BubbleDrawable
import com.welraria.bjfy.customer.view.TransitNavigator
import com.welraria.bjfy.customer.view.bamtoast.ToastHelper
import me.jessyan.autosize.internal.CancelAdapt

/**
 * NearlyStationActivity - 附近站点地图页面
 *
 * 具体的请求发起和结果回调由 NearlyStationViewModel 处理。
 */
class NearlyStationActivity : BaseActivity<NearlyStationViewModel>(),
    CancelAdapt {

    /**
     * Assigned in initData; the listeners and the query path all read it, so they depend on
     * initData having run first.
     */
    private lateinit var mAMap: AMapHelper

    /**
     * Bound to the main looper, so the debounced query runs on the UI thread, where the map and
     * its markers are changed.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** 地图移动后延迟加载站点（防抖 350ms） */
    private val refreshRunnable = Runnable { requestNearbyAtCenter() }

    /** 标志位：第一次定位到位置后自动移动到该位置 */
    private var locationFixed = 0

    /** 保存附近的站点数据 */
    private var nearbyStations: ArrayList<Nearby> = ArrayList()

    override fun getLayoutId(): Int = R.layout.activity_nearly_station

    override fun initData(bundle: Bundle?) {
        // 初始化地图
        mAMap = AMapHelper(
            findViewById<com.amap.api.maps.MapView>(R.id.mMapView),
        )

        // 沉浸式状态栏
        applyStatusBarMargin(findViewById(R.id.imgBack))

        // 返回按钮
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        // 设置标记气泡背景
        findViewById<TextView>(R.id.tv_marker_content).background = BubbleDrawable(this)

        // 定位按钮
        findViewById<ImageView>(R.id.iv_location).setOnClickListener { mAMap.centerOnMyLocation() }

        setupMapListeners()
    }

    override fun onDestroy() {
        // Drops any pending debounced query so that no request or redraw starts after the activity
        // is gone.
        handler.removeCallbacks(refreshRunnable)
        super.onDestroy()
    }

    /**
     * 应用状态栏边距到指定 View 列表
     */
    private fun applyStatusBarMargin(vararg views: android.view.View) {
        BarUtils.transparentStatusBar(this)
        setStatusBarLightMode(true)
        val barHeight = BarUtils.getStatusBarHeight()
        views.forEach { view ->
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams
            // Views without margin params keep their position; the others are pushed down by the
            // status bar height because the bar is now transparent over the content.
            if (params != null) {
                params.topMargin += barHeight
            }
            view.layoutParams = params
        }
    }

    private fun setupMapListeners() {
        mAMap.setMarkerClickListener { marker ->
            val position = mAMap.indexOfMarker(marker)
            TransitNavigator.openStation(
                this,
                nearbyStations[position].stationName,
                nearbyStations[position].stationNo
            )
        }

        mAMap.aMap.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
                // Every camera move cancels the pending query and every settle reschedules it, so
                // only the last settle in a burst fires: a settle at 0 ms, a move at 200 ms and a
                // settle at 500 ms give one query at 850 ms.
                handler.removeCallbacks(refreshRunnable)
            }
            override fun onCameraChangeFinish(position: CameraPosition?) {
                handler.postDelayed(refreshRunnable, 350L)
            }
        })

        mAMap.aMap.setOnMapLoadedListener {
            mAMap.enableMyLocation(
                locationSource = { loc ->
                    if (locationFixed == 0 && loc.isValidLocation()) {
                        locationFixed = 1
                        mAMap.setCameraPosition(loc.toLatLng())
                    }
                }
            )
        }
    }

    /** 接收数据，绘制到地图 */
    private fun drawStations(stations: List<Nearby>) {
        mAMap.addMarkers(stations, StationMarkerFactory)
    }

    /** 根据站点创建地图标记 */
    private object StationMarkerFactory : (Int, Nearby) -> AMapHelper.Markers.TransformMarker {
        override fun invoke(index: Int, nearby: Nearby): AMapHelper.Markers.TransformMarker {
            return AMapHelper.Markers.TransformMarker(
                bitmap = MapStationView.createDescriptor(7, nearby.stationName ?: ""),
                latitude = (nearby.stationLatitude ?: "0.0").toDouble(),
                longitude = (nearby.stationLongitude ?: "0.0").toDouble()
            )
        }
    }

    override fun initListener() {
    }

    /**
     * 根据地图中心点查询附近站点
     */
    private fun requestNearbyAtCenter() {
        // A null camera target means no query is sent.
        val position = mAMap.getCameraTarget() ?: return
        loadNearby(position)
    }

    /**
     * 请求附近站点，成功后绘制到地图
     */
    private fun loadNearby(center: LatLng) {
        // 清除所有覆盖物
        mAMap.clearOverlays()
        // 中心点坐标转换为 WGS84 后发起请求
        val xy = CoordinateTransform.gcj02ToWgs84(center.latitude, center.longitude)
        // Markers are cleared before this call, so an empty or failed result leaves the map blank
        // while nearbyStations still holds the previous list. The map centre is GCJ-02, and the
        // converted xy[0] is passed as the latitude and xy[1] as the longitude.
        viewModel.fetchNearby(
            xy[0].toString(),
            xy[1].toString(),
            onSuccess = { stations ->
                if (!stations.isNullOrEmpty()) {
                    nearbyStations = stations
                    drawStations(stations)
                } else {
                    ToastHelper.instance.show2(this,"")
                }
            },
            onFailure = { e ->
                e?.message?.let {
                    val toast = Toast.makeText(applicationContext, it, Toast.LENGTH_SHORT)
                    // Only failures that carry a message are shown. The toast sits a quarter of
                    // the screen height below centre, for example 600 px on a screen 2400 px tall.
                    toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                    toast.show()
                }
            }
        )

    }
}
