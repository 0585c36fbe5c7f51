/*
 * Groups the routes of one route type into a list.
 */
package com.welraria.bjfy.customer.net.bean

data class LineIndex(val routeType: String, val lineInfoList: List<Line>)
