/*
 * Routes every button of the remote screen through one click listener, with the index choosing the
 * action. Most indexes send one Command through ActionUtils.sendCommand, then show the
 * interstitial ad and vibrate, and they do this only while the owner's activity exists and is not
 * finishing. The volume keys (12 and 16) vibrate without the ad, 1 and 5 open the premium dialog,
 * 2 opens the keyboard dialog, and 8 swaps in the devices page. 13 moves the text cursor, while 14
 * and 15 open the store page and the share sheet.
 */
package app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ShareCompat;

import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.util.ActionUtils;

public final class RemoteKeyListener implements View.OnClickListener {
    public final int index;
    public final MainRemoteFragment owner;

    public RemoteKeyListener(final MainRemoteFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Each case reads owner.getActivity() afresh at every step instead of keeping it in a
        // local.
        final MainRemoteFragment owner = this.owner;
        switch (this.index) {
            case 0:
                // The alive check guards each command case: a click arriving after the activity
                // started finishing sends nothing and shows no ad.
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    // Case 0 sends play; cases 3, 4, 6, 7, 9, 10, 11 and 17 to 21 follow the same
                    // send, ad, vibrate steps with their own keys.
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_PLAY);
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 1:
                // Opens the premium dialog with false and shows no ad and no vibration; case 5
                // does exactly the same.
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ((ActivityMain) owner.getActivity()).showPremiumDialog(false);
                }
                return;
            case 2:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    // The keyboard dialog opens before the ad call, and this case sends no command
                    // itself.
                    owner.showKeyboardDialog();
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 3:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_REWIND);
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 4:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_FF);
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 5:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ((ActivityMain) owner.getActivity()).showPremiumDialog(false);
                }
                return;
            case 6:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_UP);
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 7:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_LEFT);
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 8:
                // This case needs a parent fragment but does not check the activity; the
                // grandparent must be a MainPagerFragment, whose shortcuts are hidden before the
                // page changes.
                if (owner.getParentFragment() != null) {
                    ((MainPagerFragment) owner.getParentFragment().getParentFragment()).hideShortcuts();
                    // The devices page replaces whatever fills SETTINGS_FRAME in the parent's
                    // child fragment manager and is pushed on the back stack under "f_devices", so
                    // Back pops it using the fades given as pop animations.
                    // commitAllowingStateLoss lets the commit go through even after state was
                    // saved, at the cost of losing it if the activity is recreated.
                    owner.getParentFragment().getChildFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                            android.R.animator.fade_in, android.R.animator.fade_out)
                            .replace(R.id.SETTINGS_FRAME, DevicesFragment.newPage(0), "f_devices").addToBackStack("f_devices")
                            .commitAllowingStateLoss();
                }
                return;
            case 9:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_RIGHT);
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 10:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_DOWN);
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 11:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_ENTER);
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 12:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    // Volume up vibrates but skips the ad, so repeated presses never trigger it;
                    // case 16 does the same for volume down.
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_VOLUP);
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 13: {
                // Keep the cursor at the end of the typed text
                EditText keyboardInput = owner.keyboardInput;
                // Example: with "abc" in the field the selection is set to 3, after the last
                // character; this case has no activity check.
                keyboardInput.setSelection(keyboardInput.getText().length());
                return;
            }
            case 14:
                // The store link is a string resource with the package name appended, and the VIEW
                // intent goes to whatever app handles that URI.
                try {
                    owner.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse(owner.getString(R.string.playstore_link_app) + owner.getActivity().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // No store app installed, fall back to the web page
                    owner.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse(owner.getString(R.string.playstore_link_web) + owner.getActivity().getPackageName())));
                } catch (Exception e) {
                }
                // Any exception other than ActivityNotFoundException from the first attempt is
                // caught and dropped, leaving the click without effect.
                return;
            case 15:
                // Shares a plain-text message built from a string resource and the web store link
                // for this package, through the system chooser titled by settings_share_app; it
                // runs without the activity check.
                new ShareCompat.IntentBuilder(owner.getActivity()).setChooserTitle(owner.getString(R.string.settings_share_app))
                        .setType("text/plain")
                        .setText(owner.getString(R.string.settings_share_text,
                        owner.getString(R.string.playstore_link_web) + owner.getActivity().getPackageName())).startChooser();
                return;
            case 16:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_VOLDOWN);
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 17:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_POWER);
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 18:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_RETURN);
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 19:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_HOME);
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 20:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_INFO);
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            case 21:
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_MUTE);
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
            default:
                // Any index from 22 up sends the source key, and so does a negative index, since
                // only 0 to 21 have their own cases.
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    ActionUtils.sendCommand(owner.getActivity(), Command.KEY_SOURCE);
                    ((ActivityMain) owner.getActivity()).showInterstitialAd();
                    ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                }
                return;
        }
    }
}
