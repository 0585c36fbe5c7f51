package com.welraria.bjfy.customer.ui.invoice

import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.AppDriver
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.net.NetWorkManager
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.ui.mine.order.OrdersKit.tap
import com.welraria.bjfy.customer.ui.mine.order.OrdersKit.waitFor
import com.welraria.bjfy.customer.util.ClickThrottle
import kotlinx.coroutines.runBlocking
import stubserver.Store

/** Test helpers for the invoice screens. */
object InvoiceKit {
    /** Mine tab -> 发票 (the invoice hub), for a logged-in user. */
    fun AppDriver.openInvoices(): AppDriver = click(R.id.tvMine).tap(R.id.layoutInvoice)

    /** Rows shown by the list [id] on the top screen. */
    fun AppDriver.rows(id: Int) = current.findViewById<RecyclerView>(id).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    fun AppDriver.tapRow(id: Int, index: Int): AppDriver { ClickThrottle.lastCallTime = 0; rows(id)[index].performClick(); return settle() }

    fun AppDriver.waitForScreen(cls: Class<*>): AppDriver = waitFor { cls.isInstance(current) }

    fun invoices(phone: String) = synchronized(Store) { Store.invoices.filter { it["userId"] == Store.userByPhone(phone)!!.id } }

    /** An invoice the logged-in user had issued earlier for all his orders of [type], as MakeInvoiceActivity sends it. */
    fun issuedInvoice(type: String, title: String, email: String): String = runBlocking {
        val api = NetWorkManager.getInstance()
        val orders = api.fetchQueryInvoiceList(RequestBaseBean().apply { data["type"] = type }).data!!
        val r = api.makeInvoice(RequestBaseBean().apply {
            data["invoiceType"] = 1; data["invoiceTitle"] = title; data["emailAddress"] = email; data["type"] = type
            data["orderList"] = orders.map { sortedMapOf<String, Any?>("orderId" to it.orderId, "amount" to it.amount) }
        })
        check(r.status == "0000") { r.message.toString() }
        synchronized(Store) { Store.invoices.last()["invoiceId"].toString() }
    }
}
