/*
 * Shows a full-screen paywall whose pages are the packages of the application's "default"
 * offering, in a ViewPager2 with one dot per package. onViewCreated wires everything in a set
 * order: it reads the fromTutorial argument, styles the pager, loads packages, attaches the
 * adapter and listeners, draws the dots, and last registers a type 0 CommandReceiver. That
 * receiver later reloads the packages or dismisses the dialog, and onDestroyView unregisters it.
 * The progress dialog and the restart of the main activity are exposed as static helpers that take
 * the dialog as an argument.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Package;

import java.util.ArrayList;
import java.util.List;

import app.adapter.PackagesPagerAdapter;

public class PremiumDialog extends DialogFragment {

    public final Handler handler = new Handler();

    public CommandReceiver commandReceiver;

    public ViewPager2 pager;
    /**
     * Holds one ImageView per package at the same index as in packages, rebuilt in full by
     * updateIndicators.
     */
    public final ArrayList<ImageView> indicators = new ArrayList<>();
    public List<Package> packages;
    public LinearLayout pagesIndicator;
    public PackagesPagerAdapter adapter;
    /**
     * The package on the pager's current page, or null when that page has no package. The receiver
     * recomputes it after each reload.
     */
    public com.revenuecat.purchases.Package selectedPackage;

    /**
     * Set from the fromTutorial argument. When true, the skip button replaces the close button and
     * openMain passes false for p_settings_premium.
     */
    public boolean fromTutorial = false;
    /**
     * Non-null only while a progress dialog made by showLoading is held; dismissLoading sets it
     * back to null.
     */
    public ProgressDialog loadingDialog;

    public PremiumDialog() {

    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set here, before onCreateDialog builds the window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
    }

    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title, makes the window background transparent and lets the window draw
        // behind the system bars so the colours below take effect. Tablets get only a transparent
        // status bar; phones colour both the status and navigation bars with main_background.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (getResources().getBoolean(R.bool.is_tablet)) {
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        } else {
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.main_background));
            dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.main_background));
        }
        return dialog;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_premium, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        try {
            // Undoes the registration made at the end of onViewCreated. The catch covers a missing
            // activity or a receiver that was never registered, for which unregisterReceiver
            // throws.
            getActivity().unregisterReceiver(commandReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the window over the whole screen on every start. getDialog is null when
            // the fragment is not shown as a dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires an arguments bundle; the flag defaults to false when the key is absent.
        fromTutorial = getArguments().getBoolean("fromTutorial", false);

        pagesIndicator = view.findViewById(R.id.PREMIUM_PAGES_INDICATOR);
        MaterialButton close = view.findViewById(R.id.MAIN_TOOLBAR_HOME);
        pager = view.findViewById(R.id.PREMIUM_PAGER);
        pager.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        MaterialButton buy = view.findViewById(R.id.PREMIUM_BUY);
        MaterialButton restore = view.findViewById(R.id.PREMIUM_RESTORE);

        // add page transformer
        pager.setOffscreenPageLimit(2);
        // With side padding and both clipping flags off, neighbouring pages are drawn inside the
        // padding, and the offscreen limit keeps up to two pages on each side built. Tablets use
        // 64dp padding with 24dp gaps; phones use 24dp padding with 2dp gaps, each converted to
        // pixels by dpToPx.
        pager.setClipToPadding(false);
        pager.setClipChildren(false);
        if (getResources().getBoolean(R.bool.is_tablet)) {
            int padding = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx(64.0F);
            pager.setPadding(padding, 0, padding, 0);
            pager.setPageTransformer(new MarginPageTransformer((int) ((AppTv)getActivity().getApplication()).getUtils().dpToPx(24.0F)));
        } else {
            int padding = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx(24.0F);
            pager.setPadding(padding, 0, padding, 0);
            pager.setPageTransformer(new MarginPageTransformer((int) ((AppTv)getActivity().getApplication()).getUtils().dpToPx(2.0F)));
        }

        if (fromTutorial) {
            MaterialButton skip = view.findViewById(R.id.PREMIUM_SKIP);
            // Skip, buy, restore and close share PremiumClickListener and are told apart only by
            // the code 0 to 3 passed with the dialog.
            skip.setOnClickListener(new PremiumClickListener(this, 0));
            skip.setVisibility(View.VISIBLE);
            close.setVisibility(View.GONE);
        }

        // load packages
        packages = loadPackages();

        // setup pager
        adapter = new PackagesPagerAdapter(getChildFragmentManager(), getLifecycle());
        // The adapter and the dialog share one list object, which the receiver later replaces on
        // both.
        adapter.packages = packages;
        pager.setAdapter(adapter);

        // The page listener gets the buy button along with the dialog.
        pager.registerOnPageChangeCallback(new PremiumPageListener(this, buy));
        buy.setOnClickListener(new PremiumClickListener(this, 1));
        restore.setOnClickListener(new PremiumClickListener(this, 2));
        close.setOnClickListener(new PremiumClickListener(this, 3));

        updateIndicators();

        // init receiver
        final IntentFilter fi = new IntentFilter("action_dialog");
        // The receiver ignores the action, so "cmd" values sent with either action are handled
        // alike.
        fi.addAction("a_purchases");
        commandReceiver = new CommandReceiver(this, 0);
        // Registered last, once the pager, adapter and dots exist, because the paywall refresh
        // command uses all three. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this
        // app.
        ContextCompat.registerReceiver(getActivity(), commandReceiver, fi, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Returns a new empty list in three cases: the activity is missing or finishing, the
     * application has no offerings yet, or no offering is keyed "default". Otherwise it returns
     * that offering's available packages.
     */
    public final List<Package> loadPackages() {
        List<Package> packages = new ArrayList<>();
        if (getActivity() != null && !getActivity().isFinishing() && ((AppTv) getActivity().getApplication()).getOfferings() != null) {
            Offering defaultOffering = ((AppTv) getActivity().getApplication()).getOfferings().getAll().get("default");
            if (defaultOffering == null) {
                return packages;

            } else {
                packages = defaultOffering.getAvailablePackages();
            }
        }
        return packages;
    }

    /**
     * Rebuilds the dots by clearing the container and the list, then adding one per package with
     * 2dp side margins, marking the current page with pager_on. Example: three packages with the
     * pager on page 1 give off, on, off. A null list leaves no dots.
     */
    public final void updateIndicators() {
        pagesIndicator.removeAllViews();
        indicators.clear();

        if (packages == null) {
            return;
        }

        int selectedPos = pager.getCurrentItem();
        int margin = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx(2.0F);
        for (int i=0;i<packages.size();i++) {
            ImageView e = new ImageView(getActivity());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            p.setMargins(margin, 0, margin, 0);
            e.setLayoutParams(p);
            e.setImageResource(i == selectedPos ? R.drawable.pager_on : R.drawable.pager_off);
            indicators.add(e);
            pagesIndicator.addView(e);
        }
    }

    public final void showLoading() {
        // Creates and shows one indeterminate progress dialog that the user cannot cancel. While
        // one is held, further calls do nothing.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Hides the progress dialog if it is showing and always clears the field, so the next
     * showLoading builds a fresh one.
     */
    public static void dismissLoading(final PremiumDialog caller) {
        if (caller.loadingDialog != null) {
            if (caller.loadingDialog.isShowing()) {
                caller.loadingDialog.dismiss();
            }
        }
        caller.loadingDialog = null;
    }

    public static void openMain(final PremiumDialog caller) {
        // Does nothing when the activity is gone or finishing. Otherwise it starts ActivityMain in
        // a new, cleared task without animation, with p_settings_premium set to the inverse of
        // fromTutorial. It then suppresses the transition and finishes the current activity.
        if (caller.getActivity() != null && !caller.getActivity().isFinishing()) {
            caller.getActivity().startActivity(
                    new Intent(caller.getActivity(), ActivityMain.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            .putExtra("p_settings_premium", !caller.fromTutorial)
            );
            caller.getActivity().overridePendingTransition(0, 0);
            caller.getActivity().finish();
        }
    }
}
