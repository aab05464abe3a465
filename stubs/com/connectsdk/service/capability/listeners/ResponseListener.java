package com.connectsdk.service.capability.listeners;

import com.connectsdk.service.command.ServiceCommandError;

/**
 * Replacement for the Connect SDK ResponseListener (the library is not served): the answer to one
 * service call, given on the main looper. The listeners this tree implements take onSuccess(Object),
 * so the nested listener types extend ResponseListener<Object>.
 */
public interface ResponseListener<T> {

    void onSuccess(T object);

    void onError(ServiceCommandError error);
}
