package com.elvitec.android.rokutv.struct;

import com.connectsdk.device.ConnectableDevice;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A TV found on the network, one entry
 * per IP address holding one ConnectableDevice per service found there. type is "wait", "webos",
 * "netcast", "tizen_old", "tizen_hj", "tizen_new" or "unknown". TvPreferences.saveFoundTvs writes
 * only the @Expose fields, so a list read back by getFoundTvs has no devices (getDevice() is null);
 * saveRokuTv/getRokuTv store the device through deviceToJson instead.
 */
public final class str_device {

    @Expose
    private String uuid;
    @Expose
    private String ip;
    @Expose
    private String name;
    @Expose
    private String modelName;
    @Expose
    private String type;
    private transient List<ConnectableDevice> device;

    public str_device(String uuid, String ip, String name, String modelName, String type, List<ConnectableDevice> device) {
        this.uuid = uuid;
        this.ip = ip;
        this.name = name;
        this.modelName = modelName;
        this.type = type;
        this.device = device;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ConnectableDevice> getDevice() {
        return device;
    }

    public void setDevice(List<ConnectableDevice> device) {
        this.device = device;
    }
}
