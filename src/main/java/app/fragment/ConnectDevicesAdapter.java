/*
 * Device list adapter for ConnectSearchFragment's picker dialog. It keeps the fragment as owner
 * and puts the shown list into the base class's devices field, which showDevices later replaces.
 */
package app.fragment;

import java.util.ArrayList;

import app.adapter.ConnectableDeviceAdapter;

public final class ConnectDevicesAdapter extends ConnectableDeviceAdapter {
    public final ConnectSearchFragment owner;

    public ConnectDevicesAdapter(ConnectSearchFragment searchFragment, ArrayList arrayList) {
        this.owner = searchFragment;
        this.devices = arrayList;
    }
}
