/*
 * Routes broadcasts from inside the app to one host fragment. The integer type is fixed at
 * construction and picks two things: the class the stored fragment is cast to, and which values of
 * the "cmd" string extra get a reaction. The receiver never checks the intent action, so the
 * IntentFilter the host registers it with decides which broadcasts arrive. Each branch casts, then
 * calls the host's public fields and methods. Unknown commands fall through with no effect, and
 * failures inside a branch are logged, printed or dropped rather than thrown out of onReceive.
 */
package app.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.elvitec.android.rokutv.AppTv;

import java.util.List;

import app.fragment.ConnectSearchFragment;
import app.fragment.DeviceSelectAdapter;
import app.fragment.DeviceSettingsFragment;
import app.fragment.AppListAdapter;
import app.fragment.MainChannelsFragment;
import app.fragment.MainPagerFragment;
import app.fragment.MainRemoteFragment;
import app.fragment.MainRemotePageFragment;
import app.fragment.MainSettingsPageFragment;
import app.fragment.MainTabletFragment;
import app.fragment.TutorialConnectFragment;

public final class CommandReceiver extends BroadcastReceiver {

    // selects which kind of fragment this receiver serves and which commands it handles
    public final int type;
    /**
     * The receiver holds this host for its whole life. Both dialogs shown here unregister it in
     * onDestroyView, so no command reaches them after their view is gone.
     */
    public final Fragment fragment;

    /**
     * The fragment's class must match the type (0 PremiumDialog, 1 SettingsDialog, 2
     * ConnectSearchFragment, and so on). Otherwise the cast in onReceive throws, the catch takes
     * it, and the command is ignored.
     */
    public CommandReceiver(Fragment fragment, int type) {
        super();

        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (type) {
            // Type 0 serves the premium paywall. Each command has its own try, and every failure
            // is logged under the DialogPremium tag.
            case 0:
                try {
                    String cmd = intent.getStringExtra("cmd");
                    // A broadcast without cmd is ignored here. Branches without this check pass
                    // null to the switch, which throws into their catch and has the same effect.
                    if (cmd == null) {
                        return;
                    }
                    switch (cmd) {
                        case "cmd_purchases_paywall":
                            try {
                                PremiumDialog fr = ((PremiumDialog) fragment);
                                // Reload the list, give it to the adapter and rebuild the
                                // indicators, then pick the package at the pager's current page.
                                // If the new list is shorter than the current index (for example,
                                // empty), no package is selected until the pager selects a page.
                                fr.packages = fr.loadPackages();
                                // The adapter and the dialog now refer to the same reloaded list
                                // object.
                                fr.adapter.packages = fr.packages;
                                fr.adapter.notifyDataSetChanged();
                                // The dots are rebuilt from the new list so their count matches
                                // the pages again.
                                fr.updateIndicators();
                                // Example: on page 1 with two reloaded packages, the second
                                // package is selected.
                                fr.selectedPackage = fr.pager.getCurrentItem() < fr.packages.size() ? fr.packages.get(fr.pager.getCurrentItem()) : null;

                            } catch (Exception e) {
                                Log.e("DialogPremium", "CommandReceiver", e);
                            }
                            break;
                        case "dialog_close":
                            try {
                                PremiumDialog fr = ((PremiumDialog) fragment);
                                // Dismissing removes the dialog, whose onDestroyView then
                                // unregisters this receiver.
                                fr.dismiss();

                            } catch (Exception e) {
                                Log.e("DialogPremium", "CommandReceiver", e);
                            }
                            break;
                    }

                } catch (Exception e) {
                    Log.e("DialogPremium", "CommandReceiver", e);
                }
                break;

            // Type 1 serves the settings dialog. Only dialog_close is handled, and errors are
            // printed as stack traces.
            case 1:
                try {
                    String cmd = intent.getStringExtra("cmd");
                    if (cmd == null) {
                        return;
                    }
                    switch (cmd) {
                        case "dialog_close":
                            ((SettingsDialog) fragment).dismiss();
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Type 2 reacts to "found" by calling connectDevices(false). A broadcast that arrives
            // while isConnecting is true is ignored, so no second attempt is started over a
            // running one.
            case 2:
                try {
                    String cmd = intent.getStringExtra("cmd");
                    switch (cmd) {
                        case "found":
                            Log.i("FragmentConnect2", "FOUND");
                            ConnectSearchFragment fr = ((ConnectSearchFragment) fragment);
                            if (!fr.isConnecting) {
                                fr.connectDevices(false);
                            }
                            break;
                    }
                } catch (Exception e) {

                }
                break;

            // Type 3 shows the device list on "tv_found" only while the fragment is not
            // connecting.
            case 3:
                try {
                    String cmd = intent.getStringExtra("cmd");
                    switch (cmd) {
                        case "tv_found":
                            Log.i("FragmentConnect3", "TV_FOUND");
                            TutorialConnectFragment fr = ((TutorialConnectFragment) fragment);
                            if (!fr.isConnecting) {
                                fr.showDevices();
                            }
                            break;
                    }
                } catch (Exception e) {

                }
                break;

            // Type 4 calls setupAds on "cmd_purchases_refresh" only when the stored preferences
            // report premium. A detached fragment makes getActivity null, and the inner catch
            // swallows that.
            case 4:
                try {
                    String cmd = intent.getStringExtra("cmd");
                    switch (cmd) {
                        case "cmd_purchases_refresh":
                            try {
                                MainPagerFragment fr = ((MainPagerFragment) fragment);
                                if ( ((AppTv) fr.getActivity().getApplication()).getPreferences().isPremium() ) {
                                    fr.setupAds();
                                }

                            } catch (Exception e) {
                            }
                            break;
                    }

                } catch (Exception e) {
                }
                break;

            // Type 5 serves the channel list with three commands: apps, edit_mode and search.
            case 5:
                try {
                    String cmd = intent.getStringExtra("cmd");
                    if (cmd == null) {
                        return;
                    }

                    // The attachment check runs before the command switch. A detached fragment
                    // therefore drops every command, including edit_mode and search, which do not
                    // use the activity.
                    MainChannelsFragment fr = ((MainChannelsFragment) fragment);
                    if (fr.getActivity() == null) {
                        return;
                    }
                    switch (cmd) {
                        case "apps":
                            Log.i("FragmentMainChannels", "UPD_APPS");
                            // Loads the cached apps for the currently selected TV and stores both
                            // the list and the id on the adapter. applyFilter runs after both are
                            // set and before notifyDataSetChanged, so the redraw sees the
                            // refreshed data.
                            long deviceId = ((AppTv) fr.getActivity().getApplication()).getPreferences().getCurrentTvId();
                            AppListAdapter channelsAdapter = fr.adapter;
                            channelsAdapter.apps = ((AppTv) fr.getActivity().getApplication()).getPreferences().getCachedApps(deviceId);
                            channelsAdapter.deviceId = deviceId;
                            channelsAdapter.applyFilter();
                            channelsAdapter.notifyDataSetChanged();
                            break;
                        case "edit_mode":
                            fr.setEditMode(true);
                            break;
                        case "search":
                            String query = intent.getStringExtra("query");
                            // Passing false to setQuery fills the search field without submitting
                            // it.
                            fr.searchView.setQuery(query, false);
                            break;
                    }

                } catch (Exception e) {

                }
                break;

            // Type 6 treats "connect" and "ready" alike, refreshing the remote's device title.
            case 6:
                try {
                    String cmd = intent.getStringExtra("cmd");
                    switch (cmd) {
                        case "connect":
                        case "ready":
                            Log.i("FragmentMainRemote", "TV_CONNECT");
                            ((MainRemoteFragment) fragment).updateDeviceTitle();
                            break;
                    }
                } catch (Exception e) {

                }
                break;

            // Type 7 handles the back command for the remote page's child fragments.
            case 7:
                try {
                    String cmd = intent.getStringExtra("cmd");

                    switch (cmd) {
                        case "cmd_back":
                            MainRemotePageFragment fr = ((MainRemotePageFragment) fragment);
                            // Pops only while more than one entry exists, so the bottom page
                            // always stays. With 3 entries one press leaves 2; with 1 entry
                            // nothing happens. popBackStackImmediate finishes the pop before
                            // returning.
                            if (fr.getChildFragmentManager().getBackStackEntryCount() > 1) {
                                fr.getChildFragmentManager().popBackStackImmediate();
                            }
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Type 8 applies the same back rule as type 7 to the settings page.
            case 8:
                try {
                    String cmd = intent.getStringExtra("cmd");

                    switch (cmd) {
                        case "cmd_back":
                            MainSettingsPageFragment fr = ((MainSettingsPageFragment) fragment);
                            if (fr.getChildFragmentManager().getBackStackEntryCount() > 1) {
                                fr.getChildFragmentManager().popBackStackImmediate();
                            }
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Type 9 first maps cmd to an action code (1 device title, 2 ad layout, 3 device
            // lists), then dispatches on that code. Any other command leaves -1 and does nothing.
            case 9:
                try {
                    String cmd = intent.getStringExtra("cmd");
                    int act = -1;

                    switch (cmd) {
                        case "orientation_change":
                            act = 2;
                            break;
                        case "connect":
                        case "ready":
                            act = 1;
                            break;
                        case "apps":
                            act = 3;
                            break;
                    }

                    // The cast runs even when act stays -1. A host of another class therefore ends
                    // in the outer catch before any action.
                    MainTabletFragment fr = ((MainTabletFragment) fragment);

                    switch (act) {
                        case 1:
                            try {
                                Log.i("FragmentMainTablet", "TV_CONNECT");
                                fr.updateDeviceTitle();
                            } catch (Exception e) {
                            }
                            break;

                        case 2:
                            try {
                                fr.updateAdLayout();

                            } catch (Exception e) {
                            }
                            break;

                        case 3:
                            try {
                                Log.i("FragmentMainTablet", "UPD_APPS");
                                fr.refreshDeviceLists();

                            } catch (Exception e) {
                            }
                            break;
                    }

                } catch (Exception e) {
                }
                break;

            // Every type outside 0 to 9, negative values included, is treated as a
            // DeviceSettingsFragment.
            default:
                try {
                    String cmd = intent.getStringExtra("cmd");
                    switch (cmd) {
                        case "tv_found":
                            DeviceSettingsFragment fr = (DeviceSettingsFragment) fragment;
                            // A detached fragment returns before the preference lookup, which
                            // needs its activity.
                            if (fr.getActivity() == null) {
                                return;
                            }
                            Log.i("FragmentDeviceDetail", "TV_FOUND");
                            // Skipped while the adapter is null. Otherwise the found-TV list from
                            // preferences replaces the adapter's devices, and buildEntries runs
                            // before the redraw so the new entries are shown.
                            if (fr.adapter != null) {
                                List items = ((AppTv) fr.getActivity().getApplication()).getPreferences().getFoundTvs();
                                DeviceSelectAdapter adapter = fr.adapter;
                                adapter.devices = items;
                                adapter.buildEntries();
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                } catch (Exception e) {

                }
                break;
        }
    }
}
