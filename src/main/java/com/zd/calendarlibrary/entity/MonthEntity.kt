package com.zd.calendarlibrary.entity

/**
 * 竖向日历中的一个月：标题和当月的日期（含空白占位）
 */
data class MonthEntity(var title: String, var dates: List<DateEntity>)
