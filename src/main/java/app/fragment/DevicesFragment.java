/*
 * Shows the saved TV devices in a list, either as a dialog on the fragment back stack or as a page
 * of the main pager. A factory stores the mode in the arguments. onViewCreated reads that mode,
 * wires the toolbar home and add buttons to SettingsButtonListener actions 0 and 1, and fills the
 * RecyclerView with the saved devices from preferences. closeScreen leaves by popping the back
 * stack in dialog mode, or by showing the stored page otherwise.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.TvPreferences;

import java.util.ArrayList;

public class DevicesFragment extends Fragment {

    /**
     * Set to true by newDialog and false by newPage; it decides how closeScreen leaves the screen.
     */
    public boolean isDialog;
    // Moved back on top at each resume, so resumes don't pile up callbacks
    public final BackPressCallback backPressCallback = new BackPressCallback(this, 6);

    /**
     * The pager page closeScreen shows outside dialog mode; it falls back to 2 when the arguments
     * hold no page.
     */
    public int page;

    /**
     * Creates the dialog variant; no page is stored, so page reads as 2 but is never used in this
     * mode.
     */
    public static DevicesFragment newDialog() {
        Bundle args = new Bundle();
        args.putBoolean("isDialog", true);
        DevicesFragment fragment = new DevicesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static DevicesFragment newPage(int _p) {
        Bundle args = new Bundle();
        args.putBoolean("isDialog", false);
        args.putInt("page", _p);
        DevicesFragment fragment = new DevicesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_devices, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Shortcuts are hidden only when this fragment sits exactly two levels inside a
        // MainPagerFragment. Other hosts are left alone.
        if (getParentFragment() != null && getParentFragment().getParentFragment() != null
                && getParentFragment().getParentFragment() instanceof MainPagerFragment) {
            MainPagerFragment parentParent = (MainPagerFragment) getParentFragment().getParentFragment();
            parentParent.hideShortcuts();
        }
        // Register the back press handler for this screen.
        backPressCallback.remove();
        // The callback is tied to this fragment's lifecycle, so the dispatcher drops it by itself
        // once the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(DevicesFragment.this, backPressCallback);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Both factories always set arguments, so these reads expect a fragment built by newDialog
        // or newPage.
        isDialog = getArguments().getBoolean("isDialog", false);
        page = getArguments().getInt("page", 2);

        MaterialButton buttonHome = view.findViewById(R.id.MAIN_TOOLBAR_HOME);
        MaterialButton buttonAdd = view.findViewById(R.id.MAIN_TOOLBAR_ADD);
        buttonHome.setOnClickListener(new SettingsButtonListener(DevicesFragment.this, 0));
        buttonAdd.setOnClickListener(new SettingsButtonListener(DevicesFragment.this, 1));

        RecyclerView recyclerView = view.findViewById(R.id.DEVICES_RECYCLER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        TvPreferences preferences = ((AppTv) getActivity().getApplication()).getPreferences();
        ArrayList devices = preferences.getSavedDevices();
        TvSetupAdapter adapter = new TvSetupAdapter(DevicesFragment.this, getActivity(), devices);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing once the activity is gone or finishing.
     */
    public final void closeScreen() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // popBackStackImmediate pops at once, so the dialog is gone before this method returns.
        if (isDialog) {
            getParentFragmentManager().popBackStackImmediate();
        } else {
            ActionUtils.showPage(getActivity(), page);
        }
    }

}
