/*
 * Holds a query date together with its ticket count and remaining count.
 */
package com.zd.calendarlibrary.bean

data class TicketLeftInfo(var queryDate: String, var ticketCount: Int, var remainTicket: Int) {

    override fun toString(): String {
        // Keeps characters 0-3, 5-6 and 8-9, so "abcd-ef-gh" gives "abcdefgh", and a string
        // shorter than ten characters throws.
        return """${queryDate.substring(0..3)}${queryDate.substring(5..6)}${queryDate.substring(8..9)}"""
    }


}
