/*
 * Records the TV volume reported by a volume-control subscription. It stores the value as
 * "pref_cur_vol" in "pref.dat", then sends an "action_connect" broadcast with cmd "volume_ch",
 * limited to this app's package.
 */
package app.remote;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.elvitec.android.rokutv.util.TvPreferences;

public final class VolumeUpdateListener implements VolumeControl.VolumeListener {
    public final TvDeviceListener deviceListener;

    public VolumeUpdateListener(TvDeviceListener tvDeviceListener) {
        this.deviceListener = tvDeviceListener;
    }

    @Override
    public final void onSuccess(Object obj) {
        // A null value would fail auto-unboxing at putFloat after being logged.
        Float volume = (Float) obj;
        Log.i("WorkerTV", "VOL: " + volume);
        TvPreferences tvPreferences = this.deviceListener.worker.deviceStore;
        SharedPreferences.Editor edit = tvPreferences.context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
        edit.putFloat("pref_cur_vol", volume);
        edit.apply();
        final Context applicationContext = this.deviceListener.worker.getApplicationContext();
        final Intent intent = new Intent("action_connect");
        intent.setPackage(applicationContext.getPackageName());
        // The "volume_ch" command lets the same receiver tell volume updates apart from "mute_ch"
        // mute updates.
        intent.putExtra("cmd", "volume_ch");
        applicationContext.sendBroadcast(intent);
    }

    @Override
    public final void onError(ServiceCommandError serviceCommandError) {
        // Errors are only logged, and the stored volume keeps its previous value.
        Log.e("WorkerTV", "subscribeVolume onError", serviceCommandError);
    }
}
