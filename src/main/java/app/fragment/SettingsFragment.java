/*
 * Settings list screen that runs either embedded in a page or inside a dialog, as chosen by the
 * "isDialog" argument. onViewCreated reads that flag, builds the list through SettingsListAdapter,
 * can jump straight to appearance settings when a launch-intent extra is set, and registers a
 * RokuSettingsReceiver for "action_connect" broadcasts, which onDestroyView removes.
 * openAppearances is called from that intent check and from the adapter, and pushes the appearance
 * screen into the frame that matches the mode.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.elvitec.android.rokutv.R;

@SuppressLint("NonConstantResourceId")
public class SettingsFragment extends Fragment {

    public RokuSettingsReceiver rokuReceiver;

    /**
     * Set once from the arguments in onViewCreated; it decides both which fragment manager and
     * which frame (DIALOG_FRAME or SETTINGS_FRAME) new screens go into.
     */
    public boolean isDialog;
    // Moved back on top at each resume, so resumes don't pile up callbacks
    public final BackPressCallback backPressCallback = new BackPressCallback(this, 2);

    public final Handler handler = new Handler();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_settings, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        backPressCallback.remove();
        requireActivity().getOnBackPressedDispatcher().addCallback(SettingsFragment.this, backPressCallback);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // getArguments() must be non-null here; a missing "isDialog" key falls back to the
        // embedded page mode.
        this.isDialog = this.getArguments().getBoolean("isDialog", false);

        if (this.isDialog) {
            MaterialButton toolbarHome = view.findViewById(R.id.MAIN_TOOLBAR_HOME);
            toolbarHome.setVisibility(View.VISIBLE);
            toolbarHome.setOnClickListener(new com.google.android.material.datepicker.MultiPurposeClickListener(this, 7));
        }

        RecyclerView recyclerView = view.findViewById(R.id.SETTINGS_RECYCLER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        RecyclerView.Adapter mAdapter = new SettingsListAdapter(SettingsFragment.this, getActivity(), this.isDialog);
        recyclerView.setAdapter(mAdapter);

        // Removed after use, so the appearance screen opens once per launch intent rather than on
        // every view recreation.
        if (getActivity().getIntent().getBooleanExtra("p_setting_theme", false)) {
            this.openAppearances();
            getActivity().getIntent().removeExtra("p_setting_theme");
        }

        this.rokuReceiver = new RokuSettingsReceiver(SettingsFragment.this);
        ContextCompat.registerReceiver(getActivity(), this.rokuReceiver, new IntentFilter("action_connect"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroyView() {
        try {
            // Guarded against a detached activity; unregistering a receiver that was never
            // registered throws, and the catch absorbs it.
            if (getActivity() != null) {
                getActivity().unregisterReceiver(this.rokuReceiver);
            }
        } catch (Exception ignored) {
        }

        super.onDestroyView();
    }

    public final void openAppearances() {
        if (this.isDialog) {
            // In dialog mode the appearance screen goes into the parent manager's DIALOG_FRAME,
            // and the flag is passed on as true.
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            Bundle args = new Bundle();
            args.putBoolean("isDialog", true);

            AppearanceSettingsFragment fragment = new AppearanceSettingsFragment();
            fragment.setArguments(args);

            transaction.replace(R.id.DIALOG_FRAME, fragment, "f_devices")
                    .addToBackStack("f_devices").commitAllowingStateLoss();

        } else {
            // In the screen
            FragmentTransaction transaction = this.getParentFragment().getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                            android.R.animator.fade_in, android.R.animator.fade_out);

            Bundle args = new Bundle();
            args.putBoolean("isDialog", false);

            AppearanceSettingsFragment fragment = new AppearanceSettingsFragment();
            fragment.setArguments(args);

            // Replacing SETTINGS_FRAME through the parent's child manager, with fade animators set
            // for both the push and the Back pop, and adding to the back stack lets Back return to
            // the list.
            transaction.replace(R.id.SETTINGS_FRAME, fragment, "f_appearances")
                    .addToBackStack("f_appearances").commitAllowingStateLoss();
        }
    }
}
