/*
 * Runs one of four connection jobs against an ActivityConnect, picked by mode. Mode 0 attaches a
 * mode-0 DiscoveryListener, turns pairing on and starts Connect SDK discovery. Mode 1 starts a new
 * thread that runs the default branch. Mode 2 builds a saved-TV record from the activity's
 * pendingDevice and persists it, then posts a result to the activity's handler. The default branch
 * sorts deviceEntries still marked "wait" into platform types and then refreshes the widgets.
 */
package app.listener;

import android.os.Handler;
import android.util.Log;

import com.connectsdk.ConnectPreferences;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.samsung.UtilsTv;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.activity.ActivityConnect;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.util.ActionUtils;

import java.util.ArrayList;

public final class ConnectRunnable implements Runnable {

    /**
     * Values 0, 1 and 2 select their own branch; every other value, such as the 3 used by mode 1,
     * runs the default branch.
     */
    public final int mode;
    public final ActivityConnect connect;

    public ConnectRunnable(ActivityConnect connect, int mode) {
        this.mode = mode;
        this.connect = connect;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                DiscoveryManager.getInstance().addListener(new DiscoveryListener(connect, 0));
                DiscoveryManager.getInstance().setPairingLevel(DiscoveryManager.PairingLevel.ON);
                DiscoveryManager.getInstance().start();
                break;
            }
            case 1: {
                // This branch does no work of its own: it starts a fresh thread that runs the
                // default branch, so the classification loop runs off the calling thread.
                new Thread(new ConnectRunnable(connect, 3)).start();
                break;
            }
            case 2: {
                // Results from this branch go through the activity's handler, so SaveTvResultTask
                // runs on the handler's thread rather than on this one.
                Handler handler = connect.handler;
                try {
                    // If pendingDevice has no "Roku" service or no description, this chain throws,
                    // and the catch below reports code 18 instead of saving.
                    String ip = connect.pendingDevice.getServiceByName("Roku").getServiceDescription().getIpAddress();
                    String mac = new ConnectPreferences(connect.getApplicationContext()).getMacAddress(ip);
                    Log.i("DEBUG", "mac: " + mac);
                    ArrayList<str_tv> list_tv = ((AppTv) connect.getApplication()).getPreferences().getSavedDevices();
                    // The record also stores currentDevice's name and UUID, or null for both when
                    // no device is current.
                    str_tv tv = new str_tv(connect.pendingDevice, mac, 2, 0, System.currentTimeMillis(), ((connect.currentDevice != null) ? connect.currentDevice.getName() : null), (connect.currentDevice != null) ? connect.currentDevice.getUuid() : null);
                    ((AppTv) connect.getApplication()).getPreferences().saveRokuTv(tv.getDeviceListId(), connect.currentDevice);
                    ((AppTv) connect.getApplication()).getPreferences().saveRokuInfo(tv.getDeviceListId(), connect.rokuInfo);
                    list_tv.add(tv);
                    // The selected TV is set only when the stored list is empty at this check.
                    // saveDevices runs after it.
                    if (((AppTv) connect.getApplication()).getPreferences().getSavedDevices().size() == 0) {
                        ((AppTv) connect.getApplication()).getPreferences().setDefaultTv(ip, tv.getDeviceListId(), mac);
                    }
                    ((AppTv) connect.getApplication()).getPreferences().saveDevices(list_tv);
                    // Code 19 reports success and passes the new record.
                    handler.post(new androidx.browser.trusted.SaveTvResultTask(connect, tv, 19));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Code 18 reports failure and passes the exception.
                    handler.post(new androidx.browser.trusted.SaveTvResultTask(connect, e, 18));
                }
                break;
            }
            default: {
                // Resolves the platform of every device that is still waiting for detection
                for (int i = 0; i < connect.deviceEntries.size(); i++) {
                    // Only entries typed "wait" are resolved; entries that already have a type
                    // keep it.
                    if (connect.deviceEntries.get(i).getType().equals("wait")) {
                        try {
                            String _modelId = UtilsTv.modelId(connect.deviceEntries.get(i).getModelName());
                            FirebaseCrashlytics.getInstance().setCustomKey("device_found", connect.deviceEntries.get(i).getModelName() + " | id: " + _modelId);
                            // Model ids A to F are marked tizen_old from the id alone, without
                            // querying the device. Every other id queries getDeviceInfo by IP.
                            if (_modelId.equalsIgnoreCase("A") || _modelId.equalsIgnoreCase("B")
                                    || _modelId.equalsIgnoreCase("C")
                                    || _modelId.equalsIgnoreCase("D")
                                    || _modelId.equalsIgnoreCase("E")
                                    || _modelId.equalsIgnoreCase("F")) {
                                Log.i("DEBUG", "Old model: " + connect.deviceEntries.get(i).getModelName());
                                connect.deviceEntries.get(i).setType("tizen_old");
                            } else if (_modelId.equalsIgnoreCase("H") || _modelId.equalsIgnoreCase("J")) {

                                Log.i("ActivityConnect", "HJ model: " + connect.deviceEntries.get(i).getModelName());

                                // An H or J model becomes tizen_hj only if the device info
                                // confirms Samsung; otherwise it becomes unknown.
                                if (ActionUtils.getDeviceInfo(connect.deviceEntries.get(i).getIp()).isSamsung()) {
                                    connect.deviceEntries.get(i).setType("tizen_hj");
                                } else {
                                    connect.deviceEntries.get(i).setType("unknown");
                                }
                            } else if (ActionUtils.getDeviceInfo(connect.deviceEntries.get(i).getIp()).isSamsung()) {
                                connect.deviceEntries.get(i).setType("tizen_new");
                            } else {
                                connect.deviceEntries.get(i).setType("unknown");
                            }
                        } catch (Exception e) {
                            // A failure on one entry is only logged, that entry stays "wait", and
                            // the loop goes on to the next one.
                            e.printStackTrace();
                        }
                    }
                }
                // Widgets are refreshed once after the whole loop, even if no entry changed.
                ActionUtils.updateWidgets(connect.getApplicationContext());
                break;
            }
        }
    }

}
