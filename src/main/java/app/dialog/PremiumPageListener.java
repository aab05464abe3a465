/*
 * Keeps the premium dialog in step with its pager. On each page change it lights the matching
 * indicator and makes the package at that index the selected one. It then decides from the app's
 * cached CustomerInfo whether that product is already owned. Owned products show the purchased
 * label and a disabled button.
 */
package app.dialog;

import android.app.Activity;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;

import java.util.Date;
import java.util.Map;

public final class PremiumPageListener extends ViewPager2.OnPageChangeCallback {
    public final PremiumDialog  dialog;
    public final MaterialButton button;

    public PremiumPageListener(PremiumDialog dialog, MaterialButton button) {
        super();
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        Activity activity = dialog.getActivity();
        if (activity != null && !activity.isFinishing()) {
            for (int i = 0; i < dialog.indicators.size(); i++) {
                dialog.indicators.get(i).setImageResource(R.drawable.pager_off);
            }

            // All indicators are reset first so only one stays lit; a position past the indicator
            // list lights none.
            if (position < dialog.indicators.size()) dialog.indicators.get(position).setImageResource(R.drawable.pager_on);

            // Pages beyond the package list leave the previous selection and button state
            // unchanged, e.g. page 3 with three packages.
            if (dialog.packages != null && dialog.packages.size() > position) {
                dialog.selectedPackage = dialog.packages.get(position);
                Date newExpirationDate;
                newExpirationDate = null;
                // No cached CustomerInfo means the product is treated as not owned.
                CustomerInfo info = ((AppTv) dialog.getActivity().getApplication()).getCustomerInfo();
                if (info != null) {
                    String productId = dialog.selectedPackage.getProduct().getId();
                    // An active entitlement for the product counts as bought; without an expiration date it never ends
                    for (Map.Entry<String, EntitlementInfo> entry : info.getEntitlements().getActive().entrySet()) {
                        EntitlementInfo entitlement = entry.getValue();
                        if (entitlement.getProductIdentifier().equals(productId)) {
                            // The date serves only as an owned flag, so any non-null value here
                            // disables the button.
                            newExpirationDate = entitlement.getExpirationDate() == null
                                    ? new Date(System.currentTimeMillis())
                                    : entitlement.getExpirationDate();
                            break;
                        }
                    }
                    if (newExpirationDate == null) {
                        // Without an active entitlement, a product still counts as owned when its
                        // recorded expiration date lies in the future; past or missing dates leave
                        // it buyable.
                        Date productExpirationDate = info.getAllExpirationDatesByProduct().get(productId);
                        if (productExpirationDate != null && productExpirationDate.getTime() > System.currentTimeMillis()) {
                            newExpirationDate = productExpirationDate;
                        }
                    }
                }
                button.setText(newExpirationDate != null ? R.string.premium_purchased : R.string.premium_ok);
                button.setEnabled(newExpirationDate == null);
            }
        }
    }
}
