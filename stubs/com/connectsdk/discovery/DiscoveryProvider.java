package com.connectsdk.discovery;

import com.connectsdk.service.config.ServiceDescription;

import java.util.List;
import java.util.function.Consumer;

/**
 * Replacement for the Connect SDK DiscoveryProvider (the library is not served): what
 * DiscoveryManager runs to find services. A provider class needs a public no-argument
 * constructor; the manager makes one per start().
 */
public interface DiscoveryProvider {

    /**
     * Searches in the background until stop() for the given service ids ("Roku", "DLNA", ...) and
     * hands each service found to found, on the provider's thread.
     */
    void start(List<String> serviceIds, Consumer<ServiceDescription> found);

    void stop();
}
