/*
 * Forwards each location string from LocationManager to the page as progress data on a single
 * DSBridge call.
 */
package com.welraria.bjfy.customer.ui.h5

import com.welraria.bjfy.customer.util.LocationManager
import wendu.dsbridge.CompletionHandler

class ListenLocationListener(private val handler: CompletionHandler<String?>) : LocationManager.LocationCallback {
    override fun onResult(latLng: String) {
        "listenLocation$latLng"
        handler.setProgressData(latLng)
    }
}
