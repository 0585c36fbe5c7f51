/*
 * Holds one work date and its work type for the leave calendar.
 */
package com.welraria.bjfy.customer.net.bean.calendar

data class LeaveCalendar(
        val workDate: String,
        //工作类型
        val workType: String
)
