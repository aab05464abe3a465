/*
 * Handles the two buttons of a VPN dialog: type 0 opens the system VPN settings screen, and any
 * other type stores pref_vpn_skip as true in pref.dat. Both then dismiss the dialog.
 */
package app.listener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.activity.ActivityMain;

public final class VpnDialogListener implements View.OnClickListener {
    public final int type;
    public final ActivityMain activity;
    public final AlertDialog dialog;

    public VpnDialogListener(ActivityMain activity, AlertDialog dialog, int type) {
        this.type = type;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0 -> {
                Intent intent = new Intent("android.net.vpn.SETTINGS");
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                dialog.dismiss();
            }
            default -> {
                SharedPreferences.Editor editor = ((AppTv) activity.getApplication()).getPreferences().context
                        .getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
                // The flag is written with apply, so the disk write is queued without blocking the
                // click.
                editor.putBoolean("pref_vpn_skip", true);
                editor.apply();
                dialog.dismiss();
            }
        }
    }
}
