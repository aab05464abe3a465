/*
 * Sends a click on a list row or pager slot to one of five actions chosen by kind. The target is
 * cast to the holder or fragment the caller passed, and the item to the value the row stands for.
 * Each branch first reaches the owning activity and returns without acting when that activity is
 * gone or finishing. The connect-wizard branches store the choice on ActivityConnect before
 * showNextPage, so the next page can read it. The link branch writes to TvPreferences and tells
 * the worker to reconnect, and the slot branch either shows the premium dialog or launches the
 * app.
 */
package com.google.android.material.snackbar;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.connectsdk.core.AppInfo;
import com.connectsdk.device.ConnectableDevice;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.activity.ActivityConnect;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.struct.connect.str_roku;
import com.elvitec.android.rokutv.struct.str_device;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.TvPreferences;

import java.util.ArrayList;

import app.adapter.ConnectableDeviceViewHolder;
import app.adapter.DeviceEntry;
import app.adapter.DeviceViewHolder;
import app.adapter.RokuViewHolder;
import app.adapter.TvItemHolder;
import app.fragment.ConnectAdapter;
import app.fragment.ConnectDevicesAdapter;
import app.fragment.ConnectSearchFragment;
import app.fragment.DeviceSelectAdapter;
import app.fragment.MainPagerFragment;
import app.fragment.TutorialConnectFragment;
import app.fragment.TutorialDevicesAdapter;
import app.listener.DeviceConnector;

/**
 * The click listener of a row or slot that stands for one item (holder, item, kind), one kind per
 * caller.
 * 1 RokuAdapter: pick the box model. 2 ConnectableDeviceAdapter: connect to the box found.
 * 3 DeviceAdapter: pick the TV the box drives. 7 TvListAdapter: link that TV to the box.
 * 8 MainPagerFragment: a filled shortcut slot launches its app.
 */
public final class ItemClickListener implements View.OnClickListener {
    /**
     * Any kind other than 1, 2, 3 or 7 runs the default branch, which casts target to
     * MainPagerFragment, so a mismatched kind throws ClassCastException.
     */
    public final int kind;
    public final Object target;
    /**
     * The type of item depends on kind: str_roku for 1, ConnectableDevice for 2, str_device for 3,
     * DeviceEntry for 7 and AppInfo for the default branch.
     */
    public final Object item;

    public ItemClickListener(Object target, Object item, int kind) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1: {
                // The target must be a RokuViewHolder whose adapter is a ConnectAdapter, since the
                // activity is reached only through that adapter's fragment.
                FragmentActivity activity = ((ConnectAdapter) ((RokuViewHolder) this.target).adapter).fragment.getActivity();
                // This check comes before the casts to ActivityConnect, and the chosen model is
                // stored before showNextPage so the next page finds it set.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ((ActivityConnect) activity).rokuDevice = (str_roku) this.item;
                ((ActivityConnect) activity).showNextPage();
                return;
            }
            case 2: {
                ConnectSearchFragment fragment = ((ConnectDevicesAdapter) ((ConnectableDeviceViewHolder) this.target).adapter).owner;
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                ConnectableDevice device = (ConnectableDevice) this.item;
                fragment.isConnecting = true;
                if (fragment.devicesDialog != null) {
                    fragment.devicesDialog.dismiss();
                }
                // The connector gets the IP address taken from the device itself and is not kept,
                // so only its constructor runs from this click.
                new DeviceConnector((ActivityConnect) fragment.getActivity(), device.getIpAddress(), device);
                return;
            }
            case 3: {
                TutorialConnectFragment fragment = ((TutorialDevicesAdapter) ((DeviceViewHolder) this.target).adapter).owner;
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                ((ActivityConnect) fragment.getActivity()).currentDevice = (str_device) this.item;
                // The dialog reference may be null, so it is dismissed only when it exists, before
                // the wizard moves on.
                if (fragment.devicesDialog != null) {
                    fragment.devicesDialog.dismiss();
                }
                ((ActivityConnect) fragment.getActivity()).showNextPage();
                return;
            }
            case 7: {
                DeviceSelectAdapter adapter = (DeviceSelectAdapter) ((TvItemHolder) this.target).adapter;
                FragmentActivity activity = adapter.owner.getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The entry's uuid and name become the box's tv_uuid and tv_name, and selectedUuid
                // follows the same uuid.
                DeviceEntry entry = (DeviceEntry) this.item;
                TvPreferences preferences = ((AppTv) activity.getApplication()).getPreferences();
                // adapter.tv is the entry of savedDevices, so saving savedDevices stores the link; the stored
                // TV is cleared so the worker looks the new one up by its uuid
                adapter.tv.setTv_uuid(entry.uuid);
                adapter.tv.setTv_name(entry.name);
                adapter.selectedUuid = entry.uuid;
                preferences.saveDevices((ArrayList) adapter.savedDevices);
                preferences.saveRokuTv(adapter.tv.getDeviceListId(), null);
                // The entries are rebuilt from the new link before notifyDataSetChanged redraws
                // the rows.
                adapter.buildEntries();
                adapter.notifyDataSetChanged();
                // connectTv sends cmd_connect_tv on a_worker_tv, so the worker connects the TV now
                // saved for the box.
                ActionUtils.connectTv(activity);
                return;
            }
            default: {
                // Here the target is the pager fragment and the item is the AppInfo of the filled
                // slot.
                MainPagerFragment fragment = (MainPagerFragment) this.target;
                FragmentActivity activity = fragment.getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // As a long press on an app card: premium users launch it after the interstitial
                if (!((AppTv) activity.getApplication()).getPreferences().isPremium()) {
                    ((ActivityMain) activity).showPremiumDialog(false);
                } else {
                    ((ActivityMain) activity).showInterstitialAd();
                    // launchApp sends cmd_app to the worker, with the app's id as p_id.
                    ActionUtils.launchApp(activity, ((AppInfo) this.item).getId());
                }
            }
        }
    }
}
