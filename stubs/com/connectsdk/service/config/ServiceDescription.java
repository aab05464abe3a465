package com.connectsdk.service.config;

import com.connectsdk.core.upnp.Service;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Replacement for the Connect SDK ServiceDescription (the library is not served): one service as
 * discovery found it (service id, device UDN, address and port of its description, names), with
 * its JSON round trip. The UPnP service list is not part of the JSON: TvPreferences stores it
 * apart through get/setServiceList.
 */
public class ServiceDescription {
    private final String serviceID;
    private final String UUID;
    private final String ipAddress;
    private final int port;
    private final String friendlyName;
    private final String modelName;
    private final String modelNumber;
    private final String version;
    private List<Service> serviceList;

    public ServiceDescription(JSONObject json) {
        this.serviceID = json.optString("serviceId", null);
        this.UUID = json.optString("uuid", null);
        this.ipAddress = json.optString("ipAddress", null);
        this.port = json.optInt("port");
        this.friendlyName = json.optString("friendlyName", null);
        this.modelName = json.optString("modelName", null);
        this.modelNumber = json.optString("modelNumber", null);
        this.version = json.optString("version", null);
    }

    public String getServiceID() {
        return serviceID;
    }

    public String getUUID() {
        return UUID;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getVersion() {
        return version;
    }

    public List<Service> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<Service> serviceList) {
        this.serviceList = serviceList;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("serviceId", serviceID);
        json.put("uuid", UUID);
        json.put("ipAddress", ipAddress);
        json.put("port", port);
        json.put("friendlyName", friendlyName);
        json.put("modelName", modelName);
        json.put("modelNumber", modelNumber);
        json.put("version", version);
        return json;
    }
}
