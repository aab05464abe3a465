/*
 * Holds one device's identity, network details and feature flags as a plain serializable value
 * object. Either constructor fills the fields, the getters read them back, and setIp is the only
 * way to change a field after construction. The 26-argument constructor sets every field. The
 * five-argument constructor sets only the id, the name, the model data, the address and the
 * wifiMac value, and leaves the rest at Java defaults.
 */
package com.connectsdk.samsung.struct;

import java.io.Serializable;

/**
 * Every field is non-transient, so Java object serialization writes all of them, including fields
 * the short constructor leaves as null or false.
 */
public class str_device implements Serializable {
    private boolean FrameTVSupport;
    private boolean GamePadSupport;
    private boolean ImeSyncedSupport;
    private boolean OS;
    private boolean TokenAuthSupport;
    private boolean VoiceSupport;
    private boolean smartHubAgreement;
    private String countryCode;
    private String description;
    private String developerIP;
    private String developerMode;
    private String duid;
    private String firmwareVersion;
    private String id;
    private String ip;
    private String model;
    private String modelName;
    private String name;
    private String networkType;
    private String resolution;
    private String ssid;
    private String type;
    private String udn;
    private String wifiMac;

    /**
     * Arguments are matched by position only, and most are Strings, so swapping two of them
     * compiles without error and silently stores values in the wrong fields.
     */
    public str_device(
            boolean con_FrameTVSupport,
            boolean con_GamePadSupport,
            boolean con_ImeSyncedSupport,
            boolean con_OS,
            boolean con_TokenAuthSupport,
            boolean con_VoiceSupport,

            String con_countryCode,
            String con_description,
            String con_developerIP,
            String con_developerMode,
            String con_duid,
            String con_firmwareVersion,
            String con_id,
            String con_ip,
            String con_model,
            String con_modelName,
            String con_name,
            String con_networkType,
            String con_resolution,

            boolean con_smartHubAgreement,

            String con_ssid,
            String con_type,
            String con_udn,
            String con_wifiMac) {
        // Each argument is copied straight into its field with no null check or validation, so a
        // null passed here is returned unchanged by the matching getter.
        this.FrameTVSupport = con_FrameTVSupport;
        this.GamePadSupport = con_GamePadSupport;
        this.ImeSyncedSupport = con_ImeSyncedSupport;
        this.OS = con_OS;
        this.TokenAuthSupport = con_TokenAuthSupport;
        this.VoiceSupport = con_VoiceSupport;

        this.countryCode = con_countryCode;
        this.description = con_description;
        this.developerIP = con_developerIP;
        this.developerMode = con_developerMode;
        this.duid = con_duid;
        this.firmwareVersion = con_firmwareVersion;
        this.id = con_id;
        this.ip = con_ip;
        this.model = con_model;
        this.modelName = con_modelName;
        this.name = con_name;
        this.networkType = con_networkType;
        this.resolution = con_resolution;

        // smartHubAgreement is the one boolean argument placed between resolution and ssid rather
        // than with the other six booleans, so callers must put it there.
        this.smartHubAgreement = con_smartHubAgreement;

        this.ssid = con_ssid;
        this.type = con_type;
        this.udn = con_udn;
        this.wifiMac = con_wifiMac;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDescription() {
        return description;
    }

    public String getDeveloperIP() {
        return developerIP;
    }

    public String getDeveloperMode() {
        return developerMode;
    }

    public String getDuid() {
        return duid;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getModel() {
        return model;
    }

    public String getModelName() {
        return modelName;
    }

    public String getName() {
        return name;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSsid() {
        return ssid;
    }

    public String getType() {
        return type;
    }

    public String getUdn() {
        return udn;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public boolean isFrameTVSupport() {
        return FrameTVSupport;
    }

    public boolean isGamePadSupport() {
        return GamePadSupport;
    }

    public boolean isImeSyncedSupport() {
        return ImeSyncedSupport;
    }

    public boolean isOS() {
        return OS;
    }

    public boolean isSmartHubAgreement() {
        return smartHubAgreement;
    }

    public boolean isTokenAuthSupport() {
        return TokenAuthSupport;
    }

    public boolean isVoiceSupport() {
        return VoiceSupport;
    }

    /**
     * The address can be updated in place without rebuilding the object; it is the only field with
     * a setter.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    //Classe para representar un Tv de samsung
    public str_device(String con_id, String con_name, String con_modelName, String con_model, String con_ip) {
        this.id = con_id;
        this.name = con_name;
        this.modelName = con_modelName;
        this.model = con_model;
        this.ip = con_ip;
        // wifiMac is given a value here so that getWifiMac returns an empty string rather than
        // null for objects built this way. Other unset Strings such as ssid and udn still return
        // null.
        this.wifiMac = "";
    }
}
