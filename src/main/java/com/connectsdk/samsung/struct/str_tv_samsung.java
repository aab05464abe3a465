/*
 * Serializable record of one discovered TV, keyed by its IP address and a flag saying whether it
 * was identified as Samsung, plus an id, a name, a nested str_device and list and room numbers. It
 * starts either as a placeholder holding only the flag and address, or fully built from discovery
 * details. device_list_id and room_id stay 0 until their setters run.
 */
package com.connectsdk.samsung.struct;

import java.io.Serializable;

public class str_tv_samsung implements Serializable {
    private String id;
    private String ip;
    private boolean isSamsung;
    private str_device device;
    private String isSupport;
    private String name;
    private String remote;
    private String type;
    private String uri;
    private String version;
    private long device_list_id;
    private int room_id;

    /**
     * Placeholder form: id is set to "loading", while name and device remain null.
     */
    public str_tv_samsung(boolean isSamsung, String ip) {
        this.id = "loading";
        this.isSamsung = isSamsung;
        this.ip = ip;
    }

    /**
     * remote and version go only into the nested str_device; this object's own remote and version
     * fields are not assigned here.
     */
    public str_tv_samsung(boolean isSamsung, String ip, String id, String name, String remote, String version) {
        this.isSamsung = isSamsung;
        this.ip = ip;
        this.id = id;
        this.name = name;
        this.device = new str_device(id, name, remote, version, ip);
    }

    /**
     * Replaces the flag and address together and leaves id, name and device untouched, so a
     * placeholder keeps its "loading" id.
     */
    public void setIp(boolean isSamsung, String ip) {
        this.isSamsung = isSamsung;
        this.ip = ip;
    }

    public boolean isSamsung() {
        return this.isSamsung;
    }

    public String getIp() {
        return this.ip;
    }

    public str_device getDevice() {
        return this.device;
    }

    public String getId() {
        return this.id;
    }

    public String getIsSupport() {
        return this.isSupport;
    }

    public String getName() {
        return this.name;
    }

    public String getRemote() {
        return this.remote;
    }

    public String getType() {
        return this.type;
    }

    public String getUri() {
        return this.uri;
    }

    public String getVersion() {
        return this.version;
    }

    public long getDeviceListId() {
        return this.device_list_id;
    }

    public void setDeviceListId(long device_list_id) {
        this.device_list_id = device_list_id;
    }

    public void setRoomId(int room_id) {
        this.room_id = room_id;
    }

    public int getRoomId() {
        return this.room_id;
    }

    @Override
    public String toString() {
        // The nested device is appended through its own toString, or as "null" for a placeholder.
        return "str_tv{" +
                "isSamsung=" + this.isSamsung +
                ", device=" + this.device +
                ", ip='" + this.ip + '\'' +
                ", id='" + this.id + '\'' +
                ", isSupport='" + this.isSupport + '\'' +
                ", name='" + this.name + '\'' +
                ", remote='" + this.remote + '\'' +
                ", type='" + this.type + '\'' +
                ", uri='" + this.uri + '\'' +
                ", version='" + this.version + '\'' +
                ", device_list_id=" + this.device_list_id +
                ", room_id=" + this.room_id +
                '}';
    }
}
