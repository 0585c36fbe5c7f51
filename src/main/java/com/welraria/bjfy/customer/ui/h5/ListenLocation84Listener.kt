/*
 * Forwards each converted location string to the page as DSBridge progress data, so one call
 * receives many updates.
 */
package com.welraria.bjfy.customer.ui.h5

import com.welraria.bjfy.customer.util.ConvertedLocationManager
import wendu.dsbridge.CompletionHandler

class ListenLocation84Listener(private val handler: CompletionHandler<String?>) : ConvertedLocationManager.ConvertedLocationCallback {
    override fun onResult(latLng: String) {
        "listenLocation84$latLng"
        handler.setProgressData(latLng)
    }
}
