/*
 * Button handler for DevicesFragment: kind 0 closes the screen, and every other kind starts adding
 * a TV. Non-premium users who already have a saved TV are blocked and get the premium dialog
 * instead. Otherwise a cmd_disconnect broadcast with action a_worker_tv is sent within this
 * package and ActivityConnect is started.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.activity.ActivityConnect;
import com.elvitec.android.rokutv.activity.ActivityMain;

public final class SettingsButtonListener implements View.OnClickListener {
    public final int kind;
    public final DevicesFragment owner;

    public SettingsButtonListener(DevicesFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        DevicesFragment devicesFragment = this.owner;
        switch (this.kind) {
            case 0:
                devicesFragment.closeScreen();
                break;
            default:
                if (devicesFragment.getActivity() != null) {
                    if (!devicesFragment.getActivity().isFinishing()) {
                        // For example, a free user with one saved TV gets the dialog, while a free
                        // user with none, or any premium user, goes on to the connect flow. The
                        // host must be an ActivityMain for the cast.
                        if (!((AppTv) devicesFragment.getActivity().getApplication()).getPreferences().isPremium()) {
                            if (!((AppTv) devicesFragment.getActivity().getApplication()).getPreferences().getSavedDevices().isEmpty()) {
                                ((ActivityMain) devicesFragment.getActivity()).showPremiumDialog(false);
                                break;
                            }
                        }
                        Context activity = devicesFragment.getActivity();
                        Intent intent = new Intent("a_worker_tv");
                        // setPackage limits delivery of the broadcast to receivers in this app.
                        intent.setPackage(activity.getPackageName());
                        intent.putExtra("cmd", "cmd_disconnect");
                        activity.sendBroadcast(intent);
                        Intent connectIntent = new Intent(devicesFragment.getActivity(), ActivityConnect.class);
                        devicesFragment.startActivity(connectIntent);
                    }
                }
                break;
        }
    }
}
