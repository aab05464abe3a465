/*
 * Drives the volume buttons by touch: index 0 works on volumeUpButton and startVolumeUp, and any
 * other index on volumeDownButton and startVolumeDown. A down event sets the owner's volumeHeld
 * flag, fires a context click with the press animation, locks the pager two fragments up and
 * starts the change. Up or cancel undoes the lock, the animation and the flag and shows the
 * interstitial ad, while a move outside the button clears only the animation and the flag. The
 * grandparent fragment must be a MainPagerFragment.
 */
package app.fragment;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.util.ActionUtils;

public final class ContextMenuTouchListener implements View.OnTouchListener {
    public final int index;
    public final MainRemoteFragment owner;

    public ContextMenuTouchListener(final MainRemoteFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.index) {
            case 0: {
                final MainRemoteFragment owner = this.owner;
                // Without a parent fragment the event is ignored but still consumed.
                if (owner.getParentFragment() != null) {
                    // volumeHeld is set true on down and cleared on up, on cancel or
                    // when the finger leaves the button. The pager is locked on down and unlocked
                    // only on up or cancel.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        owner.volumeHeld = true;
                        // On SDK 24 and above the context click takes the touched view's X and
                        // Y.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            owner.volumeUpButton.performContextClick(view.getX(), view.getY());
                        } else {
                            owner.volumeUpButton.performContextClick();
                        }
                        ActionUtils.animatePress(owner.volumeUpButton);
                        ((MainPagerFragment) owner.getParentFragment().getParentFragment()).setPagerLocked(true);
                        owner.startVolumeUp();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        ((MainPagerFragment) owner.getParentFragment().getParentFragment()).setPagerLocked(false);
                        ((ActivityMain) owner.getActivity()).showInterstitialAd();
                        // The ad is shown on every release or cancel, before the release
                        // animation; leaving the button by a move does not show it.
                        ActionUtils.animateRelease(owner.volumeUpButton);
                        owner.volumeHeld = false;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && (motionEvent.getX() < 0.0F || motionEvent.getY() < 0.0F
                            || motionEvent.getX() > owner.volumeUpButton.getMeasuredWidth() || motionEvent.getY() > owner.volumeUpButton.getMeasuredHeight())) {
                        // Finger left the button
                        ActionUtils.animateRelease(owner.volumeUpButton);
                        // Move coordinates are relative to the button, so X = -1 or X = width + 1
                        // counts as outside. Leaving releases the button but keeps the pager
                        // locked until ACTION_UP.
                        owner.volumeHeld = false;
                    }
                }
                // Returning true consumes the down event, which is what lets this listener receive
                // the later move, up and cancel events of the same gesture.
                return true;
            }
            default: {
                final MainRemoteFragment owner = this.owner;
                if (owner.getParentFragment() != null) {
                    // Mirrors the up-button branch step for step, against volumeDownButton and
                    // startVolumeDown.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        owner.volumeHeld = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            owner.volumeDownButton.performContextClick(view.getX(), view.getY());
                        } else {
                            owner.volumeDownButton.performContextClick();
                        }
                        ActionUtils.animatePress(owner.volumeDownButton);
                        ((MainPagerFragment) owner.getParentFragment().getParentFragment()).setPagerLocked(true);
                        owner.startVolumeDown();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        ((MainPagerFragment) owner.getParentFragment().getParentFragment()).setPagerLocked(false);
                        ((ActivityMain) owner.getActivity()).showInterstitialAd();
                        ActionUtils.animateRelease(owner.volumeDownButton);
                        owner.volumeHeld = false;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && (motionEvent.getX() < 0.0F || motionEvent.getY() < 0.0F
                            || motionEvent.getX() > owner.volumeDownButton.getMeasuredWidth() || motionEvent.getY() > owner.volumeDownButton.getMeasuredHeight())) {
                        // Finger left the button
                        ActionUtils.animateRelease(owner.volumeDownButton);
                        // Example: on a button measured 120 px wide, a move to X = 130 or Y = -2
                        // lands here, while X = 60, Y = 40 does not and changes nothing.
                        owner.volumeHeld = false;
                    }
                }
                // Events other than down, up, cancel or a move outside the button, such as a move
                // inside it, fall through with no change and are still consumed.
                return true;
            }
        }
    }
}
