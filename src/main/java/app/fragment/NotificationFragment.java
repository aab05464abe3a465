/*
 * Pairing notification page: inflates its layout and gives the start button a
 * MultiPurposeClickListener with action 4. It also registers a permission request whose result
 * goes to CallbackDispatcher with action 16.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.inputmethod.CallbackDispatcher;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MultiPurposeClickListener;
import com.elvitec.android.rokutv.R;

/**
 * Pairing Screen: Notification.
 */
public class NotificationFragment extends Fragment {

    /**
     * Registering in a field initializer runs during construction, before the fragment reaches
     * CREATED, which the Activity Result API requires of registerForActivityResult.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new CallbackDispatcher(this, 16));

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connect_notification, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MaterialButton startButton = view.findViewById(R.id.CONNECT_START);

        // The action code picks what the shared listener class does; WelcomeFragment uses 5 with
        // the same class.
        startButton.setOnClickListener(new MultiPurposeClickListener(this, 4));
    }
}
