// Test stand-in for the device: a contactless transit card held to the phone. It answers the APDUs the xnfc reader
// and the top-up server send (ISO 7816-4 / PBOC e-purse) from its own files, balance and key, and reaches the app as
// the system hands a tag over: a Tag in the foreground-dispatch intent, read through IsoDep (a Robolectric shadow).
package com.welraria.bjfy.customer.ui.nfc

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.TagLostException
import android.nfc.tech.IsoDep
import android.nfc.tech.TagTechnology
import android.os.Bundle
import com.welraria.bjfy.customer.AppDriver
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowIsoDep
import stubserver.Pay

class SimCard(val number: String, var balance: Int, private val dfs: List<String> = listOf(XIONGAN), private val subType: String = "01") {
    companion object {
        const val XIONGAN = "A000000632010105"
        const val CHANGAN = "A00000000386980701"
        const val ROOT_DF = "315041592E5359532E4444463031" // 1PAY.SYS.DDF01
        private val inField = HashMap<String, SimCard>()
        fun hex(b: ByteArray) = b.joinToString("") { "%02X".format(it) }
    }

    val tag: Tag = Tag.createMockTag(number.toByteArray(), intArrayOf(TagTechnology.ISO_DEP), arrayOf(Bundle()), 0L)
    private val key = Pay.cardKey(number) // written at issue
    var serial = 7 // online (load) transaction serial
    /** Transaction log (file 0x18), newest first: serial, overdraft, amount, type (02 load, 06 spend), terminal, date, time. */
    val log = mutableListOf("0006" + "000000" + "000000C8" + "06" + "000000020002" + "20261201" + "083000")
    /** A command the card carries out but whose answer never reaches the phone (the card is taken away). */
    var leavesAfter: String? = null
    private var selected = false
    private var pending: Triple<String, String, ByteArray>? = null // amount, terminal, session key of INITIALIZE FOR LOAD

    init { inField[hex(tag.id)] = this }

    fun transceive(cmd: ByteArray): ByteArray {
        val c = hex(cmd)
        val answer = answer(c)
        if (leavesAfter != null && c.startsWith(leavesAfter!!)) { leavesAfter = null; throw TagLostException() }
        return answer.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    }

    private fun answer(c: String): String {
        if (c.startsWith("00A40400")) {
            selected = c.substring(10, 10 + 2 * c.substring(8, 10).toInt(16)) in dfs
            return if (selected) "9000" else "6A82"
        }
        if (!selected) return "6985"
        return when {
            // file 0x15: issuer, application type and version, 10-byte serial, dates, card sub-type
            c.startsWith("00B095") -> "3101000000000000" + "0101" + "0" + number.padStart(19, '0') + "20200101" + "20351231" + subType + "00" + "9000"
            c.startsWith("805C0002") -> "%08X".format(balance) + "9000"
            c.startsWith("00B2") -> log.getOrNull(c.substring(4, 6).toInt(16) - 1)?.plus("9000") ?: "6A83"
            c.startsWith("805000020B") -> { // INITIALIZE FOR LOAD: key index, amount, terminal
                val random = "%08X".format((Math.random() * Int.MAX_VALUE).toInt())
                val sk = Pay.hmac(key, random + "%04X".format(serial))
                pending = Triple(c.substring(12, 20), c.substring(20, 32), sk)
                "%08X".format(balance) + "%04X".format(serial) + "01" + "00" + random +
                    Pay.mac(sk, "%08X".format(balance) + c.substring(12, 20) + "02" + c.substring(20, 32)) + "9000"
            }
            c.startsWith("805200000B") -> { // CREDIT FOR LOAD: date, time, MAC2
                val (amount, terminal, sk) = pending ?: return "6901"
                val time = c.substring(10, 24)
                pending = null
                if (c.substring(24, 32) != Pay.mac(sk, amount + "02" + terminal + time)) return "9302"
                balance += amount.toInt(16)
                log.add(0, "%04X".format(serial + 1) + "000000" + amount + "02" + terminal + time)
                Pay.mac(key, "%08X".format(balance) + "%04X".format(serial++) + amount + "02" + terminal + time) + "9000"
            }
            else -> "6D00"
        }
    }

    /** IsoDep on a tag this test made: its commands go to the card. */
    @Implements(IsoDep::class)
    class ShadowCardIsoDep : ShadowIsoDep() {
        private var tag: Tag? = null

        @Implementation
        override fun __constructor__(tag: Tag) { this.tag = tag }

        @Implementation
        override fun transceive(data: ByteArray): ByteArray = inField[hex(tag!!.id)]?.transceive(data) ?: throw TagLostException()
    }
}

/** Holds [card] to the phone: the system fills the foreground-dispatch intent of the NFC screen in front with the tag. */
fun AppDriver.hold(card: SimCard): AppDriver {
    val dispatch = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(current)).intent).savedIntent
    check(dispatch.component?.className == current.javaClass.name) { "${current.javaClass.simpleName} is not reading cards" }
    controllers.last { it.get() === current }.newIntent(Intent(dispatch).setAction(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag))
    return settle()
}
