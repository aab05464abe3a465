package com.connectsdk.service.config;

import org.json.JSONObject;

/**
 * Replacement for the Connect SDK NetcastTVServiceConfig (the library is not served). The Netcast
 * service here is a plain stand-in, so its config holds no more than a ServiceConfig.
 */
public class NetcastTVServiceConfig extends ServiceConfig {

    public NetcastTVServiceConfig(String serviceUUID) {
        super(serviceUUID);
    }

    public NetcastTVServiceConfig(JSONObject json) {
        super(json);
    }
}
