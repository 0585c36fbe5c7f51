/*
 * Draws a map marker by inflating a station layout into a FrameLayout, after which setType shows
 * or hides its child views according to an integer type code. createDescriptor builds a view with
 * the map SDK's context, applies setType to it, and turns it into a BitmapDescriptor. The init
 * block binds the lateinit views during construction, so they are set before any setType call. The
 * icon drawables load lazily, on first use.
 */
package com.welraria.bjfy.customer.ui.line.marker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R

open class MapStationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Lazy, so each drawable is read from resources only when a type first needs it.
     */
    private val startImg by lazy {
        context.resources.getDrawable(R.drawable.icon_marker_start)
    }
    private val endImg by lazy {
        context.resources.getDrawable(R.drawable.icon_marker_end)
    }
    private val branchImg by lazy {
        context.resources.getDrawable(R.drawable.icon_loc)
    }

    private val stationSelectImg by lazy {
        context.resources.getDrawable(R.drawable.icon_marker_station)
    }
    private val busImg by lazy {
        context.resources.getDrawable(R.drawable.icon_bus_gps)
    }
    /**
     * Assigned in init from the inflated layout, so each is bound once construction finishes.
     */
    lateinit var stationNameText: TextView
    lateinit var stationIcon: ImageView
    lateinit var stationNoText: TextView
    lateinit var walkIcon: ImageView
    lateinit var busIcon: ImageView
    lateinit var bottomNameText: TextView
    lateinit var upClassesText: TextView
    lateinit var downClassesText: TextView

    /**
     * Hides the walk, bus and both direction views and writes stationNo into the number text, then
     * toggles views per type. stationNo acts as a number, a name (types 7, 8 and 9), bottom text
     * (type 10) or a direction check (types 0 and 3). Type 4, negative types and types above 12
     * only get that reset. Example: setType(1, "3") hides the icon and name and shows the number
     * text "3".
     */
    fun setType(type: Int, stationNo: String = "") {
        walkIcon.visibility = GONE
        busIcon.visibility = GONE
        upClassesText.visibility = GONE
        downClassesText.visibility = GONE
        // This runs for every type, so the number text holds stationNo even when a branch hides it
        // or uses stationNo as a name.
        stationNoText.setTextIfNotNull(stationNo)
        when (type) {
            0 -> {
                stationIcon.setImageDrawable(startImg)
                stationIcon.visibility = VISIBLE
                stationNameText.visibility = GONE
                stationNoText.visibility = GONE
                // If stationNo matches UP_DIRECTION or DOWN_DIRECTION, the matching direction text
                // shows and the early return leaves the number hidden. Otherwise the number shows
                // beside the start icon.
                if (stationNo == ClassesDetailsActivity.UP_DIRECTION) {
                    upClassesText.visibility = VISIBLE
                    return
                }
                if (stationNo == ClassesDetailsActivity.DOWN_DIRECTION) {
                    downClassesText.visibility = VISIBLE
                    return
                }
                stationNoText.visibility = VISIBLE
            }

            1 -> {
                stationNameText.visibility = GONE
                stationIcon.visibility = GONE
                stationNoText.visibility = VISIBLE
            }

            // No drawable is set here, so stationIcon keeps whatever image it already has; on a
            // new view from createDescriptor that is whatever the layout gives it.
            2 -> {
                stationNoText.visibility = VISIBLE
                stationIcon.visibility = VISIBLE
                stationNameText.visibility = GONE
            }

            // Same direction check as type 0, but with the end icon.
            3 -> {
                stationIcon.setImageDrawable(endImg)
                stationIcon.visibility = VISIBLE
                stationNameText.visibility = GONE
                stationNoText.visibility = GONE
                if (stationNo == ClassesDetailsActivity.UP_DIRECTION) {
                    upClassesText.visibility = VISIBLE
                    return
                }
                if (stationNo == ClassesDetailsActivity.DOWN_DIRECTION) {
                    downClassesText.visibility = VISIBLE
                    return
                }
                stationNoText.visibility = VISIBLE

            }

            5 -> { // 步行
                stationNameText.visibility = GONE
                stationIcon.visibility = GONE
                stationNoText.visibility = GONE
                walkIcon.visibility = VISIBLE
            }

            6 -> { // 公交
                stationNameText.visibility = GONE
                stationIcon.visibility = GONE
                stationNoText.visibility = GONE
                walkIcon.visibility = GONE
                busIcon.visibility = VISIBLE
                busIcon.setImageDrawable(busImg)
            }

            // Here stationNo carries the station name, shown with an icon. Type 8 differs only in
            // the text color and icon resource.
            7 -> { // 站名和图标
                stationNoText.visibility = GONE
                stationIcon.visibility = VISIBLE
                stationNameText.visibility = VISIBLE
                stationNameText.setTextColor(Color.parseColor("#FF13B3B9"))
                stationIcon.setImageResource(R.drawable.icon_marker_station_s)
                stationNameText.setTextIfNotNull(stationNo)
            }

            8 -> {
                stationNoText.visibility = GONE
                stationIcon.visibility = VISIBLE
                stationNameText.visibility = VISIBLE
                stationNameText.setTextColor(Color.parseColor("#FFFF8A49"))
                stationIcon.setImageResource(R.drawable.icon_marker_station)
                stationNameText.setTextIfNotNull(stationNo)
            }
            // Branch location (BRANCH_LOCATION) shows the lazily loaded icon with stationNo as its
            // name.
            9 -> {
                stationIcon.setImageDrawable(branchImg)
                stationNameText.setTextIfNotNull(stationNo)
                stationIcon.visibility = VISIBLE
                stationNameText.visibility = VISIBLE
                stationNoText.visibility = GONE
            }

            // Only the bottom name text is made visible, and it holds stationNo.
            10 -> {
                stationNameText.visibility = GONE
                stationIcon.visibility = GONE
                stationNoText.visibility = GONE
                bottomNameText.visibility = VISIBLE
                bottomNameText.setTextIfNotNull(stationNo)
            }
            // Types 11 and 12 show the up or down text directly, without comparing stationNo.
            11 -> {
                stationNameText.visibility = GONE
                stationIcon.visibility = GONE
                stationNoText.visibility = GONE
                upClassesText.visibility = VISIBLE

            }
            12 -> {
                stationNameText.visibility = GONE
                stationIcon.visibility = GONE
                stationNoText.visibility = GONE
                downClassesText.visibility = VISIBLE

            }
        }
    }

    /**
     * Inflating with this as the root attaches the layout to this view, so findViewById on the
     * returned view finds its children.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.line_marker_station, this)
        stationNameText = view.findViewById(R.id.tvStationName)
        stationIcon = view.findViewById(R.id.ivStation)
        stationNoText = view.findViewById(R.id.tvStationNo)
        walkIcon = view.findViewById(R.id.tvStationWalk)
        busIcon = view.findViewById(R.id.tvBus)
        bottomNameText = view.findViewById(R.id.tvStationNameBottom)
        upClassesText = view.findViewById(R.id.tvBusClassesUp)
        downClassesText = view.findViewById(R.id.tvBusClassesDown)
    }

    companion object {
        /** 网点位置：图标加名称（类型 9） */
        const val BRANCH_LOCATION = 9

        /**
         * JvmStatic lets Java callers reach this function without Companion. setType must run
         * before fromView, because the bitmap captures the view as it is at that moment.
         */
        @JvmStatic
        fun createDescriptor(type: Int, stationNo: String = ""): BitmapDescriptor {
            val context = BitmapDescriptorFactory.getContext()
            val view = MapStationView(context)
            view.setType(type, stationNo)
            return BitmapDescriptorFactory.fromView(view)
        }
    }
}
