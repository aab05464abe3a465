/*
 * Shows a full-screen dialog with a transparent background that hosts settings screens in its
 * DIALOG_FRAME. SettingsFragment is always added, and DevicesFragment is pushed above it when the
 * type argument is 2. A type 1 CommandReceiver is registered in onViewCreated and unregistered in
 * onDestroyView; it dismisses the dialog on the dialog_close command.
 */
package app.dialog;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elvitec.android.rokutv.R;

import app.fragment.DevicesFragment;
import app.fragment.SettingsFragment;

public class SettingsDialog extends DialogFragment {

    public CommandReceiver commandReceiver;

    /**
     * Stores the type in the arguments, where onViewCreated reads it. Only the value 2 changes
     * what is shown.
     */
    public static SettingsDialog newInstance(int type) {
        final Bundle args = new Bundle();
        args.putInt("type", type);

        SettingsDialog f = new SettingsDialog();
        f.setArguments(args);
        return f;
    }

    public SettingsDialog() {

    }

    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar is made transparent on every device, and the navigation bar colour is
        // left as it is.
        dialog.getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        return dialog;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_settings, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        try {
            // Undoes the registration from onViewCreated. Failures, such as a receiver that was
            // never registered, are ignored.
            getActivity().unregisterReceiver(commandReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Settings
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Bundle b = new Bundle();
        // Tells SettingsFragment that it is running inside this dialog.
        b.putBoolean("isDialog", true);
        Fragment fr = new SettingsFragment();
        fr.setArguments(b);
        // Both screens go on the child back stack, settings first, so the devices page sits on top
        // and back returns to settings. commitAllowingStateLoss commits even after state was
        // saved, and such a change may not be restored.
        transaction.replace(R.id.DIALOG_FRAME, fr, "f_settings").addToBackStack("f_settings").commitAllowingStateLoss();
        // Needs arguments as set by newInstance; a missing type counts as 0.
        if (getArguments().getInt("type", 0) == 2) {
            getChildFragmentManager().beginTransaction().replace(R.id.DIALOG_FRAME, DevicesFragment.newDialog(), "f_devices").addToBackStack("f_devices").commitAllowingStateLoss();
        }

        // init receiver
        commandReceiver = new CommandReceiver(this, 1);
        // Only action_dialog broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(getActivity(), commandReceiver, new IntentFilter("action_dialog"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
