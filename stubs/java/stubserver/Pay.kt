// qrcode-service, qrcode-pay-service, topup-service and payTypeVote of the stand-in backend: ride codes, pay channels,
// balance payments, top-up orders, order lists and details, withdrawals, NFC card loading.
// Alipay/WeChat payments get an order string but are never paid here (their stand-ins answer unpaid).
package stubserver

import stubserver.Store.fmt
import stubserver.Store.now
import java.net.URLEncoder
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object Pay {
    private const val MIN_FARE = 200
    fun yuan(fen: Int) = "%.2f".format(fen / 100.0)
    fun sha(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    fun bankName(code: String) = Store.seed.dicts.values.flatten().find { it[0] == code }?.get(1)
    fun channel(ch: String?) = when (ch) { "ALI_PAY" -> "07"; "WX_PAY" -> "06"; else -> ch ?: "" }
    fun signed(u: User, ch: String?) = ch == "04" && u.payPwd != null || ch == "05" && u.wallets.isNotEmpty()
    fun checkChannel(u: User, ch: String) = when (ch) {
        "04" -> if (u.payPwd == null) throw Fail(ERR, "请先开通在线账户") else Unit
        "05" -> throw Fail(ERR, "数字人民币钱包未签约")
        "06", "07" -> Unit
        else -> throw Fail(ERR, "不支持的支付方式")
    }

    /** Pay parameters for the chosen channel; the order stays unpaid until a balance payment or never. */
    fun charge(o: Order, ch: String): Map<String, Any?> {
        o.payChannel = ch
        val parm = when (ch) {
            "07" -> {
                val biz = """{"out_trade_no":"${o.id}","total_amount":"${yuan(o.realAmount)}","subject":"订单${o.id}","product_code":"QUICK_MSECURITY_PAY"}"""
                // Alipay reads sign_type=RSA2 as a Base64 RSA signature with SHA-256 made with the
                // merchant's private key. Here sign is only a hex SHA-256 digest of the query, so
                // a real Alipay SDK would not accept this order string. The app_id is also fixed
                // instead of one that Alipay issues.
                val q = "app_id=2021000000000000&biz_content=${URLEncoder.encode(biz, "UTF-8")}&charset=utf-8&method=alipay.trade.app.pay" +
                    "&sign_type=RSA2&timestamp=${URLEncoder.encode(fmt(now()), "UTF-8")}&version=1.0"
                "$q&sign=${sha(q)}"
            }
            "06" -> {
                // WeChat app payment expects a prepayid returned by its unified-order API and a
                // package field of "Sign=WXPay". It also expects a sign over all sorted fields
                // made with the merchant key (MD5 or HMAC-SHA256). Here the prepayid is built from
                // the order id and package is left out. The sign is a cut SHA-256 of only the
                // order id, nonce and timestamp, so the WeChat SDK would reject these parameters.
                val ts = (now() / 1000).toString(); val nonce = Store.hex(16)
                """{"appid":"wx0000000000000000","partnerid":"1900000000","prepayid":"wx${o.id}","noncestr":"$nonce","timestamp":"$ts","sign":"${sha(o.id + nonce + ts).take(32).uppercase()}"}"""
            }
            else -> ""
        }
        return mapOf("amount" to o.realAmount.toString(), "businessType" to if (o.type == "03") "01" else "00", "orderId" to o.id,
            "payChannel" to ch, "payparm" to parm, "payInfo" to parm)
    }

    /** Marks [o] paid by [ch]; with [deduct] a balance (04) payment takes the money from the account. */
    fun markPaid(o: Order, ch: String, deduct: Boolean = true) {
        val u = o.user
        if (deduct && ch == "04") {
            if (u.balance < o.realAmount) throw Fail("11", "账户余额不足，请充值")
            u.balance -= o.realAmount
            Store.ledger(u, o.realAmount, false, mapOf("02" to "乘车扣款", "04" to "定制公交购票")[o.type] ?: "消费", o.id, o.type)
        }
        if (o.type == "01") { u.balance += o.amount; Store.ledger(u, o.amount, true, "账户充值", o.id, o.type) }
        o.payChannel = ch; o.payStatus = 1; o.status = if (o.type == "03") "04" else "02"; o.payTime = now(); o.updateTime = now()
        Store.message(u, if (o.type == "02") "01" else "02", "支付成功", "订单${o.id}已支付${yuan(o.realAmount)}元", o)
    }

    /**
     * Card loading (PBOC e-purse load): each card holds a key the issuer derives from its number; the card's MAC1 and
     * TAC and the server's MAC2 are HMAC-SHA256 over the hex fields, cut to 4 bytes.
     */
    const val TERMINAL = "000000010001"
    class Load(val old: Int, val serial: Int, val time: String)
    /**
     * PBOC issuers diversify each card's load key from a master key with DES/3DES. The session
     * key, MAC1, MAC2 and TAC are DES/3DES MACs, not HMAC-SHA256 values. A real card would
     * therefore neither produce nor accept the values computed from this key.
     */
    fun cardKey(cardNo: String): ByteArray = MessageDigest.getInstance("SHA-256").digest("issuer-load-key:$cardNo".toByteArray()).copyOf(16)
    fun hmac(key: ByteArray, hex: String): ByteArray = Mac.getInstance("HmacSHA256").run { init(SecretKeySpec(key, "HmacSHA256")); doFinal(hex.toByteArray()) }
    fun mac(key: ByteArray, hex: String) = hmac(key, hex).take(4).joinToString("") { "%02X".format(it) }

    fun lineName(o: Order) = o.cls?.route?.routeName ?: o.routeNo?.let { no -> Store.lines.find { it.routeNo == no }?.routeName }
    fun inName(o: Order) = o.inSt?.name ?: Store.stations[o.inNo]?.name
    fun outName(o: Order) = o.outSt?.name ?: Store.stations[o.outNo]?.name
    fun refundable(o: Order) = if (o.type == "04" && (o.payStatus == 1) && o.refundTime == null && (o.presale || o.trips.any { Custom.refundable(o, it) })) 1 else 0

    fun trips(o: Order): List<Map<String, Any?>> = if (o.cls == null) {
        if (o.type != "02") emptyList() else listOf(mapOf("tripNo" to o.id + "01", "orderId" to o.id, "routeNo" to o.routeNo, "getInStation" to inName(o),
            "getInLineInfo" to lineName(o), "getInTime" to fmt(o.createTime), "getOutStation" to outName(o), "getOutTime" to fmt(o.createTime + 25 * 60_000L),
            "onStationNo" to o.inNo, "offStationNo" to o.outNo, "rideTime" to fmt(o.createTime, "yyyy-MM-dd"), "ticketCount" to 1, "tripStatus" to "01"))
    } else o.trips.map { t ->
        mapOf("tripNo" to t.tripNo, "orderId" to o.id, "customizeType" to if (o.presale) "1" else "0", "userNo" to o.user.phone,
            "customizeTripNo" to t.tripNo, "routeNo" to o.routeNo, "classNo" to o.cls!!.classNo, "ticketCount" to 1,
            "deductionAmt" to o.unitPrice, "deductionCount" to 1, "discountAmt" to o.unitOriginal - o.unitPrice, "discountCount" to 1,
            "startStationNo" to o.cls!!.stations.first().no, "goalStationNo" to o.cls!!.stations.last().no, "onStationNo" to o.inSt!!.no,
            "getInStation" to o.inSt!!.name, "getInLineInfo" to lineName(o), "getInTime" to Custom.at(o.cls!!, o.inSt!!),
            "offStationNo" to o.outSt!!.no, "getOutStation" to o.outSt!!.name, "getOutTime" to Custom.at(o.cls!!, o.outSt!!),
            "rideTime" to t.date, "travelDate" to t.date, "tripStatus" to if (t.refunded) "02" else "01",
            "classStatus" to "1", "refundOrderId" to if (t.refunded) "T" + o.id else null)
    }

    fun journey(o: Order) = mapOf(
        "orderId" to o.id, "userId" to o.user.id, "phone" to o.user.phone, "payChannel" to o.payChannel,
        "cardNo" to (o.cardNo ?: o.user.cardNo), "topupCardNo" to o.cardNo, "topupStatus" to if (o.loaded) 1 else 0, "orderType" to o.type,
        "payStatus" to o.payStatus, "orderStatus" to o.status, "appChannel" to "android", "createTime" to fmt(o.createTime),
        "payTime" to o.payTime?.let { fmt(it) }, "orderTime" to fmt(o.createTime), "updateTime" to fmt(o.updateTime),
        "realAmount" to o.realAmount.toString(), "amount" to o.realAmount, "orderAmount" to o.amount.toString(), "rowId" to o.id,
        "getInLineInfo" to lineName(o), "refundable" to refundable(o), "tripInfo" to trips(o)
    )

    fun detail(o: Order) = journey(o) + mapOf(
        "refundTime" to o.refundTime?.let { fmt(it) }, "getInStation" to inName(o), "getOutStation" to outName(o),
        "getInTime" to (o.cls?.let { Custom.at(it, o.inSt!!) } ?: fmt(o.createTime)), "getOutTime" to o.cls?.let { Custom.at(it, o.outSt!!) },
        "refundOrderId" to o.refundTime?.let { "T" + o.id }, "realRefundAmount" to o.refundAmt.toFloat(),
        "refundCouponAmount" to (if (o.payStatus == 3) o.couponAmt else 0).toFloat(), "refundServiceFee" to o.refundFee.toFloat(),
        "refundTicketCount" to o.trips.count { it.refunded }, "rechargeAmount" to if (o.type == "01" || o.type == "03") o.amount.toFloat() else null,
        "deductionAmt" to o.couponAmt.toFloat(), "discountAmt" to (o.amount - o.realAmount - o.couponAmt).coerceAtLeast(0).toFloat(),
        "paymentChannel" to o.payChannel, "payChannelTradeNo" to o.payTime?.let { "P" + o.id }, "customizeType" to if (o.presale) "1" else "0",
        "userNo" to o.user.phone, "routeNo" to o.routeNo, "classNo" to o.cls?.classNo, "ticketCount" to if (o.presale) o.cls?.limitCount else o.trips.size,
        "ticketPrice" to o.amount.toString(), "deductionCount" to if (o.coupon != null) 1 else 0, "discountCount" to o.trips.size,
        "startStationNo" to o.cls?.stations?.first()?.no, "goalStationNo" to o.cls?.stations?.last()?.no, "onStationNo" to (o.inSt?.no ?: o.inNo),
        "offStationNo" to (o.outSt?.no ?: o.outNo), "tradeTime" to o.payTime?.let { fmt(it) }, "preSaleType" to if (o.presale) 1 else 0
    )

    fun unpaidRides(u: User) = Store.orders.values.filter { it.user === u && it.type == "02" && it.unpaid }
}

internal fun payRoutes() {
    val p = "qrcode-pay-service/"
    route("qrcode-service/cardBr/openQrCode", Auth.LOGIN) { r ->
        val u = r.u
        if (!u.verified) throw Fail(ERR, "请先完成实名认证")
        if (u.cardNo == null) u.cardNo = "3101" + Store.digits(12)
        mapOf("userId" to u.id, "cardNo" to u.cardNo)
    }
    route("qrcode-service/cardBr/setDefaultChannelV1", Auth.LOGIN) { r ->
        val u = r.u; val ch = r.need("channelId")
        if (!Pay.signed(u, ch) || ch == "05" && r.s("bankCode") !in u.wallets) throw Fail(ERR, "该支付方式尚未签约")
        u.channel = ch; u.bankCode = r.s("bankCode")?.takeIf { it.isNotEmpty() }
        null
    }
    route("qrcode-service/qrCodeModule/getOnlineQrCode", Auth.LOGIN) { r ->
        val u = r.u
        when {
            u.payPwd == null -> throw Fail("10", "请先开通在线账户")
            u.cardNo == null || r.str("cardNo").let { it.isNotEmpty() && it != u.cardNo } -> throw Fail("18", "乘车码未开通")
            u.channel == null -> throw Fail("17", "暂无可用的扣款方式")
            !Pay.signed(u, u.channel) -> throw Fail("18", "扣款方式未签约")
            Pay.unpaidRides(u).isNotEmpty() -> throw Fail("29", "您有未支付的乘车订单，请先处理")
            u.channel == "04" && u.balance < 0 -> throw Fail("45", "账户已欠费${Pay.yuan(-u.balance)}元，请充值后使用")
            u.channel == "04" && u.balance < 200 -> throw Fail("11", "账户余额不足2.00元，请充值后使用")
        }
        val body = u.cardNo + r.str("issureCode") + r.str("codePlatform") + fmt(now(), "yyyyMMddHHmmss")
        mapOf("onlineQrData" to body + Pay.sha(u.key + body).take(16), "qrCreateTime" to fmt(now()), "indate" to 60)
    }
    route("qrcode-service/sign/queryProtocol", Auth.LOGIN) { r ->
        if (!Pay.signed(r.u, r.s("channelId"))) throw Fail(ERR, "签约未完成")
        mapOf("conStatus" to 1, "boolStatus" to 1)
    }
    route(p + "payChannel/getPayChannelV1", Auth.LOGIN) { r ->
        val u = r.u; val type = r.int("payType") ?: 0
        mapOf("payType" to type, "channelsInfo" to listOf("04", "05", "06", "07").map { ch ->
            mapOf("channelId" to ch, "signType" to if (Pay.signed(u, ch) || type == 0 && ch in listOf("06", "07")) 1 else 0,
                "isSelected" to (u.channel == ch), "defaultChannel" to if (u.channel == ch) 1 else 0,
                "bankInfo" to if (ch != "05") emptyList() else u.wallets.keys.map { b -> val on = u.channel == ch && u.bankCode == b
                    mapOf("bankCode" to b, "bankName" to Pay.bankName(b), "defaultBank" to if (on) 1 else 0, "signBankStatus" to 1, "isSelected" to on,
                        "iconUrl" to "", "phoneNum" to u.phone, "walletId" to b + u.id.takeLast(6)) })
        })
    }
    route(p + "payChannel/signDetail", Auth.LOGIN) { r ->
        val ch = r.need("channelId"); val at = if (ch == "05") r.u.wallets[r.s("bankCode")] else null; val ok = Pay.signed(r.u, ch) && (ch != "05" || at != null)
        mapOf("channelId" to ch, "signProductName" to (if (ch == "05") r.s("bankCode")?.let(Pay::bankName) else null
            ?: mapOf("04" to "在线账户", "05" to "数字人民币", "06" to "微信免密支付", "07" to "支付宝免密支付")[ch]),
            "signStatus" to if (ok) 1 else 0, "signTime" to (at?.let { fmt(it) } ?: ""), "releaseTime" to "", "releaseRemainingTime" to "", "iconUrl" to "")
    }
    route(p + "payChannel/getDefaultContract", Auth.LOGIN) { r ->
        r.u.channel?.let { mapOf("payChannelId" to it, "bankCode" to r.u.bankCode, "bankName" to r.u.bankCode?.let(Pay::bankName), "phoneNum" to r.u.phone) }
    }
    route(p + "dcep/getAntiBindSign", Auth.LOGIN) { r ->
        val q = "instNo=${r.need("instNo")}&biz=${r.need("biz")}&userId=${r.u.id}&timestamp=${now() / 1000}&returnUrl=${URLEncoder.encode(r.need("returnUrl"), "UTF-8")}"
        mapOf("hrefParam" to "$q&sign=${Pay.sha(q)}")
    }
    route(p + "exeOrderInfo/queryErrorOrder", Auth.LOGIN) { r ->
        Pay.unpaidRides(r.u).map { o ->
            mapOf("cardNo" to r.u.cardNo, "orderId" to o.id, "amount" to o.realAmount.toDouble(), "orderType" to "02", "payStatus" to 0,
                "orderTime" to fmt(o.createTime), "tripNo" to o.id + "01", "getInLineInfo" to Pay.lineName(o), "getInStation" to Pay.inName(o),
                "getOutStation" to Pay.outName(o), "payChannel" to o.payChannel, "orderStatus" to o.status, "getInTime" to fmt(o.createTime),
                "getOutTime" to fmt(o.createTime + 25 * 60_000L), "realAmount" to o.realAmount)
        }
    }
    route(p + "exeOrderInfo/retryPay", Auth.LOGIN) { r ->
        val (ok, bad) = Pay.unpaidRides(r.u).partition { o -> Pay.signed(r.u, r.u.channel) && runCatching { Pay.markPaid(o, r.u.channel!!) }.isSuccess }
        mapOf("successOrder" to ok.map { it.id }, "failOrder" to bad.map { it.id })
    }
    route(p + "payOrderInfo/applyOrderV1", Auth.LOGIN) { r ->
        val u = r.u; val ch = Pay.channel(r.s("payChannel"))
        r.s("orderId")?.takeIf { it.isNotEmpty() }?.let { id ->
            val o = Store.order(r, id)
            if (!o.unpaid || o.status == "11") throw Fail(ERR, "订单当前状态不可支付")
            Pay.checkChannel(u, ch)
            return@route Pay.charge(o, ch)
        }
        if (ch != "06" && ch != "07") throw Fail(ERR, "请选择支付宝或微信支付")
        val amount = r.int("amount") ?: 0
        if (amount <= 0 || amount > 100_000) throw Fail(ERR, "充值金额不正确")
        val card = r.str("businessType") == "01"
        if (card && !Regex("^\\d{8,20}$").matches(r.str("cardNo"))) throw Fail(ERR, "卡号不正确")
        if (!card && u.payPwd == null) throw Fail(ERR, "请先开通在线账户")
        val o = Order(Store.id(if (card) "C" else "A"), u, if (card) "03" else "01", amount, now())
        o.cardNo = if (card) r.str("cardNo") else null
        Store.orders[o.id] = o
        Pay.charge(o, ch)
    }
    route(p + "payOrderInfo/checkAccountPassword", Auth.LOGIN) { r ->
        val u = r.u
        if (u.payPwd == null) throw Fail(ERR, "请先设置支付密码")
        if (!r.str("passWord").equals(u.payPwd, true)) throw Fail("17", "支付密码错误")
        r.s("orderId")?.takeIf { it.isNotEmpty() }?.let { id ->
            val o = Store.order(r, id)
            if (!o.unpaid || o.status == "11") throw Fail(ERR, "订单当前状态不可支付")
            Pay.markPaid(o, "04")
            mapOf("orderId" to o.id, "payStatus" to o.payStatus)
        } ?: mapOf("orderId" to null)
    }
    route(p + "payOrderInfo/queryOrderDetail/v2", Auth.LOGIN) { r -> Pay.detail(Store.order(r)) }
    route(p + "payOrderInfo/queryOrderList/v2", Auth.LOGIN) { r ->
        val type = mapOf("05" to "03", "06" to "04")[r.s("orderType")] ?: r.s("orderType")
        val st = r.list("payStatuses").map { (it as? Number)?.toInt() ?: it.toString().toInt() }
        val from = r.s("orderTimeStart")?.let { Store.parse(it) }; val to = r.s("orderTimeEnd")?.let { Store.parse(it) }
        Store.orders.values.filter { o ->
            o.user === r.u && (type.isNullOrEmpty() || type == "99" || o.type == type) && (st.isEmpty() || o.payStatus in st) &&
                (from == null || o.createTime >= from) && (to == null || o.createTime <= to)
        }.sortedByDescending { it.createTime }.paged(r).map(Pay::journey)
    }
    route(p + "payOrderInfo/queryTripList", Auth.LOGIN) { r ->
        val upcoming = r.int("orderStatus") == 0
        val from = r.s("orderTimeStart")?.take(10); val to = r.s("orderTimeEnd")?.take(10)
        Store.orders.values.filter { it.user === r.u && it.cls != null && it.paid }
            .flatMap { o -> o.trips.map { o to it } }
            .filter { (o, t) -> (Custom.tripStatus(o, t) == 0) == upcoming && (from == null || t.date >= from) && (to == null || t.date <= to) }
            .let { l -> if (upcoming) l.sortedBy { it.second.date } else l.sortedByDescending { it.second.date } }.paged(r, 20)
            .map { (o, t) ->
                mapOf("orderId" to o.id, "tripNo" to t.tripNo, "orderType" to "06", "payStatus" to o.payStatus, "orderTime" to fmt(o.createTime),
                    "rideTime" to t.date, "getInStationName" to o.inSt!!.name, "getOutStationName" to o.outSt!!.name,
                    "getInTime" to fmt(Custom.time(o.cls!!, o.inSt!!, t.date)), "getOutTime" to fmt(Custom.time(o.cls!!, o.outSt!!, t.date)),
                    "classNo" to o.cls!!.classNo, "rideCount" to 1, "tripStatus" to Custom.tripStatus(o, t))
            }
    }
    route(p + "refundOrderInfo/orderRefund", Auth.LOGIN) { r ->
        val o = Store.order(r); val u = r.u
        val ok = when {
            o.payStatus == 3 -> true
            o.payStatus != 1 -> false
            o.type == "03" && !o.loaded && o.load == null -> true
            o.type == "01" && u.withdraw == null && u.balance >= o.amount -> {
                u.balance -= o.amount; Store.ledger(u, o.amount, false, "充值退款", o.id, o.type); true
            }
            else -> false
        }
        if (ok && o.payStatus != 3) {
            o.payStatus = 3; o.status = "12"; o.refundAmt = o.amount; o.refundTime = now(); o.updateTime = now()
            Store.message(u, "02", "退款成功", "订单${o.id}已退款${Pay.yuan(o.amount)}元，将原路退回", o)
        }
        mapOf("orderId" to o.id, "status" to if (ok) "1" else "0", "orderAmount" to o.amount.toString(), "refundAmount" to o.refundAmt.toString(),
            "orderType" to o.type, "refundTime" to (o.refundTime?.let { fmt(it) } ?: ""), "cardNo" to (o.cardNo ?: ""))
    }
    route(p + "accountWithDraw/getWithdrawByUser", Auth.LOGIN) { r ->
        val u = r.u; val w = u.withdraw
        mapOf("accountAmount" to u.balance, "withdrawFee" to 0, "amount" to (w?.get("amount") ?: u.balance), "frozenBalance" to u.frozen,
            "totalAmount" to u.balance + u.frozen, "exeStatus" to if (Pay.unpaidRides(u).isEmpty()) 0 else 1, "status" to if (w != null) 1 else 0,
            "withdrawalApplTime" to w?.get("time"), "expectTime" to w?.get("expect"))
    }
    route(p + "accountWithDraw/withdrawForApp", Auth.LOGIN) { r ->
        val u = r.u; val amount = r.int("amount") ?: 0
        if (u.withdraw != null) throw Fail(ERR, "已有提现申请在处理中")
        if (Pay.unpaidRides(u).isNotEmpty()) throw Fail(ERR, "您还有异常订单未处理")
        if (amount <= 0 || amount > u.balance) throw Fail(ERR, "提现金额不正确")
        if (!Regex("^\\d{12,19}$").matches(r.str("bankCardNo"))) throw Fail(ERR, "银行卡号不正确")
        if (Pay.bankName(r.str("recBankNo")) == null) throw Fail(ERR, "请选择开户行")
        val id = Store.id("W")
        u.balance -= amount; u.frozen += amount
        u.withdraw = mutableMapOf("id" to id, "amount" to amount, "time" to fmt(now()), "expect" to fmt(now() + (if (u.qrOpen == 1) 7 else 1) * 86_400_000L, "yyyy-MM-dd"))
        Store.ledger(u, amount, false, "余额提现", id, "07")
        mapOf("withdrawId" to id, "withdraw" to u.qrOpen)
    }
    route(p + "accountWithDraw/cancellation", Auth.LOGIN) { r ->
        val u = r.u; val w = u.withdraw ?: throw Fail(ERR, "没有进行中的提现")
        u.balance += u.frozen; Store.ledger(u, u.frozen, true, "撤销提现", w["id"].toString(), "07"); u.frozen = 0; u.withdraw = null
        null
    }
    route(p + "accountWithDraw/withdrawalList", Auth.LOGIN) { r ->
        val t = r.s("type")
        r.u.ledger.filter { t == null || t == "0" || it["type"] == t }.reversed().paged(r, 20)
    }
    route("topup-service/cardTopup/queryExceptionOrder", Auth.LOGIN) { r ->
        // a paid order not yet on the card: never written (0, to write), or written with its answer lost (4, to check)
        Store.orders.values.filter { it.user === r.u && it.type == "03" && it.payStatus == 1 && !it.loaded && (r.str("cardNo").isEmpty() || it.cardNo == r.str("cardNo")) }
            .map { o -> mapOf("cardNo" to o.cardNo, "orderId" to o.id, "amount" to o.amount.toString(), "orderType" to "05", "orderStatus" to if (o.load == null) 0 else 4,
                "handleFlag" to if (o.load == null) 0 else 1, "orderTime" to fmt(o.createTime), "payChannel" to o.payChannel) }
    }
    route("topup-service/cardTopup/topupApply", Auth.LOGIN) { r ->
        val o = Store.order(r)
        if (o.type != "03") throw Fail(ERR, "不是卡充值订单")
        if (o.payStatus != 1) throw Fail(ERR, "订单未支付或已退款")
        if (o.loaded) throw Fail(ERR, "订单已圈存")
        if (r.str("cardNo") != o.cardNo) throw Fail(ERR, "卡号与订单不符")
        // the card's answers to the last step's commands: one each, all 9000, or the card left the field
        @Suppress("UNCHECKED_CAST")
        val answers = r.list("rapduList").map { (it as Map<String, Any?>)["apdu"].toString() to (it["sw"]?.toString() ?: "") }
        if (answers.size < r.list("capduList").size || answers.any { it.second != "9000" }) throw Fail("27", "写卡失败，请将卡片贴紧手机重试")
        val flag = r.int("handleFlag") ?: 0; val step = r.int("taskIndex") ?: 1
        val amount = "%08X".format(o.amount); val key = Pay.cardKey(o.cardNo!!)
        fun reply(cmds: List<String>, result: Int? = null) = mapOf("cardNo" to o.cardNo, "orderId" to o.id, "amount" to o.amount.toString(),
            "capduList" to cmds.mapIndexed { i, c -> mapOf("index" to i, "apdu" to c, "sw" to "") }, "taskIndex" to step + 1,
            "handleFlag" to flag, "finishFlag" to if (result == null) 0 else 1, "result" to (result ?: 0))
        // result as NfcChargeActivity reads it: a new write (handleFlag 0) 1 loaded, 2 not known; checking an order (1) the reverse
        fun done(loaded: Boolean): Map<String, Any?> {
            if (loaded) { o.loaded = true; o.status = "02"; o.updateTime = now() }
            return reply(emptyList(), if (loaded == (flag == 0)) 1 else 2)
        }
        when (step) {
            1 -> reply(listOf("00A4040008A000000632010105", "805000020B01" + amount + Pay.TERMINAL + "10"))
            2 -> {
                // INITIALIZE FOR LOAD: old balance, online serial, key version, algorithm, random, MAC1
                val init = answers.last().first
                val old = init.take(8).toInt(16); val serial = init.substring(8, 12).toInt(16)
                // In PBOC the session key is the 3DES encryption of the card's random number and
                // online serial under the load key. This derives it with HMAC-SHA256 over the same
                // two fields in the same order.
                val sk = Pay.hmac(key, init.substring(16, 24) + init.substring(8, 12))
                if (init.substring(24, 32) != Pay.mac(sk, init.take(8) + amount + "02" + Pay.TERMINAL)) throw Fail(ERR, "卡片认证失败")
                val last = o.load
                when {
                    // the online serial moves on with each load: one more than at the lost write, that write went through
                    last != null && serial == last.serial + 1 -> done(true)
                    last != null && serial != last.serial -> done(false)
                    else -> {
                        val time = fmt(now(), "yyyyMMddHHmmss")
                        o.load = Pay.Load(old, serial, time)
                        reply(listOf("805200000B" + time + Pay.mac(sk, amount + "02" + Pay.TERMINAL + time) + "04"))
                    }
                }
            }
            else -> {
                // CREDIT FOR LOAD answered with the TAC over the new balance
                val l = o.load ?: throw Fail(ERR, "请重新贴卡")
                // PBOC computes the TAC with the card's separate TAC key, not with the load key.
                // This check uses the same key as MAC1 and MAC2. The fields covered are the new
                // balance, online serial, amount, type, terminal and time.
                if (answers.first().first != Pay.mac(key, "%08X".format(l.old + o.amount) + "%04X".format(l.serial) + amount + "02" + Pay.TERMINAL + l.time))
                    throw Fail(ERR, "交易认证失败")
                done(true)
            }
        }
    }
    route("payTypeVote", Auth.LOGIN) { r -> r.u.vote = r.need("channelId"); null }
}
