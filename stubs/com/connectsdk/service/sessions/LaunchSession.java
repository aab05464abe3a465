package com.connectsdk.service.sessions;

/**
 * Replacement for the Connect SDK LaunchSession (the library is not served). This tree only
 * receives it as the success value of a launch, so it carries nothing.
 */
public class LaunchSession {
}
