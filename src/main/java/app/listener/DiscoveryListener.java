/*
 * Receives Connect SDK discovery callbacks and routes each one by mode to an owner held as an
 * untyped target. Mode 0 treats the target as an ActivityConnect; any other mode treats it as a
 * WorkerTV. For the activity, devices that offer a "Roku" service are collected in
 * discoveredDevices and trigger notifyDevicesChanged, and other named devices whose name lacks
 * "Roku" are passed to registerDevice. For the worker, every reported device is kept in
 * discoveredDevices; Roku-labelled devices update the saved device and others go to
 * addFoundDevice. When a device is removed and it is the worker's current TV, that TV is
 * disconnected.
 */
package app.listener;

import android.util.Log;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.command.ServiceCommandError;
import com.elvitec.android.rokutv.activity.ActivityConnect;
import com.elvitec.android.rokutv.service.WorkerTV;
import com.elvitec.android.rokutv.util.ActionUtils;

public final class DiscoveryListener implements DiscoveryManagerListener {

    /**
     * The object must match the mode: an ActivityConnect for 0 and a WorkerTV for anything else. A
     * mismatch fails with ClassCastException in the first callback that casts it.
     */
    public final Object target;
    public final int mode;

    public DiscoveryListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device) {
        switch (mode) {
            case 0: {
                // In this branch the label is used only for logging; the decision below checks the
                // service directly.
                String serviceName;
                if (device.getServiceByName("Roku") != null) {
                    serviceName = "Roku";
                } else {
                    serviceName = "UnknownService";
                }
                Log.i("ActivityConnect", "onDeviceAdded: " + device.getFriendlyName() + ", " + device.getIpAddress() + ", " + serviceName);
                DeviceService rokuService = device.getServiceByName("Roku");
                // Unlike onDeviceUpdated, this path adds the device and notifies without first
                // checking contains.
                if (rokuService != null) {
                    ((ActivityConnect) target).discoveredDevices.add(device);
                    ActionUtils.notifyDevicesChanged(((ActivityConnect) target).getApplicationContext());
                } else {
                    // Devices with no friendly name are ignored. So are devices whose name
                    // contains "Roku" but that offer no Roku service.
                    if (device.getFriendlyName() != null) {
                        if (!device.getFriendlyName().contains("Roku")) {
                            ActivityConnect.registerDevice(((ActivityConnect) target), device);
                        }
                    }
                }
            }
            break;
            default: {
                String serviceName;
                if (device.getServiceByName("Roku") != null) {
                    serviceName = "Roku";
                } else {
                    serviceName = "UnknownService";
                }
                // DLNA overrides the Roku label. A device offering both therefore skips
                // updateSavedDevice and goes down the registration path.
                if (device.getServiceByName("DLNA") != null) {
                    serviceName = "DLNA";
                }
                Log.i(WorkerTV.class.getSimpleName(), "onDeviceAdded: " + device.getFriendlyName() + ", " + device.getIpAddress() + ", " + serviceName + " | " + device.getServiceId());
                ((WorkerTV) target).discoveredDevices.add(device);
                // Only a device labelled "Roku" here, meaning it has a Roku service and no DLNA
                // service, updates the saved device.
                if (serviceName.equals("Roku")) {
                    WorkerTV.updateSavedDevice(((WorkerTV) target), serviceName, device);
                } else {
                    if (device.getFriendlyName() != null) {
                        if (!device.getFriendlyName().contains("Roku")) {
                            WorkerTV.addFoundDevice(((WorkerTV) target), device);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device) {
        switch (mode) {
            case 0: {
                String serviceName;
                if (device.getServiceByName("Roku") != null) {
                    serviceName = "Roku";
                } else {
                    serviceName = "UnknownService";
                }
                Log.i("ActivityConnect", "onDeviceUpdated: " + device.getFriendlyName() + ", " + device.getIpAddress() + ", " + serviceName);
                DeviceService rokuService = device.getServiceByName("Roku");
                if (rokuService != null) {
                    // The contains check means a device that is reported again is neither added a
                    // second time nor announced twice.
                    if (!((ActivityConnect) target).discoveredDevices.contains(device)) {
                        ((ActivityConnect) target).discoveredDevices.add(device);
                        ActionUtils.notifyDevicesChanged(((ActivityConnect) target).getApplicationContext());
                    }
                } else {
                    if (device.getFriendlyName() != null) {
                        if (!device.getFriendlyName().contains("Roku")) {
                            ActivityConnect.registerDevice(((ActivityConnect) target), device);
                        }
                    }
                }
            }
            break;
            default: {
                String serviceName;
                if (device.getServiceByName("Roku") != null) {
                    serviceName = "Roku";
                } else {
                    serviceName = "UnknownService";
                }
                // Same DLNA override as in onDeviceAdded, so a device with both services again
                // takes the addFoundDevice path.
                if (device.getServiceByName("DLNA") != null) {
                    serviceName = "DLNA";
                }
                Log.i(WorkerTV.class.getSimpleName(), "onDeviceUpdated: " + device.getFriendlyName() + ", " + device.getIpAddress() + ", " + serviceName + " | " + device.getServiceId());
                ((WorkerTV) target).discoveredDevices.remove(device);
                ((WorkerTV) target).discoveredDevices.add(device);
                if (serviceName.equals("Roku")) {
                    WorkerTV.updateSavedDevice(((WorkerTV) target), serviceName, device);
                } else {
                    if (device.getFriendlyName() != null) {
                        if (!device.getFriendlyName().contains("Roku")) {
                            WorkerTV.addFoundDevice(((WorkerTV) target), device);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {
        switch (mode) {
            case 0: {
                // The activity branch only logs removals; its discoveredDevices list is not
                // pruned.
                Log.i("ActivityConnect", "onDeviceRemoved: " + device.getFriendlyName() + ", " + device.getIpAddress());
            }
            break;
            default: {
                Log.i(WorkerTV.class.getSimpleName(), "onDeviceRemoved: " + device.getFriendlyName() + ", " + device.getIpAddress());
                ((WorkerTV) target).discoveredDevices.remove(device);
                if (((WorkerTV) target).currentTv != null) {
                    if (((WorkerTV) target).currentTv.getDevice() != null) {
                        // The current TV is matched by device id, ignoring case. The worker then
                        // tears it down in this order: its own disconnect, removal of its
                        // listener, then the SDK disconnect.
                        if (((WorkerTV) target).currentTv.getDevice().getId().equalsIgnoreCase(device.getId())) {
                            ((WorkerTV) target).disconnectDevice();
                            ((WorkerTV) target).currentTv.getDevice().removeListener(((WorkerTV) target).deviceListener);
                            ((WorkerTV) target).currentTv.getDevice().disconnect();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error) {
        switch (mode) {
            case 0: {
                // Discovery failures are only logged in both modes; nothing restarts discovery.
                Log.e("ActivityConnect", "onDiscoveryFailed", error);
            }
            break;
            default: {
                Log.e(WorkerTV.class.getSimpleName(), "onDiscoveryFailed", error);
            }

        }
    }

}
