/*
 * Turns press, release and drag-off touches on the two volume buttons into a held volume change,
 * using the fragment's attached flag as the shared press state. A down event raises the flag,
 * fires a context click and the press animation on the button, then starts holdVolumeUp or
 * holdVolumeDown. Up or cancel shows the interstitial ad, plays the release animation and clears
 * the flag. A move outside the button also clears the flag, but without showing the ad.
 */
package app.fragment;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.util.ActionUtils;

// Press-and-hold handling for the volume buttons; action 0 is volume up, anything else volume down.
public final class RemoteTouchListener implements View.OnTouchListener {

    /**
     * 0 picks the up button and holdVolumeUp; every other value picks the down button.
     */
    public final int action;

    public final MainTabletFragment fragment;

    public RemoteTouchListener(MainTabletFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (action) {
            case 0: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // attached stays true from ACTION_DOWN until the finger lifts, slides off
                    // the button or the touch is cancelled.
                    fragment.attached = true;
                    // The coordinate form of performContextClick exists from API 24; earlier
                    // releases call the plain form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fragment.volumeUpButton.performContextClick(v.getX(), v.getY());
                    } else {
                        fragment.volumeUpButton.performContextClick();
                    }
                    ActionUtils.animatePress(fragment.volumeUpButton);
                    // Because the flag is set first, it is already true when the hold starts.
                    fragment.holdVolumeUp();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ((ActivityMain) fragment.getActivity()).showInterstitialAd();
                    ActionUtils.animateRelease(fragment.volumeUpButton);
                    fragment.attached = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Finger left the button bounds: treat as released
                    if (event.getX() < 0 || event.getY() < 0
                            || event.getX() > fragment.volumeUpButton.getMeasuredWidth()
                            || event.getY() > fragment.volumeUpButton.getMeasuredHeight()) {
                        // Only the flag and the animation change here; the later ACTION_UP still
                        // runs the release branch above.
                        ActionUtils.animateRelease(fragment.volumeUpButton);
                        fragment.attached = false;
                    }
                }
                // Returning true consumes every event, so the view gets no ordinary click from
                // these touches.
                return true;
            }
            default: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fragment.attached = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fragment.volumeDownButton.performContextClick(v.getX(), v.getY());
                    } else {
                        fragment.volumeDownButton.performContextClick();
                    }
                    ActionUtils.animatePress(fragment.volumeDownButton);
                    fragment.holdVolumeDown();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ((ActivityMain) fragment.getActivity()).showInterstitialAd();
                    ActionUtils.animateRelease(fragment.volumeDownButton);
                    fragment.attached = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Coordinates are relative to the touched view, so with a button 120 pixels
                    // wide, x = 130 or x = -5 counts as outside while x = 60 stays pressed; the
                    // check uses the button's measured size.
                    if (event.getX() < 0 || event.getY() < 0
                            || event.getX() > fragment.volumeDownButton.getMeasuredWidth()
                            || event.getY() > fragment.volumeDownButton.getMeasuredHeight()) {
                        ActionUtils.animateRelease(fragment.volumeDownButton);
                        fragment.attached = false;
                    }
                }
                return true;
            }
        }
    }

}
