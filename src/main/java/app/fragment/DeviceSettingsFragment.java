/*
 * Settings page for one saved TV, chosen by the deviceId argument, that lists found TVs through
 * DeviceSelectAdapter with the saved list passed alongside. The arguments from newInstance decide
 * how it closes: isDialog pops the parent back stack, otherwise the host shows the stored page.
 * View setup registers an action_connect receiver that onDestroyView unregisters, so the receiver
 * lives as long as the view rather than only while resumed. Each resume re-adds the back callback.
 */
package app.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.util.ActionUtils;

import java.util.ArrayList;

import app.dialog.CommandReceiver;

public class DeviceSettingsFragment extends Fragment {
    public DeviceSelectAdapter adapter;
    public boolean isDialog;
    // Moved back on top at each resume, so resumes don't pile up callbacks
    public final BackPressCallback backPressCallback = new BackPressCallback(this, 5);
    public CommandReceiver connectReceiver;
    public final Handler handler = new Handler();
    /**
     * Page that closeSelf shows when not in dialog mode; defaults to 2 when the argument is
     * absent.
     */
    public int page;
    /**
     * Stays null if no saved TV has the requested id, in which case onViewCreated skips all
     * further setup.
     */
    public str_tv selectedDevice;

    public final void closeSelf() {
        if (!(getActivity() == null || getActivity().isFinishing())) {
            if (this.isDialog) {
                getParentFragmentManager().popBackStackImmediate();
            } else {
                ActionUtils.showPage(getActivity(), this.page);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_settings_device, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        // The try/catch lets teardown continue if unregistering fails, for instance on the path
        // where onViewCreated returned early and registered nothing.
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(this.connectReceiver);
            }
        } catch (Exception ignored) {
        }
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Shortcuts are hidden only when the grandparent fragment is a MainPagerFragment. Other hosts
        // are left alone.
        if (!(getParentFragment() == null || getParentFragment().getParentFragment() == null 
              || !(getParentFragment().getParentFragment() instanceof MainPagerFragment))) {
            ((MainPagerFragment)getParentFragment().getParentFragment()).hideShortcuts();
        }
        backPressCallback.remove();
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        long deviceId = getArguments().getLong("deviceId");
        this.isDialog = getArguments().getBoolean("isDialog", false);
        this.page = getArguments().getInt("page", 2);
        
        MaterialButton homeButton = view.findViewById(R.id.MAIN_TOOLBAR_HOME);
        MaterialButton titleButton = view.findViewById(R.id.MAIN_TOOLBAR_TITLE);
        RecyclerView recyclerView = view.findViewById(R.id.DEVICES_RECYCLER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ArrayList devices = ((AppTv)getActivity().getApplication()).getPreferences().getSavedDevices();
        // Linear search by id: the first match wins and later duplicates are ignored.
        for (int i = 0; i < devices.size(); i++) {
            if (((str_tv)devices.get(i)).getDeviceListId() == deviceId) {
                this.selectedDevice = (str_tv)devices.get(i);
                break;
            }
        }

        // For a missing TV, a delayed task is posted after 1 s and setup stops here. The home
        // button then gets no listener and no receiver is registered.
        if (this.selectedDevice == null) {
            handler.postDelayed(new androidx.lifecycle.MultiPurposeDelayedTask(this, 16), 1000L);
            return;
        }

        titleButton.setText(this.selectedDevice.getDevice().getFriendlyName());
        // The adapter shows getFoundTvs() together with the selected TV; the saved list read above
        // is handed over separately.
        this.adapter = new DeviceSelectAdapter(this, getActivity(), ((AppTv)getActivity().getApplication()).getPreferences().getFoundTvs(), this.selectedDevice, devices);
        recyclerView.setAdapter(this.adapter);
        homeButton.setOnClickListener(new com.google.android.material.datepicker.MultiPurposeClickListener(this, 9));

        this.connectReceiver = new CommandReceiver(this, 10);
        ContextCompat.registerReceiver(getActivity(), this.connectReceiver, new IntentFilter("action_connect"), 4);
    }

    /**
     * Builds a non-dialog instance: j is the saved TV's list id matched in onViewCreated, and i is
     * the page closeSelf returns to.
     */
    public static DeviceSettingsFragment newInstance(long j, int i) {
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", j);
        bundle.putBoolean("isDialog", false);
        bundle.putInt("page", i);
        DeviceSettingsFragment deviceSettingsFragment = new DeviceSettingsFragment();
        deviceSettingsFragment.setArguments(bundle);
        return deviceSettingsFragment;
    }
}
