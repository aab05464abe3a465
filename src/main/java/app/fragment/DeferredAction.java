/*
 * Runs one step for the remote fragment when executed as a Runnable, chosen by the action number
 * given at construction. Actions 0 and 2 read the current TV id from the app preferences and pass
 * it to ActionUtils.openDevice. Actions 1 and 3 call holdVolumeUp and holdVolumeDown, and any
 * other number calls keepCursorAtEnd.
 */
package app.fragment;

import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.util.ActionUtils;

/**
 * One deferred step for MainTabletFragment, chosen by action.
 */
public final class DeferredAction implements Runnable {

    public final int action;

    public final MainTabletFragment fragment;

    public DeferredAction(MainTabletFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            // Actions 0 and 2 do the same thing: open the settings of the current box.
            case 0: {
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    // The TV id is read from the preferences when the step runs, not when it is
                    // built, so it follows a TV switch made in between.
                    ActionUtils.openDevice(fragment.getActivity(), ((AppTv) fragment.getActivity().getApplication()).getPreferences().getCurrentTvId());
                }
                break;
            }
            case 1: {
                // Calls straight into the fragment, without the activity check used by the
                // settings cases.
                fragment.holdVolumeUp();
                break;
            }
            case 2: {
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ActionUtils.openDevice(fragment.getActivity(), ((AppTv) fragment.getActivity().getApplication()).getPreferences().getCurrentTvId());
                }
                break;
            }
            case 3: {
                fragment.holdVolumeDown();
                break;
            }
            default: {
                // Every action number other than 0 to 3 lands here.
                fragment.keepCursorAtEnd();
            }
        }
    }
}
