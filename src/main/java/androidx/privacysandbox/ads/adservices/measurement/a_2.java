package androidx.privacysandbox.ads.adservices.measurement;

import android.app.Notification;
import android.app.NotificationChannel;

/**
 * Written for this project (the first commit calls it but has no file): the API 26 notification
 * channel outline the code names androidx.privacysandbox.ads.adservices.measurement.a_2, used by
 * WorkerTV on channel "sn_app".
 */
public final class a_2 {

    private a_2() {
    }

    // The remote's buttons stay usable on the lock screen
    public static void q(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }
}
