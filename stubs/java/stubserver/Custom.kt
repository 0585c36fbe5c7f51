// custom-bus-service of the stand-in backend: classes, seats per date, prices, orders and refunds, coupons,
// collections and line requests.
package stubserver

import stubserver.Store.fmt
import stubserver.Store.hm
import stubserver.Store.minutes
import stubserver.Store.now
import java.util.Calendar

object Custom {
    fun sort(c: CClass, s: CStation) = c.stations.indexOf(s) + 1
    fun at(c: CClass, s: CStation) = hm(minutes(c.startTime) + s.offset)
    fun time(c: CClass, s: CStation, date: String) = Store.parse("$date ${at(c, s)}:00")
    fun arrive(c: CClass) = at(c, c.stations.last())
    fun runs(c: CClass, date: String): Boolean {
        val cal = Calendar.getInstance().apply { timeInMillis = Store.parse(date, "yyyy-MM-dd") }
        return c.type != "1" && cal.get(Calendar.DAY_OF_WEEK) in Calendar.MONDAY..Calendar.FRIDAY
    }
    /** Dates still on sale: run days from now to the end of this month (and next month from the 20th on). */
    fun saleDates(c: CClass): List<String> {
        val cal = Calendar.getInstance().apply { timeInMillis = now() }
        val end = Calendar.getInstance().apply { timeInMillis = now(); if (get(Calendar.DAY_OF_MONTH) >= 20) add(Calendar.MONTH, 1); set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }
        val out = mutableListOf<String>()
        while (!cal.after(end)) {
            val d = fmt(cal.timeInMillis, "yyyy-MM-dd")
            if (runs(c, d) && time(c, c.stations.first(), d) > now()) out += d
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }
        return out
    }
    fun live(o: Order) = o.paid || (o.unpaid && o.status == "08")
    fun sold(c: CClass, date: String) = Store.orders.values.filter { it.cls === c && live(it) }.sumOf { o -> o.trips.count { it.date == date && !it.refunded } }
    fun soldSeats(c: CClass) = if (c.type == "1") Store.orders.values.count { it.cls === c && live(it) }
        else saleDates(c).firstOrNull()?.let { sold(c, it) } ?: 0
    fun station(c: CClass, key: String?) = c.stations.find { it.no == key || sort(c, it).toString() == key } ?: throw Fail(ERR, "站点不存在")
    fun unitOriginal(c: CClass, a: CStation, b: CStation): Int {
        val i = sort(c, a); val j = sort(c, b)
        if (i >= j || a.isUpOff == 2 || b.isUpOff == 1) throw Fail(ERR, "请选择正确的上下车站点")
        val p = maxOf(c.price / 2, c.price * (j - i) / (c.stations.size - 1))
        return (p + 9) / 10 * 10
    }
    fun unitPrice(c: CClass, orig: Int) = orig * c.discount.toInt() / 100

    fun newOrder(u: User, c: CClass, a: CStation, b: CStation, dates: List<String>, coupon: UserCoupon?): Order {
        val orig = unitOriginal(c, a, b); val price = unitPrice(c, orig)
        val n = if (c.type == "1") c.limitCount else dates.size
        val o = Order(Store.id("D"), u, "04", orig * n, now())
        o.cls = c; o.routeNo = c.route?.routeNo; o.inSt = a; o.outSt = b; o.presale = c.type == "1"
        o.unitOriginal = orig; o.unitPrice = price; o.discount = c.discount
        o.realAmount = price * n
        if (coupon != null) {
            if (Coupons.status(coupon) != 1 || o.realAmount < coupon.def.threshold) throw Fail(ERR, "优惠券不可用")
            o.coupon = coupon; o.couponAmt = coupon.def.amount; coupon.orderId = o.id
            o.realAmount = maxOf(o.realAmount - coupon.def.amount, coupon.def.minAmount)
        }
        dates.sorted().forEachIndexed { i, d -> o.trips += Trip(o.id + "%02d".format(i + 1), d) }
        Store.orders[o.id] = o
        return o
    }

    /** 0 to ride, 1 ridden (departure passed), 3 refunded. */
    fun tripStatus(o: Order, t: Trip) = when {
        t.refunded -> 3
        now() > time(o.cls!!, o.cls!!.stations.last(), t.date) -> 1
        else -> 0
    }
    fun refundable(o: Order, t: Trip) = !t.refunded && time(o.cls!!, o.inSt!!, t.date) > now()

    /** Refund figures for the chosen trips (fen); the fee is 0/10/20 % by days left before the first one. */
    fun quote(o: Order, tripNos: List<String>): Map<String, Any> {
        if (o.payStatus != 1) throw Fail(ERR, "订单当前状态不可退款")
        if (o.refundTime != null) throw Fail(ERR, "订单仅可申请一次退票")
        val sel = if (o.presale) o.trips else o.trips.filter { it.tripNo in tripNos }
        if (!o.presale && (sel.isEmpty() || sel.size != tripNos.toSet().size)) throw Fail(ERR, "请选择可退的行程")
        if (sel.any { !refundable(o, it) }) throw Fail(ERR, "所选行程已发车或已退票")
        val n = if (o.presale) o.cls!!.limitCount else sel.size
        val total = if (o.presale) n else o.trips.size
        val kept = total - n
        val base: Int
        if (o.discount != "100" && kept > 0) {
            base = o.realAmount - kept * o.unitOriginal
            if (base <= 0) throw Fail("9000", "退票后剩余${kept}天行程按原价${Pay.yuan(o.unitOriginal)}元/天计算，本次无可退金额")
        } else base = o.unitPrice * n - (if (kept == 0) o.couponAmt else o.couponAmt * n / total)
        val days = if (o.presale) 9 else ((Store.parse(sel.minOf { it.date }, "yyyy-MM-dd") - Store.parse(Store.today(), "yyyy-MM-dd")) / 86_400_000L).toInt()
        val fee = base * (if (days >= 2) 0 else if (days == 1) 10 else 20) / 100
        return mapOf("orderId" to o.id, "tripNum" to n, "originalPrice" to o.unitOriginal * n, "discountedPrice" to o.unitPrice * n,
            "couponDeduction" to (o.unitPrice * n - base).coerceAtLeast(0), "serviceFee" to fee, "realRefundAmount" to base - fee)
    }

    fun queryLine(c: CClass) = mapOf(
        "startStationNo" to c.stations.first().no, "startStationName" to c.stations.first().name,
        "endStationNo" to c.stations.last().no, "endStationName" to c.stations.last().name,
        "classStartTime" to c.startTime, "classArriveTime" to arrive(c), "price" to c.price.toString(),
        "routeNo" to c.route?.routeNo, "classNo" to c.classNo, "reservedDateNum" to saleDates(c).size.toString(),
        "reservedPrice" to unitPrice(c, c.price), "type" to if (c.type == "1") "1" else "2",
        "productType" to c.type, "productName" to c.route?.routeName, "isShutDown" to "00"
    )

    fun classInfo(c: CClass, u: User?) = mapOf(
        "startStationName" to c.stations.first().name, "endStationName" to c.stations.last().name,
        "classStartTime" to c.startTime, "classArriveTime" to arrive(c), "price" to c.price.toString(),
        "routeNo" to c.route?.routeNo, "classNo" to c.classNo, "isCollect" to if (u?.customCollects?.contains(c.classNo) == true) 1 else 0,
        "reservedProgress" to "已预约${soldSeats(c)}/${c.minSeat}人", "type" to if (c.type == "1") "1" else "0",
        "minSeat" to c.minSeat, "maxSeat" to c.maxSeat, "soldSeat" to soldSeats(c),
        "stationInfo" to c.stations.map {
            mapOf("stationName" to it.name, "stationNo" to it.no, "stationLongitude" to it.lng, "stationLatitude" to it.lat,
                "stationSort" to sort(c, it), "isUpOff" to it.isUpOff, "leaveTime" to at(c, it), "priceStationSort" to sort(c, it))
        },
        "pointPosition" to c.stations.map { mapOf("pointLongitude" to it.lng, "pointLatitude" to it.lat) }
    )

    fun near(c: CClass, lat: Double?, lng: Double?) =
        if (lat == null || lng == null) 0.0 else c.stations.minOf { Store.dist(lat, lng, it.lat, it.lng) }
}

object Coupons {
    /** 1 usable, 2 expired, 3 used, 0 held by an unpaid order. */
    fun status(c: UserCoupon): Int {
        val o = c.orderId?.let { Store.orders[it] }
        return when {
            o != null && !o.unpaid -> 3
            o != null && o.status == "08" -> 0
            now() > c.to -> 2
            else -> 1
        }
    }
    fun grant(u: User, d: CouponDef): UserCoupon {
        d.issued++
        val to = minOf(now() + d.validDays * 86_400_000L, Store.parse(d.validTo + " 23:59:59"))
        return UserCoupon(Store.id("Q"), d, now(), to).also { u.coupons += it }
    }
    /** redeenStatus: 1 done, 2 code expired, 3 already used, 4 unknown code, 5 quantity exhausted. */
    fun redeem(u: User, code: String): Int {
        val d = Store.couponDefs[code.trim().uppercase()] ?: return 4
        return when {
            Store.today() > d.validTo -> 2
            u.coupons.any { it.def === d } || (d.single && d.issued >= d.total) -> 3
            d.issued >= d.total -> 5
            else -> { grant(u, d); Store.message(u, "04", "优惠券到账", "${d.name}已放入您的卡券包"); 1 }
        }
    }
    fun bean(c: UserCoupon) = mapOf(
        "couponsId" to c.id, "couponsName" to c.def.name, "amount" to c.def.amount, "minAmount" to c.def.minAmount,
        "threshold" to c.def.threshold, "validityDateStart" to fmt(c.from, "yyyy-MM-dd"), "validityDateEnd" to fmt(c.to, "yyyy-MM-dd"),
        "useDesc" to c.def.useDesc, "status" to status(c)
    )
}

internal fun customRoutes() {
    val p = "custom-bus-service/"
    route(p + "lineCustom/queryCustomizeHotRoute", Auth.PUBLIC) { r ->
        val lat = r.dbl("myLatitude"); val lng = r.dbl("myLongitude")
        Store.classes.values.filter { r.s("type") == "1" && it.type == "1" || r.s("type") == "2" && it.type != "1" || r.s("type") !in listOf("1", "2") }
            .sortedBy { Custom.near(it, lat, lng) }.map(Custom::queryLine)
    }
    route(p + "lineCustom/queryByRoute", Auth.PUBLIC) { r -> Store.classes.values.filter { it.route?.routeNo == r.s("routeNo") }.map(Custom::queryLine) }
    route(p + "lineCustom/queryLineByInput", Auth.PUBLIC) { r ->
        val sLat = r.dbl("startLatitude") ?: 0.0; val sLng = r.dbl("startLongitude") ?: 0.0
        val eLat = r.dbl("arriveLatitude") ?: 0.0; val eLng = r.dbl("arriveLongitude") ?: 0.0
        Store.classes.values.filter { c ->
            val on = c.stations.indexOfFirst { it.isUpOff != 2 && Store.dist(sLat, sLng, it.lat, it.lng) < 3000 }
            on >= 0 && c.stations.drop(on + 1).any { it.isUpOff != 1 && Store.dist(eLat, eLng, it.lat, it.lng) < 3000 }
        }.map(Custom::queryLine)
    }
    route(p + "lineCustom/queryCustomizeClassInfo", Auth.OPTIONAL) { r -> Custom.classInfo(Store.cls(r.s("classNo")), r.user) }
    route(p + "lineCustom/queryCustomizeStationByPosition", Auth.PUBLIC) { r ->
        val lat = r.dbl("latitude") ?: 0.0; val lng = r.dbl("longitude") ?: 0.0
        Store.classes.values.flatMap { it.stations }.distinctBy { it.no }.map { it to Store.dist(lat, lng, it.lat, it.lng) }
            .filter { it.second < 5000 }.sortedBy { it.second }
            .map { (s, d) -> mapOf("stationName" to s.name, "stationNo" to s.no, "stationLatitude" to s.lat.toString(), "stationLongitude" to s.lng.toString(), "distance" to d) }
    }
    route(p + "lineCustom/getCustomizeBuyRoute", Auth.LOGIN) { r ->
        Store.orders.values.filter { it.user === r.u && it.cls != null && it.paid }.mapNotNull { it.cls }.distinct().map(Custom::queryLine)
    }
    route(p + "lineCustom/queryCustomizeMyCollect", Auth.LOGIN) { r ->
        r.u.customCollects.mapNotNull { Store.classes[it] }.map(Custom::queryLine).ifEmpty { throw Fail("19", "暂无收藏") }
    }
    route(p + "lineCustom/customizeCollect", Auth.LOGIN) { r ->
        val c = Store.cls(r.s("classNo"))
        if (r.s("collectType") == "0") r.u.customCollects.remove(c.classNo) else if (c.classNo !in r.u.customCollects) r.u.customCollects += c.classNo
        mapOf("classNo" to c.classNo, "isCollect" to if (c.classNo in r.u.customCollects) 1 else 0)
    }
    route(p + "lineCustom/submitLineCustomize", Auth.LOGIN) { r ->
        listOf("startAddress", "endAddress", "expectAchieveTime").forEach { r.need(it) }
        val keys = listOf("startAddress", "startLongitude", "startLatitude", "startStationName", "startStationNo", "endAddress", "endLongitude",
            "endLatitude", "endStationName", "endStationNo", "expectAchieveTime", "expectReturnTime", "goalDesc", "travelType")
        (keys.associateWith<String, Any?> { r.str(it) } + ("id" to Store.id("L"))).toMutableMap().also { r.u.lineRequests.add(it) }
    }
    route(p + "lineCustom/queryMyLineCustomize", Auth.LOGIN) { r -> r.u.lineRequests.reversed() }
    route(p + "lineCustom/deleteMyLineCustomize", Auth.LOGIN) { r ->
        if (!r.u.lineRequests.removeIf { it["id"] == r.s("id") }) throw Fail(ERR, "记录不存在")
        mapOf("id" to r.s("id"))
    }
    route(p + "lineCustom/refundCustomizeOrderInquiry", Auth.LOGIN) { r -> Custom.quote(Store.order(r), r.list("tripInfo").map { it.toString() }) }
    route(p + "lineCustom/refundCustomizeOrder", Auth.LOGIN) { r ->
        val o = Store.order(r); val nos = r.list("tripInfo").map { it.toString() }
        val q = Custom.quote(o, nos)
        val sel = if (o.presale) o.trips else o.trips.filter { it.tripNo in nos }
        sel.forEach { it.refunded = true }
        o.refundAmt = q["realRefundAmount"] as Int; o.refundFee = q["serviceFee"] as Int; o.refundTime = now(); o.refundReason = r.s("refundReason")
        val all = o.presale || o.trips.all { it.refunded }
        o.payStatus = if (all) 3 else 8; o.status = "12"; o.updateTime = now()
        if (all) o.coupon?.orderId = null
        if (o.payChannel == "04") { o.user.balance += o.refundAmt; Store.ledger(o.user, o.refundAmt, true, "定制公交退款", o.id, "04") }
        Store.message(o.user, "02", "退款成功", "订单${o.id}已退款${Pay.yuan(o.refundAmt)}元", o)
        mapOf("orderId" to o.id, "tripInfo" to sel.map { mapOf("tripNo" to it.tripNo, "ticketAmt" to o.unitPrice.toString()) },
            "refundAmt" to o.refundAmt.toString(), "serviceFee" to o.refundFee.toString(), "payChannel" to o.payChannel,
            "orderTime" to fmt(o.createTime), "refundTime" to fmt(now()))
    }
    route(p + "ticketHandler/couponsExchange", Auth.LOGIN) { r -> mapOf("redeenStatus" to Coupons.redeem(r.u, r.need("redeenCode"))) }
    route(p + "ticketHandler/shareActivity", Auth.LOGIN) { r ->
        val st = Coupons.redeem(r.u, r.need("redeenCode"))
        if (st != 1) throw Fail(ERR, mapOf(2 to "兑换码已失效", 3 to "兑换码已使用", 4 to "无效兑换码", 5 to "兑换码超过兑换数量限制")[st]!!)
        null
    }
    route(p + "ticketHandler/eBankName", Auth.PUBLIC) { _ ->
        Store.seed.dicts["banks"].orEmpty().mapIndexed { i, (code, name) ->
            mapOf("dictCode" to code, "dictLabel" to name, "dictSort" to i + 1, "dictType" to "bank_name", "dictValue" to code, "isDefault" to "N", "status" to "0")
        }
    }
    route(p + "ticketHandler/queryDiscountList", Auth.LOGIN) { r ->
        val type = r.int("type") ?: 1; val total = r.int("discountTotalAmount")
        r.u.coupons.filter { Coupons.status(it) == type && (type != 1 || total == null || it.def.threshold <= total) }
            .sortedByDescending { it.def.amount }.map(Coupons::bean)
    }
    route(p + "ticketHandler/queryLineTicketType", Auth.PUBLIC) { r ->
        val c = Store.cls(r.s("classNo"))
        mapOf("type" to c.type, "routeType" to if (c.type == "1") 2 else 1, "monthPass" to 0, "limitCount" to c.limitCount, "fUseVoucher" to "1",
            "month" to (r.int("month") ?: Calendar.getInstance().apply { timeInMillis = now() }.get(Calendar.MONTH) + 1))
    }
    route(p + "ticketHandler/queryRemainingTicket", Auth.PUBLIC) { r ->
        val c = Store.cls(r.s("classNo"))
        val next = Calendar.getInstance().apply { timeInMillis = now() }.get(Calendar.DAY_OF_MONTH) >= 20
        mapOf("classNo" to c.classNo, "tag" to if (next) "01" else "00",
            "ticketLeftInfo" to Custom.saleDates(c).map { mapOf("queryDate" to it, "ticketCount" to c.maxSeat, "remainTicket" to c.maxSeat - Custom.sold(c, it)) })
    }
    route(p + "ticketHandler/queryByPrice", Auth.PUBLIC) { r ->
        val c = Store.cls(r.s("classNo")); val a = Custom.station(c, r.s("getInStationNo")); val b = Custom.station(c, r.s("getOutStationNo"))
        val orig = Custom.unitOriginal(c, a, b)
        mapOf("routeNo" to c.route?.routeNo, "direction" to 0, "getInStationName" to a.name, "getOutStationName" to b.name,
            "price" to Custom.unitPrice(c, orig), "month" to (r.int("month") ?: 0), "originalPrice" to orig, "discount" to c.discount)
    }
    route(p + "customOrder/getCustomQrCodeList", Auth.LOGIN) { r ->
        Store.orders.values.filter { it.user === r.u && it.cls != null && it.paid }
            .flatMap { o -> o.trips.filter { !it.refunded && it.date >= Store.today() }.map { o to it } }
            .sortedBy { it.second.date }.map { (o, t) -> customQr(o, t) }.ifEmpty { throw Fail("36", "暂无可用车票") }
    }
    route("qrcode-pay-service/customOrder/payCustomizeOrderV1", Auth.LOGIN) { r ->
        val u = r.u; val c = Store.cls(r.s("classNo"))
        val a = Custom.station(c, r.s("startStationNo")); val b = Custom.station(c, r.s("endStationNo"))
        val dates = if (c.type == "1") emptyList() else r.list("dateList").map { it.toString() }.distinct()
        if (c.type != "1" && dates.isEmpty()) throw Fail(ERR, "请选择乘车日期")
        val onSale = Custom.saleDates(c)
        if (dates.any { it !in onSale || Custom.sold(c, it) >= c.maxSeat }) throw Fail("31", "所选日期车票已变动，请重新选择")
        if (c.type == "1" && Custom.soldSeats(c) >= c.maxSeat) throw Fail("31", "班次已满员")
        Store.orders.values.find { it.user === u && it.cls === c && it.unpaid && it.status == "08" }?.let { throw Fail("40", "您有该班次未支付的订单${it.id}，请先处理") }
        val ch = Pay.channel(r.s("payChannel"))
        Pay.checkChannel(u, ch)
        val coupon = r.s("couponId")?.takeIf { it.isNotEmpty() }?.let { id -> u.coupons.find { it.id == id } ?: throw Fail(ERR, "优惠券不可用") }
        val o = Custom.newOrder(u, c, a, b, dates, coupon)
        o.payChannel = ch
        if (r.int("realPrice")?.let { it != o.realAmount } == true) {
            Store.orders.remove(o.id); coupon?.orderId = null
            throw Fail("31", "票价已变动，请重新下单")
        }
        Pay.charge(o, ch)
    }
    route("qrcode-pay-service/customOrder/orderCancel", Auth.LOGIN) { r ->
        val o = Store.order(r)
        if (!o.unpaid || o.status != "08") throw Fail(ERR, "订单当前状态不可取消")
        o.status = "11"; o.payStatus = 7; o.updateTime = now(); o.coupon?.orderId = null
        mapOf("orderId" to o.id, "orderStatus" to o.status)
    }
    route("public-bus-service/customizedBus/vehiclePosition", Auth.PUBLIC) { r ->
        val c = Store.cls(r.str("vehicleId").removePrefix("V-")); val d = Store.today()
        val t = now(); val times = c.stations.map { Custom.time(c, it, d) }
        if (!Custom.runs(c, d) || t < times.first() - 30 * 60_000L || t > times.last()) throw Fail(ERR, "车辆未在运营")
        val i = times.indexOfLast { it <= t }.coerceAtLeast(0); val s = c.stations[i]; val n = c.stations.getOrNull(i + 1)
        val f = if (n == null || t < times.first()) 0.0 else (t - times[i]).toDouble() / (times[i + 1] - times[i])
        mapOf("lineCode" to c.classNo, "direction" to "0", "longitude" to s.lng + f * ((n?.lng ?: s.lng) - s.lng), "latitude" to s.lat + f * ((n?.lat ?: s.lat) - s.lat))
    }
}

private fun customQr(o: Order, t: Trip): Map<String, Any?> {
    val c = o.cls!!; val dep = Custom.time(c, o.inSt!!, t.date); val st = Custom.tripStatus(o, t)
    val online = if (st == 0 && now() >= dep - 30 * 60_000L) ("DZ" + t.tripNo + fmt(now(), "yyyyMMddHHmmss") + o.user.id.takeLast(6)).toByteArray().joinToString("") { "%02x".format(it) } else ""
    return mapOf("orderId" to o.id, "tripNo" to t.tripNo, "classStartTime" to c.startTime, "rideTime" to t.date,
        "getInStationName" to o.inSt!!.name, "getOutStationName" to o.outSt!!.name, "classNo" to c.classNo,
        "onlineQrData" to online, "offlineQrData" to t.tripNo.toByteArray().joinToString("") { "%02x".format(it) } + o.user.id.takeLast(6).padStart(8, '0'),
        "userKey" to o.user.key, "userPubKey" to o.user.pubKey, "plateNumber" to c.plate, "tripStatus" to st,
        "inStationLongitude" to o.inSt!!.lng, "inStationLatitude" to o.inSt!!.lat, "vehicleId" to "V-" + c.classNo,
        "getInTime" to fmt(dep), "getOutTime" to fmt(Custom.time(c, o.outSt!!, t.date)), "count" to 1, "qrCode" to online, "codeDate" to t.date)
}
