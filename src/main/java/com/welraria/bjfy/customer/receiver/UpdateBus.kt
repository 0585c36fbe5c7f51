/*
 * Process-wide broadcast of route and direction updates: post pushes each update to every current
 * subscriber of observe, and subscribers that join later do not receive earlier updates.
 */
package com.welraria.bjfy.customer.receiver

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * 功能描述: 线路、方向更新通知
 */
object UpdateBus {
    data class Update(val routeNo: String = "", val direction: String = "")

    private val eventBus = PublishSubject.create<Update>()

    fun observe() = eventBus.hide()

    fun post(msg: Update) = eventBus.onNext(msg)
}
