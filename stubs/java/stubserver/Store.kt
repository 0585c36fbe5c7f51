// In-memory state of the stand-in backend: catalogue (lines, custom classes, content) and users with their
// orders, coupons, messages... loaded from stubserver/seed.json by reset().
package stubserver

import com.google.gson.Gson
import java.math.BigInteger
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class Station(val no: String = "", val name: String = "", val lat: Double = 0.0, val lng: Double = 0.0)
class BusLine(
    val routeNo: String = "", val routeName: String = "", val routeType: String = "", val first: String = "06:00",
    val last: String = "22:00", val headway: Int = 10, val segMin: Int = 2, val minPrice: String = "", val maxPrice: String = "",
    val up: List<String> = listOf()
)
class CStation(val no: String = "", val name: String = "", val lat: Double = 0.0, val lng: Double = 0.0, val isUpOff: Int = 3, val offset: Int = 0)
class CClass(
    val classNo: String = "", val type: String = "0", val startTime: String = "07:00", val price: Int = 0, val discount: String = "100",
    val minSeat: Int = 0, val maxSeat: Int = 0, val plate: String = "", val limitCount: Int = 20, val stations: List<CStation> = listOf()
) { @Transient var route: CRoute? = null }
class CRoute(val routeNo: String = "", val routeName: String = "", val classes: List<CClass> = listOf())
class CouponDef(
    val code: String = "", val name: String = "", val amount: Int = 0, val threshold: Int = 0, val minAmount: Int = 1, val validDays: Int = 30,
    val useDesc: String = "", val total: Int = 0, var issued: Int = 0, val single: Boolean = false, val validTo: String = "2099-12-31"
)
class SRide(val routeNo: String = "", val `in`: String = "", val out: String = "", val amount: Int = 0, val daysAgo: Int = 0, val paid: Boolean = true)
class STopup(val cardNo: String = "", val amount: Int = 0, val daysAgo: Int = 0, val paid: Boolean = true)
class SCustom(val classNo: String = "", val `in`: String = "", val out: String = "", val days: Int = 1, val channel: String = "04")
class SUser(
    val phone: String = "", val nickName: String = "", val status: String = "0", val realName: String? = null, val certNo: String? = null,
    val payPwd: String? = null, val balance: Int = 0, val cardNo: String? = null, val channel: String? = null, val logoutDaysAgo: Int = 0,
    val addresses: List<Map<String, Any?>> = listOf(), val collects: List<Map<String, Any?>> = listOf(),
    val invoiceTitles: List<Map<String, Any?>> = listOf(), val rides: List<SRide> = listOf(), val cardTopups: List<STopup> = listOf(),
    val customOrders: List<SCustom> = listOf(), val coupons: List<String> = listOf(), val openLimit: String? = null
)
class Seed(
    val stations: List<Station> = listOf(), val lines: List<BusLine> = listOf(), val customRoutes: List<CRoute> = listOf(),
    val version: Map<String, Any?> = mapOf(), val users: List<SUser> = listOf(), val coupons: List<CouponDef> = listOf(),
    val banners: List<Map<String, Any?>> = listOf(), val notices: List<Map<String, Any?>> = listOf(), val news: List<Map<String, Any?>> = listOf(),
    val lostFound: List<Map<String, Any?>> = listOf(), val branches: List<Map<String, Any?>> = listOf(),
    val agreements: List<Map<String, Any?>> = listOf(), val messages: List<Map<String, Any?>> = listOf(),
    val dicts: Map<String, List<List<String>>> = mapOf()
)

class Collect(val routeNo: String, val direction: String, val stationNo: String, var isUp: String = "0", val time: Long = Store.now())
class UserCoupon(val id: String, val def: CouponDef, val from: Long, val to: Long) { var orderId: String? = null }
class Msg(val id: String, val type: String, val title: String, val content: String, val time: Long, val orderId: String? = null, val orderType: String? = null)
class Trip(val tripNo: String, val date: String) { var refunded = false }
class UpFile(val name: String, val owner: String) { var bytes: ByteArray? = null }

class User(val id: String, var phone: String, var nickName: String) {
    var status = "0"; var token: String? = null; var realName: String? = null; var certNo: String? = null
    var payPwd: String? = null; var balance = 0; var frozen = 0; var cardNo: String? = null
    var channel: String? = null; var bankCode: String? = null; var logoutTime: Long? = null; var verified = false
    var withdraw: MutableMap<String, Any?>? = null; var vote: String? = null; var openLimit: String? = null
    /** Digital-RMB sub-wallets (bank code -> time) the wallet app pushed for this user (pushSubWallet); channel 05. */
    val wallets = LinkedHashMap<String, Long>()
    val key: String = Sm2.newKey(); val pubKey: String = Sm2.pub(key)
    val collects = mutableListOf<Collect>(); val addresses = mutableListOf<MutableMap<String, Any?>>(); val reminders = mutableSetOf<String>()
    val customCollects = mutableListOf<String>(); val lineRequests = mutableListOf<MutableMap<String, Any?>>()
    val coupons = mutableListOf<UserCoupon>(); val titles = mutableListOf<MutableMap<String, Any?>>()
    val ledger = mutableListOf<Map<String, Any?>>(); val msgs = mutableListOf<Msg>(); val read = mutableSetOf<String>()
    val qrOpen: Int get() = if (cardNo != null) 1 else 0
}

class Order(val id: String, val user: User, val type: String, var amount: Int, val createTime: Long) {
    var realAmount = amount; var payChannel = ""; var payStatus = 0; var status = "08"; var payTime: Long? = null
    var updateTime = createTime; var cardNo: String? = null; var loaded = false; var invoiced = false
    /** A card load whose CREDIT was sent: the card's balance and online serial before it, and its time. */
    var load: Pay.Load? = null
    var routeNo: String? = null; var inNo: String? = null; var outNo: String? = null
    var cls: CClass? = null; var inSt: CStation? = null; var outSt: CStation? = null; var presale = false
    var unitPrice = 0; var unitOriginal = 0; var discount = "100"; var coupon: UserCoupon? = null; var couponAmt = 0
    val trips = mutableListOf<Trip>(); var refundAmt = 0; var refundFee = 0; var refundTime: Long? = null; var refundReason: String? = null
    val unpaid get() = payStatus == 0
    /** Paid, or refunded in part (the trips kept). */
    val paid get() = payStatus == 1 || payStatus == 8
}

object Store {
    var seed = Seed(); val stations = LinkedHashMap<String, Station>(); val lines = mutableListOf<BusLine>()
    val classes = LinkedHashMap<String, CClass>(); val couponDefs = LinkedHashMap<String, CouponDef>()
    val users = LinkedHashMap<String, User>(); val orders = LinkedHashMap<String, Order>()
    val codes = HashMap<String, Pair<String, Long>>(); val checked = HashMap<String, Long>()
    val files = HashMap<String, UpFile>(); val feedback = mutableListOf<Map<String, Any?>>()
    val invoices = mutableListOf<MutableMap<String, Any?>>(); val noticeRead = HashMap<String, MutableSet<String>>()
    private var seq = 0
    private val rnd = SecureRandom()

    fun now() = StubServer.clock()
    fun fmt(t: Long, p: String = "yyyy-MM-dd HH:mm:ss"): String = SimpleDateFormat(p).format(Date(t))
    fun parse(s: String, p: String = "yyyy-MM-dd HH:mm:ss"): Long = SimpleDateFormat(p).parse(s).time
    fun today() = fmt(now(), "yyyy-MM-dd")
    fun id(prefix: String) = prefix + fmt(now(), "yyyyMMddHHmmss") + "%04d".format(++seq % 10000)
    fun digits(n: Int) = (1..n).map { rnd.nextInt(10) }.joinToString("")
    fun hex(n: Int) = ByteArray(n).also { rnd.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    /** Minutes since midnight of "HH:mm". */
    fun minutes(hm: String) = hm.substring(0, 2).toInt() * 60 + hm.substring(3, 5).toInt()
    fun hm(min: Int) = "%02d:%02d".format(min / 60 % 24, min % 60)

    fun dist(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = Math.toRadians(1.0)
        val a = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).pow(2)
        return 2 * 6_371_000 * asin(sqrt(a))
    }

    fun reset() {
        val text = Store::class.java.getResourceAsStream("/stubserver/seed.json")!!.readBytes().toString(Charsets.UTF_8)
        seed = Gson().fromJson(text, Seed::class.java)
        listOf(stations, classes, couponDefs, users, orders, codes, checked, files, noticeRead).forEach { (it as MutableMap<*, *>).clear() }
        lines.clear(); feedback.clear(); invoices.clear(); seq = 0
        seed.stations.forEach { stations[it.no] = it }
        lines += seed.lines
        seed.customRoutes.forEach { r -> r.classes.forEach { it.route = r; classes[it.classNo] = it } }
        seed.coupons.forEach { couponDefs[it.code] = it }
        seed.users.forEach(::seedUser)
    }

    private fun seedUser(s: SUser) {
        val u = newUser(s.phone).apply {
            nickName = s.nickName; status = s.status; realName = s.realName; certNo = s.certNo; verified = s.realName != null
            payPwd = s.payPwd; balance = s.balance; cardNo = s.cardNo; channel = s.channel; openLimit = s.openLimit
            if (s.status == "2" || s.status == "3") logoutTime = now() - s.logoutDaysAgo * 86_400_000L
        }
        s.addresses.forEach { u.addresses += clean(it + ("addrId" to id("A"))) }
        s.collects.forEach { u.collects += Collect(it["routeNo"].toString(), it["direction"].toString(), it["stationNo"].toString(), it["isUp"].toString()) }
        s.invoiceTitles.forEach { u.titles += clean(it + mapOf("userInvoiceId" to id("T"), "userId" to u.id, "createTime" to fmt(now()))) }
        s.coupons.forEach { Coupons.grant(u, couponDefs.getValue(it)) }
        s.rides.forEach { r ->
            val o = Order(id("R"), u, "02", r.amount, now() - r.daysAgo * 86_400_000L - 3_600_000L)
            o.routeNo = r.routeNo; o.inNo = r.`in`; o.outNo = r.out; o.payChannel = u.channel ?: "04"
            orders[o.id] = o
            if (r.paid) Pay.markPaid(o, o.payChannel, false) else o.status = "10"
        }
        s.cardTopups.forEach { t ->
            val o = Order(id("C"), u, "03", t.amount, now() - t.daysAgo * 86_400_000L - 600_000L)
            o.cardNo = t.cardNo; o.payChannel = "07"; orders[o.id] = o
            if (t.paid) Pay.markPaid(o, "07", false)
        }
        s.customOrders.forEach { c ->
            val cls = classes.getValue(c.classNo)
            val o = Custom.newOrder(u, cls, cls.stations.first { it.no == c.`in` }, cls.stations.first { it.no == c.out }, Custom.saleDates(cls).take(c.days), null)
            Pay.markPaid(o, c.channel, false)
        }
    }

    fun newUser(phone: String) = User(id("U"), phone, "用户" + phone.takeLast(4)).also { users[it.id] = it }
    fun userByPhone(phone: String) = users.values.lastOrNull { it.phone == phone && it.status != "2" }
    fun byToken(token: String, userId: String) =
        if (token.isEmpty()) null else users.values.find { it.token == token && it.status == "0" && (userId.isEmpty() || userId == it.id) }
    fun station(no: String?) = stations[no] ?: throw Fail(ERR, "站点不存在")
    fun line(routeNo: String?) = lines.find { it.routeNo == routeNo } ?: throw Fail(ERR, "线路不存在")
    fun cls(classNo: String?) = classes[classNo] ?: throw Fail(ERR, "班次不存在")
    fun order(r: Req, id: String? = r.s("orderId")) = orders[id]?.takeIf { it.user === r.u } ?: throw Fail(ERR, "订单不存在")

    fun message(u: User, type: String, title: String, content: String, o: Order? = null) {
        val ot = o?.let { mapOf("01" to "04", "03" to "05", "04" to "06")[it.type] ?: "02" }
        u.msgs += Msg(id("M"), type, title, content, now(), o?.id, ot)
    }

    fun ledger(u: User, amount: Int, plus: Boolean, name: String, orderId: String, orderType: String) {
        u.ledger += mapOf("amount" to amount.toString(), "symbol" to if (plus) "+" else "-", "type" to if (plus) "1" else "2",
            "orderType" to orderType, "orderName" to name, "orderTime" to fmt(now()), "orderId" to orderId)
    }

    /** Time-driven state: unpaid orders close after 15 minutes, pending cancellations complete after 7 days. */
    fun tick() {
        orders.values.filter { it.unpaid && it.type != "02" && it.status == "08" && now() - it.createTime > 15 * 60_000L }
            .forEach { it.status = "11"; it.payStatus = 7; it.coupon?.orderId = null; it.updateTime = now() }
        users.values.filter { it.status == "3" && now() - (it.logoutTime ?: 0) > 7 * 86_400_000L }.forEach { it.status = "2" }
    }
}

/** SM2 key pair for the offline custom-bus code (sm2p256v1, affine double-and-add); the public key is X || Y in hex, no 04 prefix, as SM2Crypto.decrypt reads it. */
object Sm2 {
    private val p = BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16)
    private val a = p - BigInteger.valueOf(3)
    private val n = BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16)
    private val g = BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16) to
        BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16)
    fun newKey(): String = BigInteger(256, SecureRandom()).mod(n - BigInteger.ONE).add(BigInteger.ONE).toString(16).padStart(64, '0')
    private fun add(q: Pair<BigInteger, BigInteger>?, r: Pair<BigInteger, BigInteger>?): Pair<BigInteger, BigInteger>? {
        if (q == null) return r
        if (r == null) return q
        if (q.first == r.first && (q.second + r.second).mod(p).signum() == 0) return null
        val l = if (q == r) (q.first.pow(2) * BigInteger.valueOf(3) + a) * (q.second.shiftLeft(1)).modInverse(p)
        else (r.second - q.second) * (r.first - q.first).modInverse(p)
        val x = (l.pow(2) - q.first - r.first).mod(p)
        return x to (l * (q.first - x) - q.second).mod(p)
    }
    fun pub(key: String): String {
        var k = BigInteger(key, 16); var q: Pair<BigInteger, BigInteger>? = null; var b: Pair<BigInteger, BigInteger>? = g
        while (k.signum() > 0) { if (k.testBit(0)) q = add(q, b); b = add(b, b); k = k.shiftRight(1) }
        return q!!.first.toString(16).padStart(64, '0') + q.second.toString(16).padStart(64, '0')
    }
}
