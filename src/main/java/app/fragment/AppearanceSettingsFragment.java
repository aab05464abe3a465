/*
 * Settings page that shows the appearance choices in a vertical list and leaves either by popping
 * itself off the parent back stack or by switching the host to page 2. Which of the two happens
 * depends on the isDialog argument, read once the view exists. A back-press callback is re-added
 * on every resume, and the toolbar home button gets its own click listener; both are handed this
 * fragment.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.util.ActionUtils;

public class AppearanceSettingsFragment extends Fragment {
    public boolean isDialog;
    // Moved back on top at each resume, so resumes don't pile up callbacks
    public final BackPressCallback backPressCallback = new BackPressCallback(this, 4);

    /**
     * Does nothing once the activity is gone or finishing, so a call that arrives during teardown
     * has no effect.
     */
    public final void closeSelf() {
        if (!(getActivity() == null || getActivity().isFinishing())) {
            if (this.isDialog) {
                getParentFragmentManager().popBackStackImmediate();
            } else {
                ActionUtils.showPage(getActivity(), 2);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_settings_appearances, viewGroup, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Passing the fragment as lifecycle owner makes the dispatcher apply the callback only
        // while the fragment is at least started.
        backPressCallback.remove();
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // getArguments() must be non-null here. A missing isDialog key falls back to false, which
        // makes closeSelf switch pages rather than pop.
        this.isDialog = getArguments().getBoolean("isDialog", false);
        MaterialButton materialButton = (MaterialButton)view.findViewById(R.id.MAIN_TOOLBAR_HOME);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.APPEARANCES_RECYCLER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SourceAdapter(this, getActivity()));
        materialButton.setOnClickListener(new com.google.android.material.datepicker.MultiPurposeClickListener(this, 8));
    }
}
