/*
 * Pairs a user ID with a card number; neither field is nullable.
 */
package com.welraria.bjfy.customer.net.bean

data class CardBean(val userId: String, val cardNo: String)
