/*
 * Runnable posted for ActivityMain, with its work chosen by type: type 0 enqueues the background
 * worker if it is not already scheduled, and any other type refreshes the widgets and then calls
 * ActionUtils.start. Both paths do nothing if the activity is finishing when the runnable runs,
 * and both pass the application context rather than the activity.
 */
package app.listener;

import android.content.Context;

import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.WorkerUtils;

public final class DelayedMainTask implements Runnable {
    public final int type;
    public final ActivityMain activity;

    public DelayedMainTask(ActivityMain activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0 -> {
                final ActivityMain activity = this.activity;
                if (!activity.isFinishing()) {
                    final Context context = activity.getApplicationContext();
                    // A worker still running from an earlier start keeps the connection
                    if (!WorkerUtils.isWorkScheduled(context)) {
                        WorkerUtils.enqueueWork(context);
                    }
                }
            }
            default -> {
                final ActivityMain activity = this.activity;
                if (!activity.isFinishing()) {
                    final Context context = activity.getApplicationContext();
                    ActionUtils.updateWidgets(context);
                    ActionUtils.start(context);
                }
            }
        }
    }
}
