/*
 * Hosts MainRemoteFragment inside its own SETTINGS_FRAME child container and, while its view
 * exists, listens for "f_action0" broadcasts through a CommandReceiver. The receiver is registered
 * at the end of onViewCreated and removed in onDestroyView.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elvitec.android.rokutv.R;

import app.dialog.CommandReceiver;

@SuppressLint("NonConstantResourceId")
public class MainRemotePageFragment extends Fragment {

    public MainRemoteFragment remoteFragment;

    public CommandReceiver actionReceiver;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_settings_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child is added only when this instance has none yet; a later view recreation of the
        // same instance keeps the one already held by the child manager.
        if (remoteFragment == null) {
            Bundle b = new Bundle();
            remoteFragment = new MainRemoteFragment();
            remoteFragment.setArguments(b);

            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of the transaction possibly not being restored.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.SETTINGS_FRAME, remoteFragment, "f_remote_frame")
                    .addToBackStack("f_remote_frame")
                    .commitAllowingStateLoss();
        }

        IntentFilter filter = new IntentFilter("f_action0");
        actionReceiver = new CommandReceiver(MainRemotePageFragment.this, 7);

        ContextCompat.registerReceiver(getActivity(), this.actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroyView() {
        try {
            // Swallows the exception that is thrown if the receiver was never registered.
            getActivity().unregisterReceiver(actionReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroyView();
    }
}
