/*
 * Carries three integer arguments, a text message and an optional payload. Every parameter has a
 * default, and @JvmOverloads exposes the shorter constructors to Java.
 */
package com.zd.corelibrary.event

/**
 * 事件消息
 */
class Event @JvmOverloads constructor(
    val firstArg: Int = 0,
    private var message: String = "",
    val secondArg: Int = 0,
    val thirdArg: Int = 0,
    private var payload: Any? = null
) {

    fun getMessage() = message

    fun getPayload() = payload
}
