package com.connectsdk.service.capability;

/**
 * Replacement for the Connect SDK ExternalInputControl (the library is not served): switch the
 * device's input. Success reports a LaunchSession.
 */
public interface ExternalInputControl extends CapabilityMethods {

    void launchInputPicker(Launcher.AppLaunchListener listener);
}
