/*
 * Handles the two buttons of a VPN dialog. Mode 0 opens the system VPN settings in a new task. Any
 * other mode records pref_vpn_skip as true in "pref.dat". Both modes then dismiss the dialog.
 */
package app.listener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.activity.ActivityConnect;

public final class VpnDialogClickListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final ActivityConnect connect;
    public final int mode;

    public VpnDialogClickListener(ActivityConnect connect, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.connect = connect;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                Intent intent = new Intent("android.net.vpn.SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                connect.startActivity(intent);
                dialog.dismiss();
                break;
            }
            default: {
                SharedPreferences.Editor editor = ((AppTv) connect.getApplication()).getPreferences().context
                        .getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
                editor.putBoolean("pref_vpn_skip", true);
                // apply writes to disk in the background, so the click handler does not wait for
                // storage.
                editor.apply();
                dialog.dismiss();
                break;
            }
        }
    }

}
