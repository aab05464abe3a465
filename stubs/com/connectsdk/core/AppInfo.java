package com.connectsdk.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the Connect SDK AppInfo (the library is not served), written from this tree's
 * callers: one app a device can launch, by id and name. toJSONObject and AppInfo(JSONObject) are
 * the app cache's round trip; Gson reads and writes the two fields directly.
 */
public class AppInfo {
    private String id;
    private String name;

    public AppInfo() {
    }

    public AppInfo(String id) {
        this.id = id;
    }

    public AppInfo(JSONObject json) {
        this.id = json.optString("id", null);
        this.name = json.optString("name", null);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        return json;
    }
}
