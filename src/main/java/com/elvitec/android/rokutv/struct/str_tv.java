package com.elvitec.android.rokutv.struct;

import com.connectsdk.device.ConnectableDevice;

/**
 * One saved box. TvPreferences.tvToJson
 * and getSavedDevices store and rebuild it field by field. deviceListId is the box's id in every
 * per-box preference key; tv_name and tv_uuid name the TV the box drives (null when none).
 */
public final class str_tv {

    private ConnectableDevice device;
    private final String mac;
    private final int room;
    private final int icon;
    private final long deviceListId;
    private String tv_name;
    private String tv_uuid;

    public str_tv(ConnectableDevice device, String mac, int room, int icon, long deviceListId, String tv_name, String tv_uuid) {
        this.device = device;
        this.mac = mac;
        this.room = room;
        this.icon = icon;
        this.deviceListId = deviceListId;
        this.tv_name = tv_name;
        this.tv_uuid = tv_uuid;
    }

    public ConnectableDevice getDevice() {
        return device;
    }

    public void setDevice(ConnectableDevice device) {
        this.device = device;
    }

    public String getMac() {
        return mac;
    }

    public int getRoom() {
        return room;
    }

    public int getIcon() {
        return icon;
    }

    public long getDeviceListId() {
        return deviceListId;
    }

    public String getTv_name() {
        return tv_name;
    }

    public void setTv_name(String tv_name) {
        this.tv_name = tv_name;
    }

    public String getTv_uuid() {
        return tv_uuid;
    }

    public void setTv_uuid(String tv_uuid) {
        this.tv_uuid = tv_uuid;
    }
}
