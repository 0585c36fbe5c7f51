/*
 * Carries one coordinate pair for a line and direction, both nullable.
 */
package com.welraria.bjfy.customer.net.bean

data class BusLocationInfoBean(val lineCode: String?, val direction: String?, val longitude: Double, val latitude: Double)
