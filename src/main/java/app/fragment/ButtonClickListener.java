/*
 * Turns taps on the remote screen's buttons into TV commands or dialogs, picked by the action
 * number fixed at construction. Nearly every case first checks that the fragment still has a live
 * activity, then casts it to ActivityMain for vibration, ads and dialogs. Most key buttons send a
 * command, then show the interstitial ad, then vibrate. The volume and power buttons skip the ad,
 * while the settings and keyboard buttons only vibrate and open a dialog. Numbers outside the
 * handled range fall through to the premium dialog.
 */
package app.fragment;

import android.view.View;

import app.dialog.SettingsDialog;

import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.util.ActionUtils;

// One listener class for all remote buttons; the action selects the button.
public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Values 0 to 14 map to the buttons below; any other value shows the premium dialog.
     */
    public final int action;

    public final MainTabletFragment fragment;

    public ButtonClickListener(MainTabletFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:{
                // A detached fragment or a closing activity turns the tap into a no-op; the same
                // guard repeats in every case except 8.
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                    // Opens the settings dialog with argument 2 under the tag "settings"; action
                    // 11 opens the same dialog with argument 0 under the same tag.
                    SettingsDialog.newInstance(2).show(fragment.getActivity().getSupportFragmentManager(), "settings");
                }
                return;
            }
            case 1:{
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                    // The fragment shows the keyboard dialog itself; this listener only vibrates
                    // first.
                    fragment.showKeyboardDialog();
                }
                return;
            }
            case 2:{
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    // Command first, then the ad, then vibration; actions 3 to 7, 9 and 10 use the
                    // same order with their own key.
                    ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_RETURN);
                    ((ActivityMain) fragment.getActivity()).showInterstitialAd();
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                }
                return;
            }
            case 3:{
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_HOME);
                    ((ActivityMain) fragment.getActivity()).showInterstitialAd();
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                }
                return;
            }
            case 4:{
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_SOURCE);
                    ((ActivityMain) fragment.getActivity()).showInterstitialAd();
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                }
                return;
            }
            case 5:{
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_PLAY);
                    ((ActivityMain) fragment.getActivity()).showInterstitialAd();
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                }
                return;
            }
            case 6:{
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_REWIND);
                    ((ActivityMain) fragment.getActivity()).showInterstitialAd();
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                }
                return;
            }
            case 7:{
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_FF);
                    ((ActivityMain) fragment.getActivity()).showInterstitialAd();
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                }
                return;
            }
            case 8:{
                // Puts the cursor after the last character of the keyboard field, for example at
                // index 5 when it holds "hello". It uses no activity, so it has no activity guard
                // and sends nothing.
                fragment.keyboardEdit.setSelection(fragment.keyboardEdit.getText().length());
                return;
            }
            case 9:{
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_INFO);
                    ((ActivityMain) fragment.getActivity()).showInterstitialAd();
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                }
                return;
            }
            case 10:{
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_MUTE);
                    ((ActivityMain) fragment.getActivity()).showInterstitialAd();
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                }
                return;
            }
            case 11:{
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                    SettingsDialog.newInstance(0).show(fragment.getActivity().getSupportFragmentManager(), "settings");
                }
                return;
            }
            case 12:{
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    // Volume taps send the command and vibrate only; unlike the key buttons above,
                    // they show no interstitial ad.
                    ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_VOLUP);
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                }
                return;
            }
            case 13:{
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_VOLDOWN);
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                }
                return;
            }
            case 14:{
                // Power vibrates before sending, the reverse of the volume order, and also shows
                // no ad.
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                    ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_POWER);
                }
                return;
            }
            default:{
                // Any action outside 0 to 14 vibrates and opens the premium dialog, so a button
                // built with such a number gives the premium prompt rather than a command.
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                    ((ActivityMain) fragment.getActivity()).showPremiumDialog(false);
                }
            }
        }
    }
}
