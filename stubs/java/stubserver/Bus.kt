// public-bus-service of the stand-in backend: lines and stations from the seed, buses simulated from the
// timetable (they leave the first station every headway minutes and advance one station per segMin minutes),
// nearby/search, collections, arrival reminders, usual addresses and service branches.
package stubserver

import stubserver.Store.minutes
import stubserver.Store.now
import java.util.Calendar
import kotlin.math.ceil
import kotlin.math.floor

/** A bus on the road: position [p] in stations from the first one (2.4 = 40 % of the way from the 3rd to the 4th). */
class Bus(val no: String, val p: Double)

object Buses {
    fun stops(l: BusLine, dir: String) = (if (dir == "1") l.up.reversed() else l.up).map { Store.station(it) }
    fun minuteNow(): Double { val c = Calendar.getInstance().apply { timeInMillis = now() }; return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) / 60.0 }
    fun inService(l: BusLine) = minuteNow().let { it >= minutes(l.first) && it <= minutes(l.last) + (l.up.size - 1) * l.segMin }

    fun running(l: BusLine, dir: String): List<Bus> {
        val t = minuteNow(); val n = l.up.size
        return (minutes(l.first)..minutes(l.last) step l.headway).mapIndexedNotNull { i, d ->
            val p = (t - d) / l.segMin
            if (p < 0 || p >= n - 1) null else Bus("豫K-${l.routeNo}${dir}%02d".format(i % 100), p)
        }
    }

    fun gap(l: BusLine, dir: String, from: Double, to: Int): Double {
        val s = stops(l, dir); var m = 0.0; var k = floor(from).toInt()
        while (k < to) {
            val seg = Store.dist(s[k].lat, s[k].lng, s[k + 1].lat, s[k + 1].lng)
            m += seg * (if (k == floor(from).toInt()) 1 - (from - k) else 1.0); k++
        }
        return m
    }

    /** Coming buses for station index [idx]: (status, stations left, minutes left, metres left); status 0 running, 1 no service, 2 waiting at the first station. */
    fun eta(l: BusLine, dir: String, idx: Int, max: Int = 2): List<Map<String, Any>> {
        val coming = running(l, dir).filter { it.p <= idx + 0.001 }.sortedByDescending { it.p }.take(max)
        if (coming.isEmpty()) return listOf(mapOf("schedules" to 0, "intervalStation" to -1, "intervalTime" to "", "distance" to 0.0,
            "busStatus" to if (inService(l)) "2" else "1"))
        return coming.map { b ->
            val left = if (b.p - floor(b.p) < 0.25 && floor(b.p).toInt() == idx) 0 else idx - floor(b.p).toInt()
            mapOf("schedules" to 1, "intervalStation" to left, "intervalTime" to ceil((idx - b.p) * l.segMin).toInt().toString(),
                "distance" to gap(l, dir, b.p, idx), "busStatus" to "0")
        }
    }

    fun routeInfo(l: BusLine, dir: String, idx: Int): Map<String, Any?> {
        val s = stops(l, dir); val e = eta(l, dir, idx, 1)[0]
        return mapOf("routeNo" to l.routeNo, "routeName" to l.routeName, "startRouteName" to s.first().name, "startRouteNo" to s.first().no,
            "endRouteName" to s.last().name, "endRouteNo" to s.last().no, "direction" to dir, "busStatus" to e["busStatus"],
            "intervalStation" to e["intervalStation"], "intervalTime" to e["intervalTime"], "stationNo" to s[idx].no, "stationName" to s[idx].name,
            "stationSort" to idx + 1, "distance" to (e["distance"] as Double).toInt().toString(), "chillTime" to "${l.first}-${l.last}")
    }

    /** Every (line, direction, index) that stops at station [no]. */
    fun through(no: String) = Store.lines.flatMap { l -> listOf("0", "1").mapNotNull { d -> stops(l, d).indexOfFirst { it.no == no }.takeIf { it >= 0 }?.let { Triple(l, d, it) } } }

    fun near(lat: Double?, lng: Double?) = Store.stations.values.map { it to if (lat == null || lng == null) 0.0 else Store.dist(lat, lng, it.lat, it.lng) }.sortedBy { it.second }
}

internal fun busRoutes() {
    val p = "public-bus-service/"
    route(p + "busLine/getLineList", Auth.PUBLIC) { _ ->
        Store.lines.groupBy { it.routeType }.map { (type, ls) ->
            mapOf("routeType" to type, "lineInfoList" to ls.map { l ->
                val s = Buses.stops(l, "0")
                mapOf("routeNo" to l.routeNo, "routeName" to l.routeName, "startRouteName" to s.first().name, "startRouteNo" to s.first().no,
                    "endRouteName" to s.last().name, "endRouteNo" to s.last().no, "direction" to "0", "minPrice" to l.minPrice, "maxPrice" to l.maxPrice,
                    "firstTime" to l.first, "lastTime" to l.last, "currentStationSort" to 0, "nearStationSort" to 0)
            })
        } + mapOf("routeType" to "定制公交", "lineInfoList" to Store.seed.customRoutes.map { rt -> val c = rt.classes.first()
            mapOf("routeNo" to rt.routeNo, "routeName" to rt.routeName, "startRouteName" to c.stations.first().name, "startRouteNo" to c.stations.first().no,
                "endRouteName" to c.stations.last().name, "endRouteNo" to c.stations.last().no, "direction" to "0", "minPrice" to Pay.yuan(rt.classes.minOf { it.price }),
                "maxPrice" to Pay.yuan(rt.classes.maxOf { it.price }), "firstTime" to c.startTime, "lastTime" to rt.classes.last().startTime, "currentStationSort" to 0, "nearStationSort" to 0)
        })
    }
    route(p + "busLine/queryRouteStation", Auth.OPTIONAL) { r ->
        val l = Store.line(r.s("routeNo")); val lat = r.dbl("myLatitude"); val lng = r.dbl("myLongitude")
        var dir = if (r.s("direction") == "1") "1" else "0"
        if (r.s("isWitch") == "1") dir = if (dir == "1") "0" else "1"
        val s = Buses.stops(l, dir)
        val near = if (lat == null || lng == null) 0 else s.indices.minByOrNull { Store.dist(lat, lng, s[it].lat, s[it].lng) } ?: 0
        val asked = r.s("stationNo")?.let { no -> s.indexOfFirst { it.no == no } } ?: -1
        val byName = Store.stations[r.s("stationNo")]?.name?.let { n -> s.indexOfFirst { it.name == n } } ?: -1
        val cur = listOf(asked, byName, near).first { it >= 0 }
        val u = r.user
        mapOf("routeNo" to l.routeNo, "routeName" to l.routeName, "startRouteName" to s.first().name, "startRouteNo" to s.first().no,
            "endRouteName" to s.last().name, "endRouteNo" to s.last().no, "currentStation" to s[cur].name, "currentStationNo" to s[cur].no,
            "currentStationSort" to cur + 1, "direction" to dir, "minPrice" to l.minPrice, "maxPrice" to l.maxPrice, "firstTime" to l.first,
            "lastTime" to l.last, "nearStationName" to s[near].name, "nearStationNo" to s[near].no, "nearStationSort" to near + 1,
            "routeTimetable" to "${l.first}-${l.last} 每${l.headway}分钟一班",
            "stationInfo" to s.mapIndexed { i, st ->
                mapOf("stationName" to st.name, "stationNo" to st.no, "stationlongitude" to st.lng, "stationlatitude" to st.lat,
                    "noticeStatus" to if (u?.reminders?.contains("${l.routeNo}|$dir|${st.no}") == true) 1 else 0,
                    "isCollect" to if (u?.collects?.any { it.routeNo == l.routeNo && it.direction == dir && it.stationNo == st.no } == true) "1" else "0",
                    "stationSort" to i + 1, "isSelect" to (i == cur))
            },
            "pointPosition" to s.map { mapOf("pointLongitude" to it.lng, "pointLatitude" to it.lat) })
    }
    route(p + "realTimeBus/queryBusArriveInfoFromETA", Auth.PUBLIC) { r ->
        val l = Store.line(r.s("routeNo")); val dir = r.s("direction") ?: "0"
        val idx = Buses.stops(l, dir).indexOfFirst { it.no == r.s("stationNo") }.takeIf { it >= 0 } ?: throw Fail(ERR, "站点不在该线路上")
        mapOf("routeNo" to l.routeNo, "direction" to dir, "stationNo" to r.s("stationNo"), "stationSort" to idx + 1, "scheduleInfo" to Buses.eta(l, dir, idx))
    }
    route(p + "busLine/queryBusLocationEta", Auth.OPTIONAL) { r ->
        val l = Store.line(r.s("routeNo")); val dir = r.s("direction") ?: "0"; val s = Buses.stops(l, dir)
        val key = "${l.routeNo}|$dir|${r.s("stationNo")}"; val idx = s.indexOfFirst { it.no == r.s("stationNo") }
        val fired = idx >= 0 && r.user?.reminders?.contains(key) == true &&
            Buses.eta(l, dir, idx, 1)[0].let { it["busStatus"] == "0" && (it["intervalStation"] as Int) <= 1 }
        if (fired) r.user!!.reminders.remove(key)
        mapOf("routeNo" to l.routeNo, "direction" to dir, "routeName" to l.routeName, "remindBusStatus" to if (fired) "1" else "0",
            "busGpsArriveInfo" to Buses.running(l, dir).map { b ->
                val k = floor(b.p).toInt(); val f = b.p - k; val at = f < 0.25
                val g = if (at) 0.0 else (f - 0.25) / 0.75; val a = s[k]; val n = s[k + 1]
                mapOf("longitude" to a.lng + g * (n.lng - a.lng), "latitude" to a.lat + g * (n.lat - a.lat), "stationNo" to if (at) a.no else n.no,
                    "stationSort" to if (at) k + 1 else k + 2, "arriveStatus" to if (at) 1 else 2, "busNo" to b.no)
            })
    }
    route(p + "busLine/queryRouteListByPosition", Auth.PUBLIC) { r ->
        Buses.near(r.dbl("myLatitude"), r.dbl("myLongitude")).filter { it.second <= 3000 }.take(20).map { (st, d) ->
            mapOf("stationName" to st.name, "stationNo" to st.no, "stationLongitude" to st.lng.toString(), "stationLatitude" to st.lat.toString(),
                "distance" to d, "routeInfo" to Buses.through(st.no).map { (l, dir, i) -> Buses.routeInfo(l, dir, i) })
        }
    }
    route(p + "busLine/queryRouteListByStation", Auth.OPTIONAL) { r ->
        val st = Store.station(r.s("stationNo"))
        Buses.through(st.no).map { (l, dir, i) ->
            Buses.routeInfo(l, dir, i) + ("collectTag" to if (r.user?.collects?.any { it.routeNo == l.routeNo && it.direction == dir && it.stationNo == st.no } == true) "1" else "0")
        }
    }
    route(p + "stationInfo/queryStationPosition", Auth.PUBLIC) { r ->
        val name = r.s("stationName")?.takeIf { it.isNotEmpty() } ?: Store.station(r.s("stationNo")).name
        Buses.near(r.dbl("myLatitude"), r.dbl("myLongitude")).filter { it.first.name == name }.map { (s, d) ->
            mapOf("stationNo" to s.no, "stationName" to s.name, "stationSort" to 0, "stationLongitude" to s.lng, "stationLatitude" to s.lat, "distance" to d)
        }
    }
    route(p + "busLine/queryRouteAndStation", Auth.PUBLIC) { r ->
        val q = r.str("inputParam").trim(); val lat = r.dbl("myLatitude"); val lng = r.dbl("myLongitude"); val type = r.int("routeType") ?: 0
        val routes = if (q.isEmpty()) emptyList() else Store.lines.filter { it.routeName.contains(q, true) || it.routeNo.contains(q, true) }.map { l ->
            val s = Buses.stops(l, "0")
            search(routeNo = l.routeNo, routeName = l.routeName, direction = "0", a = s.first().name to s.first().no, b = s.last().name to s.last().no, type = 2)
        }
        val stations = if (q.isEmpty()) emptyList() else Buses.near(lat, lng).filter { it.first.name.contains(q) }.distinctBy { it.first.name }
            .map { (s, d) -> search(stationNo = s.no, stationName = s.name, distance = d, type = 1) }
        val dz = if (q.isEmpty()) emptyList() else Store.seed.customRoutes.filter { rt -> rt.routeNo.contains(q, true) || rt.routeName.contains(q) ||
            rt.classes.any { c -> c.classNo.contains(q, true) || c.stations.any { it.name.contains(q) } } }
            .map { rt -> val c = rt.classes.first(); search(routeNo = rt.routeNo, routeName = rt.routeName, direction = "0", a = c.stations.first().name to c.stations.first().no,
                b = c.stations.last().name to c.stations.last().no, type = 3) }
        fun <T> part(l: List<T>, t: Int) = if (type == 0 || type == t) l.paged(r, 3) else emptyList()
        mapOf("routeList" to part(routes, 2), "stationList" to part(stations, 1), "dzBusList" to part(dz, 3),
            "stationTotal" to stations.size, "dzBusTotal" to dz.size, "routeTotal" to routes.size)
    }
    route(p + "busLine/queryMyCollect", Auth.LOGIN) { r ->
        r.u.collects.sortedWith(compareByDescending<Collect> { it.isUp }.thenByDescending { it.time }).mapNotNull { c ->
            val l = Store.lines.find { it.routeNo == c.routeNo } ?: return@mapNotNull null
            val idx = Buses.stops(l, c.direction).indexOfFirst { it.no == c.stationNo }
            val info = if (idx >= 0) Buses.routeInfo(l, c.direction, idx) else emptyMap()
            mapOf("routeNo" to l.routeNo, "routeName" to l.routeName, "startRouteName" to info["startRouteName"], "startRouteNo" to info["startRouteNo"],
                "endRouteName" to info["endRouteName"], "endRouteNo" to info["endRouteNo"], "getOnStationName" to Store.stations[c.stationNo]?.name,
                "getOnStationNo" to c.stationNo, "stationSort" to idx + 1, "isUp" to c.isUp, "direction" to c.direction,
                "invalidStatus" to if (idx >= 0) "1" else "0", "busStatus" to info["busStatus"], "intervalStation" to (info["intervalStation"] ?: -1),
                "intervalTime" to info["intervalTime"])
        }.ifEmpty { throw Fail("19", "暂无收藏") }
    }
    route(p + "busLine/routeCollect", Auth.LOGIN) { r ->
        val l = Store.line(r.s("routeNo")); val dir = r.s("direction") ?: "0"; val no = r.need("collectStationNo"); val u = r.u
        if (Buses.stops(l, dir).none { it.no == no }) throw Fail(ERR, "站点不在该线路上")
        u.collects.removeIf { it.routeNo == l.routeNo && it.direction == dir && it.stationNo == no }
        if (r.s("collectType") != "0") u.collects += Collect(l.routeNo, dir, no)
        mapOf("routeNo" to l.routeNo, "direction" to dir, "collectStationNo" to no, "collectType" to if (r.s("collectType") == "0") "0" else "1")
    }
    route(p + "busLine/routeStick", Auth.LOGIN) { r ->
        val c = r.u.collects.find { it.routeNo == r.s("routeNo") && it.direction == (r.s("direction") ?: "0") && (r.s("stationNo") == null || it.stationNo == r.s("stationNo")) }
            ?: throw Fail(ERR, "请先收藏该线路")
        c.isUp = if (r.s("isUp") == "1") "1" else "0"
        mapOf("routeNo" to c.routeNo, "direction" to c.direction, "stationNo" to c.stationNo, "isUp" to c.isUp)
    }
    route(p + "busLine/arriveNoticeSwitch", Auth.LOGIN) { r ->
        val l = Store.line(r.s("routeNo")); val dir = r.s("direction") ?: "0"; val no = r.need("stationNo")
        if (Buses.stops(l, dir).none { it.no == no }) throw Fail(ERR, "站点不在该线路上")
        val key = "${l.routeNo}|$dir|$no"
        if (r.int("type") == 1) { r.u.reminders.removeIf { it.startsWith("${l.routeNo}|$dir|") }; r.u.reminders += key } else r.u.reminders -= key
        null
    }
    route(p + "busLine/queryAddress", Auth.LOGIN) { r -> r.u.addresses }
    route(p + "busLine/editUsualAddress", Auth.LOGIN) { r ->
        val u = r.u; val flag = r.int("flagType") ?: 3; val op = r.int("operateType") ?: 2; val id = r.s("addrId")
        val found = u.addresses.find { it["addrId"] == id && !id.isNullOrEmpty() }
        when (op) {
            0 -> { if (found == null) throw Fail(ERR, "地址不存在"); u.addresses.remove(found) }
            else -> {
                r.need("addressName"); r.need("addressLongitude"); r.need("addressLatitude")
                val a = found ?: (if (flag != 3) u.addresses.find { it["flagType"] == flag } else null) ?: mutableMapOf<String, Any?>("addrId" to Store.id("A")).also { u.addresses += it }
                a["flagType"] = flag; listOf("addressName", "addressLongitude", "addressLatitude", "addressDesc").forEach { a[it] = r.s(it) ?: a[it] }
            }
        }
        null
    }
    route(p + "networkCfg/getNetworkInfo", Auth.PUBLIC) { r ->
        val lat = r.dbl("myLatitude"); val lng = r.dbl("myLongitude")
        Store.seed.branches.map { b ->
            val bl = b["lat"] as Double; val bg = b["lng"] as Double
            b.filterKeys { it != "lat" && it != "lng" } + mapOf("latitude" to bl.toString(), "longitude" to bg.toString(),
                "distance" to if (lat == null || lng == null) 0.0 else Store.dist(lat, lng, bl, bg))
        }.sortedBy { it["distance"] as Double }.paged(r)
    }
}

private fun search(stationNo: String? = null, stationName: String? = null, routeNo: String? = null, routeName: String? = null, direction: String? = null,
                   a: Pair<String, String> = "" to "", b: Pair<String, String> = "" to "", distance: Double = 0.0, type: Int) = mapOf(
    "stationNo" to stationNo, "stationName" to stationName, "routeId" to routeNo, "routeName" to routeName, "routeNo" to routeNo, "direction" to direction,
    "startRouteName" to a.first, "startRouteNo" to a.second, "endRouteName" to b.first, "endRouteNo" to b.second, "distance" to distance, "type" to type
)
