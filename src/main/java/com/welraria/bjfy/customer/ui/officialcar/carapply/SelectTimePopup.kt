/*
 * Builds a picker with three wheels for date, hour and minute, all filled and configured once in
 * the constructor from the inflated layout. The date wheel lists today and the next fifteen days.
 * The hour and minute wheels draw on one list of zero-padded numbers, and each wheel reports
 * selections to a companion handler. togglePopup shows the window at the bottom of the activity's
 * decor view, or dismisses it if it is already showing. The cancel label also dismisses it.
 */
package com.welraria.bjfy.customer.ui.officialcar.carapply

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.lib.WheelView
import com.welraria.bjfy.customer.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone

/**
 * 选择时间弹窗
 */
class SelectTimePopup(private val activity: Activity?) : PopupWindow() {
    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_select_time, null)
        val tvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)
        val wvDate = contentView.findViewById<WheelView>(R.id.wv_date)
        val wvHour = contentView.findViewById<WheelView>(R.id.wv_hour)
        val wvMinute = contentView.findViewById<WheelView>(R.id.wv_minute)

        tvCancel.setOnClickListener { onCancelClick(this, it) }

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        val dividerColor = contentView.resources.getColor(R.color.white)
        wvDate.setDividerColor(dividerColor)
        wvHour.setDividerColor(dividerColor)
        wvMinute.setDividerColor(dividerColor)

        // 设置是否循环滚动
        wvDate.setCyclic(false)
        wvDate.currentItem = 0

        val dateList = getDateList()

        val ti = ArrayList<String>()

        val cal = Calendar.getInstance()
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)
        // Wheel positions come straight from the clock because each index equals its value. At
        // 14:07 the hour wheel goes to index 14 ("14") and the minute wheel to index 7 ("07").
        wvHour.currentItem = hour
        wvMinute.currentItem = minute
        val s = "hour: " + hour + "  min: " + minute



        // Builds "00" to "59", 60 entries. The minute wheel uses all of them, the hour wheel the first 24.
        var j = 0
        while (j <= 59) {
            ti.add(String.format("%02d", j))
            j++
        }


        val stringAdapter = ArrayWheelAdapter(dateList)
        val stringAdapter1 = ArrayWheelAdapter(ti)
        // subList takes the first 24 entries of ti, "00" to "23", so hours and minutes share the
        // same strings.
        val hourAdapter = ArrayWheelAdapter(ti.subList(0, 24))
        wvDate.adapter = stringAdapter
        wvDate.setOnItemSelectedListener { onDateSelected(it) }
        wvHour.adapter = hourAdapter
        wvHour.setOnItemSelectedListener { onHourSelected(it) }
        wvMinute.adapter = stringAdapter1
        wvMinute.setOnItemSelectedListener { onMinuteSelected(it) }

        // With both flags set, a tap outside the popup or the back key closes it.
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = R.style.normalDialogAnim

    }

    /**
     * The view argument is not read; placement always comes from the activity's window.
     */
    fun togglePopup(v: View) {
        if (!this.isShowing) {
            val window = activity?.window
            showAtLocation(window?.decorView, Gravity.BOTTOM, 0, 0)
        } else {
            this.dismiss()
        }
    }

    fun getDateList(): List<String> {
        val dateList = mutableListOf<String>()

        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("GMT+8:00")
        // Each entry is the date followed by the weekday name in the default locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd E")

        // The list holds 16 entries. Today is at index 0, and the do-while adds one more day on
        // each pass for i from 0 to 14, which makes 15 more days.
        val init = sdf.format(calendar.time)
        dateList.add(init)

        var i = 0
        do {
            calendar.add(Calendar.DATE, 1)
            dateList.add(sdf.format(calendar.time))
            i++
        } while (i <= 14)

        return dateList
    }

    companion object {
        fun onCancelClick(popup: SelectTimePopup, view: View) {
            popup.dismiss()
        }

        fun onDateSelected(index: Int) {
        }
        fun onHourSelected(index: Int) {
        }
        fun onMinuteSelected(index: Int) {
        }
    }

}
