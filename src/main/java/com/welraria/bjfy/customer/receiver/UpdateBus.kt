package com.welraria.bjfy.customer.receiver

import io.reactivex.o
import io.reactivex.subjects.b

/**
 * 功能描述: 线路、方向更新通知
 */
object UpdateBus {
    /**
     * Both fields default to empty strings, so either may be absent.
     */
    data class Update(val routeNo: String = "", val direction: String = "")

    private val eventBus = b.c<Update>()

    fun observe() = eventBus.hide()

    fun post(msg: Update) = eventBus.onNext(msg)
}
