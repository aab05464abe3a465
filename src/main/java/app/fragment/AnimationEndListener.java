/*
 * Hides the shortcut strip once an animation finishes: the end callback sets the shortcuts card
 * and all four slot cards to GONE. The start and repeat callbacks do nothing.
 */
package app.fragment;

import android.view.View;
import android.view.animation.Animation;

public final class AnimationEndListener implements Animation.AnimationListener {

    public final MainPagerFragment fragment;

    public AnimationEndListener(MainPagerFragment _f) {
        fragment = _f;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Skips the work when the fragment is detached or its activity is closing, so no views are
        // touched after teardown.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        fragment.shortcutsCard.setVisibility(View.GONE);
        fragment.shortcutCard1.setVisibility(View.GONE);
        fragment.shortcutCard2.setVisibility(View.GONE);
        fragment.shortcutCard3.setVisibility(View.GONE);
        fragment.shortcutCard4.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

}
