package app.fragment;

import androidx.fragment.app.FragmentActivity;

/**
 * Settings list adapter that keeps a reference to the fragment it belongs to.
 */
public final class SettingsListAdapter extends app.adapter.SettingsAdapter {

    public final SettingsFragment settingsFragment;

    public SettingsListAdapter(SettingsFragment f, FragmentActivity activity, boolean isDialog) {
        super(activity, isDialog);
        this.settingsFragment = f;
    }
}
