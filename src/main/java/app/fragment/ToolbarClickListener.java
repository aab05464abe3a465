/*
 * Handles the two toolbar buttons of MainChannelsFragment, choosing by mode: 0 toggles the search
 * field and any other value toggles edit mode. Both branches return early when the activity is
 * gone or finishing, and vibrate before acting.
 */
package app.fragment;

import android.view.View;

import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityMain;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int mode;
    public final MainChannelsFragment channelsFragment;

    public ToolbarClickListener(MainChannelsFragment channelsFragment, int i) {
        this.mode = i;
        this.channelsFragment = channelsFragment;
    }
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                final MainChannelsFragment fragment = this.channelsFragment;
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                // A hidden search view means search is being opened: the button turns into back,
                // edit and title are hidden, and the field expands and takes focus so typing can
                // start at once.
                if (fragment.searchView.getVisibility() == View.GONE) {
                    fragment.searchButton.setIconResource(R.drawable.ic_toolbar_back);
                    fragment.editButton.setVisibility(View.GONE);
                    fragment.titleButton.setVisibility(View.GONE);
                    fragment.searchView.setVisibility(View.VISIBLE);
                    fragment.searchView.setIconifiedByDefault(true);
                    fragment.searchView.setFocusable(true);
                    fragment.searchView.setIconified(false);
                    fragment.searchView.requestFocusFromTouch();
                    return;
                }
                fragment.searchButton.setIconResource(R.drawable.ic_search);
                fragment.editButton.setVisibility(View.VISIBLE);
                fragment.titleButton.setVisibility(View.VISIBLE);
                fragment.searchView.setVisibility(View.GONE);
                // Clearing the query without submitting it resets the list's filter text and
                // closes search without running a search.
                fragment.searchView.setQuery("", false);
                return;
            }
            default: {
                final MainChannelsFragment fragment = this.channelsFragment;
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
                // Passes the inverse of the adapter's current flag, so for a non-premium user this
                // shows the premium dialog and leaves edit mode off.
                fragment.setEditMode(!fragment.adapter.editMode);
            }
        }
    }
}
