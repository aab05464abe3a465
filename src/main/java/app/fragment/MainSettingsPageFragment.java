/*
 * Fills its layout's settings frame with a SettingsFragment child once per fragment instance and
 * passes on the isDialog flag read from its own arguments. The receiver is created and registered
 * each time a view is created, and it is removed when that view is destroyed, so registrations
 * pair with views.
 */
package app.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.dialog.CommandReceiver;

import com.elvitec.android.rokutv.R;

/**
 * Settings screen that hosts one SettingsFragment and listens for "f_action2" broadcasts
 * while its view exists.
 */
public class MainSettingsPageFragment extends Fragment {

    public CommandReceiver actionReceiver;
    public SettingsFragment settingsFrame;
    public boolean isDialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_settings_main, container, false);
    }

    @Override
    public final void onDestroyView() {
        try {
            // Any failure here is swallowed, for example when no receiver was registered or the
            // activity is already gone, so tearing down the view does not throw.
            getActivity().unregisterReceiver(actionReceiver);
        } catch (Exception e) {}
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set before the view is created; isDialog defaults to false when the
        // key is missing.
        isDialog = getArguments().getBoolean("isDialog", false);
        // settingsFrame outlives view recreation on the same instance, so the child is built only
        // once; stale child back-stack entries are popped first so the new frame ends up as the
        // only one.
        if (settingsFrame == null) {
            while (getChildFragmentManager().getBackStackEntryCount() > 0)
                getChildFragmentManager().popBackStackImmediate();
            Bundle args = new Bundle();
            args.putBoolean("isDialog", isDialog);
            SettingsFragment frame = new SettingsFragment();
            frame.setArguments(args);
            settingsFrame = frame;
            // commitAllowingStateLoss lets the transaction run even after state has been saved, at
            // the cost of the change not being kept in that saved state.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.SETTINGS_FRAME, settingsFrame, "f_settings_frame")
                    .addToBackStack("f_settings_frame")
                    .commitAllowingStateLoss();
        }
        IntentFilter intentFilter = new IntentFilter("f_action2");
        // A fresh receiver is built each time a view is created and matched by the unregister in
        // onDestroyView; RECEIVER_NOT_EXPORTED stops broadcasts from other apps from reaching it.
        actionReceiver = new CommandReceiver(this, 8);
        ContextCompat.registerReceiver(getActivity(), actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

}
