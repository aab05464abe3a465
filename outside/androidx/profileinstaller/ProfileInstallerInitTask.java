/*
 * A Runnable holding a Context that, when run, calls ProfileInstallerInitializer.c for kind 0 and
 * ProfileInstallerInitializer.b for any other kind, so either call can be scheduled to run later.
 */
package androidx.profileinstaller;

import android.content.Context;

public final class ProfileInstallerInitTask implements Runnable {
    public final Context context;
    public final int kind;

    public ProfileInstallerInitTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ProfileInstallerInitializer.c(context);
                return;
            default:
                ProfileInstallerInitializer.b(context);
        }
    }
}
