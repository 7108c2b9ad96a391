/*
 * Plain data holder posted through RxBus; both fields are public and mutable.
 */
package com.renlevio.netutil.rxbus;

/**
 * 总线事件：id 区分事件，data 为内容。
 */
public class Event {
    public int id;
    public Object data;

    public Event(int id, Object data) {
        this.id = id;
        this.data = data;
    }
}
