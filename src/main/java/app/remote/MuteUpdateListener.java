/*
 * Records the mute state from a volume-control mute subscription. It writes that state to the
 * "pref.dat" preferences and marks "pref_api_works" true. It then sends an "action_connect"
 * broadcast with cmd "mute_ch", limited to this app's package.
 */
package app.remote;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.elvitec.android.rokutv.util.TvPreferences;

public final class MuteUpdateListener implements VolumeControl.MuteListener {
    public final TvDeviceListener deviceListener;

    public MuteUpdateListener(TvDeviceListener tvDeviceListener) {
        this.deviceListener = tvDeviceListener;
    }

    @Override
    public final void onSuccess(Object obj) {
        // A null value is logged, but auto-unboxing at putBoolean then throws.
        Boolean muted = (Boolean) obj;
        Log.i("WorkerTV", "mute: " + muted);
        TvPreferences tvPreferences = this.deviceListener.worker.deviceStore;
        SharedPreferences.Editor edit = tvPreferences.context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
        edit.putBoolean("pref_cur_mute", muted);
        edit.apply();
        // A second editor on the same file writes the API flag with its own asynchronous apply.
        SharedPreferences.Editor apiEdit = tvPreferences.context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
        apiEdit.putBoolean("pref_api_works", true);
        apiEdit.apply();
        final Context applicationContext = this.deviceListener.worker.getApplicationContext();
        final Intent intent = new Intent("action_connect");
        intent.setPackage(applicationContext.getPackageName());
        intent.putExtra("cmd", "mute_ch");
        applicationContext.sendBroadcast(intent);
    }

    @Override
    public final void onError(ServiceCommandError serviceCommandError) {
        // On error only a log entry is made, and the stored mute state keeps its previous value.
        Log.e("WorkerTV", "subscribeMute onError", serviceCommandError);
    }
}
