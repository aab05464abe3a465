package com.connectsdk.service.capability;

/**
 * Replacement for the Connect SDK TextInputControl (the library is not served), with the calls
 * this tree makes: typed text, delete and enter.
 */
public interface TextInputControl extends CapabilityMethods {

    void sendText(String text);

    void sendEnter();

    void sendDelete();
}
