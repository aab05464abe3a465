/*
 * Caches the app list that the connected TV reports and tells the app the list changed. On success
 * each app is turned into JSON and the array is written under a per-device key in the
 * pref_cache_app.dat preferences, then an apps-updated notice is sent. Errors are only logged.
 * Nothing happens when the worker has no current TV or that TV has no device.
 */
package app.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.connectsdk.core.AppInfo;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.command.ServiceCommandError;
import com.elvitec.android.rokutv.service.WorkerTV;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.TvPreferences;

import java.util.List;

import org.json.JSONArray;

public final class AppListCallback implements Launcher.AppListListener {
    public final WorkerTV worker;

    public AppListCallback(WorkerTV worker) {
        this.worker = worker;
    }

    @Override
    public final void onError(ServiceCommandError serviceCommandError) {
        Log.i("WorkerTV", "getApps error: " + serviceCommandError.getMessage());
    }

    @Override
    public final void onSuccess(Object obj) {
        // Unchecked cast. A null list fails at size() inside the try below, so the failure is only
        // printed.
        List<AppInfo> list = (List) obj;
        if (worker.currentTv != null && worker.currentTv.getDevice() != null) {
            long deviceListId = worker.currentTv.getDeviceListId();
            TvPreferences tvPreferences = worker.deviceStore;
            try {
                JSONArray jSONArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    jSONArray.put(list.get(i).toJSONObject());
                }
                // The key is pref_apps plus the device list id, so id 7 gives "pref_apps7". An
                // empty list stores "[]".
                SharedPreferences.Editor edit = tvPreferences.context.getSharedPreferences("pref_cache_app.dat", Context.MODE_PRIVATE).edit();
                edit.putString("pref_apps" + deviceListId, jSONArray.toString());
                edit.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is sent even when serializing or saving threw, so readers may see the
            // previously cached list.
            ActionUtils.notifyAppsUpdated(worker.getApplicationContext());
        }
    }
}
