/*
 * Shows every station that matches the name and number passed in the intent on an AMap map, with a
 * sliding panel that lists the lines serving the selected station. The first location callback
 * decides whether the station search carries a position; its result fills `stations`, draws the
 * markers and starts `loadLines`. `selectedIndex` points into `stations` and is shared by the
 * header, the markers, the line query and the collect action. Markers are matched to
 * `mappedStations()` by position, not to `stations`. While the screen is resumed, the line list
 * refreshes itself through a 15-second `Handler` loop.
 */
package com.welraria.bjfy.customer.ui.station

import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.NumberUtils
import com.bumptech.glide.Glide
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.StationBean
import com.welraria.bjfy.customer.net.bean.StationLineBean
import com.welraria.bjfy.customer.ui.line.marker.MapStationView
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.util.AMapHelper
import com.welraria.bjfy.customer.util.CoordinateTransform
import com.welraria.bjfy.customer.util.RecyclerViewItemDecoration
import com.welraria.bjfy.customer.util.UserStateUtil
import com.welraria.bjfy.customer.util.isValidLocation
import com.welraria.bjfy.customer.view.SliderLayout
import com.welraria.bjfy.customer.view.TransitNavigator
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.utils.DisplayUtils.dpToPx as dp2px
import com.zd.corelibrary.ext.getExtraString
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast

class StationActivity : BaseActivity<StationViewModel>() {
    lateinit var mapController: AMapHelper
    /**
     * 0 until the first location fix arrives, then 1 if that fix was valid and -1 if it was not;
     * only a value above 0 adds the distance to the info text.
     */
    private var locationState = 0
    private val stationNameLazy: String? by lazy { intent.getExtraString("station_name") }
    private val stationNoLazy: String? by lazy { intent.getExtraString("station_no") }
    private val stations = arrayListOf<StationBean>()
    /**
     * Index into `stations`, not into `mappedStations()`; it becomes -1 when a clicked marker maps
     * to no station, and then `currentStation()` returns null.
     */
    private var selectedIndex = 0
    private val stationLines = arrayListOf<StationLineBean>()
    private val lineAdapterLazy: StationLineAdapter by lazy { StationLineAdapter() }

    /**
     * Bound to the main looper, so `refreshTask` and its view updates run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Polling task: loadLines re-posts it 15 s ahead on every call while the screen is resumed, so a manual reload also pushes
     * the next automatic refresh back.
     */
    private val refreshTask = Runnable {
        loadLines()
    }

    override fun initListener() {
        // Relies on `mapController` already being assigned in `initData`, because it is a
        // `lateinit` property.
        mapController.enableMyLocation {onLocationUpdate(it)}
    }

    override fun initData(savedInstanceState: Bundle?) {
        mapController = AMapHelper(findViewById(R.id.mMapView))
        applyStatusBarMargin(findViewById<ImageView>(R.id.imgBack))
        setStatusBarLightMode(true)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackClick(it) }
        findViewById<ImageView>(R.id.iv_location).setOnClickListener { onLocationClick(it) }
        mapController.aMap.addOnMarkerClickListener { marker ->
            selectedIndex = mappedStations().getOrNull(mapController.indexOfMarker(marker))?.let(stations::indexOf) ?: -1
            loadLines()
            updateMarkerIcons()
            findViewById<TextView>(R.id.tvStation).text = currentStation()?.stationName
            updateInfoText()
            true
        }
        setupViews()

    }

    private fun showStationMarkers() {
        // Clears earlier overlays so that a reload does not stack a second set of markers.
        mapController.clearOverlays()
        mapController.addMarkers(
            mappedStations()
        ) { _, bean ->
            AMapHelper.Markers.TransformMarker(
                MapStationView.createDescriptor(
                    if (currentStation() == bean) 8
                    else 7,
                    bean.stationName
                ),
                bean.stationLatitude,
                bean.stationLongitude,
                zIndex = if (currentStation() == bean) 11f
                else 10f
            )

        }

        // Posted to the panel so that the fit runs after layout and uses the panel's current
        // height as the bottom padding.
        findViewById<SliderLayout>(R.id.sl_station_info).post() {
            fitMapToStation()
        }
    }

    private fun refreshStationHeader() {
        findViewById<TextView>(R.id.tvStation).text = currentStation()?.stationName
        findViewById<TextView>(R.id.tvSwitch).visibility =
            if (stations.size <= 1) View.GONE else View.VISIBLE
        updateInfoText()
    }

    private fun currentStation(): StationBean? = stations.getOrNull(selectedIndex)

    /** The stations that have a marker, in the markers' order: those without valid coordinates get none. */
    private fun mappedStations() = stations.filter { it.stationLatitude > 10 && it.stationLongitude > 10 }


    override fun onPause() {
        // Stops polling while the screen is not in front; `onResume` reschedules it.
        handler.removeCallbacks(refreshTask)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        // This runs before `onResume`, so the state is not yet RESUMED and `loadLines` only
        // removes the pending task; `onResume` then posts the single next refresh.
        loadLines()
    }

    override fun onResume() {
        handler.postDelayed(refreshTask, 15_000)
        super.onResume()
    }

    override fun getLayoutId(): Int = R.layout.activity_station

    private fun getLineAdapter(): StationLineAdapter {
        return lineAdapterLazy
    }

    private fun getStationName(): String? {
        return stationNameLazy
    }

    private fun getStationNo(): String? {
        return stationNoLazy
    }

    private fun setupViews() {
        // 设置适配器
        findViewById<RecyclerView>(R.id.rv_platform).adapter = getLineAdapter()
        // The adapter reports the row position, which is also the index into `stationLines`
        // because the adapter is fed that list.
        getLineAdapter().onItemClick = { index -> onCollectClick(index) }
        findViewById<RecyclerView>(R.id.rv_platform).addItemDecoration(RecyclerViewItemDecoration())
        // 点击事件
        getLineAdapter().setOnItemClickListener { _, data ->
            data?.let {
                TransitNavigator.openLine(
                    this@StationActivity,
                    data.routeNo,
                    data.direction,
                    currentStation()?.stationNo,
                    currentStation()?.stationName,
                    data.stationSort,
                )
            }
        }

        findViewById<TextView>(R.id.tvSwitch).setOnClickListener { onSwitchClick(it) }

        // 监听滑动面板移动
        findViewById<SliderLayout>(R.id.sl_station_info).onScrollChangedListener = { _, _ ->
            val realHeight = findViewById<SliderLayout>(R.id.sl_station_info).realHeight
            if (realHeight <= findViewById<SliderLayout>(R.id.sl_station_info).hoverHeight) {
                val layoutParams = findViewById<ImageView>(R.id.iv_location).layoutParams as ViewGroup.MarginLayoutParams
                // While the panel sits at or below its hover height, the location button rides 13
                // dp above it; e.g. on a density of 3, a 600 px panel gives a 639 px bottom
                // margin.
                layoutParams.bottomMargin = (realHeight + dp2px(this, 13f)).toInt()
                findViewById<ImageView>(R.id.iv_location).layoutParams = layoutParams
            }

            // 监听拖动情况,空页面
            if (findViewById<FrameLayout>(R.id.fl_lines_empty).visibility == View.VISIBLE && realHeight > findViewById<SliderLayout>(R.id.sl_station_info).compressHeight) {
                adjustEmptyView()
            }
        }

        // 高度状态变更
        findViewById<SliderLayout>(R.id.sl_station_info).onStateChangedListener = { state ->
            fitMapToStation()
        }

        findViewById<SliderLayout>(R.id.sl_station_info).bindRecyclerView = findViewById<RecyclerView>(R.id.rv_platform)
    }

    //移动到我的位置
    private fun moveToMyLocation() {
        // Does nothing until the map has a location fix.
        val myLocation = mapController.aMap.myLocation ?: return
        // The bounds contain a single point, so the padded rectangle centres the camera on the
        // user above the panel.
        val bounds = LatLngBounds.Builder()
            .apply {
                include(
                    LatLng(
                        myLocation.latitude,
                        myLocation.longitude
                    )
                )
            }
            .build()

        mapController.aMap.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(
                bounds,
                dp2px(this, 100f),  // Left padding
                dp2px(this, 100f),  // Right padding
                dp2px(this, 150f),  // Top padding
                findViewById<SliderLayout>(R.id.sl_station_info).realHeight.toInt()  // Bottom padding (account for bottom sheet)
            )
        )
    }


    // 调整地图视野，底部留出滑动面板的高度
    fun fitMapToStation() {
        mapController.zoomToFit(
            dp2px(this, 100f),  // Left padding
            dp2px(this, 100f),  // Right padding
            dp2px(this, 150f),  // Top padding
            findViewById<SliderLayout>(R.id.sl_station_info).realHeight.toInt() - dp2px(this, 195f)
        )
    }

    private fun loadLines() {
        // Cancels any pending refresh first, so a manual reload pushes the next automatic one back
        // rather than adding a second one.
        handler.removeCallbacks(refreshTask)
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
            handler.postDelayed(refreshTask, 15_000)
        val station = currentStation()
        viewModel.queryStationLines(
            station?.stationName,
            station?.stationNo,
            {
                // A null or empty result only shows and sizes the empty overlay; `stationLines` is
                // not touched on this path.
                if (it.isNullOrEmpty()) {
                    findViewById<FrameLayout>(R.id.fl_lines_empty).visibility = View.VISIBLE
                    adjustEmptyView()
                } else {
                    findViewById<FrameLayout>(R.id.fl_lines_empty).visibility = View.GONE

                    // Copies the result into the shared list, because `onCollectClick` indexes
                    // `stationLines` by adapter position.
                    stationLines.clear()
                    stationLines.addAll(it)
                    getLineAdapter().setData(stationLines)
                }
            },
            {
                // A failed query shows the same empty overlay as an empty result.
                findViewById<FrameLayout>(R.id.fl_lines_empty).visibility = View.VISIBLE
                adjustEmptyView()
            })
    }

    private fun adjustEmptyView() {
        findViewById<FrameLayout>(R.id.fl_lines_empty).layoutParams =
            findViewById<FrameLayout>(R.id.fl_lines_empty).layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                // The overlay fills the panel minus 89 dp, so it has to be resized whenever the
                // panel height changes.
                height =
                    findViewById<SliderLayout>(R.id.sl_station_info).realHeight.toInt() - dp2px(
                        this@StationActivity,
                        89f
                    )
            }
    }

    private fun updateInfoText() {
        // A distance is shown only after a valid fix; without a current station the distance falls
        // back to 0.0, which `formatDistance` renders as "--米".
        if (locationState > 0) {
            findViewById<TextView>(R.id.tvInfo).text = String.format(
                "%d个同名站台 | 距您%s", stations.size, formatDistance(currentStation()?.distance ?: 0.0)
            )
        } else {
            findViewById<TextView>(R.id.tvInfo).text = String.format(
                "%d个同名站台", stations.size
            )
        }
    }

    private fun nextStationIndex() {
        // Wraps round to the first station; with three stations, 2 goes to 0. From -1 it goes to 0
        // because the increment branch runs.
        if (selectedIndex + 1 == stations.size)
            selectedIndex = 0
        else
            selectedIndex++
    }

    private fun updateMarkerIcons() {
        // The marker at each position is matched to mappedStations()[index], so markers sorted by
        // zIndex must line up with that list, worked out once here.
        val mapped = mappedStations()
        // `mapped[index]` assumes exactly one marker for each entry of `mappedStations()`, in the
        // same order.
        mapController.getMarkersByZIndex().forEachIndexed { index, marker ->
            val station = mapped[index]
            // The selected station gets icon style 8, z-index 11 and is raised to the top; every
            // other station gets style 7 and z-index 10, matching `showStationMarkers`.
            if (currentStation() == station) {
                marker.setMarkerOptions(marker.options.apply {
                    zIndex(11f)
                    icon(
                        MapStationView.createDescriptor(
                            8,
                            station.stationName
                        )
                    )
                })
                marker.setToTop()
            } else {
                marker.setMarkerOptions(marker.options.apply {
                    zIndex(10f)
                    icon(
                        MapStationView.createDescriptor(
                            7,
                            station.stationName
                        )
                    )
                })
            }
        }
    }

    private fun onSwitchClick(view: View) {
        nextStationIndex()
        // Empties the list before the new query so that the previous station's lines are not shown
        // under the new station's name.
        stationLines.clear()
        getLineAdapter().setData(stationLines)
        loadLines()
        updateMarkerIcons()
        findViewById<TextView>(R.id.tvStation).text = currentStation()?.stationName
        updateInfoText()
        fitMapToStation()
    }


    private fun onBackClick(view: View) {
        finish()
    }

    private fun onLocationClick(view: View) {
        moveToMyLocation()
    }

    private fun applyStatusBarMargin(vararg views: View) {
        // The status bar is made transparent, so each given view's top margin is increased by the
        // status-bar height to keep it out from under the bar.
        BarUtils.transparentStatusBar(this)
        val statusBarHeight = BarUtils.getStatusBarHeight()
        for (view in views) {
            view.layoutParams = (view.layoutParams as? ViewGroup.MarginLayoutParams).apply {
                this?.topMargin = this?.topMargin?.plus(statusBarHeight) ?: 0
            }
        }
    }

    fun onLocationUpdate(location: Location) {
        // Only the first callback acts; once `locationState` is non-zero, later fixes neither
        // reload stations nor change the state.
        if (locationState == 0) {
            if (location.isValidLocation()) {
                locationState = 1
                loadStations(location.latitude, location.longitude)
            } else {
                locationState = -1
                loadStations()
            }
        }
    }

    fun loadStations(distanceLat: Double? = null, distanceLng: Double? = null) {
        // The search uses converted coordinates only when both values are present; otherwise it
        // runs by name and number alone.
        val wgs84Coord = if (distanceLat != null && distanceLng != null) {
            // Positions from the location callback are treated as GCJ-02 and converted to WGS-84
            // before the first two entries are sent as strings.
            CoordinateTransform.gcj02ToWgs84(distanceLat, distanceLng)
        } else {
            null
        }

        viewModel.searchStations(
            wgs84Coord?.get(0)?.toString(),
            wgs84Coord?.get(1)?.toString(),
            getStationName(),
            getStationNo(),
            { stations ->
                findViewById<FrameLayout>(R.id.fl_lines_empty).visibility = View.GONE
                // A null list leaves `stations` and the markers unchanged; only the empty overlay
                // is hidden.
                stations?.let {
                    this.stations.clear()
                    this.stations.addAll(it)

                    refreshStationHeader()
                    showStationMarkers()

                    // Reset after the header and markers are drawn, so those two use the index
                    // held before this call.
                    selectedIndex = 0
                    loadLines()
                }
            },
            {
                findViewById<FrameLayout>(R.id.fl_lines_empty).visibility = View.VISIBLE
                adjustEmptyView()
            })
    }

    fun formatDistance(distance: Double): String {
        // 0.0 also covers a missing distance and shows "--米". Distances up to 1000 m are
        // truncated, so 850.7 shows as "850米". Larger values are passed in kilometres to
        // NumberUtils.format with 1.
        return if (distance == 0.0) "--米"
        else if (distance > 1000) "${NumberUtils.format(distance / 1000, 1)}千米"
        else "${distance.toInt()}米"
    }

    fun onCollectClick(index: Int) {
        // Logged-out users are sent to login and no request is made.
        if (UserStateUtil.needsLogin()) {
            UserStateUtil.launchPage(this, LoginActivity::class.java)
        } else {
            // Captured before the request so that the success callback flips the same bean that
            // was sent, even if the list is reloaded in the meantime.
            val line = stationLines[index]
            viewModel.collectStation(
                stationLines[index].routeNo,
                if (stationLines[index].collectTag == "1") "0" else "1",
                currentStation()?.stationNo,
                currentStation()?.stationName,
                stationLines[index].stationSort,
                stationLines[index].direction,
                {
                    line.collectTag =
                        if (line.collectTag == "1") "0" else "1"
                    getLineAdapter().setData(stationLines)
                },
                {
                    // On failure the tag stays as it was and the error message is shown as a
                    // toast.
                    showToast(it.message.toString())
                }
            )
        }
    }

    /**
     * Appends one footer row after the data rows; e.g. with three lines the count is 4 and
     * position 3 is the footer.
     */
    class StationLineAdapter :
        SimpleAdapter<StationLineBean>(arrayListOf(), R.layout.item_station_line) {
        var onItemClick: (Int) -> Unit = {}

        override fun getItemCount(): Int {
            return super.getItemCount() + 1 // +1 用于显示底部视图
        }

        override fun getItemViewType(position: Int): Int {
            // `super.getItemCount()` is the number of data rows, so the footer sits at the first
            // position past them.
            return if (position == super.getItemCount()) {
                0 // 底部视图
            } else {
                1 // 正常视图
            }
        }

        override fun getLayoutId(viewType: Int): Int {
            return if (viewType == 0) R.layout.item_station_line_footer
            else R.layout.item_station_line
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // 底部视图不绑定数据
            if (position < super.getItemCount()) super.onBindViewHolder(holder, position)
        }

        override fun bindItem(
            holder: BaseViewHolder,
            data: StationLineBean,
            position: Int
        ) {
            var itemView = holder.itemView

            itemView.findViewById<TextView>(R.id.tvLineName).text = data.routeName
            itemView.findViewById<TextView>(R.id.tv2Station).text = "开往  " + data.endRouteName
            itemView.findViewById<ImageView>(R.id.imgCollect).isSelected = data.collectTag == "1"
            itemView.findViewById<ImageView>(R.id.imgCollect).setOnClickListener { onItemClick(position) }

            // The GIF visibility and the text colour are reset on each bind because rows are
            // recycled and only one branch below changes them.
            itemView.findViewById<ImageView>(R.id.ivGif).visibility = View.GONE
            Glide.with(itemView).asGif()
                .load(R.drawable.icon_home_wifi_gif)
                .into(itemView.findViewById<ImageView>(R.id.ivGif))
            itemView.findViewById<TextView>(R.id.tvNextTime)
                .setTextColor(Color.parseColor("#73000000"))

            when (data.busStatus) {
                "0" -> {
                    // Status "0" with zero stations or a "0" time counts as arriving now and is
                    // shown in orange; otherwise the minutes and stop count appear with the
                    // animated icon.
                    if (data.intervalStation == 0 || data.intervalTime == "0") {
                        itemView.findViewById<TextView>(R.id.tvNextTime).setTextIfNotNull("即将到站")
                        itemView.findViewById<TextView>(R.id.tvNextTime)
                            .setTextColor(Color.parseColor("#FFFF9226"))
                    } else {
                        itemView.findViewById<ImageView>(R.id.ivGif).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tvNextTime)
                            .setTextIfNotNull("预计${data.intervalTime}分钟  ${data.intervalStation}站")
                        itemView.findViewById<TextView>(R.id.tvNextTime)
                            .setTextColor(Color.parseColor("#D9000000"))
                    }
                }
                "1" -> itemView.findViewById<TextView>(R.id.tvNextTime).setTextIfNotNull("不在运营时间")
                "2" -> itemView.findViewById<TextView>(R.id.tvNextTime).setTextIfNotNull("等待首站发车")
                else -> itemView.findViewById<TextView>(R.id.tvNextTime).setTextIfNotNull("暂无到站预报")
            }
        }
    }
}
