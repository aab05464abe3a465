package com.connectsdk.service.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the Connect SDK ServiceConfig (the library is not served): what a service keeps
 * about its device between runs (here the device id it was made for), with its JSON round trip.
 */
public class ServiceConfig {
    private final String serviceUUID;

    public ServiceConfig(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public ServiceConfig(JSONObject json) {
        this.serviceUUID = json.optString("UUID", null);
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("UUID", serviceUUID);
        return json;
    }
}
