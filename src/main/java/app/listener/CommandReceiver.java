/*
 * Receives broadcasts carrying a cmd string extra; a missing extra returns early, and both the
 * paywall command and any other value lead to no action.
 */
package app.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class CommandReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any exception here is swallowed rather than thrown out of onReceive.
        try {
            String cmd = intent.getStringExtra("cmd");
            if (cmd == null) return;

            switch (cmd) {
                case "cmd_purchases_paywall" -> {
                }
                default -> {
                }
            }
        } catch (Exception ignored) {
        }
    }
}
