package com.connectsdk.service.command;

import java.util.List;

/**
 * Replacement for the Connect SDK ServiceSubscription (the library is not served): one listener
 * entered in a service's list of subscribers; unsubscribe() takes it out again.
 */
public class ServiceSubscription<T> {
    private final List<ServiceSubscription<T>> subscriptions;
    private final T listener;

    public ServiceSubscription(List<ServiceSubscription<T>> subscriptions, T listener) {
        this.subscriptions = subscriptions;
        this.listener = listener;
        subscriptions.add(this);
    }

    public T getListener() {
        return listener;
    }

    public void unsubscribe() {
        subscriptions.remove(this);
    }
}
