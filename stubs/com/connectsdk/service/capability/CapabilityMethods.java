package com.connectsdk.service.capability;

/**
 * Replacement for the Connect SDK CapabilityMethods (the library is not served): the marker of
 * what ConnectableDevice.getCapability(Class) hands out.
 */
public interface CapabilityMethods {
}
