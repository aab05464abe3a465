package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

/**
 * Replacement for the Connect SDK KeyControl (the library is not served), with the keys this tree
 * sends (exit and settings included).
 */
public interface KeyControl extends CapabilityMethods {

    void up(ResponseListener<Object> listener);

    void down(ResponseListener<Object> listener);

    void left(ResponseListener<Object> listener);

    void right(ResponseListener<Object> listener);

    void ok(ResponseListener<Object> listener);

    void back(ResponseListener<Object> listener);

    void home(ResponseListener<Object> listener);

    void exit(ResponseListener<Object> listener);

    void settings(ResponseListener<Object> listener);
}
