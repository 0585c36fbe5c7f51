package com.zd.calendarlibrary.calendarview

import android.content.Context

/** 范围选择周视图（一行）：与多选周视图画法相同，前一天、后一天是否在选中范围内 */
abstract class RangeWeekView(context: Context) : MultiWeekView(context)
