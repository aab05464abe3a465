package com.connectsdk.service.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the Connect SDK WebOSTVServiceConfig (the library is not served): a
 * ServiceConfig plus the client key TvPreferences stores and restores.
 */
public class WebOSTVServiceConfig extends ServiceConfig {
    private String clientKey;

    public WebOSTVServiceConfig(String serviceUUID) {
        super(serviceUUID);
    }

    public WebOSTVServiceConfig(JSONObject json) {
        super(json);
        this.clientKey = json.optString("clientKey", null);
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        json.put("clientKey", clientKey);
        return json;
    }
}
