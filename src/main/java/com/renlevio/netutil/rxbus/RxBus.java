/*
 * Provides one shared event stream. post pushes an Event into a publish subject, and each
 * subscriber added through addSubscription receives it on the Android main thread. Subscriptions
 * are grouped per owner object in a CompositeSubscription held in the map.
 */
package com.renlevio.netutil.rxbus;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * 事件总线（RxJava 1）：post 的事件在主线程送给所有订阅者。
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * SerializedSubject lets post be called from several threads at once. A PublishSubject only
     * delivers events posted after a subscriber has joined.
     */
    private final Subject<Event, Event> bus = new SerializedSubject<>(PublishSubject.<Event>create());
    private final Map<Object, CompositeSubscription> subscriptions = new HashMap<>();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Event event) {
        bus.onNext(event);
    }

    /**
     * 以 owner 为键登记订阅。
     */
    public synchronized void addSubscription(Object owner, Action1<Event> action) {
        CompositeSubscription composite = subscriptions.get(owner);
        if (composite == null) {
            composite = new CompositeSubscription();
            subscriptions.put(owner, composite);
        }
        composite.add(bus.observeOn(AndroidSchedulers.mainThread()).subscribe(action, Throwable::printStackTrace));
    }
}
