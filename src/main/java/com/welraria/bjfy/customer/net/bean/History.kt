/*
 * Pairs a start and an end Address, either of which may be null.
 */
package com.welraria.bjfy.customer.net.bean

data class History(val start: Address?, val end: Address?)
