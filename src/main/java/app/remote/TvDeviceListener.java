/*
 * Reacts to connection events from a ConnectSDK device on behalf of WorkerTV. When a device
 * becomes ready, it may store it in the saved entry for the worker's current TV, and it subscribes
 * to volume and mute changes that the device supports. Those subscription handles are kept on the
 * worker. Disconnection and connection failure both hand off to tvDisconnect. Pairing requests are
 * only logged, and capability updates are ignored.
 */
package app.remote;

import android.util.Log;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.elvitec.android.rokutv.service.WorkerTV;
import com.elvitec.android.rokutv.struct.str_device;

import java.util.ArrayList;
import java.util.List;

public final class TvDeviceListener implements ConnectableDeviceListener {
    public final WorkerTV worker;

    public TvDeviceListener(final WorkerTV deviceService) {
        this.worker = deviceService;
    }

    @Override
    public final void onDeviceReady(final ConnectableDevice connectableDevice) {
        Log.d("WorkerTV", "onPairingSuccess " + connectableDevice.getFriendlyName() + " [" + connectableDevice.getIpAddress() + "]");
        // "Netcast TV" is tried first and "webOS TV" only if it is absent. The storing block below
        // runs only when one of these services exists.
        DeviceService service = connectableDevice.getServiceByName("Netcast TV");
        if (service == null) {
            service = connectableDevice.getServiceByName("webOS TV");
        }
        if (service != null) {
            // Relies on worker.currentTv being set when the device becomes ready. The device is
            // wrapped in a one-element list because setDevice takes a list.
            final str_device tvInfo = this.worker.deviceStore.getRokuTv(this.worker.currentTv.getDeviceListId());
            final ArrayList<ConnectableDevice> list = new ArrayList<>();
            list.add(connectableDevice);
            if (tvInfo != null) {
                tvInfo.setDevice(list);
            }
            this.worker.deviceStore.saveRokuTv(this.worker.currentTv.getDeviceListId(), tvInfo);
        }
        // getCapabilities is checked for null before hasCapability is called. The new subscription
        // replaces whatever handle the worker held before.
        if (connectableDevice.getCapabilities() != null && connectableDevice.hasCapability("VolumeControl.Subscribe")) {
            this.worker.subscription = connectableDevice.getCapability(VolumeControl.class).subscribeVolume(new VolumeUpdateListener(this));
        }
        // The mute subscription has its own capability check, so a device may get a volume
        // subscription, a mute subscription, both, or neither.
        if (connectableDevice.getCapabilities() != null && connectableDevice.hasCapability("VolumeControl.Mute.Subscribe")) {
            this.worker.listenerSubscription = connectableDevice.getCapability(VolumeControl.class).subscribeMute(new MuteUpdateListener(this));
        }
    }

    @Override
    public final void onDeviceDisconnected(final ConnectableDevice connectableDevice) {
        Log.d("WorkerTV", "Device Disconnected " + connectableDevice.getFriendlyName() + " [" + connectableDevice.getIpAddress() + "]");
        this.worker.tvDisconnect();
    }

    @Override
    public final void onPairingRequired(final ConnectableDevice connectableDevice, final DeviceService deviceService, final DeviceService.PairingType pairingType) {
        Log.d("WorkerTV", "onPairingRequired: Connected to " + connectableDevice.getFriendlyName() + " [" + connectableDevice.getIpAddress() + "]");
        // MIXED is treated like PIN_CODE, and every pairing type is only logged, so no pairing
        // prompt is started here.
        switch (pairingType) {
            case FIRST_SCREEN:
                Log.d("WorkerTV", "onPairingRequired: First Screen");
                break;
            case PIN_CODE: case MIXED:
                Log.d("WorkerTV", "onPairingRequired: Pin Code");
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCapabilityUpdated(final ConnectableDevice connectableDevice, final List<String> list, final List<String> list2) {
    }
    
    @Override
    public final void onConnectionFailed(final ConnectableDevice connectableDevice, final ServiceCommandError serviceCommandError) {
        Log.d("WorkerTV", "onConnectFailed " + connectableDevice.getFriendlyName() + " [" + connectableDevice.getIpAddress() + "]");
        // A failed connection is handled exactly like a disconnect.
        this.worker.tvDisconnect();
    }
}
