package com.zd.corelibrary.event

/**
 * 事件消息
 */
class Event @JvmOverloads constructor(
    firstArg: Int = 0,
    private var message: String = "",
    secondArg: Int = 0,
    thirdArg: Int = 0,
    private var payload: Any? = null
) {

    fun getMessage() = message
}
