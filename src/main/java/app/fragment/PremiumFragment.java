/*
 * Fills one premium plan card for the package whose identifier arrives in the arguments under
 * "identifier", looked up in the app's "default" offering. Lifetime packages get a fixed title,
 * footer and card color. Subscriptions show the product name, a free-trial footer when the product
 * has a free phase, and a price string chosen by billing period. If the activity, the arguments,
 * the offerings or a matching package is missing, the layout is left as inflated.
 */
package app.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PackageType;
import com.revenuecat.purchases.models.Period;
import com.revenuecat.purchases.models.SubscriptionOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.time4j.CalendarUnit;
import net.time4j.PrettyTime;
import net.time4j.format.TextWidth;

public class PremiumFragment extends Fragment {

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_premium_page, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments there is no identifier to match, so nothing is bound.
        if (getActivity() == null || getArguments() == null) {
            return;
        }

        String id = getArguments().getString("identifier");
        List<Package> packages = new ArrayList<>();
        // Missing offerings, or a missing "default" offering, leave packages empty, which ends in
        // the early return below.
        if (getActivity() != null && !getActivity().isFinishing() && ((AppTv) getActivity().getApplication()).getOfferings() != null) {
            Offering offering = ((AppTv) getActivity().getApplication()).getOfferings().getAll().get("default");
            if (offering != null) {
                packages = offering.getAvailablePackages();
            }
        }

        Package selPackage = null;
        // The first package whose identifier equals the argument is used; a null argument matches
        // none.
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).getIdentifier().equals(id)) {
                selPackage = packages.get(i);
                break;
            }
        }
        if (selPackage == null) {
            return;
        }

        MaterialCardView premiumCard = view.findViewById(R.id.PREMIUM_CARD);
        MaterialButton premiumPremium = view.findViewById(R.id.PREMIUM_PREMIUM);
        TextView premiumTitle = view.findViewById(R.id.PREMIUM_TITLE);
        TextView premiumTitleForeground = view.findViewById(R.id.PREMIUM_TITLE_FOREGROUND);
        TextView premiumPrice = view.findViewById(R.id.PREMIUM_PRICE);
        TextView premiumFooter = view.findViewById(R.id.PREMIUM_FOOTER);

        // The return skips the trial footer and period pricing, which do not apply to a one-time
        // purchase.
        if (selPackage.getPackageType() == PackageType.LIFETIME) {
            int lifetimeColor = ContextCompat.getColor(getActivity(), R.color.premium_lifetime_card_background);
            premiumCard.setCardBackgroundColor(lifetimeColor);
            premiumPremium.setIconTint(ColorStateList.valueOf(lifetimeColor));
            premiumTitle.setText(R.string.premium_plan_lifetime_title);
            premiumTitleForeground.setText(R.string.premium_plan_lifetime_title);
            premiumFooter.setText(R.string.premium_plan_lifetime_footer);
            premiumPrice.setText(selPackage.getProduct().getPrice().getFormatted());
            return;
        }

        // Every non-lifetime type shares the monthly card color.
        int monthlyColor = ContextCompat.getColor(getActivity(), R.color.premium_monthly_card_background);
        premiumCard.setCardBackgroundColor(monthlyColor);
        premiumPremium.setIconTint(ColorStateList.valueOf(monthlyColor));
        premiumTitle.setText(selPackage.getProduct().getName());
        premiumTitleForeground.setText(selPackage.getProduct().getName());

        // The footer shows only when the product has a free-trial option with a free phase.
        // INVISIBLE rather than GONE keeps its space, so the card layout does not shift.
        if (selPackage.getProduct().getSubscriptionOptions() != null && selPackage.getProduct().getSubscriptionOptions().getFreeTrial() != null && selPackage.getProduct().getSubscriptionOptions().getFreeTrial().getFreePhase() != null) {
            premiumFooter.setVisibility(View.VISIBLE);
            SubscriptionOption option = selPackage.getProduct().getSubscriptionOptions().getFreeTrial();
            PrettyTime pt = PrettyTime.of(Locale.getDefault());
            Period trial = option.getFreePhase().getBillingPeriod();
            // The trial is printed in its own unit: a one-week trial reads "1 week", not "1 day"
            CalendarUnit unit;
            switch (trial.getUnit()) {
                case WEEK:
                    unit = CalendarUnit.WEEKS;
                    break;
                case MONTH:
                    unit = CalendarUnit.MONTHS;
                    break;
                case YEAR:
                    unit = CalendarUnit.YEARS;
                    break;
                default:
                    unit = CalendarUnit.DAYS;
            }
            // For example, a 3-day trial prints as "3 days" in an English locale, and that text
            // then fills the footer template.
            String value = pt.print(trial.getValue(), unit, TextWidth.WIDE);
            premiumFooter.setText(getString(R.string.premium_plan_yearly_footer, value));
        } else {
            premiumFooter.setVisibility(View.INVISIBLE);
        }

        // Known periods use their own price template with the formatted price. Any other type
        // falls back to the price, a slash and the enum name, for example "$2.99/CUSTOM".
        switch (selPackage.getPackageType()) {
            case WEEKLY:
                premiumPrice.setText(getString(R.string.premium_weekly_price, selPackage.getProduct().getPrice().getFormatted()));
                break;
            case MONTHLY:
                premiumPrice.setText(getString(R.string.premium_monthly_price, selPackage.getProduct().getPrice().getFormatted()));
                break;
            case TWO_MONTH:
                premiumPrice.setText(getString(R.string.premium_monthly_2_price, selPackage.getProduct().getPrice().getFormatted()));
                break;
            case THREE_MONTH:
                premiumPrice.setText(getString(R.string.premium_monthly_3_price, selPackage.getProduct().getPrice().getFormatted()));
                break;
            case SIX_MONTH:
                premiumPrice.setText(getString(R.string.premium_monthly_6_price, selPackage.getProduct().getPrice().getFormatted()));
                break;
            case ANNUAL:
                premiumPrice.setText(getString(R.string.premium_year, selPackage.getProduct().getPrice().getFormatted()));
                break;
            default:
                premiumPrice.setText(selPackage.getProduct().getPrice().getFormatted() + "/" + selPackage.getPackageType().name());
        }
    }
}
