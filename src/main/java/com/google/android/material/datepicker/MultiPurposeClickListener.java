package com.google.android.material.datepicker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.activity.ActivityConnect;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.TvPreferences;

import java.util.ArrayList;

import app.adapter.TvItemHolder;
import app.dialog.SettingsDialog;
import app.fragment.AppearanceSettingsFragment;
import app.fragment.DeviceSelectAdapter;
import app.fragment.DeviceSettingsFragment;
import app.fragment.MainChannelsFragment;
import app.fragment.MainPagerFragment;
import app.fragment.NotificationFragment;
import app.fragment.SettingsFragment;

/**
 * The click listener of several screens and rows (target, kind), one kind per caller.
 * 1 TvListAdapter: unlink the TV of the box. 2 ConnectFragment: hide the title while searching.
 * 3 TutorialConnectFragment and 5 WelcomeFragment: next page. 4 NotificationFragment: ask for the
 * notification permission, or go on when it is not needed. 6 MainPagerFragment: an empty shortcut
 * slot opens the channels page in edit mode. 7 SettingsFragment: close the settings dialog.
 * 8 AppearanceSettingsFragment and 9 DeviceSettingsFragment: close the screen.
 */
public final class MultiPurposeClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiPurposeClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1: {
                DeviceSelectAdapter adapter = (DeviceSelectAdapter) ((TvItemHolder) this.target).adapter;
                FragmentActivity activity = adapter.owner.getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                TvPreferences preferences = ((AppTv) activity.getApplication()).getPreferences();
                // adapter.tv is the entry of savedDevices, so saving savedDevices stores the change
                adapter.tv.setTv_uuid(null);
                adapter.tv.setTv_name(null);
                adapter.selectedUuid = null;
                preferences.saveDevices((ArrayList) adapter.savedDevices);
                preferences.saveRokuTv(adapter.tv.getDeviceListId(), null);
                adapter.buildEntries();
                adapter.notifyDataSetChanged();
                ActionUtils.connectTv(activity);
                return;
            }
            case 2:
                ((TextView) this.target).setVisibility(View.GONE);
                return;
            case 3:
            case 5: {
                Fragment fragment = (Fragment) this.target;
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ((ActivityConnect) fragment.getActivity()).showNextPage();
                }
                return;
            }
            case 4: {
                NotificationFragment fragment = (NotificationFragment) this.target;
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                // The permission exists from API 33; the result callback moves to the next page
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    ((ActivityConnect) fragment.getActivity()).showNextPage();
                } else {
                    fragment.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
                return;
            }
            case 6: {
                MainPagerFragment fragment = (MainPagerFragment) this.target;
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                fragment.pager.setCurrentItem(1);
                // The channels page exists once the pager has laid it out; its edit mode fills the
                // slots
                fragment.handler.postDelayed(() -> {
                    if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                        return;
                    }
                    for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                        if (child instanceof MainChannelsFragment && child.getView() != null) {
                            ((MainChannelsFragment) child).setEditMode(true);
                        }
                    }
                }, 500L);
                return;
            }
            case 7: {
                SettingsFragment fragment = (SettingsFragment) this.target;
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ((SettingsDialog) fragment.getParentFragment()).dismiss();
                }
                return;
            }
            case 8:
                ((AppearanceSettingsFragment) this.target).closeSelf();
                return;
            default:
                ((DeviceSettingsFragment) this.target).closeSelf();
        }
    }
}
