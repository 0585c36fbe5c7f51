/*
 * Holds helpers for the bus line screens: splitting live bus arrivals by arriveStatus into
 * per-station maps, pushing views below a transparent status bar, formatting first/last values,
 * and spinning an icon. classifyBuses fills two caller-owned arrays in place, and each must have
 * at least two slots. startRotation disables the view, and stopRotation enables it again, either
 * from a delayed callback or when the caller invokes it.
 */
package com.welraria.bjfy.customer.ui.line.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.blankj.utilcode.util.BarUtils
import com.welraria.bjfy.customer.net.bean.BusGps
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.R

/**
 * 文件描述： 公交路线助手
 */
object BusLineHelper {

    /** 按到站状态拆分车辆，并建立站点编号到车辆列表的映射 */
    fun classifyBuses(
        busPosArray: Array<List<BusGps.BusArriveInfo>?>,
        stationWithBus: Array<HashMap<String, ArrayList<BusGps.BusArriveInfo>>>,
        updateBuses: ArrayList<BusGps.BusArriveInfo>?,
    ) {

        // arriveStatus 为 1 的车辆
        busPosArray[0] = updateBuses?.filter { it.arriveStatus == 1 }
        // arriveStatus 为 2 的车辆
        busPosArray[1] = updateBuses?.filter { it.arriveStatus == 2 }

        // The map is rebuilt on each call, so a null updateBuses leaves it empty. Example:
        // status-1 buses A and B at station "3" give {"3": [A, B]}, while a bus with an empty
        // stationNo stays in busPosArray but gets no map entry.
        stationWithBus[0].clear()
        busPosArray[0]?.forEach { busGps: BusGps.BusArriveInfo ->
            // 站点对应车辆 map
            if (!busGps.stationNo.isNullOrEmpty()) {
                val busArrayList = stationWithBus[0][busGps.stationNo]
                if (busArrayList == null) {
                    stationWithBus[0][busGps.stationNo!!] = arrayListOf(busGps)
                } else {
                    busArrayList.add(busGps)
                }
            }
        }

        // Same grouping for the status-2 buses, kept in the second map.
        stationWithBus[1].clear()
        busPosArray[1]?.forEach { busGps: BusGps.BusArriveInfo ->
            // 站点对应车辆 map
            if (!busGps.stationNo.isNullOrEmpty()) {
                val busArrayList = stationWithBus[1][busGps.stationNo]
                if (busArrayList == null) {
                    stationWithBus[1][busGps.stationNo!!] = arrayListOf(busGps)
                } else {
                    busArrayList.add(busGps)
                }
            }
        }

    }

    fun addStatusBarMargin(activity: Activity, vararg views: View) {
        // Margins grow by the status bar height on every call, so calling this twice on a view
        // shifts it down twice.
        BarUtils.transparentStatusBar(activity)
        val statusBarHeight = BarUtils.getStatusBarHeight()
        views.forEach {
            val params = it.layoutParams as? ViewGroup.MarginLayoutParams
            params?.topMargin = params?.topMargin!! + statusBarHeight
            it.layoutParams = params
        }
    }

    fun rangeText(first: String?, last: String?) =
        when {
            // A missing side shows as "--", so first "x" with last null gives "首x 末--", and only
            // both missing gives empty text.
            first.isNullOrEmpty() && last.isNullOrEmpty() -> ""
            !first.isNullOrEmpty() && last.isNullOrEmpty() -> "首$first 末--"
            first.isNullOrEmpty() && !last.isNullOrEmpty() -> "首-- 末$last"
            else -> "首$first 末$last"
        }

    fun valueRange(first: String?, last: String?): String = when {
        !first.isNullOrEmpty() && !last.isNullOrEmpty() -> when {
            // A last value of "0" counts as no range, so only first is shown.
            first == last || last == "0" -> StatusFormatter.formatAmount(first)
            else -> "${StatusFormatter.formatAmount(first)}-${
                StatusFormatter.formatAmount(last)
            }"
        }

        !first.isNullOrEmpty() -> StatusFormatter.formatAmount(first)
        !last.isNullOrEmpty() -> StatusFormatter.formatAmount(last)
        else -> "--"
    }

    /** Spins [view] with clicks off for one turn, or until [stopRotation] when [untilStopped]. */
    fun startRotation(context: Context, view: ImageView, untilStopped: Boolean = false) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.rotate)
        animation.repeatCount = Animation.INFINITE // 动画的反复次数
        view.startAnimation(animation)
        // The view stops taking clicks while it spins.
        view.isEnabled = false
        // The animation repeats forever, so this delayed stop after one duration is what limits it
        // to a single turn.
        if (!untilStopped) view.postDelayed({ stopRotation(view) }, animation.duration)
    }

    fun stopRotation(view: View) {
        view.clearAnimation()
        view.isEnabled = true
    }

}
