/*
 * Stores a start and an end name with AMap coordinates, each nullable independently.
 */
package com.welraria.bjfy.customer.net.bean

import com.amap.api.maps.model.LatLng

data class Histroy(
    val startName: String?,
    val endName: String?,
    val startLatLng: LatLng?,
    val endLatLng: LatLng?
)
