/*
 * Pairs an agreement type with its title; both are non-null strings.
 */
package com.welraria.bjfy.customer.net.bean

data class MineAgreement(val  agreementType: String, val title: String)
