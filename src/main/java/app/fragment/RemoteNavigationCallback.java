/*
 * Connects the touch pad's gesture callbacks to the remote. Swipes up, right, left and down send
 * the matching arrow keys, a tap sends enter, and touch start and end bracket each gesture by
 * locking and unlocking the pager. Each callback first checks that the owner's activity exists and
 * is not finishing, so a gesture after that point sends nothing.
 */
package app.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.util.ActionUtils;

import app.widget.KeyNavigationBase;

/**
 * Gesture callbacks for the touch pad. A swipe or tap sends its key only when the preferences
 * report isPremium; otherwise it shows the given layout instead. These gestures vibrate but never
 * show the ad.
 */
public final class RemoteNavigationCallback extends KeyNavigationBase {
    public final MainRemoteFragment owner;
    public final RelativeLayout layout;

    public RemoteNavigationCallback(final MainRemoteFragment owner, final FragmentActivity fragmentActivity, final RelativeLayout layout) {
        // The activity goes to KeyNavigationBase, while this class keeps the owner fragment and
        // the layout shown on the non-premium path.
        super(fragmentActivity);
        this.owner = owner;

        this.layout = layout;
    }

    @Override
    public final void onSwipeUp() {
        final MainRemoteFragment owner = this.owner;
        if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
            // isPremium is read again on every gesture, so a change of status takes effect on the
            // next swipe without rebuilding the callback.
            if (((AppTv) owner.getActivity().getApplication()).getPreferences().isPremium()) {
                ActionUtils.sendCommand(owner.getActivity(), Command.KEY_UP);
                ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
            } else {
                // bringToFront moves the layout to the end of its parent's child list so it draws
                // above its siblings; nothing here hides it again, and later gestures just show it
                // again.
                this.layout.setVisibility(View.VISIBLE);
                this.layout.bringToFront();
            }
        }
    }

    @Override
    public final void onSwipeRight() {
        final MainRemoteFragment owner = this.owner;
        if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
            if (((AppTv) owner.getActivity().getApplication()).getPreferences().isPremium()) {
                ActionUtils.sendCommand(owner.getActivity(), Command.KEY_RIGHT);
                ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
            } else {
                this.layout.setVisibility(View.VISIBLE);
                this.layout.bringToFront();
            }
        }
    }

    @Override
    public final void onTouchStart() {
        final MainRemoteFragment owner = this.owner;
        // Touch start locks the pager and touch end unlocks it. Both need the parent fragment
        // and cast its parent to MainPagerFragment.
        if (owner.getActivity() != null && !owner.getActivity().isFinishing() && owner.getParentFragment() != null) {
            ((MainPagerFragment) owner.getParentFragment().getParentFragment()).setPagerLocked(true);
        }
    }

    @Override
    public final void onTouchEnd() {
        final MainRemoteFragment owner = this.owner;
        // Unlocking checks the same conditions as locking, so a gesture that locked the pager
        // unlocks it as long as the activity is still alive and the fragment still has a parent.
        if (owner.getActivity() != null && !owner.getActivity().isFinishing() && owner.getParentFragment() != null) {
            ((MainPagerFragment) owner.getParentFragment().getParentFragment()).setPagerLocked(false);
        }
    }

    @Override
    public final void onSwipeLeft() {
        final MainRemoteFragment owner = this.owner;
        if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
            // Left, like the other swipes, vibrates only on the premium path; the non-premium path
            // shows the layout without vibration.
            if (((AppTv) owner.getActivity().getApplication()).getPreferences().isPremium()) {
                ActionUtils.sendCommand(owner.getActivity(), Command.KEY_LEFT);
                ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
            } else {
                this.layout.setVisibility(View.VISIBLE);
                this.layout.bringToFront();
            }
        }
    }

    @Override
    public final void onSwipeDown() {
        final MainRemoteFragment owner = this.owner;
        if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
            if (((AppTv) owner.getActivity().getApplication()).getPreferences().isPremium()) {
                ActionUtils.sendCommand(owner.getActivity(), Command.KEY_DOWN);
                ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
            } else {
                this.layout.setVisibility(View.VISIBLE);
                this.layout.bringToFront();
            }
        }
    }

    @Override
    public final void onTap() {
        final MainRemoteFragment owner = this.owner;
        if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
            // A tap is the only gesture that sends enter; without premium it shows the same layout
            // as the swipes.
            if (((AppTv) owner.getActivity().getApplication()).getPreferences().isPremium()) {
                ActionUtils.sendCommand(owner.getActivity(), Command.KEY_ENTER);
                ((ActivityMain) owner.getActivity()).vibrateIfEnabled();
            } else {
                this.layout.setVisibility(View.VISIBLE);
                this.layout.bringToFront();
            }
        }
    }
}
