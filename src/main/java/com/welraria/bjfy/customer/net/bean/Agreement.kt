package com.welraria.bjfy.customer.net.bean

/**
 * 协议
 */
data class Agreement(
    val searchValue: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val remark: String? = null,
    val agreementId: String? = null,
    val appChannel: String? = null,
    val agreementType: String? = null,
    val title: String? = null,
    val content: String? = null
)
