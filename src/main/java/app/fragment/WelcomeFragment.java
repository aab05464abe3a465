/*
 * Pairing introduction page: inflates the welcome layout and gives its next button a
 * MultiPurposeClickListener with action 5, the same listener class NotificationFragment uses with
 * action 4.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MultiPurposeClickListener;
import com.elvitec.android.rokutv.R;

/**
 * Pairing Screen: Introduction.
 */
public class WelcomeFragment extends Fragment {

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connect_welcome, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MaterialButton nextButton = view.findViewById(R.id.CONNECT_OK);

        // Passes in this fragment along with the action code; the code picks what the shared
        // listener does on click.
        nextButton.setOnClickListener(new MultiPurposeClickListener(this, 5));
    }
}
