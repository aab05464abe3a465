/*
 * Adapts the installed-app list for two screens and decides what a tap or an edit-mode long press
 * on an app card does. The two constructors pair the mode with the hosting fragment: the channels
 * constructor fixes mode 2, while the remote constructor copies its action argument into mode.
 * Every tap path checks the host activity, then either opens the premium dialog or shows the
 * interstitial ad and launches the app by id. Long presses reach onItemLongPress only when mode is
 * not 0 or 1, and there they start a drag whose clip carries the app id.
 */
package app.fragment;

import android.content.ClipData;
import android.content.ClipDescription;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.connectsdk.core.AppInfo;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.CardDragShadowBuilder;

import java.util.ArrayList;

// Modes 0 and 1 serve the remote screen, mode 2 the channels screen (with drag support).
public final class AppListAdapter extends app.adapter.AppListAdapter {

    /**
     * Selects the behaviour in onAppLongPress and onAppClick; each switch casts fragment according
     * to this value, so a mode must match the fragment type given with it.
     */
    public final int mode;
    public final Fragment fragment;

    /**
     * The channels screen receives the app list up front and passes false as the last superclass
     * argument.
     */
    public AppListAdapter(MainChannelsFragment channels, FragmentActivity activity, ArrayList installedApps, long flags) {
        super(activity, installedApps, flags, false);
        mode = 2;
        fragment = channels;
    }

    public AppListAdapter(MainTabletFragment remote, FragmentActivity activity, long flags, int action) {
        // The last superclass argument is true for every action except 1, so mode 0 and mode 1
        // differ only here; the switches below treat them the same, and no app list is passed.
        super(activity, null, flags, action != 1);
        mode = action;
        fragment = remote;
    }

    @Override
    public final void onAppLongPress(AppInfo appInfo) {
        // A tap: in every mode it launches the app only for premium users, after the interstitial
        // ad; other users get the premium dialog.
        switch (mode) {
            case 0: {
                final MainTabletFragment remote = (MainTabletFragment) fragment;

                // The activity is checked before use because the fragment may be detached or its
                // activity closing; in that case the tap is ignored.
                if (remote.getActivity() != null && !remote.getActivity().isFinishing()) {
                    if (!((AppTv) remote.getActivity().getApplication()).getPreferences().isPremium()) {
                        ((ActivityMain) remote.getActivity()).showPremiumDialog(false);
                    } else {
                        ((ActivityMain) remote.getActivity()).showInterstitialAd();
                        // The launch is issued as soon as showInterstitialAd returns, in the same
                        // step, using the id taken from AppInfo.
                        ActionUtils.launchApp(remote.getActivity(), appInfo.getId());
                    }
                }
                break;
            }
            case 1: {
                final MainTabletFragment remote = (MainTabletFragment) fragment;

                if (remote.getActivity() != null && !remote.getActivity().isFinishing()) {
                    if (!((AppTv) remote.getActivity().getApplication()).getPreferences().isPremium()) {
                        ((ActivityMain) remote.getActivity()).showPremiumDialog(false);
                    } else {
                        ((ActivityMain) remote.getActivity()).showInterstitialAd();
                        ActionUtils.launchApp(remote.getActivity(), appInfo.getId());
                    }
                }
                break;
            }
            default: {
                // The channels constructor is what sets mode 2, so the cast here expects that
                // fragment.
                final MainChannelsFragment channels = (MainChannelsFragment) fragment;

                if (channels.getActivity() != null && !channels.getActivity().isFinishing()) {
                    if (!((AppTv) channels.getActivity().getApplication()).getPreferences().isPremium()) {
                        ((ActivityMain) channels.getActivity()).showPremiumDialog(false);
                    } else {
                        ((ActivityMain) channels.getActivity()).showInterstitialAd();
                        ActionUtils.launchApp(channels.getActivity(), appInfo.getId());
                    }
                }
            }
        }
    }

    @Override
    public final void onAppClick(View view, AppInfo info) {
        // An edit-mode long press: on the channels screen it starts a drag. The remote screens have
        // no edit mode.
        switch (mode) {
            case 0:
            case 1: {
                break;
            }
            default: {
                onItemLongPress(view, info);
            }
        }
    }

    // Starts dragging the app card, carrying the app id as plain text
    private void onItemLongPress(View v, AppInfo info) {
        // The clip's label and its single plain-text item are both the app id, so a drop target
        // can read the id from the first item's text.
        final ClipData.Item data = new ClipData.Item(info.getId());
        final ClipData cd = new ClipData(info.getId(), new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN}, data);
        final CardDragShadowBuilder shadow = new CardDragShadowBuilder(v);
        // startDragAndDrop exists from API 24, and older releases use startDrag with the same
        // arguments; no local state and flags 0 mean the drag is not offered to other apps'
        // windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            v.startDragAndDrop(cd, shadow, null, 0);
        } else {
            v.startDrag(cd, shadow, null, 0);
        }
    }

}
