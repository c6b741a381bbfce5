/*
 * Process-wide event bus: getInstance lazily builds the single RxBus, send pushes any object into
 * one shared publish subject, and toObservable gives each subscriber only the events that are
 * instances of the class it asks for.
 */
package com.kw.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus. Events are not sticky: a subscriber sees only events sent after it subscribed.
 */
public final class RxBus {

    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile RxBus sInstance;

    /**
     * toSerialized makes onNext calls from several threads arrive one at a time.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getInstance() {
        if (sInstance == null) {
            synchronized (RxBus.class) {
                if (sInstance == null) {
                    sInstance = new RxBus();
                }
            }
        }
        return sInstance;
    }

    public void send(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
