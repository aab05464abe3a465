/*
 * Settings adapter whose onSettingSelected turns a tapped row into an action by mapping the row's
 * id to a case through SettingsIdMap. Screens are pushed the same way SettingsFragment pushes
 * them, so the choice between dialog and page follows settingsFragment.isDialog; links are opened
 * through an ACTION_VIEW intent.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.struct.str_settings;
import com.elvitec.android.rokutv.util.ActionUtils;

public final class SettingsListAdapter extends app.adapter.SettingsAdapter {

    public final SettingsFragment settingsFragment;

    public SettingsListAdapter(SettingsFragment f, FragmentActivity activity, boolean isDialog) {
        super(activity, isDialog);
        this.settingsFragment = f;
    }

    @Override
    public void onSettingSelected(str_settings option) {
        // Taps that arrive while the activity is finishing are ignored.
        if (activity.isFinishing()) {
            return;
        }
        switch (SettingsIdMap.$SwitchMap$com$elvitec$android$rokutv$struct$str_settings$ids[option.getId().ordinal()]) {
            case 1:
                ((ActivityMain) activity).showPremiumDialog(false);
                break;
            case 2:
                settingsFragment.openAppearances();
                break;
            case 3:
                // The channels page turns edit mode on (premium only, as its own edit button). It
                // listens once the pager has laid it out.
                ActionUtils.showPage(activity, 1);
                activity.getWindow().getDecorView().postDelayed(() -> activity.sendBroadcast(new Intent("action_channels")
                        .setPackage(activity.getPackageName()).putExtra("cmd", "edit_mode")), 500L);
                break;
            case 4:
                // Same split as in RokuSettingsReceiver: dialog mode uses the parent manager's
                // DIALOG_FRAME, and page mode uses the parent's child manager and SETTINGS_FRAME
                // with fades.
                if (settingsFragment.isDialog) {
                    settingsFragment.getParentFragmentManager().beginTransaction()
                            .replace(R.id.DIALOG_FRAME, DevicesFragment.newDialog(), "f_devices").addToBackStack("f_devices")
                            .commitAllowingStateLoss();
                } else {
                    settingsFragment.getParentFragment().getChildFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                                    android.R.animator.fade_in, android.R.animator.fade_out)
                            .replace(R.id.SETTINGS_FRAME, DevicesFragment.newPage(2), "f_devices").addToBackStack("f_devices")
                            .commitAllowingStateLoss();
                }
                break;
            case 5:
                // Flips the stored flag. Because the default is true, the first tap with nothing
                // saved stores false; notifyDataSetChanged then re-binds every row.
                boolean haptic = activity.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).getBoolean("pref_haptic", true);
                activity.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit().putBoolean("pref_haptic", !haptic).apply();
                notifyDataSetChanged();
                break;
            case 6:
                openLink(activity.getString(R.string.settings_follow_link));
                break;
            case 7:
                openLink(activity.getString(R.string.settings_help_link));
                break;
            case 8:
                // Prefixing "mailto:" makes ACTION_VIEW open a mail composer addressed to the
                // contact email.
                openLink("mailto:" + activity.getString(R.string.settings_contact_email));
                break;
        }
    }

    private void openLink(String link) {
        try {
            // Any failure, such as no installed app handling the link, is caught and only printed,
            // so the tap has no visible effect.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
