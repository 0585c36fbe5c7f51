package com.welraria.bjfy.customer.ui.qr

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welraria.bjfy.customer.AppDriver
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.ui.qr.bus.QrFragment
import org.junit.Assert.fail
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import stubserver.User

/** Steps shared by the ride-code, pay-channel and wallet tests. */
fun AppDriver.openMainPage(index: Int) = apply { current.startActivity(Intent(current, MainActivity::class.java).putExtra("index", index)); settle() }

/** Lets the app run until [cond] holds (network answers arrive from other threads). */
fun AppDriver.waitFor(what: String, cond: () -> Boolean): AppDriver {
    repeat(120) { if (runCatching(cond).getOrDefault(false)) return this; settle(200); Thread.sleep(60) }
    fail("no $what on ${describe()}")
    return this
}

/** A view of the regular-bus ride-code page (the custom-bus page beside it has views of the same ids). */
fun AppDriver.qrView(id: Int): View = (current as MainActivity).supportFragmentManager.fragments.single { it is QrMainFragment }
    .childFragmentManager.fragments.single { it is QrFragment }.requireView().findViewById(id)

fun AppDriver.qrTap(id: Int) = apply { check(qrView(id).performClick()); settle() }

/** Back on the main screen it passes through onPause/onResume, as with the system (the driver keeps screens resumed). */
fun AppDriver.backOnMain() = waitFor("the main screen back on top") { current is MainActivity }
    .apply { controllers.last { it.get() === current }.pause().resume(); settle() }

fun AppDriver.shows(text: String) = texts().any { it.contains(text) }

private fun allViews(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else listOf(v)

/** The text of the last toast, also for toasts drawn in their own view. */
fun lastToast(): String? = ShadowToast.getLatestToast()?.let { t ->
    ShadowToast.getTextOfLatestToast() ?: t.view?.let { v -> allViews(v).filterIsInstance<TextView>().joinToString("") { it.text } }
}

fun AppDriver.tapInDialog(id: Int) = apply { ShadowDialog.getLatestDialog().findViewById<View>(id).performClick(); settle() }

fun dialogTexts(): List<String> = allViews(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }

fun serverUser(phone: String): User = synchronized(Store) { Store.users.values.last { it.phone == phone } }
