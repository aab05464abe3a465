package app.fragment;

import java.util.ArrayList;

import app.adapter.ConnectableDeviceAdapter;

/**
 * devices is assigned directly; the base class gets no constructor arguments.
 */
public final class ConnectDevicesAdapter extends ConnectableDeviceAdapter {
    public final ConnectFragment2 owner;

    public ConnectDevicesAdapter(ConnectFragment2 connectFragment2, ArrayList arrayList) {
        this.owner = connectFragment2;
        this.devices = arrayList;
    }
}
