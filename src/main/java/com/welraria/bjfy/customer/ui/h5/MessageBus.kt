/*
 * Relays each posted Message to every current subscriber; earlier messages are not replayed to
 * later subscribers.
 */
package com.welraria.bjfy.customer.ui.h5

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object MessageBus {

  data class Message(val msgType: String, val data: Any)

  private val eventBus = PublishSubject.create<Message>()

  /**
   * hide() keeps subscribers from posting through the subject.
   */
  fun observeMessages(): Observable<Message> = eventBus.hide()

  fun post(msg: Message) {
    eventBus.onNext(msg)
  }
}
