package com.elvitec.android.rokutv.struct;

import org.json.JSONObject;

/**
 * What a box reports on
 * GET /query/device-info. ActionUtils.fetchRokuInfo builds it with fromDeviceInfo from the reply's
 * elements; TvPreferences stores it per box as Gson JSON. WorkerTV and the connect wizard read
 * isTv(): a box that is itself a TV takes the volume, mute, input and power keys.
 */
public final class str_roku_info {

    private String udn;
    private String serialNumber;
    private String deviceId;
    private String vendorName;
    private String modelName;
    private String modelNumber;
    private String friendlyDeviceName;
    private String userDeviceName;
    private String softwareVersion;
    private String wifiMac;
    private String ethernetMac;
    private String networkType;
    private boolean tv;

    /**
     * fields maps the device-info element names ("model-name", "is-tv", ...) to their texts.
     * Missing elements stay null (is-tv: false).
     */
    public static str_roku_info fromDeviceInfo(JSONObject fields) {
        str_roku_info info = new str_roku_info();
        info.udn = fields.optString("udn", null);
        info.serialNumber = fields.optString("serial-number", null);
        info.deviceId = fields.optString("device-id", null);
        info.vendorName = fields.optString("vendor-name", null);
        info.modelName = fields.optString("model-name", null);
        info.modelNumber = fields.optString("model-number", null);
        info.friendlyDeviceName = fields.optString("friendly-device-name", null);
        info.userDeviceName = fields.optString("user-device-name", null);
        info.softwareVersion = fields.optString("software-version", null);
        info.wifiMac = fields.optString("wifi-mac", null);
        info.ethernetMac = fields.optString("ethernet-mac", null);
        info.networkType = fields.optString("network-type", null);
        info.tv = "true".equalsIgnoreCase(fields.optString("is-tv", "false"));
        return info;
    }

    public boolean isTv() {
        return tv;
    }
}
