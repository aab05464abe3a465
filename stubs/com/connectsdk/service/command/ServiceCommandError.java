package com.connectsdk.service.command;

/**
 * Replacement for the Connect SDK ServiceCommandError (the library is not served): why a service
 * call or the discovery failed. An Error, as the tree passes it to Log.e as a Throwable.
 */
public class ServiceCommandError extends Error {

    public ServiceCommandError(String message) {
        super(message);
    }
}
