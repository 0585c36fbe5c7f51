package com.zd.calendarlibrary.entity

/**
 * 竖向日历中的一天。type：0 普通，1 空白占位，4 不可选
 */
data class DateEntity(var day: Int, var type: Int = 0)
