/*
 * Builds the base request envelope. Each default is evaluated per instance, so timestamp and the
 * user's token, phone and userId come from the moment of creation; they fall back to empty strings
 * when no user is signed in.
 */
package com.welraria.bjfy.customer.net.bean.base

import com.blankj.utilcode.util.TimeUtils
import com.welraria.bjfy.customer.util.UserManager
import java.util.SortedMap

/**
 * The data map is sorted, so its entries iterate in ascending key order.
 */
data class RequestBaseBean(
    val timestamp: String = TimeUtils.getNowString(),
    val version: String = "1.0",
    val clientType: String = "00",
    val merchantId: String = "10000001",
    val machineType: String = "",
    val token: String? = UserManager.getUser()?.token ?: "",
    var phone: String? = UserManager.getUser()?.phone ?: "",
    val userId: String? = UserManager.getUser()?.userId ?: "",
    var sign: String? = "",
    var data: SortedMap<String, Any?> = sortedMapOf()
)
