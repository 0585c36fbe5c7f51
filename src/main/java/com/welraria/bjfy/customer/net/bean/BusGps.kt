/*
 * Plain data holder for a route's bus positions; each BusArriveInfo carries coordinates, station
 * position and an integer arrival status.
 */
package com.welraria.bjfy.customer.net.bean

data class BusGps(val routeNo:String?,val direction:String?, val routeName:String?, val remindBusStatus:String?,
                  var busGpsArriveInfo:ArrayList<BusArriveInfo>?){
    data class BusArriveInfo(var longitude: Double, var latitude:Double, var stationNo:String?,
                             var stationSort:Int?, var arriveStatus:Int, var busNo:String?)
}
