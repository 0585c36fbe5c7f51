package com.welraria.bjfy.customer.ui.mine.order

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.EncryptUtils
import com.welraria.bjfy.customer.AppDriver
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.ClickThrottle
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Custom
import stubserver.Order
import stubserver.Store

/** Test helpers for the order, refund and coupon screens: dialogs, toasts, rows, and orders the user left earlier. */
object OrdersKit {
    fun all(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)

    /** The text of the last toast, plain or (blankj ToastUtils) drawn in its own view. */
    fun toast(): String? = ShadowToast.getLatestToast()?.let { t ->
        ShadowToast.getTextOfLatestToast() ?: t.view?.let { v -> all(v).filterIsInstance<TextView>().joinToString(" ") { it.text } }
    }

    fun dialogViews(): List<View> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { all(it.window!!.decorView) }.orEmpty()
    fun dialogTexts(): List<String> = dialogViews().filter { it is TextView && it.visibility == View.VISIBLE && it.text.isNotEmpty() }.map { (it as TextView).text.toString() }

    fun AppDriver.dialogClick(text: String): AppDriver {
        var v: View? = dialogViews().last { it is TextView && it.text.toString() == text }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        ClickThrottle.lastCallTime = 0
        v!!.performClick()
        return settle()
    }

    /** Lets the app run until [done] holds (answers from the server can take longer than one settle), at most ~10 s. */
    fun AppDriver.waitFor(done: () -> Boolean): AppDriver {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { settle(200); Thread.sleep(50) }
        return this
    }

    /** Types the 6-digit pay password into the open password dialog. */
    fun AppDriver.enterPassword(pwd: String): AppDriver {
        (dialogViews().first { it.id == R.id.cPhonePayPwd } as TextView).text = pwd
        return settle(2000)
    }

    /** Taps, past the app's one-tap-per-second guard (ClickThrottle) that quick test taps would trip. */
    fun AppDriver.tap(id: Int): AppDriver { ClickThrottle.lastCallTime = 0; return click(id) }
    fun AppDriver.tap(text: String): AppDriver { ClickThrottle.lastCallTime = 0; return click(text) }

    /** Taps the view showing [text] inside the list row that also shows [rowText]. */
    fun AppDriver.tapInRow(rowText: String, text: String): AppDriver {
        val row = views().filterIsInstance<RecyclerView>().flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
            .first { r -> all(r).any { it is TextView && it.text.toString() == rowText } }
        ClickThrottle.lastCallTime = 0
        all(row).first { it is TextView && it.text.toString() == text }.performClick()
        return settle()
    }

    fun AppDriver.openOrders(): AppDriver = click(R.id.tvMine).click(R.id.layoutRecord)

    fun order(id: String): Order = synchronized(Store) { Store.orders.getValue(id) }
    fun user(phone: String) = synchronized(Store) { Store.userByPhone(phone)!! }

    /**
     * A custom-bus order the logged-in user placed earlier at checkout (the same request BuyTicketActivity sends)
     * and left unpaid: [days] sale dates of [classNo] from its first to its last station. Returns the order id.
     */
    fun customOrder(classNo: String, days: Int, channel: String, couponId: String? = null): String = runBlocking {
        val cls = synchronized(Store) { Store.cls(classNo) }
        val dates = synchronized(Store) { Custom.saleDates(cls).take(days) }
        val r = NetWorkManager.getInstance().fetchChargeList(RequestBaseBean().apply {
            data["classNo"] = classNo; data["startStationNo"] = cls.stations.first().no; data["endStationNo"] = cls.stations.last().no
            data["dateList"] = dates; data["payChannel"] = channel; couponId?.let { data["couponId"] = it }
        })
        check(r.status == "0000") { r.message.toString() }
        r.data!!.orderId
    }

    /** Pays [orderId] from the wallet with the pay password, as the password dialog does. */
    fun payWithPassword(orderId: String, pwd: String = "123456") = runBlocking {
        NetWorkManager.getInstance().checkAccountPassword(RequestBaseBean().apply {
            data["passWord"] = EncryptUtils.encryptMD5ToString(pwd); data["orderId"] = orderId
        }).status
    }

    /** An account top-up the user started (Alipay) and did not pay. Returns the order id. */
    fun topUpOrder(amount: Int): String = runBlocking {
        NetWorkManager.getInstance().fetchCharge(RequestBaseBean().apply {
            data["amount"] = amount; data["payChannel"] = "07"; data["businessType"] = "00"
        }).data!!.orderId
    }
}
