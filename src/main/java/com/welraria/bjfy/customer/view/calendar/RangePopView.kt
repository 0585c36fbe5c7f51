/*
 * A bottom-sheet calendar popup that lets the user pick one day, several days, or a start and end
 * day, depending on selectMode, and labels each day with its remaining tickets. Callers set the
 * mode, range, default date, ticket data and prior selection before the popup is shown, because
 * onCreate reads them once to configure CalendarView. As days are drawn, the intercept callback
 * labels each one from mTicketLeft and records the selectable ones in the curCanSelect lists. The
 * "all" toggle and tvAll state rely on those lists. Selection listeners fill the m*Result fields,
 * and the confirm handler passes them to the callback for the current mode and dismisses.
 */
package com.welraria.bjfy.customer.view.calendar

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.view.doOnPreDraw
import com.blankj.utilcode.util.LogUtils
import com.lxj.xpopup.core.BottomPopupView
import com.welraria.bjfy.customer.R
import com.zd.calendarlibrary.bean.TicketLeftInfo
import com.zd.calendarlibrary.calendarview.CalendarView
import com.zd.calendarlibrary.calendarview.CalendarDate
import kotlinx.android.synthetic.main.dialog_range_calendar.view.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RangePopView(context: Context) : BottomPopupView(context), CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarMultiSelectListener, CalendarView.OnCalendarRangeSelectListener {

    /**
     * Last day reported by onCalendarSelect in single mode; it stays null until the user picks
     * one.
     */
    var mSingleSelResult: CalendarDate? = null
    var singleSelCall: ((CalendarDate?) -> Unit)? = null

    /**
     * Range ends as reported by onCalendarRangeSelect: the start comes from an unselected report,
     * the end from a selected one.
     */
    var mRangeSelStartResult: CalendarDate? = null
    var mRangeSelEndResult: CalendarDate? = null

    var multiSelSelCall: ((ArrayList<CalendarDate>) -> Unit)? = null
    var rangeSelCall: ((CalendarDate?, CalendarDate?) -> Unit)? = null
    var curView: CalendarView? = null

    /**
     * The year and month currently shown; they hold -1 until onCreate reads the calendar, then
     * onMonthChange keeps them current.
     */
    var showYear = -1
    var showMonth = -1

    /**
     * Every day drawn so far whose label is neither empty nor the zero-remaining label. Duplicates
     * are skipped through contains.
     */
    var curCanSelectList = ArrayList<CalendarDate>()

    //当前显示月份可以点击的数据源
    var curCanSelectOneList = ArrayList<CalendarDate>()

    //当前可以点击的其他月份的数据源
    var curCanSelectTwoList = ArrayList<CalendarDate>()

    /**
     * When false, multi-select is kept to one month. Once something is selected, refreshArrowState
     * locks month scrolling, and "all" covers only the shown month.
     */
    var canBuyNext = true

    //1 单选，2 多选，3 范围选择
    var selectMode = 1

    /**
     * A java.util.Date, so onCreate adds 1900 to year and 1 to month. For example, month 0 becomes
     * calendar month 1.
     */
    var defaultSelDate: Date = Date()

    /**
     * Bounds of the selectable range, set by setDateRange. They must be set before onCreate, which
     * passes them to setRange.
     */
    private var startYear = -1
    private var startMonth = -1
    private var startDay = -1

    private var endYear = -1
    private var endMonth = -1
    private var endDay = -1

    private var selectedList = ArrayList<CalendarDate>()

    /**
     * Keeps a reference to the caller's list, so onConfirmClick's clear and addAll change that
     * same list. The working copy mMultiResult is reset to match it.
     */
    fun setSelectedList(selectList: ArrayList<CalendarDate>) {
        selectedList = selectList
        mMultiResult.clear()
        mMultiResult.addAll(selectList)
    }

    var mMultiResult = ArrayList<CalendarDate>()

    /**
     * Ticket data keyed by TicketLeftInfo.toString(). getTicketStatus looks days up by
     * CalendarDate.toString(), so both strings must match for a day to get a label.
     */
    var mTicketLeft = HashMap<String, TicketLeftInfo>()

    /**
     * The click handlers take the popup as a parameter and read its state through it; onCreate
     * wires them to the views.
     */
    companion object {
        /**
         * 上一月
         */
        fun onPreMonthClick(popView: RangePopView, view: View) {
            popView.findViewById<CalendarView>(R.id.mCalendarView).scrollToPre(true)
        }

        /**
         * 下一月
         */
        fun onNextMonthClick(popView: RangePopView, view: View) {
            popView.findViewById<CalendarView>(R.id.mCalendarView).scrollToNext(true)
        }

        fun onConfirmClick(popView: RangePopView, view: View) {
            // The confirmed multi-selection is copied back into selectedList in every mode, before
            // the mode's callback runs.
            popView.selectedList?.clear()
            popView.selectedList?.addAll(popView.mMultiResult)
            // A selectMode outside 1 to 3 calls no callback; the popup is still dismissed.
            when (popView.selectMode) {
                //单选
                1 -> {
                    popView.singleSelCall?.invoke(popView.mSingleSelResult)
                }
                //范围选择
                3 -> {
                    popView.rangeSelCall?.invoke(popView.mRangeSelStartResult, popView.mRangeSelEndResult)
                }
                //多选
                2 -> {
                    popView.multiSelSelCall?.invoke(popView.mMultiResult)
                }
            }
            popView.dismiss()
        }

        fun onCancelClick(popView: RangePopView, view: View) {
            popView.dismiss()
        }

        /**
         * 选择全部
         */
        fun onLayoutAllClick(popView: RangePopView, view: View) {
            // tvAll's enabled flag serves as the "all selected" state. Each click flips it, and
            // the new value decides whether to select everything or clear.
            popView.findViewById<TextView>(R.id.tvAll).isEnabled = !popView.findViewById<TextView>(R.id.tvAll).isEnabled
            if (popView.findViewById<TextView>(R.id.tvAll).isEnabled) {
                // When canBuyNext is true, "all" spans every selectable day. Otherwise it covers
                // only the shown month: curCanSelectOneList or curCanSelectTwoList when its first
                // entry matches showMonth, else the shown month's days from curCanSelectList.
                if (popView.canBuyNext) {
                    popView.findViewById<CalendarView>(R.id.mCalendarView)?.putMultiSelect(*popView.curCanSelectList.toTypedArray())
                    popView.mMultiResult.clear()
                    popView.mMultiResult.addAll(popView.curCanSelectList)
                } else {
                    // Example: with showMonth 3, if curCanSelectOneList starts with a March day,
                    // that list is used. Otherwise the other-month list or a filter of
                    // curCanSelectList is checked.
                    if (popView.curCanSelectOneList.isNotEmpty() && popView.curCanSelectOneList[0].month == popView.showMonth) {
                        popView.findViewById<CalendarView>(R.id.mCalendarView)?.putMultiSelect(*popView.curCanSelectOneList.toTypedArray())
                        popView.mMultiResult.clear()
                        popView.mMultiResult.addAll(popView.curCanSelectOneList)
                    } else if (popView.curCanSelectTwoList.isNotEmpty() && popView.curCanSelectTwoList[0].month == popView.showMonth) {
                        popView.findViewById<CalendarView>(R.id.mCalendarView)?.putMultiSelect(*popView.curCanSelectTwoList.toTypedArray())
                        popView.mMultiResult.clear()
                        popView.mMultiResult.addAll(popView.curCanSelectTwoList)
                    } else {
                        val shownList = popView.curCanSelectList.filter { it.year == popView.showYear && it.month == popView.showMonth }
                        popView.findViewById<CalendarView>(R.id.mCalendarView)?.putMultiSelect(*shownList.toTypedArray())
                        popView.mMultiResult.clear()
                        popView.mMultiResult.addAll(shownList)
                    }
                }
            } else {
                popView.findViewById<CalendarView>(R.id.mCalendarView).clearMultiSelect()
                popView.mMultiResult.clear()
            }
            // Selecting or clearing all changes mMultiResult's size, which decides whether the
            // month arrows are locked.
            popView.refreshArrowState()
        }
    }

    override fun onCreate() {
        curView = findViewById(R.id.mCalendarView)
        showYear = mCalendarView.getCurYear()
        showMonth = mCalendarView.getCurMonth()
        mCalendarView.setOnMonthChangeListener(this)
        tvDate.text = "${mCalendarView.getCurYear()}年${mCalendarView.getCurMonth()}月"

        // The range must be set before the mode branch scrolls, so the scroll targets fall within
        // it.
        mCalendarView.setRange(startYear, startMonth, startDay, endYear, endMonth, endDay)

        when (selectMode) {
            1 -> {
                mCalendarView.setSelectSingleMode()
                mCalendarView.setOnCalendarSelectListener(this)
                mCalendarView.setMonthView(SingleMonthView::class.java)
                mCalendarView.setWeekView(SingleWeekView::class.java)
                tvConfirm.isEnabled = true
                // Converts defaultSelDate to calendar numbering to preselect it and show its
                // month.
                mCalendarView.setSelectStartCalendar(defaultSelDate.year + 1900, defaultSelDate.month + 1, defaultSelDate.date)
                mCalendarView.scrollToCalendar(defaultSelDate.year + 1900, defaultSelDate.month + 1, defaultSelDate.date)
                LogUtils.d("${defaultSelDate.year},${defaultSelDate.month},${defaultSelDate.date}")
            }
            2 -> {
                tvConfirm.isEnabled = true
                mCalendarView.setSelectMultiMode()
                mCalendarView.setOnCalendarMultiSelectListener(this)
                mCalendarView.setMonthView(CustomMultiMonthView::class.java)
                mCalendarView.setWeekView(CustomMultiWeekView::class.java)
                mCalendarView.scrollToCalendar(endYear, endMonth, endDay)
                // With canBuyNext false and a prior selection, the popup opens on the month of the
                // first selected day. Otherwise it opens on the default date.
                if (!canBuyNext && selectedList.size != 0) {
                    mCalendarView.scrollToCalendar(selectedList[0].year, selectedList[0].month, selectedList[0].day)
                } else {
                    mCalendarView.scrollToCalendar(defaultSelDate.year + 1900, defaultSelDate.month + 1, defaultSelDate.date)
                }
            }
            3 -> {
                mCalendarView.setSelectRangeMode()
                mCalendarView.setOnCalendarRangeSelectListener(this)
                mCalendarView.setMonthView(CustomRangeMonthView::class.java)
                mCalendarView.setWeekView(CustomRangeWeekView::class.java)
                mCalendarView.scrollToCalendar(endYear, endMonth, endDay)
            }
        }

        ivPreMonth.setOnClickListener { onPreMonthClick(this, it) }
        ivNextMonth.setOnClickListener { onNextMonthClick(this, it) }
        tvConfirm.setOnClickListener { onConfirmClick(this, it) }
        tvCancel.setOnClickListener { onCancelClick(this, it) }

        refreshArrowState()

        // The prior selection is marked on the calendar whatever the mode.
        selectedList?.let {
            mCalendarView?.putMultiSelect(*it.toTypedArray())
        }

        mCalendarView.setOnCalendarInterceptListener(object : CalendarView.OnCalendarInterceptListener {
            override fun onCalendarInterceptClick(calendar: CalendarDate, isClick: Boolean) {
            }

            override fun onCalendarIntercept(calendar: CalendarDate): Boolean {
                // The label also decides selectability. An empty label means no ticket data for
                // that day.
                calendar.scheme = getTicketStatus(calendar)
                if (calendar.scheme != "" && calendar.scheme != "售罄") {
                    if (!curCanSelectList.contains(calendar)) {
                        curCanSelectList.add(calendar)
                    }

                    // Only days in the month shown when drawn are kept, and only those matching
                    // the month of the list's first entry.
                    if (!curCanSelectOneList.contains(calendar) && calendar.month == showMonth) {
                        if (curCanSelectOneList.size == 0) {
                            curCanSelectOneList.add(calendar)
                        } else {
                            if (curCanSelectOneList[0].month == calendar.month) {
                                curCanSelectOneList.add(calendar)
                            }
                        }
                    }
                    // Collects days outside showMonth, but only from the first such month met. For
                    // example, if February days are drawn before April days, only February days
                    // are kept.
                    if (!curCanSelectTwoList.contains(calendar) && calendar.month != showMonth) {
                        if (curCanSelectTwoList.size == 0) {
                            curCanSelectTwoList.add(calendar)
                        } else {
                            if (curCanSelectTwoList[0].month == calendar.month) {
                                curCanSelectTwoList.add(calendar)
                            }
                        }
                    }
                }
                // Returns true for days with no data or zero tickets, and false for days with
                // tickets left.
                if (calendar.scheme == "" || calendar.scheme == "售罄") {
                    return true
                }
                return false
            }
        })

        layoutAll.setOnClickListener { onLayoutAllClick(this, it) }

        // The curCanSelect lists are filled by the intercept callback while days are drawn. This
        // block therefore waits for the calendar's first draw, and for the message after it, so
        // it reads the lists after they are filled.
        MainScope().async {
            suspendCoroutine<Unit> { c -> mCalendarView.doOnPreDraw { mCalendarView.post { c.resume(Unit) } } }

            if (canBuyNext) {
                // Marks "all" as on only when the prior selection is as large as the matching
                // selectable list: every day when canBuyNext is true, otherwise the list of the
                // selection's month.
                tvAll.isEnabled = selectedList.size == curCanSelectList.size
            } else {
                if (selectedList.size == 0) {
                    tvAll.isEnabled = false
                } else if (curCanSelectOneList.size != 0 && selectedList[0].month == curCanSelectOneList[0].month) {
                    tvAll.isEnabled = selectedList.size == curCanSelectOneList.size
                } else {
                    tvAll.isEnabled = selectedList.size == curCanSelectTwoList.size
                }
            }

            // Turns the "all" toggle off when no selectable day was found.
            layoutAll.isEnabled = curCanSelectList.isNotEmpty()
            if (!canBuyNext && selectedList.size != 0) {
                mCalendarView.scrollToCalendar(selectedList[0].year, selectedList[0].month, selectedList[0].day)
            } else {
                mCalendarView.scrollToCalendar(defaultSelDate.year + 1900, defaultSelDate.month + 1, defaultSelDate.date)
            }
        }
    }

    fun setCurSelDate(selDate: Date) {
        defaultSelDate = selDate
    }

    /**
     * All six values should be set before the popup is created. refreshArrowState compares
     * showYear and showMonth against them.
     */
    fun setDateRange(startYear: Int, startMonth: Int, startDay: Int, endYear: Int, endMonth: Int, endDay: Int) {
        this.startYear = startYear
        this.startMonth = startMonth
        this.startDay = startDay
        this.endYear = endYear
        this.endMonth = endMonth
        this.endDay = endDay
    }

    /**
     * Entries build up across calls. If a key already exists, the first entry for it is kept and
     * later ones are ignored. An empty list changes nothing.
     */
    fun setTicketLeftList(ticketLeftList: ArrayList<TicketLeftInfo>) {
        if (ticketLeftList.size == 0) {
            return
        }
        ticketLeftList.forEach {
            if (mTicketLeft.containsKey(it.toString())) {
                return@forEach
            }
            mTicketLeft[it.toString()] = it
        }
    }

    /**
     * 刷新日历左右箭头的状态
     */
    fun refreshArrowState() {
        // Arrows stay usable when canBuyNext is true or nothing is selected. They are only greyed
        // at the bounds. For example, with showYear equal to endYear and showMonth 6 equal to
        // endMonth, the next arrow is tinted but still enabled.
        if (canBuyNext || mMultiResult.size == 0) {
            mCalendarView.setMonthViewScrollable(true)
            ivNextMonth.isEnabled = true
            ivPreMonth.isEnabled = true
            if (showMonth >= endMonth && showYear >= endYear) {
                ivNextMonth.setColorFilter(resources.getColor(R.color.black_cc))
            } else {
                ivNextMonth.clearColorFilter()
            }
            if (showMonth <= startMonth && showYear <= startYear) {
                ivPreMonth.setColorFilter(resources.getColor(R.color.black_cc))
            } else {
                ivPreMonth.clearColorFilter()
            }
        } else {
            // Otherwise, scrolling and both arrows are locked, which keeps a restricted
            // multi-selection inside one month.
            mCalendarView.setMonthViewScrollable(false)
            ivNextMonth.setColorFilter(resources.getColor(R.color.black_cc))
            ivPreMonth.setColorFilter(resources.getColor(R.color.black_cc))
            ivNextMonth.isEnabled = false
            ivPreMonth.isEnabled = false
        }
    }

    /**
     * 获取某天日期的票余量
     */
    fun getTicketStatus(calendar: CalendarDate): String {
        // Returns an empty string when the day has no entry, the zero-remaining label when
        // remainTicket is 0, and otherwise the prefix plus the count, such as remainTicket 5
        // giving the prefix then "5".
        return if (mTicketLeft.containsKey(calendar.toString())) {
            if (mTicketLeft[calendar.toString()]?.remainTicket == 0) {
                "售罄"
            } else {
                "余${mTicketLeft[calendar.toString()]?.remainTicket}"
            }
        } else {
            ""
        }
    }


    override fun onCalendarRangeSelect(calendar: CalendarDate?, selected: Boolean) {
        if (selected) {
            // Confirm is enabled only after the end is reported, and disabled again when a new
            // start is reported.
            mRangeSelEndResult = calendar
            tvConfirm.isEnabled = true
        } else {
            mRangeSelStartResult = calendar
            tvConfirm.isEnabled = false
        }
    }


    //日历月份切换后的回调
    override fun onMonthChange(year: Int, month: Int) {
        // After updating the title and shown month, the arrow state is refreshed for the new
        // bounds.
        tvDate.text = "$year"+"年$month"+"月"
        showYear = year
        showMonth = month
        refreshArrowState()
    }

    /**
     * 正常日期的回调
     */
    override fun onCalendarSelect(calendar: CalendarDate?, isClick: Boolean) {
        mSingleSelResult = calendar
    }


    /**
     * Toggles the reported day in mMultiResult: a present day is removed, an absent one added. A
     * null day changes nothing, but tvAll and the arrows are still recomputed.
     */
    override fun onCalendarMultiSelect(calendar: CalendarDate?, curSize: Int, maxSize: Int) {
        calendar?.let {
            if (mMultiResult.contains(it)) {
                mMultiResult.remove(it)
            } else {
                mMultiResult.add(it)
            }
        }
        // Example: with canBuyNext true, 5 selectable days and 5 selected, tvAll becomes enabled.
        // Removing one disables it.
        if (canBuyNext) {
            tvAll.isEnabled = mMultiResult.size == curCanSelectList.size
        } else {
            if (mMultiResult.size == 0) {
                tvAll.isEnabled = false
            } else if (curCanSelectOneList.size != 0 && mMultiResult[0].month == curCanSelectOneList[0].month) {
                tvAll.isEnabled = mMultiResult.size == curCanSelectOneList.size
            } else {
                tvAll.isEnabled = mMultiResult.size == curCanSelectTwoList.size
            }
        }
        refreshArrowState()
    }

    /**
     * Out-of-range and size-limit reports are ignored. These overrides only satisfy the listener
     * interfaces.
     */
    override fun onCalendarOutOfRange(calendar: CalendarDate?) {

    }

    override fun onMultiSelectOutOfSize(calendar: CalendarDate?, maxSize: Int) {

    }

    override fun onCalendarMultiSelectOutOfRange(calendar: CalendarDate?) {

    }

    override fun onSelectOutOfRange(calendar: CalendarDate?, isOutOfMinRange: Boolean) {

    }

    override fun onCalendarSelectOutOfRange(calendar: CalendarDate?) {

    }


    /**
     * BottomPopupView inflates this layout. The synthetic view references used throughout, such as
     * mCalendarView and tvAll, resolve from it.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_range_calendar
}
