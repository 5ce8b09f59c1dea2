/*
 * Process-wide event bus: a lazily created singleton holds one serialized PublishRelay, so post
 * may be called from any thread and observeType gives each subscriber only events of one class;
 * nothing posted before a subscription is replayed to it.
 */
package com.pelmebex.doubleball;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

public class EventBus {


    private static volatile EventBus instance;

    private Relay<Object> subject = null;

    private EventBus() {

        subject = PublishRelay.create().toSerialized();

    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {

        subject.accept(event);
    }

    public <T> Observable<T> observeType(Class<T> eventType) {
        return subject.ofType(eventType);
    }
}
