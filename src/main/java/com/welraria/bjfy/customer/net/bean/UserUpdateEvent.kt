/*
 * Broadcasts strings to every subscriber through one shared subject; late subscribers miss earlier
 * messages.
 */
package com.welraria.bjfy.customer.net.bean

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * @desc 用户状态变更事件
 */
object UserUpdateEvent {

    var PERMISSION = "isLocation"

    private val eventBus = PublishSubject.create<String>()

    fun observeEvent(): Observable<String> {
        // hide() stops callers from casting back to the subject and emitting events themselves.
        return eventBus.hide()
    }

    fun sendEvent(msg: String) {
        eventBus.onNext(msg)
    }

}
