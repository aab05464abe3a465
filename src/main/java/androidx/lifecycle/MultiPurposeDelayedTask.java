package androidx.lifecycle;

import app.dialog.CustomerInfoListener;
import app.dialog.PremiumDialog;
import app.dialog.PurchaseResultListener;
import app.fragment.DeviceSettingsFragment;
import app.fragment.TutorialConnectFragment;

/**
 * The delayed task of several screens (target, kind), one kind per caller. 11 PurchaseResultListener and
 * 12 CustomerInfoListener: after a purchase or a restore, drop the loading dialog and reopen the
 * main screen. 13 TutorialConnectFragment: end the wait and list the TVs found. 16
 * DeviceSettingsFragment: the box was not found, close the screen.
 */
public final class MultiPurposeDelayedTask implements Runnable {
    public final int kind;
    public final Object target;

    public MultiPurposeDelayedTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 11: {
                PremiumDialog dialog = ((PurchaseResultListener) this.target).dialog;
                PremiumDialog.dismissLoading(dialog);
                PremiumDialog.openMain(dialog);
                return;
            }
            case 12: {
                PremiumDialog dialog = ((CustomerInfoListener) this.target).dialog;
                PremiumDialog.dismissLoading(dialog);
                PremiumDialog.openMain(dialog);
                return;
            }
            case 13: {
                TutorialConnectFragment fragment = (TutorialConnectFragment) this.target;
                // CommandReceiver shows later finds only once isConnecting is false
                fragment.isConnecting = false;
                fragment.showDevices();
                return;
            }
            default:
                ((DeviceSettingsFragment) this.target).closeSelf();
        }
    }
}
