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

/**
 * Runs one WorkerTV operation chosen by mode, so the work can be posted to a Handler or started on
 * a Thread. Values 0 to 9 select an action. Any other value runs the same shutdown as mode 1.
 */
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
                WorkerTV worker = this.worker;
                worker.getClass();
                // Mode 0 only starts mode 2 on a new thread, so the per-device probing in mode 2
                // runs off the calling thread.
                new Thread(new WorkerTask(worker, 2)).start();
                break;
            case 1:
                WorkerTV worker19 = this.worker;
                // Mode 1 shuts the worker down. The widget is set to mode 1 and redrawn first.
                // Then the connection state is cleared.
                worker19.deviceStore.setWidgetMode(1);
                worker19.refreshWidget();
                worker19.active = false;
                worker19.disconnectDevice();
                if (worker19.currentTv != null && worker19.currentTv.getDevice() != null) {
                    // The listener is removed before disconnect, so deviceListener gets no
                    // callback from this disconnect.
                    worker19.currentTv.getDevice().removeListener(worker19.deviceListener);
                    worker19.currentTv.getDevice().disconnect();
                }
                worker19.currentTv = null;
                worker19.stopRequested = true;
                // The receiver, wake lock, wifi lock and scheduled work are released only when
                // foregroundFuture is set. Otherwise only the connection fields are reset.
                if (worker19.foregroundFuture != null) {
                    try {
                        // unregisterReceiver throws when the receiver is not registered. The
                        // exception is swallowed so the remaining cleanup still runs.
                        worker19.getApplicationContext().unregisterReceiver(worker19.widgetReceiver);
                    } catch (Exception unused) {
                    }
                    worker19.deviceStore.setApiReady(false);
                    worker19.setWakeLock(false);
                    worker19.setWifiLock(false);
                    WorkerUtils.cancelAllWork2(worker19.getApplicationContext());
                }
                break;
            case 2:
                WorkerTV worker12 = this.worker;
                // Mode 2 gives every device still typed "wait" a concrete type from its model id.
                // Ids A to F become tizen_old. H or J become tizen_hj when the device at that IP
                // reports Samsung. Any other id becomes tizen_new when it reports Samsung. Every
                // non-Samsung device becomes "unknown".
                int i = 0;
                while (true) {
                    ArrayList arrayList = worker12.devicesList;
                    if (i < arrayList.size()) {
                        if (((str_device) arrayList.get(i)).getType().equals("wait")) {
                            try {
                                String modelId = UtilsTv.modelId(((str_device) arrayList.get(i)).getModelName());
                                FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                                StringBuilder sb = new StringBuilder();
                                sb.append(((str_device) arrayList.get(i)).getModelName());
                                sb.append(" | id: ");
                                // Crashlytics key "device_found" holds "<modelName> | id:
                                // <modelId>". Each classified device overwrites the previous
                                // value.
                                firebaseCrashlytics.setCustomKey("device_found", sb.append(modelId).toString());
                                // equalsIgnoreCase, so lower-case ids match as well.
                                if (!modelId.equalsIgnoreCase("A") && !modelId.equalsIgnoreCase("B") && !modelId.equalsIgnoreCase("C") && !modelId.equalsIgnoreCase("D") && !modelId.equalsIgnoreCase("E") && !modelId.equalsIgnoreCase("F")) {
                                    if (modelId.equalsIgnoreCase("H") || modelId.equalsIgnoreCase("J")) {
                                        Log.i("WorkerTV", "HJ model: " + ((str_device) arrayList.get(i)).getModelName());
                                        if (ActionUtils.getDeviceInfo(((str_device) arrayList.get(i)).getIp()).isSamsung()) {
                                            ((str_device) arrayList.get(i)).setType("tizen_hj");
                                        } else {
                                            ((str_device) arrayList.get(i)).setType("unknown");
                                        }
                                    } else if (ActionUtils.getDeviceInfo(((str_device) arrayList.get(i)).getIp()).isSamsung()) {
                                        ((str_device) arrayList.get(i)).setType("tizen_new");
                                    } else {
                                        ((str_device) arrayList.get(i)).setType("unknown");
                                    }
                                } else {
                                    Log.i("DEBUG", "Old model: " + ((str_device) arrayList.get(i)).getModelName());
                                    ((str_device) arrayList.get(i)).setType("tizen_old");
                                }
                            } catch (Exception e) {
                                // On a failure the device stays typed "wait" and the loop moves on
                                // to the next entry.
                                e.printStackTrace();
                            }
                        }
                        i++;
                    } else {
                        // The list is saved and the refresh sent only after every entry is
                        // handled, and also when the list is empty. The return leaves run()
                        // directly.
                        worker12.deviceStore.saveFoundTvs(arrayList);
                        ActionUtils.notifyDevicesChanged(worker12.getApplicationContext());
                        return;
                    }
                }
            case 3:
                WorkerTV worker6 = this.worker;
                worker6.getClass();
                try {
                    // Mode 3 connects the current TV, then posts the foreground info. Without
                    // foregroundFuture the post is fire-and-forget. With one, get() blocks until
                    // it is applied, and a failure is only logged.
                    worker6.connectTv();
                    if (worker6.foregroundFuture == null) {
                        worker6.setForegroundAsync(worker6.buildForegroundInfo());
                    } else {
                        try {
                            worker6.setForegroundAsync(worker6.buildForegroundInfo()).get();
                        } catch (Throwable th) {
                            Log.e("WorkerTV", "NOTIFICATION UPD Something bad happened", th);
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                break;
            case 4:
                WorkerTV worker2 = this.worker;
                worker2.getClass();
                // The listener is added before start() so events from the first scan reach
                // discoveryListener.
                DiscoveryManager.getInstance().addListener(worker2.discoveryListener);
                DiscoveryManager.getInstance().start();
                break;
            case 5:
                this.worker.sendCommandFromBuffer();
                break;
            case 6:
                WorkerTV worker3 = this.worker;
                worker3.getClass();
                // Mode 6 connects to currentTv. It stops early when no TV is chosen or when a
                // connect is already pending.
                Log.i("WorkerTV", "connectTv start");
                str_tv currentTv = worker3.currentTv;
                if (currentTv == null) {
                    Log.i("WorkerTV", "connectTv: roku no connect");
                    break;
                } else if (worker3.waiting) {
                    Log.i("WorkerTV", "connectTv: wait connection");
                    break;
                } else {
                    long deviceListId = currentTv.getDeviceListId();
                    TvPreferences tvPreferences = worker3.deviceStore;
                    // A stored device for this list id wins. Otherwise the saved TV's uuid is
                    // matched against the ids of discovered devices. The first match is stored
                    // with saveRokuTv, so the next run takes the first path.
                    str_device rokuTv = tvPreferences.getRokuTv(deviceListId);
                    ConnectableDevice connectableDevice = null;
                    if (rokuTv == null) {
                        ArrayList savedDevices = tvPreferences.getSavedDevices();
                        int i2 = 0;
                        String str = null;
                        while (true) {
                            if (i2 < savedDevices.size()) {
                                if (((str_tv) savedDevices.get(i2)).getDeviceListId() == deviceListId) {
                                    str = ((str_tv) savedDevices.get(i2)).getTv_uuid();
                                    break;
                                } else {
                                    i2++;
                                }
                            } else {
                                break;
                            }
                        }
                        if (str == null) {
                            Log.i("WorkerTV", "connectTv: tv no set");
                            break;
                        } else {
                            int i3 = 0;
                            while (true) {
                                if (connectableDevice == null) {
                                    ArrayList arrayList2 = worker3.devicesList;
                                    if (i3 < arrayList2.size()) {
                                        // This break leaves only the for loop. The outer loop ends
                                        // on the next check, because connectableDevice is now
                                        // non-null.
                                        for (int i4 = 0; i4 < ((str_device) arrayList2.get(i3)).getDevice().size(); i4++) {
                                            if (((ConnectableDevice) ((str_device) arrayList2.get(i3)).getDevice().get(i4)).getId().equals(str)) {
                                                connectableDevice = (ConnectableDevice) ((str_device) arrayList2.get(i3)).getDevice().get(i4);
                                                tvPreferences.saveRokuTv(deviceListId, (str_device) arrayList2.get(i3));
                                                ActionUtils.notifyDevicesChanged(worker3.getApplicationContext());
                                                break;
                                            }
                                        }
                                        i3++;
                                    } else {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    } else {
                        // Only the first device of the stored entry is used. An empty device list
                        // throws IndexOutOfBoundsException.
                        connectableDevice = (ConnectableDevice) rokuTv.getDevice().get(0);
                    }
                    // The TV was not found. If any buffered command is KEY_POWER, the whole buffer
                    // is dropped and wake-on-LAN is sent for pendingDevice. Without KEY_POWER the
                    // buffer is kept.
                    if (connectableDevice == null) {
                        Log.i("WorkerTV", "connectTv: tv not found in network");
                        boolean z = false;
                        int i5 = 0;
                        ArrayList arrayList3;
                        while (true) {
                            arrayList3 = worker3.commandBuffer;
                            if (z || i5 >= arrayList3.size()) {
                                break;
                            } else if (((str_cmd) arrayList3.get(i5)).getCmd() == Command.KEY_POWER) {
                                z = true;
                            } else {
                                i5++;
                            }
                        }
                        if (z) {
                            arrayList3.clear();
                            new Thread(new DeviceConnectTask(worker3, worker3.pendingDevice, 1)).start();
                        }
                        break;
                    } else {
                        ConnectableDevice connectableDevice2 = worker3.pendingDevice;
                        // The same device id is already connected, so nothing is restarted.
                        if (connectableDevice2 != null && connectableDevice2.getId().equals(connectableDevice.getId()) && worker3.pendingDevice.isConnected()) {
                            Log.i("WorkerTV", "connectTv: current tv already connect");
                            break;
                        } else {
                            if (worker3.pendingDevice != null) {
                                Log.i("WorkerTV", "connectTv: disconnect old");
                                worker3.tvDisconnect();
                            }
                            Log.i("WorkerTV", "connectTv: try connect...");
                            // waiting makes later mode 6 runs return early until
                            // DeviceConnectTask clears it. The connect starts 3000 ms later.
                            worker3.waiting = true;
                            worker3.handler.postDelayed(new DeviceConnectTask(worker3, connectableDevice, 0), 3000L);
                            break;
                        }
                    }
                }
            case 7:
                this.worker.checkWidgetTimeout();
                break;
            case 8:
                WorkerTV worker4 = this.worker;
                worker4.getClass();
                try {
                    boolean z2;
                    // Mode 8 probes only a currentTv that has a "Roku" service. A probe exception
                    // counts as false. The result is kept in powerOffMode.
                    if (worker4.currentTv != null && worker4.currentTv.getDevice().getServiceByName("Roku") != null) {
                        try {
                            z2 = WorkerTV.isRokuReachable(worker4.currentTv.getDevice());
                        } catch (Exception unused) {
                            z2 = false;
                        }
                    } else {
                        z2 = false;
                    }
                    StringBuilder sb2 = new StringBuilder("checkTv: ");
                    sb2.append(z2);
                    sb2.append(" | timeLastCmd: ");
                    TvPreferences tvPreferences2 = worker4.deviceStore;
                    long j = worker4.widgetLastSeen;
                    // widgetLastSeen of -1 logs "in app". Otherwise it logs what is left of a
                    // 300000 ms window: seen 60000 ms ago gives "left 240 sec".
                    sb2.append(j == -1 ? "in app" : "left " + ((worker4.widgetLastSeen + 300000) - System.currentTimeMillis()) / 1000L + " sec");
                    Log.i("WorkerTV", sb2.toString());
                    // The widget flag, redraw and follow-up run only when the probe result
                    // changes. False starts searchTv(-1). True schedules a pre-connect.
                    if (z2 != worker4.powerOffMode) {
                        worker4.powerOffMode = z2;
                        SharedPreferences.Editor widgetEdit = tvPreferences2.context.getSharedPreferences("pref.dat", 0).edit();
                        widgetEdit.putBoolean("pref_widget_power", z2);
                        widgetEdit.apply();
                        worker4.refreshWidget();
                        if (!z2) {
                            worker4.searchTv(-1L);
                        } else {
                            worker4.schedulePreConnect(worker4.currentTv);
                        }
                    }
                    boolean z3 = worker4.powerOffMode;
                    SharedPreferences sharedPreferences = tvPreferences2.context.getSharedPreferences("pref.dat", 0);
                    // The app flag is checked separately. It is resynced with the list id (or -1
                    // with no TV) and the "connect" broadcast is sent even when the widget flag
                    // did not change.
                    if (z3 != sharedPreferences.getBoolean("pref_app_power", false)) {
                        str_tv str_tvVar = worker4.currentTv;
                        long deviceListId2 = str_tvVar != null ? str_tvVar.getDeviceListId() : -1L;
                        boolean z4 = worker4.powerOffMode;
                        SharedPreferences.Editor edit = tvPreferences2.context.getSharedPreferences("pref.dat", 0).edit();
                        edit.putLong("pref_app_power_id", deviceListId2);
                        edit.putBoolean("pref_app_power", z4);
                        edit.apply();
                        Context applicationContext = worker4.getApplicationContext();
                        Intent intent = new Intent("action_connect");
                        intent.setPackage(applicationContext.getPackageName());
                        intent.putExtra("cmd", "connect");
                        applicationContext.sendBroadcast(intent);
                    }
                    // threadStarted is cleared on both the success and the failure path.
                    worker4.threadStarted = false;
                    break;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    worker4.threadStarted = false;
                    break;
                }
            case 9:
                this.worker.controlLoop();
                break;
            // Any mode outside 0 to 9 repeats the mode 1 shutdown.
            default:
                WorkerTV worker5 = this.worker;
                worker5.deviceStore.setWidgetMode(1);
                worker5.refreshWidget();
                worker5.active = false;
                worker5.disconnectDevice();
                if (worker5.currentTv != null && worker5.currentTv.getDevice() != null) {
                    worker5.currentTv.getDevice().removeListener(worker5.deviceListener);
                    worker5.currentTv.getDevice().disconnect();
                }
                worker5.currentTv = null;
                worker5.stopRequested = true;
                if (worker5.foregroundFuture != null) {
                    try {
                        worker5.getApplicationContext().unregisterReceiver(worker5.widgetReceiver);
                    } catch (Exception unused) {
                    }
                    worker5.deviceStore.setApiReady(false);
                    worker5.setWakeLock(false);
                    worker5.setWifiLock(false);
                    WorkerUtils.cancelAllWork2(worker5.getApplicationContext());
                    return;
                }
                return;
        }
    }
}
