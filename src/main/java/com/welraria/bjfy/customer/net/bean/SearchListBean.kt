/*
 * Bundles nullable route, station and dzBus result lists, each with its own total count.
 */
package com.welraria.bjfy.customer.net.bean

data class SearchListBean(
    val routeList: List<SearchBean>?,
    val stationList: List<SearchBean>?,
    val dzBusList: List<SearchBean>?,
    val stationTotal: Int,
    val dzBusTotal: Int,
    val routeTotal: Int
)
