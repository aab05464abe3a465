/*
 * Switches the worker to a chosen TV. Any mode other than 0 logs the device's addresses and reruns
 * the task with mode 0 on a new thread, so the work below, including the Roku info fetch, leaves
 * the caller's thread. Mode 0 drops the old device and sets the new current TV. When the device
 * has a Roku service, it saves the TV's id, IP, MAC, version and power state, caches Roku info
 * once and broadcasts a connect event. Finally it posts WorkerTask mode 3 to the worker's handler
 * to connect and update the foreground info.
 */
package app.remote;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.connectsdk.service.DeviceService;
import com.elvitec.android.rokutv.service.WorkerTV;
import com.elvitec.android.rokutv.struct.str_roku_info;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.TvPreferences;

public final class TvConnectTask implements Runnable {
    public final str_tv tv;
    public final WorkerTV worker;
    public final int mode;

    public TvConnectTask(WorkerTV worker, str_tv tv, int mode) {
        this.mode = mode;
        this.worker = worker;
        this.tv = tv;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // deviceListener is detached before disconnect so it gets no callbacks from the
                // old device's disconnect. Errors are swallowed so the switch still goes ahead.
                try {
                    if (worker.currentTv != null && worker.currentTv.getDevice() != null) {
                        worker.currentTv.getDevice().removeListener(worker.deviceListener);
                        worker.currentTv.getDevice().disconnect();
                    }
                } catch (Exception unused) {
                }
                worker.currentTv = tv;
                DeviceService serviceByName = tv.getDevice().getServiceByName("Roku");
                // Without a Roku service nothing is saved or broadcast, but the mode 3 post below
                // still runs.
                if (serviceByName != null) {
                    String version = serviceByName.getServiceDescription().getVersion();
                    String ipAddress = serviceByName.getServiceDescription().getIpAddress();
                    long deviceListId = worker.currentTv.getDeviceListId();
                    String mac = worker.currentTv.getMac();
                    TvPreferences tvPreferences = worker.deviceStore;
                    // These four values in pref.dat record the current TV. They are written with
                    // apply(), which saves in the background.
                    SharedPreferences.Editor edit = tvPreferences.context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
                    edit.putLong("pref_tv_current", deviceListId);
                    edit.putString("pref_tv_current_ip", ipAddress);
                    edit.putString("pref_tv_current_mac", mac);
                    edit.putString("pref_tv_current_version", version);
                    edit.apply();
                    tvPreferences.setDefaultTv(ipAddress, worker.currentTv.getDeviceListId(), worker.currentTv.getMac());
                    // The power id is the device list id, or -1 with no current TV. The flag
                    // mirrors worker.powerOffMode.
                    long appPowerId = worker.currentTv == null ? -1L : worker.currentTv.getDeviceListId();
                    SharedPreferences.Editor powerEdit = tvPreferences.context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
                    powerEdit.putLong("pref_app_power_id", appPowerId);
                    powerEdit.putBoolean("pref_app_power", worker.powerOffMode);
                    powerEdit.apply();
                    // Roku info is fetched from the TV's IP only when none is saved for this id,
                    // so later switches to the same TV reuse the cached value.
                    if (worker.currentTv != null && tvPreferences.getRokuInfo(worker.currentTv.getDeviceListId()) == null) {
                        str_roku_info rokuInfo = ActionUtils.fetchRokuInfo(ipAddress);
                        tvPreferences.saveRokuInfo(worker.currentTv.getDeviceListId(), rokuInfo);
                    }
                    Context applicationContext = worker.getApplicationContext();
                    // setPackage limits the broadcast to this app's own receivers.
                    Intent intent = new Intent("action_connect");
                    intent.setPackage(applicationContext.getPackageName());
                    intent.putExtra("cmd", "connect");
                    applicationContext.sendBroadcast(intent);
                }
                // Posted whether or not a Roku service was found.
                worker.handler.post(new WorkerTask(worker, 3));
                return;
            default:
                Log.i("WorkerTV", "connectToDevice: " + tv.getDevice().getFriendlyName() + " ip: " + tv.getDevice().getIpAddress() + " | lastKnow: " + tv.getDevice().getLastKnownIPAddress());
                new Thread(new TvConnectTask(worker, tv, 0)).start();
                return;
        }
    }
}
