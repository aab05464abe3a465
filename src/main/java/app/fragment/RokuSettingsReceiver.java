/*
 * Broadcast receiver created by SettingsFragment. On a "cmd" extra of "roku_settings" it pushes
 * the device list and then that device's settings screen onto one back stack, either in the dialog
 * frame or in the settings page frame, depending on settingsFragment.isDialog.
 */
package app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.elvitec.android.rokutv.R;

public final class RokuSettingsReceiver extends BroadcastReceiver {

    public final SettingsFragment settingsFragment;

    public RokuSettingsReceiver(SettingsFragment f) {
        this.settingsFragment = f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String cmd = intent.getStringExtra("cmd");
            // Acts only while the fragment is still attached to an activity and the command
            // matches; any other command is ignored.
            if (cmd != null && this.settingsFragment.getActivity() != null && cmd.hashCode() == -932253445 && cmd.equals("roku_settings")) {
                Log.i("FragmentMainSettings", "ROKU_SETTINGS");
                // A missing "roku_id" extra arrives as 0.
                long mId = intent.getLongExtra("roku_id", 0);
                FragmentTransaction transaction;
                // Two separate transactions in this order leave the device list under the device
                // settings on the back stack, so Back from the settings returns to the list.
                if (this.settingsFragment.isDialog) {
                    transaction = this.settingsFragment.getParentFragmentManager().beginTransaction();
                    transaction.replace(R.id.DIALOG_FRAME, DevicesFragment.newDialog(), "f_devices").addToBackStack("f_devices").commitAllowingStateLoss();
                    transaction = this.settingsFragment.getParentFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    args.putLong("deviceId", mId);
                    args.putBoolean("isDialog", true);
                    DeviceSettingsFragment fragment = new DeviceSettingsFragment();
                    fragment.setArguments(args);
                    transaction.replace(R.id.DIALOG_FRAME, fragment, "f_device").addToBackStack("f_device").commitAllowingStateLoss();
                } else {
                    transaction = this.settingsFragment.getParentFragment().getChildFragmentManager().beginTransaction();
                    transaction.replace(R.id.SETTINGS_FRAME, DevicesFragment.newPage(2), "f_devices").addToBackStack("f_devices").commitAllowingStateLoss();
                    transaction = this.settingsFragment.getParentFragment().getChildFragmentManager().beginTransaction();
                    transaction.replace(R.id.SETTINGS_FRAME, DeviceSettingsFragment.newInstance(mId, 2), "f_device").addToBackStack("f_device").commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
        }

    }
}
