package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

/**
 * Replacement for the Connect SDK PowerControl (the library is not served). This tree only powers
 * off this way; it powers on by Wake-on-LAN.
 */
public interface PowerControl extends CapabilityMethods {

    void powerOff(ResponseListener<Object> listener);
}
