/*
 * Pairs the connect activity with a chosen device, and from its constructor starts a RokuInfoTask
 * for the query, passing this object so the task can reach both.
 */
package app.listener;

import android.os.AsyncTask;

import com.connectsdk.device.ConnectableDevice;
import com.elvitec.android.rokutv.activity.ActivityConnect;

import app.connect.RokuInfoTask;

public final class DeviceConnector {
    public final ConnectableDevice device;
    public final ActivityConnect activity;

    public DeviceConnector(ActivityConnect activity, String query, ConnectableDevice device) {
        this.activity = activity;
        this.device = device;
        // The thread-pool executor lets the task run alongside other AsyncTasks instead of queuing
        // on the serial default.
        new RokuInfoTask(query, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
