package com.obvotra.glib.bean;

/**
 * An EventBus message: a code telling what happened and its data.
 */
public class Event<T> {
    private String code;
    private T data;

    public Event(String code, T data) {
        this.code = code;
        this.data = data;
    }

    public T getData() { return data; }
}
