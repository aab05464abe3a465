/*
 * Picker-dialog adapter for TutorialConnectFragment. It keeps the fragment as owner and the shown
 * entries in the base class's devices field, which showDevices replaces on refresh.
 */
package app.fragment;

import java.util.ArrayList;

import app.adapter.DeviceAdapter;

public final class TutorialDevicesAdapter extends DeviceAdapter {
    public final TutorialConnectFragment owner;

    public TutorialDevicesAdapter(TutorialConnectFragment tutorialConnectFragment, ArrayList arrayList) {
        this.owner = tutorialConnectFragment;
        this.devices = arrayList;
    }
}
