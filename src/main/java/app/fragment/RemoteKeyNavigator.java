/*
 * Maps the navigation gestures reported by KeyNavigationBase onto directional and enter key
 * commands sent to the TV. Each gesture method checks for a live activity, sends one command and
 * then vibrates, so each call yields one key press.
 */
package app.fragment;

import androidx.fragment.app.FragmentActivity;

import app.widget.KeyNavigationBase;

import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.util.ActionUtils;

/**
 * Bound to one MainTabletFragment, whose activity is looked up again on every gesture rather than
 * cached.
 */
public final class RemoteKeyNavigator extends KeyNavigationBase {

    public final MainTabletFragment fragment;

    public RemoteKeyNavigator(MainTabletFragment fragment, FragmentActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    /**
     * Release and cancel do nothing: each move or select call has already sent its key, and no
     * state is kept between calls.
     */
    @Override
    public final void onRelease() {

    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void moveUp() {
        // Skipped when the fragment is detached or its activity is finishing, so a late gesture
        // sends nothing.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_UP);
            ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
        }
    }

    @Override
    public final void moveRight() {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_RIGHT);
            ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
        }
    }

    @Override
    public final void moveLeft() {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_LEFT);
            ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
        }
    }

    @Override
    public final void moveDown() {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_DOWN);
            ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
        }
    }

    @Override
    public final void select() {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            // Select maps to the enter key, sent before the vibration like the moves.
            ActionUtils.sendCommand(fragment.getActivity(), Command.KEY_ENTER);
            ((ActivityMain) fragment.getActivity()).vibrateIfEnabled();
        }
    }

}
