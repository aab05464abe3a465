/*
 * Runs one worker job chosen by the mode number. Mode 0 starts mode 2 on a new thread, which sorts
 * discovered devices still typed "wait" and saves the list. Mode 6 finds the current TV among
 * saved and discovered devices and schedules a delayed DeviceConnectTask. Mode 8 checks whether
 * the TV answers and updates the power state, the widget and the stored flags. Mode 3 connects and
 * posts foreground info, 4 starts discovery, 5 flushes buffered commands, 7 checks the widget
 * timeout and 9 runs the control loop, while 1 or any unknown mode shuts the worker down. The
 * modes share the worker's fields, such as currentTv, pendingDevice, waiting and powerOffMode.
 */
package app.remote;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.samsung.UtilsTv;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elvitec.android.rokutv.service.WorkerTV;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.struct.str_cmd;
import com.elvitec.android.rokutv.struct.str_device;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.TvPreferences;
import com.elvitec.android.rokutv.util.WorkerUtils;

import java.util.ArrayList;

public final class WorkerTask implements Runnable {
    public final WorkerTV worker;
    public final int mode;

    public WorkerTask(WorkerTV worker, int mode) {
        this.mode = mode;
        this.worker = worker;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Mode 2 can make a device-info lookup for each device, so it runs on its own
                // thread rather than the one running this task.
                new Thread(new WorkerTask(worker, 2)).start();
                break;
            // Shutdown resets the widget, marks the worker inactive, clears its device state,
            // disconnects the current TV and sets stopRequested. The receiver, API flag, wake and
            // Wi-Fi locks and scheduled work are released only when foregroundFuture is set.
            case 1:
                worker.deviceStore.setWidgetMode(1);
                worker.refreshWidget();
                worker.active = false;
                worker.disconnectDevice();
                // deviceListener is removed before disconnect, so it gets no callbacks from this
                // teardown.
                if (worker.currentTv != null && worker.currentTv.getDevice() != null) {
                    worker.currentTv.getDevice().removeListener(worker.deviceListener);
                    worker.currentTv.getDevice().disconnect();
                }
                worker.currentTv = null;
                worker.stopRequested = true;
                if (worker.foregroundFuture != null) {
                    try {
                        // unregisterReceiver throws IllegalArgumentException when the receiver is
                        // not registered. That is swallowed so the rest of the cleanup still runs.
                        worker.getApplicationContext().unregisterReceiver(worker.widgetReceiver);
                    } catch (Exception unused) {
                    }
                    worker.deviceStore.setApiReady(false);
                    worker.setWakeLock(false);
                    worker.setWifiLock(false);
                    WorkerUtils.cancelAllWork(worker.getApplicationContext());
                }
                break;
            case 2:
                // Walks the shared devicesList by index. Only entries typed "wait" are classified,
                // and the others keep their type.
                int i = 0;
                while (true) {
                    ArrayList<str_device> devices = worker.devicesList;
                    if (i < devices.size()) {
                        if (devices.get(i).getType().equals("wait")) {
                            try {
                                String modelId = UtilsTv.modelId(devices.get(i).getModelName());
                                FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                                StringBuilder sb = new StringBuilder();
                                sb.append(devices.get(i).getModelName());
                                sb.append(" | id: ");
                                // Records "<model name> | id: <model id>" under the Crashlytics
                                // key device_found. Each classified device overwrites the previous
                                // value.
                                firebaseCrashlytics.setCustomKey("device_found", sb.append(modelId).toString());
                                // Ids A to F become tizen_old with no IP lookup. Every other id
                                // needs getDeviceInfo at the device's IP to report Samsung, giving
                                // tizen_hj for H or J and tizen_new otherwise, and falls back to
                                // "unknown". For example, id "h" (case is ignored) at an IP
                                // reporting Samsung gives tizen_hj.
                                if (!modelId.equalsIgnoreCase("A") && !modelId.equalsIgnoreCase("B") && !modelId.equalsIgnoreCase("C") && !modelId.equalsIgnoreCase("D") && !modelId.equalsIgnoreCase("E") && !modelId.equalsIgnoreCase("F")) {
                                    if (modelId.equalsIgnoreCase("H") || modelId.equalsIgnoreCase("J")) {
                                        Log.i("WorkerTV", "HJ model: " + devices.get(i).getModelName());
                                        if (ActionUtils.getDeviceInfo(devices.get(i).getIp()).isSamsung()) {
                                            devices.get(i).setType("tizen_hj");
                                        } else {
                                            devices.get(i).setType("unknown");
                                        }
                                    } else if (ActionUtils.getDeviceInfo(devices.get(i).getIp()).isSamsung()) {
                                        devices.get(i).setType("tizen_new");
                                    } else {
                                        devices.get(i).setType("unknown");
                                    }
                                } else {
                                    Log.i("DEBUG", "Old model: " + devices.get(i).getModelName());
                                    devices.get(i).setType("tizen_old");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        i++;
                    } else {
                        // The whole list, classified or not, is saved, and listeners are told once
                        // after the loop.
                        worker.deviceStore.saveFoundTvs(devices);
                        ActionUtils.notifyDevicesChanged(worker.getApplicationContext());
                        return;
                    }
                }
            case 3:
                try {
                    // Mode 3 connects the current TV, then posts the foreground info. Without
                    // foregroundFuture the post is fire-and-forget. With one, get() blocks until
                    // it is applied, and a failure is only logged.
                    worker.connectTv();
                    if (worker.foregroundFuture == null) {
                        worker.setForegroundAsync(worker.buildForegroundInfo());
                    } else {
                        try {
                            worker.setForegroundAsync(worker.buildForegroundInfo()).get();
                        } catch (Throwable th) {
                            Log.e("WorkerTV", "NOTIFICATION UPD Something bad happened", th);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                // The listener is added before start(), so results from the first scan reach it.
                DiscoveryManager.getInstance().addListener(worker.discoveryListener);
                DiscoveryManager.getInstance().start();
                break;
            case 5:
                this.worker.sendCommandFromBuffer();
                break;
            case 6:
                Log.i("WorkerTV", "connectTv start");
                // First resolves the current TV to a ConnectableDevice, then connects it unless it
                // is already the connected pending device.
                str_tv currentTv = worker.currentTv;
                if (currentTv == null) {
                    Log.i("WorkerTV", "connectTv: roku no connect");
                    break;
                } else if (worker.waiting) {
                    Log.i("WorkerTV", "connectTv: wait connection");
                    break;
                } else {
                    long deviceListId = currentTv.getDeviceListId();
                    TvPreferences tvPreferences = worker.deviceStore;
                    str_device rokuTv = tvPreferences.getRokuTv(deviceListId);
                    ConnectableDevice connectableDevice = null;
                    // With no stored Roku device for this id, the TV's uuid is taken from the
                    // first saved TV with the same device list id.
                    if (rokuTv == null) {
                        ArrayList<str_tv> savedDevices = tvPreferences.getSavedDevices();
                        int savedIndex = 0;
                        String tvUuid = null;
                        while (true) {
                            if (savedIndex < savedDevices.size()) {
                                if (savedDevices.get(savedIndex).getDeviceListId() == deviceListId) {
                                    tvUuid = savedDevices.get(savedIndex).getTv_uuid();
                                    break;
                                } else {
                                    savedIndex++;
                                }
                            } else {
                                break;
                            }
                        }
                        if (tvUuid == null) {
                            Log.i("WorkerTV", "connectTv: tv no set");
                            break;
                        } else {
                            // Searches every discovered device's service list for an id equal to
                            // the uuid. The inner break leaves only the for loop, and the outer
                            // loop stops at its next check because connectableDevice is now set.
                            int deviceIndex = 0;
                            while (true) {
                                if (connectableDevice == null) {
                                    ArrayList<str_device> devices = worker.devicesList;
                                    if (deviceIndex < devices.size()) {
                                        for (int serviceIndex = 0; serviceIndex < devices.get(deviceIndex).getDevice().size(); serviceIndex++) {
                                            if (devices.get(deviceIndex).getDevice().get(serviceIndex).getId().equals(tvUuid)) {
                                                connectableDevice = devices.get(deviceIndex).getDevice().get(serviceIndex);
                                                // The match is stored as this id's Roku TV, so later
                                                // runs take the stored device directly.
                                                tvPreferences.saveRokuTv(deviceListId, devices.get(deviceIndex));
                                                ActionUtils.notifyDevicesChanged(worker.getApplicationContext());
                                                break;
                                            }
                                        }
                                        deviceIndex++;
                                    } else {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    } else {
                        // A stored Roku device is used through the first entry of its device list.
                        connectableDevice = (ConnectableDevice) rokuTv.getDevice().get(0);
                    }
                    // When the TV is not found and a power key waits in the command buffer, the
                    // buffer is emptied and a Wake-on-LAN is sent for the pending device. Without
                    // a power key the buffer is left as it is.
                    if (connectableDevice == null) {
                        Log.i("WorkerTV", "connectTv: tv not found in network");
                        boolean powerQueued = false;
                        int commandIndex = 0;
                        ArrayList<str_cmd> commands;
                        while (true) {
                            commands = worker.commandBuffer;
                            if (powerQueued || commandIndex >= commands.size()) {
                                break;
                            } else if (commands.get(commandIndex).getCmd() == Command.KEY_POWER) {
                                powerQueued = true;
                            } else {
                                commandIndex++;
                            }
                        }
                        if (powerQueued) {
                            commands.clear();
                            new Thread(new DeviceConnectTask(worker, worker.pendingDevice, 1)).start();
                        }
                        break;
                    } else {
                        ConnectableDevice pendingDevice = worker.pendingDevice;
                        // The same device id already connected means there is nothing to do.
                        if (pendingDevice != null && pendingDevice.getId().equals(connectableDevice.getId()) && worker.pendingDevice.isConnected()) {
                            Log.i("WorkerTV", "connectTv: current tv already connect");
                            break;
                        } else {
                            if (worker.pendingDevice != null) {
                                Log.i("WorkerTV", "connectTv: disconnect old");
                                // The old pending device is disconnected before the new attempt is
                                // scheduled.
                                worker.tvDisconnect();
                            }
                            Log.i("WorkerTV", "connectTv: try connect...");
                            // waiting makes later mode 6 runs return early until
                            // DeviceConnectTask clears it. The connect starts 3000 ms later.
                            worker.waiting = true;
                            worker.handler.postDelayed(new DeviceConnectTask(worker, connectableDevice, 0), 3000L);
                            break;
                        }
                    }
                }
            case 7:
                this.worker.checkWidgetTimeout();
                break;
            case 8:
                try {
                    boolean reachable;
                    // Reachable is true only when the current TV has a Roku service and
                    // isRokuReachable returns true without throwing.
                    if (worker.currentTv != null && worker.currentTv.getDevice().getServiceByName("Roku") != null) {
                        try {
                            reachable = WorkerTV.isRokuReachable(worker.currentTv.getDevice());
                        } catch (Exception unused) {
                            reachable = false;
                        }
                    } else {
                        reachable = false;
                    }
                    StringBuilder log = new StringBuilder("checkTv: ");
                    log.append(reachable);
                    log.append(" | timeLastCmd: ");
                    TvPreferences tvPreferences = worker.deviceStore;
                    // -1 logs "in app". Any other value logs the seconds left of a 300000 ms
                    // window, so a widgetLastSeen 60000 ms ago logs "left 240 sec".
                    log.append(worker.widgetLastSeen == -1 ? "in app" : "left " + ((worker.widgetLastSeen + 300000) - System.currentTimeMillis()) / 1000L + " sec");
                    Log.i("WorkerTV", log.toString());
                    // Only a change in reachability rewrites pref_widget_power, redraws the widget
                    // and starts either a TV search or a pre-connect.
                    if (reachable != worker.powerOffMode) {
                        worker.powerOffMode = reachable;
                        SharedPreferences.Editor widgetEdit = tvPreferences.context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
                        widgetEdit.putBoolean("pref_widget_power", reachable);
                        widgetEdit.apply();
                        worker.refreshWidget();
                        if (!reachable) {
                            worker.searchTv(-1L);
                        } else {
                            worker.schedulePreConnect(worker.currentTv);
                        }
                    }
                    SharedPreferences sharedPreferences = tvPreferences.context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
                    // Separately, pref_app_power (false when absent) is brought in line with
                    // powerOffMode, together with the current device list id or -1. A connect
                    // broadcast then tells the app.
                    if (worker.powerOffMode != sharedPreferences.getBoolean("pref_app_power", false)) {
                        str_tv tv = worker.currentTv;
                        long deviceListId = tv != null ? tv.getDeviceListId() : -1L;
                        SharedPreferences.Editor edit = tvPreferences.context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
                        edit.putLong("pref_app_power_id", deviceListId);
                        edit.putBoolean("pref_app_power", worker.powerOffMode);
                        edit.apply();
                        Context applicationContext = worker.getApplicationContext();
                        Intent intent = new Intent("action_connect");
                        intent.setPackage(applicationContext.getPackageName());
                        intent.putExtra("cmd", "connect");
                        applicationContext.sendBroadcast(intent);
                    }
                    // Both exits clear threadStarted, so it is reset even when a step above
                    // throws.
                    worker.threadStarted = false;
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    worker.threadStarted = false;
                    break;
                }
            case 9:
                this.worker.controlLoop();
                break;
            // Unknown modes run the same shutdown as mode 1.
            default:
                worker.deviceStore.setWidgetMode(1);
                worker.refreshWidget();
                worker.active = false;
                worker.disconnectDevice();
                if (worker.currentTv != null && worker.currentTv.getDevice() != null) {
                    worker.currentTv.getDevice().removeListener(worker.deviceListener);
                    worker.currentTv.getDevice().disconnect();
                }
                worker.currentTv = null;
                worker.stopRequested = true;
                if (worker.foregroundFuture != null) {
                    try {
                        worker.getApplicationContext().unregisterReceiver(worker.widgetReceiver);
                    } catch (Exception unused) {
                    }
                    worker.deviceStore.setApiReady(false);
                    worker.setWakeLock(false);
                    worker.setWifiLock(false);
                    WorkerUtils.cancelAllWork(worker.getApplicationContext());
                    return;
                }
                return;
        }
    }
}
