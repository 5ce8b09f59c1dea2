package com.pelmebex.experimentalprediction

import io.reactivex.Observable
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import java.util.HashMap

object EventBus {

  private val listeners = HashMap<Any, Relay<in Any>>()

  fun <T> observe(tag: Any, eventType: Class<T>): Observable<T>? {
    // Null when nothing is registered under tag; otherwise filters events to eventType.
    return listeners[tag]?.ofType(eventType)
  }

  fun post(tag: Any, event: Any) {
    // Registers tag on its first event and keeps the last one, so observing later still gets it.
    listeners.getOrPut(tag) { BehaviorRelay.create() }.accept(event)
  }

  fun unregister(tag: Any) {
    listeners.remove(tag)
  }
}
