/*
 * Resets the home-screen widget by setting widget mode 1 in the stored settings and redrawing the
 * widget through WidgetReceiver's static refresh. The mode field selects a branch, but each branch
 * runs the same three steps.
 */
package app.remote;

import android.content.Context;

import com.elvitec.android.rokutv.service.WidgetReceiver;
import com.elvitec.android.rokutv.util.TvPreferences;

import java.util.Objects;

public final class WidgetUpdateTask implements Runnable {
    public final TvPreferences settings;
    public final WidgetReceiver receiver;
    public final Context context;
    public final int mode;

    public WidgetUpdateTask(WidgetReceiver receiver, TvPreferences settings, Context context, int mode) {
        this.mode = mode;
        this.receiver = receiver;
        this.settings = settings;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Throws NullPointerException before any change when no receiver was given. Beyond
                // this check the receiver is not used, since refreshWidget is static.
                Objects.requireNonNull(receiver);
                settings.setWidgetMode(1);
                WidgetReceiver.refreshWidget(context);
                break;
            default:
                Objects.requireNonNull(receiver);
                settings.setWidgetMode(1);
                WidgetReceiver.refreshWidget(context);
                break;
        }
    }
}
