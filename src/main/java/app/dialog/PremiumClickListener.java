/*
 * Dispatches a premium dialog button tap by the action code it was built with, either closing the
 * dialog, buying the selected package or restoring purchases.
 */
package app.dialog;

import android.view.View;

import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;

public final class PremiumClickListener implements View.OnClickListener {
    public final int action;   // 0 = close, 1 = purchase, 2 = restore
    public final PremiumDialog dialog;

    public PremiumClickListener(PremiumDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // Cerrar
                dialog.dismiss();
                return;

            case 1: {
                // Comprar
                Package regularPackage = dialog.selectedPackage;
                // Does nothing until a page has set selectedPackage, or when the dialog is
                // detached; the result goes to PurchaseResultListener along with the package
                // bought.
                if (dialog.getActivity() != null && !dialog.getActivity().isFinishing() && regularPackage != null) {
                    PurchaseParams purchaseParams = new PurchaseParams.Builder(dialog.getActivity(), regularPackage).build();
                    Purchases.getSharedInstance().purchase(purchaseParams, new PurchaseResultListener(dialog, regularPackage));
                }
                return;
            }

            case 2: {
                // Restaurar
                if (dialog.getActivity() != null && !dialog.getActivity().isFinishing()) {
                    // Loading is shown before the restore request so that CustomerInfoListener has
                    // something to dismiss on error.
                    dialog.showLoading();
                    Purchases.getSharedInstance().restorePurchases(new CustomerInfoListener(dialog));
                }
                return;
            }

            default:
                // Fallback
                dialog.dismiss();
                return;
        }
    }
}
