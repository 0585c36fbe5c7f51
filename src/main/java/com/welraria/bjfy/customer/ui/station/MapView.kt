/*
 * Custom FrameLayout that inflates the marker_station layout into itself and lets callers put a
 * station number into its station-name TextView through setType.
 */
package com.welraria.bjfy.customer.ui.station

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R

class MapView @JvmOverloads constructor(context: Context) :
    FrameLayout(context) {
    private lateinit var stationNameView: TextView

    init {
        val itemView = LayoutInflater.from(context).inflate(R.layout.marker_station, this)
        stationNameView = itemView.findViewById(R.id.tvStationName)
    }

    fun setType(stationNo: String) {
        stationNameView.setTextIfNotNull(stationNo)
    }
}
