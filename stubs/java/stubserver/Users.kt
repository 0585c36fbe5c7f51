// user-service and account-service of the stand-in backend: SMS codes, login/register, real name,
// pay password, phone change, account cancellation.
package stubserver

import stubserver.Store.fmt
import stubserver.Store.now
import java.text.SimpleDateFormat
import java.util.UUID

private const val CODE_TTL = 5 * 60_000L
private val PHONE = Regex("^1\\d{10}$")
private val MD5 = Regex("^[0-9a-fA-F]{32}$")

fun userBean(u: User, first: Boolean = false) = mapOf(
    "token" to u.token, "userId" to u.id, "nickName" to u.nickName, "balance" to u.balance,
    "realNameStatus" to if (u.verified) 0 else 1, "hasTP" to if (u.payPwd != null) 1 else 0, "firstLogin" to if (first) 1 else 0,
    "isSetPassword" to if (u.payPwd != null) "1" else "0", "phone" to u.phone, "gender" to 0, "cardNo" to u.cardNo,
    "isOpenQrcode" to u.qrOpen, "userStatus" to u.status, "userName" to u.realName, "certNo" to u.certNo?.let { it.take(4) + "*".repeat(it.length - 8) + it.takeLast(4) },
    "isWithdraw" to if (u.withdraw != null) 1 else 0, "isOPenAccount" to if (u.payPwd != null) 1 else 0,
    "logoutTime" to u.logoutTime?.let { fmt(it) }, "payChannelId" to u.channel, "bankCode" to u.bankCode,
    "bankName" to u.bankCode?.let { Pay.bankName(it) }, "phoneNum" to u.bankCode?.let { u.phone },
    "openLimit" to u.openLimit
)

/** Checks the SMS code typed for (phone, type); a right code stays usable until it expires. */
fun checkCode(phone: String, type: String, code: String) {
    val c = Store.codes[phone + type]
    if (c == null || now() - c.second > CODE_TTL) throw Fail(ERR, "验证码已失效，请重新获取")
    if (c.first != code) throw Fail(ERR, "验证码错误")
    Store.checked[phone + type] = now()
}

/** Consumes a code check done in an earlier step (within 10 minutes). */
fun useChecked(phone: String, type: String) {
    val t = Store.checked.remove(phone + type)
    if (t == null || now() - t > 10 * 60_000L) throw Fail(ERR, "请先完成短信验证")
}

fun validId(no: String): Boolean {
    if (!Regex("^\\d{17}[0-9Xx]$").matches(no)) return false
    val w = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    if ("10X98765432"[(0 until 17).sumOf { (no[it] - '0') * w[it] } % 11] != no[17].uppercaseChar()) return false
    val birth = runCatching { SimpleDateFormat("yyyyMMdd").apply { isLenient = false }.parse(no.substring(6, 14)) }.getOrNull()
    return birth != null && birth.time < now()
}

private fun login(u: User?, phone: String): Map<String, Any?> {
    val user = u ?: Store.newUser(phone)
    if (user.status == "0") user.token = UUID.randomUUID().toString().replace("-", "")
    return userBean(user, u == null)
}

internal fun userRoutes() {
    route("user-service/userInfo/getVerificationCode", Auth.OPTIONAL) { r ->
        val phone = r.env("phone"); val type = r.need("businessType")
        if (!PHONE.matches(phone)) throw Fail(ERR, "请输入正确的手机号")
        if (type !in listOf("03", "04", "05", "07")) throw Fail(ERR, "业务类型错误")
        val owner = Store.userByPhone(phone)
        if (type == "05" && owner != null && owner !== r.user) throw Fail(ERR, "该手机号已注册")
        if ((type == "04" || type == "07") && (r.user == null || r.user!!.phone != phone)) throw Fail(ERR, "请输入当前账号绑定的手机号")
        val code = Store.digits(6)
        Store.codes[phone + type] = code to now()
        StubServer.sent(phone, code, type)
        null
    }
    route("user-service/userInfo/verificationCodeCheck", Auth.OPTIONAL) { r -> checkCode(r.env("phone"), r.need("businessType"), r.need("verifyCode")); null }
    route("user-service/userInfo/verifyLogin", Auth.PUBLIC) { r ->
        val phone = r.env("phone")
        checkCode(phone, "03", r.need("verifyCode"))
        login(Store.userByPhone(phone) ?: Store.users.values.lastOrNull { it.phone == phone }, phone)
    }
    route("user-service/userInfo/loginRegister", Auth.PUBLIC) { r ->
        val phone = r.env("phone")
        checkCode(phone, "03", r.need("verifyCode"))
        val u = Store.userByPhone(phone)
        if (u?.status == "1") throw Fail(ERR, "账户已冻结")
        login(u, phone)
    }
    route("user-service/accountOperate/recoverUnsubscribe", Auth.PUBLIC) { r ->
        val u = Store.users[r.env("userId")]?.takeIf { it.status == "3" && it.phone == r.env("phone") } ?: throw Fail(ERR, "账户不在注销中")
        useChecked(u.phone, "03")
        u.status = "0"; u.logoutTime = null
        login(u, u.phone)
    }
    route("user-service/accountOperate/reUnsubscribe", Auth.LOGIN) { r -> mapOf("code" to cancelBlock(r.u)) }
    route("user-service/accountOperate/unsubscribe", Auth.LOGIN) { r ->
        val u = r.u
        cancelBlock(u).takeIf { it == 1 || it == 2 }?.let { throw Fail(ERR, if (it == 1) "存在未支付订单" else "账户仍有余额") }
        useChecked(u.phone, "07")
        Store.orders.values.filter { it.user === u && it.payStatus == 1 }.flatMap { it.trips }.filter { !it.refunded && it.date >= Store.today() }.forEach { it.refunded = true }
        val res = mapOf("withdrawal" to if (u.withdraw != null) 1 else 0, "openQrcodeStatus" to u.qrOpen)
        u.status = "3"; u.logoutTime = now(); u.token = null; u.cardNo = null; u.channel = null
        res
    }
    route("user-service/userInfo/getUserInfo", Auth.LOGIN) { r -> userBean(r.u) }
    route("user-service/userInfo/updatePhone", Auth.LOGIN) { r ->
        val u = r.u; val np = r.need("newPhone")
        if (r.str("oldPhone") != u.phone) throw Fail(ERR, "原手机号不正确")
        if (!PHONE.matches(np)) throw Fail(ERR, "请输入正确的手机号")
        if (Store.userByPhone(np)?.let { it !== u } == true) throw Fail(ERR, "该手机号已注册")
        useChecked(np, "05")
        u.phone = np
        Store.message(u, "03", "手机号变更", "您的账号已换绑手机号${np.take(3)}****${np.takeLast(4)}")
        null
    }
    route("user-service/userInfo/authenticate", Auth.LOGIN) { r ->
        val u = r.u; val name = r.need("realName").trim(); val no = r.need("cerNo").trim().uppercase(); val type = r.s("cerType") ?: "01"
        if (u.verified) throw Fail(ERR, "已完成实名认证")
        if (!Regex("^[\\u4e00-\\u9fa5·]{2,20}$|^[A-Za-z .·]{2,40}$").matches(name)) throw Fail(ERR, "请输入正确的姓名")
        if (if (type == "01") !validId(no) else !Regex("^[A-Z0-9]{5,20}$").matches(no)) throw Fail(ERR, "证件号码格式不正确")
        if (Store.users.values.any { it !== u && it.status != "2" && it.certNo == no }) throw Fail(ERR, "该证件已被其他账号认证")
        u.realName = name; u.certNo = no; u.verified = true
        Store.message(u, "03", "实名认证成功", "您已完成实名认证")
        null
    }
    route("user-service/userInfo/updateAppVersion", Auth.PUBLIC) { r ->
        val v = Store.seed.version; val asked = r.str("appVersionNo").trimStart('V', 'v')
        val newer = if (asked.contains('.')) cmpVersion(v["versionName"].toString(), asked) > 0
        else (v["versionCode"] as? Double ?: 0.0) > (asked.toDoubleOrNull() ?: Double.MAX_VALUE)
        if (!newer) return@route null
        val file = v["downUrl"].toString().removePrefix("files/")
        Store.files.getOrPut(file) { UpFile(file, "").apply { bytes = release(v["versionName"].toString()) } }
        mapOf("downUrl" to StubServer.baseUrl + v["downUrl"], "versionNo" to v["versionName"], "vermsg" to v["vermsg"],
            "forceUpdate" to (v["forceUpdate"] as? Double)?.toInt())
    }
    route("account-service/accountInfo/getBalance", Auth.LOGIN) { r -> mapOf("balance" to r.u.balance.toDouble()) }
    route("account-service/accountInfo/setPassword", Auth.LOGIN) { r ->
        val u = r.u; val pwd = r.need("passWord")
        if (!u.verified) throw Fail(ERR, "请先完成实名认证")
        if (u.payPwd != null) throw Fail(ERR, "支付密码已设置")
        if (!MD5.matches(pwd)) throw Fail(ERR, "密码格式错误")
        u.payPwd = pwd.lowercase()
        Store.message(u, "03", "在线账户开通成功", "您已开通在线账户")
        null
    }
    route("account-service/accountInfo/forgetPassword", Auth.LOGIN) { r ->
        val pwd = r.need("passWord")
        if (r.u.payPwd == null) throw Fail(ERR, "请先设置支付密码")
        if (!MD5.matches(pwd)) throw Fail(ERR, "密码格式错误")
        useChecked(r.u.phone, "04")
        r.u.payPwd = pwd.lowercase()
        null
    }
}

/** ReUnsubscribeBean.code: 1 unpaid order, 2 money left in the account, 4 custom trips still to ride, 0 free to cancel. */
private fun cancelBlock(u: User): Int {
    val mine = Store.orders.values.filter { it.user === u }
    return when {
        mine.any { it.unpaid && it.status != "11" } -> 1
        u.balance > 0 || u.frozen > 0 -> 2
        mine.any { o -> o.payStatus == 1 && o.trips.any { !it.refunded && it.date >= Store.today() } } -> 4
        else -> 0
    }
}

/** The package an update offers for download: a zip that names its version. */
private fun release(version: String) = java.io.ByteArrayOutputStream().also { b ->
    java.util.zip.ZipOutputStream(b).use { z -> z.putNextEntry(java.util.zip.ZipEntry("version.txt")); z.write(version.toByteArray()) }
}.toByteArray()

private fun cmpVersion(a: String, b: String): Int {
    val x = a.split('.').map { it.toIntOrNull() ?: 0 }; val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) (x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }).let { if (it != 0) return it }
    return 0
}
