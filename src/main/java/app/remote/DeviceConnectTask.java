/*
 * Runs one of two device jobs for the worker, chosen by mode. Mode 0 makes the device the worker's
 * pending device and starts connecting it. That job is posted with a delay by WorkerTask mode 6,
 * and clearing worker.waiting here lets later connect attempts run again. Any other mode sends a
 * Wake-on-LAN packet to the MAC address stored for the device.
 */
package app.remote;

import android.util.Log;

import com.connectsdk.ConnectPreferences;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import com.elvitec.android.rokutv.service.WorkerTV;
import com.stealthcopter.networktools.WakeOnLan;

import java.util.Locale;

public final class DeviceConnectTask implements Runnable {
    public final ConnectableDevice device;
    public final WorkerTV worker;
    public final int mode;

    public DeviceConnectTask(WorkerTV worker, ConnectableDevice connectableDevice, int mode) {
        this.mode = mode;
        this.worker = worker;
        this.device = connectableDevice;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                worker.pendingDevice = this.device;
                // stateListener is attached before connect() so that connection and pairing events
                // from this attempt reach the worker.
                worker.pendingDevice.addListener(worker.stateListener);
                worker.pendingDevice.setPairingType(DeviceService.PairingType.MIXED);
                worker.pendingDevice.connect();
                worker.waiting = false;
                break;
            default:
                try {
                    // Looks up the MAC saved for the device's last known IP. Any failure,
                    // including a missing address, is printed and the task ends.
                    String macAddress = new ConnectPreferences(worker.getApplicationContext()).getMacAddress(device.getLastKnownIPAddress());
                    // The English locale keeps the uppercase conversion independent of the
                    // device's language setting.
                    WakeOnLan.sendWakeOnLan("255.255.255.255", macAddress.toUpperCase(Locale.ENGLISH));
                    Log.i("WorkerTV", "WakeOnLan: 255.255.255.255, " + macAddress.toUpperCase(Locale.ENGLISH));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
