/*
 * Renders the bottom panel of a bus line screen: a header with route name, end stations, fare and
 * hours, a horizontal strip of stations with bus markers, and arrival predictions for up to two
 * coming buses. bindLine stores the Line and feeds its stations to InfoRVAdapter, whose rows read
 * that stored line and the stationWithBus maps while binding. setBusView swaps in new per-station
 * bus maps and rebinds, refreshSelection recolours the stretch before the current station, and
 * setActualStation fills the two arrival slots through bindBusArrival. Tapping a bus marker opens
 * a PopupWindow listing those buses; each new popup, and each setBusView call, first dismisses the
 * previous one.
 */
package com.welraria.bjfy.customer.ui.line.bottom

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.NumberUtils
import com.bumptech.glide.Glide
import com.welraria.bjfy.customer.net.bean.Bus
import com.welraria.bjfy.customer.net.bean.BusGps
import com.welraria.bjfy.customer.net.bean.Line
import com.welraria.bjfy.customer.ui.line.utils.BusLineHelper
import com.welraria.bjfy.customer.view.BubbleDrawable
import com.welraria.bjfy.customer.view.TextViewVertical
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R

/**
 * The activity is used only to inflate the bus popup layout; the other parameters go straight to
 * FrameLayout.
 */
class LineBottomView @JvmOverloads constructor(
    var activity: Activity,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by bindLine. The station checks compare against it through safe calls, so before
     * bindLine they compare station fields against null.
     */
    private var line: Line? = null

    /**
     * Holds the most recent bus popup, so that showBusPopup and setBusView can dismiss it before
     * anything new is shown.
     */
    private var popupWindow: PopupWindow? = null

    // index 0: buses arriving at the station, index 1: buses leaving it; keyed by station number
    private var stationWithBus = arrayOf(hashMapOf<String, java.util.ArrayList<BusGps.BusArriveInfo>>(), hashMapOf())

    /**
     * Lists the buses in the popup. Each row shows its bus number and a divider below it, except
     * for the last row. For example, with 3 buses, rows 0 and 1 get dividers and row 2 does not.
     */
    inner class RVAdapter(itemDatas: java.util.ArrayList<BusGps.BusArriveInfo>) : SimpleAdapter<BusGps.BusArriveInfo>(itemDatas, R.layout.item_line_bus) {
        override fun bindItem(holder: BaseViewHolder, data: BusGps.BusArriveInfo, position: Int) {
            holder.containerView.findViewById<TextView>(R.id.line_name_bus).setTextIfNotNull(data.busNo)
            holder.containerView.findViewById<View>(R.id.view_line).run {
                visibility = if (if (position == itemCount - 1) false else true) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Binds one column per station. Rows are recycled, so every optional view is first reset to
     * hidden. Without that reset, a bus marker, count or icon from the station that last used the
     * row would carry over.
     */
    inner class InfoRVAdapter(itemDatas: java.util.ArrayList<Line.Station>) : SimpleAdapter<Line.Station>(itemDatas, R.layout.item_bottom) {
        override fun bindItem(holder: BaseViewHolder, data: Line.Station, position: Int) {

            holder.containerView.findViewById<RelativeLayout>(R.id.item_bottom_bus_in).visibility = View.INVISIBLE

            holder.containerView.findViewById<TextView>(R.id.item_bottom_bus_tv).setTextIfNotNull("")
            holder.containerView.findViewById<TextView>(R.id.item_bottom_bus_tv).visibility = View.INVISIBLE

            holder.containerView.findViewById<RelativeLayout>(R.id.item_bottom_bus_out).visibility = View.INVISIBLE

            holder.containerView.findViewById<TextView>(R.id.item_bottom_bus_two_tv).setTextIfNotNull("")
            holder.containerView.findViewById<TextView>(R.id.item_bottom_bus_two_tv).visibility = View.INVISIBLE

            // Looks up the buses arriving at this station by stationNo. A tap opens that same list
            // in the popup. The count label such as "2辆" appears only for two or more buses, so a
            // single bus shows just the marker.
            stationWithBus[0][data.stationNo]?.apply {
                holder.containerView.findViewById<RelativeLayout>(R.id.item_bottom_bus_in).visibility = View.VISIBLE
                holder.containerView.findViewById<RelativeLayout>(R.id.item_bottom_bus_in).setOnClickListener {
                    showBusPopup(it, this)
                }
                if (this.size >= 2) {
                    holder.containerView.findViewById<TextView>(R.id.item_bottom_bus_tv).visibility = View.VISIBLE
                    holder.containerView.findViewById<TextView>(R.id.item_bottom_bus_tv).setTextIfNotNull("${this.size}辆")
                }
            }

            // Same as the arriving marker, but for buses leaving this station, using the second
            // map.
            stationWithBus[1][data.stationNo]?.apply {
                holder.containerView.findViewById<RelativeLayout>(R.id.item_bottom_bus_out).visibility = View.VISIBLE
                if (this.size >= 2) {
                    holder.containerView.findViewById<TextView>(R.id.item_bottom_bus_two_tv).visibility = View.VISIBLE
                    holder.containerView.findViewById<TextView>(R.id.item_bottom_bus_two_tv).setTextIfNotNull("${this.size}辆")
                }
                holder.containerView.findViewById<RelativeLayout>(R.id.item_bottom_bus_out).setOnClickListener {
                    showBusPopup(it, this)
                }
            }

            // These three are hidden here and shown again below, depending on whether the row is
            // first, last, middle or the current station.
            holder.containerView.findViewById<ImageView>(R.id.item_bottom_line).visibility = View.GONE
            holder.containerView.findViewById<RelativeLayout>(R.id.item_bottom_two).visibility = View.GONE
            holder.containerView.findViewById<ImageView>(R.id.item_bottom_one).visibility = View.GONE
            // Middle and start rows get a fixed width of SizeUtils.dp2px(80f). The last row is
            // switched to wrap content further down.
            holder.containerView.findViewById<LinearLayout>(R.id.item_bottom).layoutParams = FrameLayout.LayoutParams(SizeUtils.dp2px(80f), LayoutParams.WRAP_CONTENT)
            // brackets replaced by their vertical presentation forms for the vertical text view
            var stationName = data.stationName?.replace("(", "\ufe35")?.replace(")", "\ufe36")
            // Full-width brackets are mapped to the same vertical forms as the ASCII ones.
            stationName = stationName?.replace("（", "\ufe35")?.replace("）", "\ufe36")

            // Restores the default name style on every bind, since the current-station branch
            // below changes the colour and the stroke width of this view's paint.
            holder.containerView.findViewById<TextViewVertical>(R.id.item_bottom_name).apply {
                setTextIfNotNull(stationName)
                setTextColor(Color.parseColor("#A6000000"))
                paint?.run {
                    strokeWidth = 0f
                    style = Paint.Style.FILL_AND_STROKE
                }
            }


            // isSelect is set by refreshSelection: stations before the current one get the
            // highlight colour and the rest stay grey.
            holder.containerView.findViewById<ImageView>(R.id.item_bottom_line).setBackgroundColor(
                if (data.isSelect)
                    Color.parseColor("#FF65DEE3")
                else
                    Color.parseColor("#FFE6E6E6")
            )

            // The near-station badge needs name, number and sort order to all match the line's
            // near station.
            holder.containerView.findViewById<View>(R.id.item_bottom_lwzj).visibility =
                if (isNearStation(data)) View.VISIBLE else View.GONE
            // The first row gets the start icon plus the connecting line. The last row gets the
            // end icon and a wrap-content width instead of the fixed 80dp. Middle rows get the
            // line and the item_bottom_two marker.
            if (position == 0) {
                holder.containerView.findViewById<ImageView>(R.id.item_bottom_line).visibility = View.VISIBLE
                holder.containerView.findViewById<ImageView>(R.id.item_bottom_one).visibility = View.VISIBLE
                holder.containerView.findViewById<ImageView>(R.id.item_bottom_one).setImageDrawable(startImg)
            } else if (position == itemCount - 1) {
                holder.containerView.findViewById<ImageView>(R.id.item_bottom_one).visibility = View.VISIBLE
                holder.containerView.findViewById<ImageView>(R.id.item_bottom_one).setImageDrawable(endImg)
                holder.containerView.findViewById<LinearLayout>(R.id.item_bottom).layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            } else {
                holder.containerView.findViewById<ImageView>(R.id.item_bottom_line).visibility = View.VISIBLE
                holder.containerView.findViewById<RelativeLayout>(R.id.item_bottom_two).visibility = View.VISIBLE

            }
            // Applied after the position branch, so the current station's status icon replaces the
            // middle marker or the start/end icon. It also gets a teal name drawn with a stroke of
            // 1 to look bolder.
            if (isCurrentStation(data)) {
                holder.containerView.findViewById<TextViewVertical>(R.id.item_bottom_name).apply {
                    setTextColor(Color.parseColor("#FF13B3B9"))
                    paint?.run {
                        strokeWidth = 1f
                        style = Paint.Style.FILL_AND_STROKE
                    }
                }
                holder.containerView.findViewById<ImageView>(R.id.item_bottom_one).visibility = View.VISIBLE
                holder.containerView.findViewById<RelativeLayout>(R.id.item_bottom_two).visibility = View.GONE
                holder.containerView.findViewById<ImageView>(R.id.item_bottom_one).setImageDrawable(statusImg)
            }
            // Checked last, so a noticeStatus of 1 overrides the current-station icon with upImg.
            if (data.noticeStatus == 1) {
                holder.containerView.findViewById<RelativeLayout>(R.id.item_bottom_two).visibility = View.GONE
                holder.containerView.findViewById<ImageView>(R.id.item_bottom_one).visibility = View.VISIBLE
                holder.containerView.findViewById<ImageView>(R.id.item_bottom_one).setImageDrawable(upImg)
            }
        }
    }

    /**
     * All three fields must match. Two stations with the same name but different numbers or sort
     * order are told apart this way.
     */
    fun isNearStation(data: Line.Station): Boolean {
        return ((line?.nearStationName == data.stationName) && (line?.nearStationNo == data.stationNo)) && line?.nearStationSort == data.stationSort
    }

    /**
     * Matches the line's current station the same way as isNearStation, by name, number and sort
     * order together.
     */
    fun isCurrentStation(data: Line.Station): Boolean {
        return (line?.currentStation == data.stationName && line?.currentStationNo == data.stationNo) && line?.currentStationSort == data.stationSort
    }

    /**
     * Gives a tap on the change area to the caller, which decides what to reload.
     */
    fun setChangeListener(onReload: () -> Unit) {
        changeLayout.setOnClickListener {
            onReload()
        }
    }

    /**
     * Each icon is loaded once, on first use during row binding, and the same Drawable is then
     * shared by every row that shows it.
     */
    private val startImg: Drawable by lazy {
        context.resources.getDrawable(R.drawable.icon_line_bottom_start)
    }
    private val endImg: Drawable by lazy {
        context.resources.getDrawable(R.drawable.icon_line_bottom_end)
    }
    private val statusImg: Drawable by lazy {
        resources.getDrawable(R.drawable.icon_line_status)
    }
    private val upImg: Drawable by lazy {
        resources.getDrawable(R.drawable.icon_line_up)
    }

    /**
     * The first access happens in init, which attaches this adapter to recyclerView. Later
     * setData2 calls reuse the same instance.
     */
    private val infoRVAdapter by lazy {
        InfoRVAdapter(arrayListOf())
    }
    private val linearLayoutManager by lazy {
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    // region UI 相关特征声明域
    val csvBottomContent: RelativeLayout
    private val lineText: TextView
    private val startText: TextView
    private val endText: TextView
    private val changeLayout: LinearLayout
    private val moneyText: TextView
    private val timeText: TextView
    private val stationText: TextView
    private val recyclerView: RecyclerView
    private val distanceText: TextView
    private val stationNumText: TextView
    private val bottomTimeText: TextView
    private val oneLayout: RelativeLayout
    private val timeOneText: TextView
    private val wifiOneImage: ImageView
    private val stationOneText: TextView
    private val twoLayout: RelativeLayout
    private val timeTwoText: TextView
    private val wifiTwoImage: ImageView
    private val stationTwoText: TextView

    // endregion

    // region 初始化逻辑声明域
    init {
        // The layout is attached to this view, so every findViewById below looks inside it. Each
        // non-null field needs its id to be present.
        val view = LayoutInflater.from(context).inflate(R.layout.line_bottom_view, this, true)
        csvBottomContent = view.findViewById(R.id.csvBottomContent)
        lineText = view.findViewById(R.id.tv_bottom_line)
        startText = view.findViewById(R.id.tv_bottom_start)
        endText = view.findViewById(R.id.tv_bottom_end)
        changeLayout = view.findViewById(R.id.ll_bottom_change)
        moneyText = view.findViewById(R.id.tv_bottom_money)
        timeText = view.findViewById(R.id.tv_time)
        stationText = view.findViewById(R.id.tv_bottom_station)
        recyclerView = view.findViewById(R.id.tv_bottom_rec)
        distanceText = view.findViewById(R.id.tv_bottom_station_ju)
        stationNumText = view.findViewById(R.id.tv_bottom_station_num)
        bottomTimeText = view.findViewById(R.id.tv_bottom_time)
        oneLayout = view.findViewById(R.id.rl_one)
        timeOneText = view.findViewById(R.id.tv_time_one)
        wifiOneImage = view.findViewById(R.id.iv_wifi_one)
        stationOneText = view.findViewById(R.id.tv_station_one)
        twoLayout = view.findViewById(R.id.rl_two)
        timeTwoText = view.findViewById(R.id.tv_time_two)
        wifiTwoImage = view.findViewById(R.id.iv_wifi_two)
        stationTwoText = view.findViewById(R.id.tv_station_two)
        recyclerView.run {
            layoutManager = linearLayoutManager
            adapter = infoRVAdapter
        }
    }

    // endregion

    // region 自定义方法声明域
    fun setActualStation(scheduleInfo: ArrayList<Bus.Info>? = null) {
        // With no schedule, the header reads "暂无车辆信息" and both slots are bound with defaults. The
        // empty status falls to the "暂无到站预报" branch. Only the first slot stays visible.
        if (scheduleInfo.isNullOrEmpty()) {
            updateStationHeader(line?.currentStation, " 暂无车辆信息")
            bindBusArrival(timeView = timeOneText, stationView = stationOneText, wifiView = wifiOneImage)
            bindBusArrival(timeView = timeTwoText, stationView = stationTwoText, wifiView = wifiTwoImage)
            oneLayout.visibility = View.VISIBLE
            twoLayout.visibility = View.GONE
        } else {
            // Only the first two entries are shown, even when the list holds more.
            if (scheduleInfo.size >= 2) {
                oneLayout.visibility = View.VISIBLE
                twoLayout.visibility = View.VISIBLE
                updateStationHeader(line?.currentStation, " 最近2班")
                bindBusArrival(
                    scheduleInfo[0].busStatus,
                    scheduleInfo[0].intervalTime,
                    scheduleInfo[0].intervalStation,
                    scheduleInfo[0].distance.toDouble(),
                    timeOneText,
                    stationOneText,
                    wifiOneImage
                )
                bindBusArrival(
                    scheduleInfo[1].busStatus,
                    scheduleInfo[1].intervalTime,
                    scheduleInfo[1].intervalStation,
                    scheduleInfo[1].distance.toDouble(),
                    timeTwoText,
                    stationTwoText,
                    wifiTwoImage
                )
            } else {
                // One bus: the second slot is hidden, but it is still reset below so it holds no
                // stale text if it is shown later.
                oneLayout.visibility = View.VISIBLE
                twoLayout.visibility = View.GONE
                updateStationHeader(line?.currentStation, " 最近1班")
                bindBusArrival(
                        scheduleInfo[0].busStatus,
                        scheduleInfo[0].intervalTime,
                        scheduleInfo[0].intervalStation,
                        scheduleInfo[0].distance.toDouble(),
                        timeOneText,
                        stationOneText,
                        wifiOneImage
                )
                bindBusArrival(timeView = timeTwoText, stationView = stationTwoText, wifiView = wifiTwoImage)
            }
        }
    }

    /**
     * A tap on the timetable text is handed to the caller. bindLine hides that text when the line
     * has no timetable.
     */
    fun setTimeListener(onReload: () -> Unit) {
        bottomTimeText.setOnClickListener {
            onReload()
        }
    }

    /**
     * The position passed on is the adapter position, which is the index into the line's station
     * list.
     */
    fun setChangeStatusListener(onReload: (Int) -> Unit) {
        infoRVAdapter.setOnItemClickListener { position, _ ->
            onReload(position)
        }
    }


    fun updateStationHeader(stationName: String?, busInfo: String?) {
        // The "距 " prefix is hidden only when busInfo is exactly " 暂无车辆信息", including the leading
        // space that setActualStation passes.
        distanceText.visibility = if (busInfo != " 暂无车辆信息") View.VISIBLE else View.GONE
        distanceText.setTextIfNotNull( "距 ")
        stationText.setTextIfNotNull(stationName.toString())
        stationNumText.setTextIfNotNull(busInfo)
    }

    @SuppressLint("SetTextI18n")
    fun bindLine(newLine: Line?, isFixPosition: Boolean = true) {
        // Stored before the rows are rebound, because InfoRVAdapter calls isCurrentStation and
        // isNearStation, which read this field.
        line = newLine
        line?.apply {
            lineText.setTextIfNotNull(routeName)
            startText.setTextIfNotNull(startRouteName)
            endText.setTextIfNotNull(endRouteName)
            // BusLineHelper builds the fare range and the service hours text from the line's
            // minimum and maximum price and its first and last times.
            moneyText.setTextIfNotNull("票价${BusLineHelper.valueRange(minPrice, maxPrice)}元")
            timeText.setTextIfNotNull(BusLineHelper.rangeText(firstTime, lastTime))
            bottomTimeText.visibility = if (routeTimetable.isNullOrEmpty()) View.GONE else View.VISIBLE
            infoRVAdapter.setData2(stationInfo)
            // Scrolls so the current station sits third from the left. For index 5 it scrolls to
            // 3, leaving two stations before it. Indexes 0 and 1 scroll to 0. If several stations
            // match, the last one decides.
            if (isFixPosition) {
                stationInfo?.forEachIndexed { index, station ->
                    if (isCurrentStation(station)) {
                        var tempIndex = 0
                        if (index >= 2) tempIndex = index - 2
                        linearLayoutManager.scrollToPositionWithOffset(tempIndex, 0)
                    }
                }
            }
        }
    }

    fun setBusView(stationWithBus: Array<HashMap<String, java.util.ArrayList<BusGps.BusArriveInfo>>>) {
        // An open popup lists buses from the old data, so it is closed before the maps are
        // replaced.
        popupWindow?.run {
            dismiss()
        }
        // Index 0 holds buses arriving at each station and index 1 holds buses leaving it, keyed
        // by stationNo, as InfoRVAdapter reads them.
        this.stationWithBus = stationWithBus
        line?.apply {
            // The same station list is set again, so every row rebinds and picks up the new bus
            // markers.
            infoRVAdapter.setData2(stationInfo)
        }
    }

    private fun showBusPopup(view: View, list: ArrayList<BusGps.BusArriveInfo>) {
        popupWindow?.run { dismiss() }
        // The bubble drawable gives the popup card its speech-bubble shape.
        val contentView = activity.layoutInflater.inflate(R.layout.dialog_line_bus, null, false).apply {
            findViewById<CardView>(R.id.ll_bus).background = BubbleDrawable(this@LineBottomView.context)
        }
        contentView.findViewById<RecyclerView>(R.id.rv_line_bus).apply {
            val adapter = RVAdapter(arrayListOf())
            layoutManager = LinearLayoutManager(this@LineBottomView.context)
            this.adapter = adapter
            adapter.setData2(list)
        }

        // Created as focusable and touchable outside, so a tap outside the popup dismisses it.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.isTouchable = true
        popupWindow?.isOutsideTouchable = true
        // 设置非PopupWindow区域可触摸
        popupWindow?.setTouchInterceptor { _, _ ->
            false
        }

        // Measured with unspecified specs to learn its natural width before it is shown, so it can
        // be centred over the marker.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popViewWidth = contentView.measuredWidth

        val location = intArrayOf(0, 0)
        // The popup is placed in screen coordinates taken from the tapped marker.
        view.getLocationOnScreen(location)
        // 在控件上方显示
        popupWindow?.showAtLocation(
            view,
            Gravity.NO_GRAVITY,
            (location[0]) + ((view.width - popViewWidth) / 2),
            location[1] - (SizeUtils.dp2px(22f) * list.size)
        )
    }

    /**
     * Walks the stations in order. Every station before the current one gets isSelect true, and
     * the current station and all after it get false. For stations A, B, C with B current: A is
     * true, B and C are false. With no current station, all are true.
     */
    fun refreshSelection() {
        line?.also {
            var isSelect = true
            it.stationInfo?.forEach { station ->
                if (isCurrentStation(station)) {
                    isSelect = false
                }
                station.isSelect = isSelect
            }
            // Rebinds the same list so the connecting line colours follow the new isSelect flags.
            infoRVAdapter.setData2(it.stationInfo)
        }
    }

    /**
     * The status strings lead to these cases: "2" waits for the first departure, "1" is outside
     * service hours, "0" shows a live prediction, and anything else, including the empty default,
     * shows "暂无到站预报". The station text and wifi icon stay hidden unless status "0" turns them on.
     */
    fun bindBusArrival(status: String? = "", intervalTime: String? = "", count: Int = 0, distance: Double = 0.0, timeView: TextView, stationView: TextView, wifiView: ImageView) {
        wifiView.visibility = View.GONE
        stationView.visibility = View.GONE
        //动图
        Glide.with(this).asGif().load(R.drawable.icon_home_wifi_gif).into(wifiView)
        timeView.setTextColor(Color.parseColor("#D9000000"))
        when (status) {
            "2" -> {
                timeView.text = "等待首站发车"
                stationView.text = ""
            }
            "1" -> {
                timeView.text = "不在运营时间"
                stationView.text = ""
            }
            "0" -> {
                timeView.setTextColor(Color.parseColor("#FF3BC8CE"))
                wifiView.visibility = View.VISIBLE
                // A count of 0 stations or an interval of "0" counts as arriving now, and the
                // distance line stays hidden.
                if (count == 0 || intervalTime == "0") {
                    timeView.text = "即将到站"
                    stationView.text = ""
                } else {
                    stationView.visibility = View.VISIBLE
                    // Only the minutes number is enlarged to 24sp. For "5", the span covers just
                    // "5" in "5分钟".
                    val spanSao1 = SpannableStringBuilder("$intervalTime" + "分钟")
                    val span1 = AbsoluteSizeSpan(SizeUtils.sp2px(24f))
                    spanSao1.setSpan(span1, 0, intervalTime?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    timeView.text = spanSao1
                    // Only distances strictly over 1000 switch to kilometres. For 2350 the value
                    // passed to NumberUtils.format is 2.35; exactly 1000 stays "1000米".
                    if (distance > 1000) {
                        stationView.text = "${count}站·${NumberUtils.format((distance / 1000), 2)}千米"
                    } else {
                        // toInt truncates, so 999.7 shows as "999米".
                        stationView.text = "${count}站·${distance.toInt()}米"
                    }
                }
            }
            else -> {
                timeView.text = "暂无到站预报"
                stationView.text = ""
            }
        }
    }

    // endregion
}
