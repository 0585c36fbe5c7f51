/*
 * Pairs a class number and tag with a list of TicketLeftInfo entries, and none of the three fields
 * accepts null.
 */
package com.welraria.bjfy.customer.net.bean

import com.zd.calendarlibrary.bean.TicketLeftInfo

import java.util.ArrayList

data class RemainingTicketBean(
    val classNo: String,
    val tag:String,
    val ticketLeftInfo: ArrayList<TicketLeftInfo>,
)
