/*
 * Handles the result of a restore started from the premium dialog: an error is logged and the
 * loading state dismissed, while success schedules a delayed task on the dialog's handler.
 */
package app.dialog;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

public final class CustomerInfoListener
implements ReceiveCustomerInfoCallback {
    public final PremiumDialog dialog;

    public CustomerInfoListener(PremiumDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onError(PurchasesError e) {
        Log.e("DialogPremium", e.getMessage());
        PremiumDialog.dismissLoading(this.dialog);
    }

    @Override
    public final void onReceived(CustomerInfo customerInfo) {
        FragmentActivity activity = this.dialog.getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Runs two seconds later, and is posted only while the dialog is attached to a live
            // activity.
            this.dialog.handler.postDelayed(new androidx.lifecycle.MultiPurposeDelayedTask(this, 12), 2000L);
        }
    }
}
