/*
 * Relays connection events of a device to the worker. A failed connection clears the worker's
 * device state and disconnects the current TV, and a disconnect clears that state and marks the
 * API not ready. When the device becomes ready, buffered commands are sent, the API is marked
 * ready, a "ready" broadcast goes to this app's receivers and the app list is refreshed. Pairing
 * requests are only logged, and capability changes are ignored.
 */
package app.remote;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.command.ServiceCommandError;
import com.elvitec.android.rokutv.service.WorkerTV;

import java.util.List;

public final class WorkerDeviceListener implements ConnectableDeviceListener {
    public final WorkerTV worker;

    public WorkerDeviceListener(WorkerTV worker) {
        this.worker = worker;
    }

    @Override
    public final void onCapabilityUpdated(ConnectableDevice connectableDevice, List list, List list2) {
    }

    @Override
    public final void onConnectionFailed(ConnectableDevice connectableDevice, ServiceCommandError serviceCommandError) {
        Log.d("WorkerTV", "onConnectFailed " + connectableDevice.getFriendlyName() + " [" + connectableDevice.getIpAddress() + "]");
        WorkerTV worker = this.worker;
        // The worker's connection state is cleared first. Then deviceListener is detached from the
        // current TV's device before that device is disconnected, so it gets no callbacks from
        // this disconnect.
        worker.disconnectDevice();
        if (worker.currentTv != null && worker.currentTv.getDevice() != null) {
            worker.currentTv.getDevice().removeListener(worker.deviceListener);
            worker.currentTv.getDevice().disconnect();
        }
    }

    @Override
    public final void onDeviceDisconnected(ConnectableDevice connectableDevice) {
        Log.d("WorkerTV", "Device Disconnected " + connectableDevice.getFriendlyName() + " [" + connectableDevice.getIpAddress() + "]");
        WorkerTV worker = this.worker;
        worker.disconnectDevice();
        worker.deviceStore.setApiReady(false);
    }

    @Override
    public final void onDeviceReady(ConnectableDevice connectableDevice) {
        Log.d("WorkerTV", "onPairingSuccess " + connectableDevice.getFriendlyName() + " [" + connectableDevice.getIpAddress() + "]");
        WorkerTV worker = this.worker;
        // Buffered commands go out first, then the API is flagged ready and the ready broadcast is
        // sent.
        worker.sendCommandFromBuffer();
        worker.deviceStore.setApiReady(true);
        Context applicationContext = worker.getApplicationContext();
        Intent intent = new Intent("action_connect");
        intent.setPackage(applicationContext.getPackageName());
        intent.putExtra("cmd", "ready");
        applicationContext.sendBroadcast(intent);
        WorkerTV.refreshAppList(worker);
    }

    @Override
    public final void onPairingRequired(ConnectableDevice connectableDevice, DeviceService deviceService, DeviceService.PairingType pairingType) {
        Log.d("WorkerTV", "onPairingRequired: Connected to " + connectableDevice.getFriendlyName() + " [" + connectableDevice.getIpAddress() + "]");
        // No pairing prompt is shown. Each type only logs, and PIN_CODE and MIXED share one
        // message.
        switch (pairingType) {
            case FIRST_SCREEN:
                Log.d("WorkerTV", "onPairingRequired: First Screen");
                break;
            case PIN_CODE:
            case MIXED:
                Log.d("WorkerTV", "onPairingRequired: Pin Code");
                break;
            default:
                break;
        }
    }
}
