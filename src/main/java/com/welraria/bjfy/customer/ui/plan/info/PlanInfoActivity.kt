/*
 * Shows one public-transport route plan as map overlays plus a step list. The route result comes
 * from PlanCache; the chosen plan index, start and end names and endpoint addresses come from the
 * launching intent. initData builds the map helper and the list, then initListener feeds the
 * selected path's transit steps to setSteps. setSteps fills BusStepAdapter first and then redraws
 * the map from the same steps and the adapter's chosen bus lines. Paging the banner or picking
 * another line through BusLineSelector repeats that redraw, while walk points sit in two lists
 * that refreshOverlays drains on camera changes, so dense walk paths appear gradually depending on
 * zoom.
 */
package com.welraria.bjfy.customer.ui.plan.info

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.services.busline.BusStationItem
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.BusStep
import com.amap.api.services.route.RouteBusLineItem
import com.amap.api.services.route.RouteRailwayItem
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.ui.line.marker.MapStationView
import com.welraria.bjfy.customer.ui.plan.PlanCache
import com.welraria.bjfy.customer.util.AMapHelper
import com.welraria.bjfy.customer.util.AMapUtil.extractDirection
import com.welraria.bjfy.customer.util.AMapUtil.formatDistance
import com.welraria.bjfy.customer.util.AMapUtil.formatDuration
import com.welraria.bjfy.customer.util.AMapUtil.getFirstBusTimeText
import com.welraria.bjfy.customer.util.AMapUtil.getLastBusTimeText
import com.welraria.bjfy.customer.util.AMapUtil.getStationCount
import com.welraria.bjfy.customer.util.AMapUtil.hasTransitSegment
import com.welraria.bjfy.customer.util.AMapUtil.removeParentheses
import com.welraria.bjfy.customer.util.toLatLngFromPoint
import com.welraria.bjfy.customer.view.PlanInfoItemLayout
import com.welraria.bjfy.customer.view.SliderLayout
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.utils.DisplayUtils
import com.zd.corelibrary.ext.setDrawableRight
import com.zd.corelibrary.ext.setTextIfNotNull as setTextText

class PlanInfoActivity : BaseActivity<PlanInfoViewModel>() {

    /**
     * The result arrives through the PlanCache singleton rather than the intent; a missing entry
     * or one of another type gives null, and onDestroy removes the entry.
     */
    private val routeResult: BusRouteResult? by lazy {
        val any = PlanCache.instance.get("BusRouteResult")
        any as? BusRouteResult
    }
    /**
     * Index into the result's paths; initListener reads paths[selectPosition] directly, so it must
     * be a valid path index (0 when the extra is absent).
     */
    private val selectPosition by lazy {
        intent.getIntExtra("plan_result_select", 0)
    }
    private val startName by lazy {
        intent.getStringExtra("plan_start") ?: ""
    }
    private val endName by lazy {
        intent.getStringExtra("plan_end") ?: ""
    }
    /**
     * Expected to hold Address entries under "plan_start" and "plan_end"; an extra of any other
     * type makes this null and drawEndpoints then draws nothing.
     */
    private val addressMap by lazy {
        intent?.getSerializableExtra("plan_address")
            as? MutableMap<String, Address>
    }

    /**
     * A camera zoom strictly above this level makes refreshOverlays draw every queued walk point
     * instead of only the sampled ones.
     */
    private val zoomThreshold = 15f
    /**
     * Walk points not yet drawn: drawRouteOnMap fills it, batchPolylinePoints moves samples out of
     * it, and refreshOverlays clears it once they are drawn at high zoom.
     */
    private val polylinePoints by lazy { mutableListOf<LatLonPoint>() }
    /**
     * Sampled walk points waiting to be drawn at any zoom; only batchPolylinePoints fills it and
     * refreshOverlays empties it after drawing.
     */
    private val markerPoints by lazy { mutableListOf<LatLonPoint>() }
    /**
     * Created on first use; its callback stores the chosen line for that step and redraws the
     * whole route from the adapter's current steps, so the map follows the new selection.
     */
    private val busLineSelector by lazy {
        BusLineSelector(this) { stepIndex, lineIndex ->
            busStepAdapter.selectLine(stepIndex, lineIndex)
            drawRouteOnMap(busStepAdapter.data)
        }
    }
    private val busStepAdapter by lazy { BusStepAdapter(this) }

    /**
     * Assigned in initData; every drawing path goes through it, so the first setSteps call in
     * initListener needs initData to have run.
     */
    private lateinit var aMapHelper: AMapHelper

    override fun getLayoutId() = R.layout.activity_plan_info

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(toolbar)
        setStatusBarLightMode(true)
        aMapHelper = AMapHelper(findViewById<MapView>(R.id.mMapView))
        // Each camera move calls refreshOverlays, which is what lets more walk points appear as
        // the user zooms or pans.
        aMapHelper.setCameraChangeListener { refreshOverlays() }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        initRecyclerView()
        busStepAdapter.startName = startName
        busStepAdapter.endName = endName
    }

    override fun initListener() {
        // With no cached result or no paths, the list and map stay empty and no banner, step or
        // line-switch handling is set up.
        val path = routeResult ?: return
        val paths = path.paths ?: return
        val planInfoBanner = findViewById<PathInfoBanner>(R.id.banner_plan_info)
        planInfoBanner.setData(paths)
        planInfoBanner.setCurrentItem(selectPosition)
        // The page index is ignored; only steps that hasTransitSegment accepts reach the list and
        // map, the same filter as the initial draw below.
        planInfoBanner.onPageChanged = { _, busSteps ->
            setSteps(busSteps.filter {
                hasTransitSegment(it)
            })
        }
        val busPath = paths[selectPosition]
        setSteps(busPath.steps.filter {
            hasTransitSegment(it)
            })
        // Tapping a step's other-line label opens the selector with that step's lines and current
        // choice; the selector's callback then calls selectLine and redraws.
        busStepAdapter.onLineSelected =
            { stepIndex, lineIndex, lines ->
                busLineSelector.updateLines(stepIndex, lineIndex, lines)
                busLineSelector.show()
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the cached result so the shared cache no longer holds it once this screen ends.
        PlanCache.instance.remove("BusRouteResult")
    }

    // Moves roughly every 50th walk point into the list shown at low zoom levels.
    private fun batchPolylinePoints() {
        // Worked example: with 200 points batch is 4; each removeAt shifts the rest left, so the
        // moves take original points 0, 5, 10 and so on, and the loop stops after 40 moves,
        // leaving 160. With fewer than 50 points batch is 0, i never advances and every point is
        // moved.
        var i = 0
        val batch = polylinePoints.size / 50
        while (i + batch < polylinePoints.size) {
            markerPoints.add(polylinePoints.removeAt(i))
            i += batch
        }
    }

    /**
     * Adds markers at the start and end addresses when present; a missing latitude or longitude
     * becomes 0.0.
     */
    private fun drawEndpoints() {
        val addresses = addressMap ?: return
        addresses["plan_start"]?.let {
            aMapHelper.addMarker(
                MapStationView.createDescriptor(
                    0,
                ),
                LatLng(it.addressLatitude?.toDouble() ?: 0.0, it.addressLongitude?.toDouble() ?: 0.0), 12f
            )
        }
        addresses["plan_end"]?.let {
            aMapHelper.addMarker(
                MapStationView.createDescriptor(
                    3,
                ),
                LatLng(it.addressLatitude?.toDouble() ?: 0.0, it.addressLongitude?.toDouble() ?: 0.0), 12f
            )
        }
    }

    // Draws all pending walk points when zoomed in, otherwise only the sampled ones.
    private fun refreshOverlays() {
        // Markers pile up on the map: each branch adds its points and empties its list, so nothing
        // is drawn twice until drawRouteOnMap clears overlays. At high zoom all remaining walk
        // points are drawn at once. Otherwise the current sample is drawn and, while more than 10
        // points remain, a fresh sample moves into markerPoints for the next camera change. At
        // high zoom with no walk points left, the else branch still draws any pending sample.
        if (aMapHelper.aMap.cameraPosition.zoom > zoomThreshold && polylinePoints.isNotEmpty()) {
            aMapHelper.addMarkers(polylinePoints) { _, point ->
                AMapHelper.Markers.TransformMarker(
                    MapStationView.createDescriptor(
                        5,
                    ),
                    point.latitude, point.longitude, 8f
                )
            }
            polylinePoints.clear()
        } else if (markerPoints.isNotEmpty()) {
            aMapHelper.addMarkers(markerPoints) { _, point ->
                AMapHelper.Markers.TransformMarker(
                    MapStationView.createDescriptor(
                        5,
                    ),
                    point.latitude, point.longitude, 8f
                )
            }
            markerPoints.clear()
            if (polylinePoints.size > 10) {
                batchPolylinePoints()
            }
        }
    }

    private fun initRecyclerView() {
        findViewById<SliderLayout>(R.id.sl_plan_info).bindRecyclerView = findViewById<RecyclerView>(R.id.rv_bus_path)
        findViewById<RecyclerView>(R.id.rv_bus_path).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_bus_path).adapter = busStepAdapter
    }

    /**
     * Posting defers the fit to a later main-thread message, so it runs after refreshOverlays in
     * the same drawRouteOnMap pass has added its markers.
     */
    private fun scheduleCameraFit() {
        findViewById<SliderLayout>(R.id.sl_plan_info).post { fitCameraToRoute() }
    }

    private fun fitCameraToRoute() {
        // Top padding is 100 dp; bottom padding is the slider's compressHeight plus 50 dp, all in
        // pixels.
        aMapHelper.zoomToFit(
            paddingTop = DisplayUtils.dpToPx(this, 100f),
            paddingBottom = findViewById<SliderLayout>(R.id.sl_plan_info).compressHeight.toInt() + DisplayUtils.dpToPx(this, 50f)
        )
    }

    /**
     * The adapter goes first because drawRouteOnMap asks getSelectedLine by step index, which
     * matches these steps only once the adapter holds them with freshly reset selections.
     */
    private fun setSteps(busSteps: List<BusStep>) {
        busStepAdapter.setSteps(busSteps)
        drawRouteOnMap(busSteps)
    }

    private fun drawRouteOnMap(busSteps: List<BusStep>) {
        // Full redraw: every overlay and both walk-point lists are reset, so repeated calls from
        // paging or line switching never stack routes.
        aMapHelper.clearOverlays()
        polylinePoints.clear()
        markerPoints.clear()
        drawEndpoints()

        // Walk steps are only queued as points here, railways are drawn as a straight textured
        // line between their stops, and bus steps use whichever line the adapter has selected for
        // that index.
        busSteps.forEachIndexed { index, step ->
            step.walk?.polyline?.let { polylinePoints.addAll(it) }
            step.railway?.let { drawRailway(it) }
            busStepAdapter.getSelectedLine(index)?.let { drawBusLine(it) }
        }

        // Sample the queued walk points, then draw; scheduleCameraFit is posted, so
        // refreshOverlays runs before the fit.
        batchPolylinePoints()
        scheduleCameraFit()
        refreshOverlays()
    }

    /**
     * Marks boarding and alighting stations with the same descriptor and draws the line's
     * polyline, converting each LatLonPoint with toLatLngFromPoint.
     */
    private fun drawBusLine(busLine: RouteBusLineItem) {
        aMapHelper.addMarker(
            MapStationView.createDescriptor(1),
            busLine.departureBusStation.latLonPoint
        )
        aMapHelper.addMarker(
            MapStationView.createDescriptor(1),
            busLine.arrivalBusStation.latLonPoint
        )
        aMapHelper.addLine(busLine.polyline, {
            it.toLatLngFromPoint()
        })
    }

    /**
     * Only the two stop locations are used, so a railway segment appears as one straight line
     * whatever the track's shape.
     */
    private fun drawRailway(railway: RouteRailwayItem) {
        aMapHelper.addTexturedLine(
            arrayListOf(
                railway.departurestop.location.toLatLngFromPoint(),
                railway.arrivalstop.location.toLatLngFromPoint()
            )
        )
    }

    /**
     * Rows are start, one per step, then end; the line choice and pass-station expansion are
     * tracked per step index in two structures that are reset whenever the steps change.
     */
    inner class BusStepAdapter(context: Context) : AbstractBusStepAdapter(context) {
        /**
         * Chosen line index per step, indexed like steps; each entry starts at 0, the first line.
         */
        private val selectedIndexes = mutableListOf<Int>()
        /**
         * Whether each step's pass-station list is open, keyed by step index.
         */
        private val passStationExpanded = hashMapOf<Int, Boolean>()
        /**
         * Does nothing until initListener assigns the activity's handler.
         */
        var onLineSelected: (stepIndex: Int, lineIndex: Int, lines: List<RouteBusLineItem>) -> Unit = { _, _, _ -> }

        override fun setSteps(list: List<BusStep>?) {
            selectedIndexes.clear()
            passStationExpanded.clear()
            steps.clear()
            // Every step gets selection 0 and a collapsed state before super.setSteps notifies, so
            // each later bind finds an entry for its index.
            list?.forEachIndexed { index, _ ->
                selectedIndexes.add(0)
                passStationExpanded.put(index, false)
            }
            super.setSteps(list)
        }

        fun getSelectedLine(stepIndex: Int): RouteBusLineItem? {
            // Returns null for an out-of-range step or a step without bus lines. The try also
            // turns a stored index beyond the list, such as 3 for a step with two lines, into
            // null, so that step neither draws nor binds a bus line.
            if (steps.isEmpty() || stepIndex < 0 || stepIndex >= steps.size) return null
            val lines = steps[stepIndex].busLines
            if (lines.isNullOrEmpty()) return null
            return try {
                lines[selectedIndexes[stepIndex]]
            } catch (e: Exception) {
                null
            }
        }

        override fun getItemLayoutId(viewType: Int): Int {
            return when (viewType) {
                startViewType -> R.layout.item_plan_info_start
                endViewType -> R.layout.item_plan_info_end
                else -> R.layout.item_plan_info_steps
            }
        }

        override fun bindStart(holder: SimpleAdapter.BaseViewHolder) {
            holder.itemView.findViewById<TextView>(R.id.tv_plan_start).setTextText(startName)
        }

        override fun bindEnd(holder: SimpleAdapter.BaseViewHolder) {
            val endText = holder.itemView.findViewById<View>(R.id.tv_plan_end)
            holder.itemView.findViewById<TextView>(R.id.tv_plan_end).setTextText(endName)

            val lastStep = steps.lastOrNull()
            val hasBusLine = lastStep?.busLines?.isNotEmpty() == true
            val hasRailway = lastStep?.railway != null
            val hasWalk = (lastStep?.walk?.distance ?: 0f) > 0f

            // The end label shows only when the final step is pure walking: a last step with walk
            // distance 120 and no bus or railway shows it, while any bus line or railway hides it.
            endText.visibility = if (hasBusLine.not() && hasRailway.not() && hasWalk) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        override fun bindContent(holder: SimpleAdapter.BaseViewHolder, data: BusStep, position: Int) {
            val walkParent = holder.itemView.findViewById<View>(R.id.pl_walk).apply {
                // Walk and railway sections appear only for a distance above 0, and the bus
                // section only with at least one line; text is filled only for visible sections.
                visibility = if (data.walk?.distance ?: 0f > 0f) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            holder.itemView.findViewById<PlanInfoItemLayout>(R.id.pl_walk)
                .setType(PlanInfoItemLayout.TravelMode.walk)
            if (walkParent.visibility == View.VISIBLE) {
                holder.itemView.findViewById<TextView>(R.id.tv_walk).setTextText(
                    "${
                        formatDistance(data.walk.distance.toInt())
                    }　(${ formatDuration(data.walk.duration.toInt()) })"
                )
            }

            val railParent = holder.itemView.findViewById<View>(R.id.pl_railway).apply {
                visibility = if (data.railway?.distance ?: 0f > 0f) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            holder.itemView.findViewById<PlanInfoItemLayout>(R.id.pl_railway)
                .setType(PlanInfoItemLayout.TravelMode.railway)
            if (railParent.visibility == View.VISIBLE) {
                holder.itemView.findViewById<TextView>(R.id.tv_railway).setTextText(
                    "${
                        removeParentheses(data.railway.name)
                    }　${ formatDistance(data.railway.distance.toInt()) }　" +
                            "(${ formatDuration(data.railway.time.toInt()) })"
                )
                holder.itemView.findViewById<TextView>(R.id.tv_railway_start).setTextText(data.railway.departurestop.name)
                holder.itemView.findViewById<TextView>(R.id.tv_railway_end).setTextText(data.railway.arrivalstop.name)
            }

            val busLineParent = holder.itemView.findViewById<View>(R.id.pl_bus_line).apply {
                visibility = if (data.busLines.isNotEmpty()) View.VISIBLE else View.GONE
            }
            holder.itemView.findViewById<PlanInfoItemLayout>(R.id.pl_bus_line)
                .setType(PlanInfoItemLayout.TravelMode.busLine)
            if (busLineParent.visibility == View.VISIBLE) {
                // If getSelectedLine returns null while lines exist, the bus section stays visible
                // but none of its fields is updated here.
                getSelectedLine(position)?.let { busLine ->
                    holder.itemView.findViewById<TextView>(R.id.tv_bus_start)
                        .setTextText(busLine.departureBusStation.busStationName)
                    holder.itemView.findViewById<TextView>(R.id.tv_bus_end)
                        .setTextText(busLine.arrivalBusStation.busStationName)
                    holder.itemView.findViewById<TextView>(R.id.tv_line_name).text =
                        removeParentheses(busLine.busLineName)
                    holder.itemView.findViewById<View>(R.id.tv_other_line_name).apply {
                        visibility = if (data.busLines.size > 1) View.VISIBLE else View.GONE
                        if (visibility == View.VISIBLE) {
                            holder.itemView.findViewById<TextView>(R.id.tv_other_line_name).setTextText(joinLineNames(data.busLines.filterIndexed { index, _ ->
                                index != selectedIndexes[position]
                            }))
                        }
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_bus_direction).setTextText(
                        extractDirection(busLine.busLineName)
                    )
                    holder.itemView.findViewById<TextView>(R.id.tv_begin_end).setTextText(
                        "${getFirstBusTimeText(busLine)} ${getLastBusTimeText(busLine)}"
                    )
                    // Hidden when both time texts are blank.
                    holder.itemView.findViewById<TextView>(R.id.tv_begin_end).visibility =
                        if (holder.itemView.findViewById<TextView>(R.id.tv_begin_end).text.trim()
                                .isEmpty()
                        ) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    // setSteps gives each index an entry, so this block normally runs, and its
                    // tv_begin_end visibility replaces the one set just above: the time row shows
                    // only while the station list is open.
                    passStationExpanded[position]?.let { open ->
                        holder.itemView.findViewById<TextView>(R.id.tv_station_and_time).setDrawableRight(
                            if (open)
                                R.drawable.icon_plan_bus_jt_top
                            else
                                R.drawable.icon_plan_bus_jt
                        )
                        holder.itemView.findViewById<View>(R.id.rv_pass_stations).visibility =
                            if (open) View.VISIBLE else View.GONE
                        holder.itemView.findViewById<View>(R.id.tv_begin_end).visibility =
                            if (open) View.VISIBLE else View.GONE
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_station_and_time)
                        .setTextText(
                            "乘坐${getStationCount(busLine)}站 （${formatDuration(busLine.duration.toInt())}）"
                        )
                    // A fresh layout manager and adapter are set on each bind; with vertical
                    // scrolling disabled, the nested station list does not scroll by itself inside
                    // the outer list.
                    holder.itemView.findViewById<RecyclerView>(R.id.rv_pass_stations).layoutManager =
                        object : LinearLayoutManager(context) {
                            override fun canScrollVertically(): Boolean = false
                        }
                    holder.itemView.findViewById<RecyclerView>(R.id.rv_pass_stations).adapter =
                        PassStationAdapter(busLine.passStations)
                    setExpandClickListener(holder.itemView.findViewById<View>(R.id.tv_station_and_time), position)
                    setLineSwitchClickListener(
                        holder.itemView.findViewById<View>(R.id.tv_other_line_name),
                        position,
                        data.busLines
                    )
                }
            }
        }

        private fun setExpandClickListener(view: View, position: Int) {
            view.setOnClickListener {
                // A missing entry counts as expanded, so the first tap on it collapses;
                // notifyDataSetChanged rebinds every row to show the new state.
                val expanded = passStationExpanded[position] ?: true
                passStationExpanded[position] = !expanded
                notifyDataSetChanged()
            }
        }

        private fun setLineSwitchClickListener(view: View, position: Int, lines: List<RouteBusLineItem>) {
            view.setOnClickListener {
                // Passes the step's current line index along with its lines so the selector can
                // start from that choice.
                onLineSelected(position, selectedIndexes[position], lines)
            }
        }

        /**
         * Each of the first two names gets a "或" in front and a third line only adds "等"; later
         * lines are dropped. For example [A, B, C, D] gives "或A或B等" and a single line gives "或A".
         */
        private fun joinLineNames(lines: List<RouteBusLineItem>): String {
            val buffer = StringBuffer()
            lines.forEachIndexed { index, item ->
                when {
                    index < 2 -> {
                        buffer.append("或")
                        buffer.append(removeParentheses(item.busLineName))
                    }
                    index == 2 -> {
                        buffer.append("等")
                    }
                }
            }
            return buffer.toString()
        }

        fun selectLine(stepIndex: Int, lineIndex: Int) {
            // An out-of-range stepIndex leaves selections unchanged but still rebinds; a valid
            // choice collapses every step's pass-station list. lineIndex is not checked here, and
            // getSelectedLine returns null when it is out of range.
            if (stepIndex in selectedIndexes.indices) {
                selectedIndexes[stepIndex] = lineIndex
                passStationExpanded.keys.forEach { key ->
                    passStationExpanded[key] = false
                }
            }
            notifyDataSetChanged()
        }
    }

    abstract inner class AbstractBusStepAdapter(val context: Context) :
        RecyclerView.Adapter<SimpleAdapter.BaseViewHolder>() {

        val startViewType = 1
        val endViewType = 2
        /**
         * Body rows map adapter position p to step p - 1 in onBindViewHolder.
         */
        val bodyViewType = 0

        val steps = mutableListOf<BusStep>()
        /**
         * Returns the same list object as steps, not a copy, so callers see later changes.
         */
        val data get() = steps
        var startName = ""
        var endName = ""

        /**
         * The start and end rows are always present, so an empty step list still shows two rows;
         * with 3 steps there are 5 rows, position 4 is the end and positions 1 to 3 bind steps 0
         * to 2.
         */
        override fun getItemCount() = steps.count() + 2

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                startViewType
            } else if (position == itemCount - 1) {
                endViewType
            } else {
                bodyViewType
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SimpleAdapter.BaseViewHolder {
            val itemView = LayoutInflater.from(context).inflate(
                getItemLayoutId(viewType),
                parent,
                false
            )
            return SimpleAdapter.BaseViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: SimpleAdapter.BaseViewHolder, position: Int) {
            when (getItemViewType(position)) {
                startViewType -> bindStart(holder)
                endViewType -> bindEnd(holder)
                bodyViewType -> bindContent(holder, steps[position - 1], position - 1)
            }
        }

        /**
         * Replaces the contents, treating null as empty, then rebinds every row.
         */
        open fun setSteps(list: List<BusStep>?) {
            steps.clear()
            if (list != null) {
                steps.addAll(list)
            }
            notifyDataSetChanged()
        }


        abstract fun getItemLayoutId(viewType: Int): Int

        abstract fun bindStart(holder: SimpleAdapter.BaseViewHolder)

        abstract fun bindEnd(holder: SimpleAdapter.BaseViewHolder)

        abstract fun bindContent(
            holder: SimpleAdapter.BaseViewHolder,
            data: BusStep,
            position: Int
        )

    }

    /**
     * One row per station showing its name; bindContent builds a new one each time it binds a bus
     * section.
     */
    inner class PassStationAdapter(stations: List<BusStationItem>) :
        SimpleAdapter<BusStationItem>(stations, R.layout.item_pass_stations) {
        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: BusStationItem, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tv_pass_station).setTextText(data.busStationName)
        }
    }
}
