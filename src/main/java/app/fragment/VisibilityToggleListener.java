/*
 * Switches the remote between two panel arrangements: index 0 and any other index set opposite
 * visibilities on the same five views, so two listeners with different indexes flip the screen
 * back and forth. Each click also shows the interstitial ad and vibrates, without checking that
 * the activity exists.
 */
package app.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.elvitec.android.rokutv.activity.ActivityMain;

public final class VisibilityToggleListener implements View.OnClickListener {
    public final int index;
    public final MainRemoteFragment owner;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final ConstraintLayout primaryPanel;
    public final LinearLayout secondaryPanel;
    public final MaterialCardView cardView;

    public VisibilityToggleListener(final MainRemoteFragment owner, final MaterialButton primaryButton, final MaterialButton secondaryButton, final ConstraintLayout primaryPanel, final LinearLayout secondaryPanel, final MaterialCardView cardView, int index) {
        this.index = index;
        this.owner = owner;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.primaryPanel = primaryPanel;
        this.secondaryPanel = secondaryPanel;
        this.cardView = cardView;
    }

    @Override
    public final void onClick(View view) {
        // owner is declared as Fragment but holds a MainRemoteFragment, and getActivity must
        // return an ActivityMain for the casts below.
        final Fragment owner;
        switch (this.index) {
            case 0:
                owner = this.owner;
                // Index 0 shows the primary button and the card and removes the secondary button.
                // Both panels are hidden with INVISIBLE, so they keep their space and the layout
                // does not shift.
                this.primaryButton.setVisibility(View.VISIBLE);
                this.secondaryButton.setVisibility(View.GONE);
                this.primaryPanel.setVisibility(View.INVISIBLE);
                this.secondaryPanel.setVisibility(View.INVISIBLE);
                this.cardView.setVisibility(View.VISIBLE);
                ((ActivityMain) owner.getActivity()).showInterstitialAd();
                ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                break;
            default:
                owner = this.owner;
                // Other indexes do the reverse: the primary button is GONE, the secondary button
                // and both panels are visible, and the card is INVISIBLE.
                this.primaryButton.setVisibility(View.GONE);
                this.secondaryButton.setVisibility(View.VISIBLE);
                this.primaryPanel.setVisibility(View.VISIBLE);
                this.secondaryPanel.setVisibility(View.VISIBLE);
                this.cardView.setVisibility(View.INVISIBLE);
                ((ActivityMain) owner.getActivity()).showInterstitialAd();
                ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
                break;
        }
    }
}
