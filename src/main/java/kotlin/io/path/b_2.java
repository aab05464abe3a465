package kotlin.io.path;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Written for this project (the first commit calls it but has no file): the API 26 notification
 * channel outlines the code names kotlin.io.path.b_2, used by WorkerTV for its foreground
 * notification on channel "sn_app".
 */
public final class b_2 {

    private b_2() {
    }

    public static NotificationChannel d() {
        return new NotificationChannel("sn_app", "TV Remote", NotificationManager.IMPORTANCE_LOW);
    }

    // No launcher badge for the ongoing remote notification
    public static void s(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
