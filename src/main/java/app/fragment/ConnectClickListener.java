package app.fragment;

import android.view.View;

import app.listener.ConnectRunnable;
import com.elvitec.android.rokutv.activity.ActivityConnect;

/**
 * Handles the buttons of the loading screen. actionId 0 exits, 1 starts, and any other value
 * retries.
 */
public final class ConnectClickListener implements View.OnClickListener {

    public final int actionId;
    public final ConnectResultFragment owner;

    public ConnectClickListener(ConnectResultFragment _owner, int _actionId) {
        actionId = _actionId;
        owner = _owner;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0: // EXIT
                if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
                    return;
                }
                // Assumes the host activity is ActivityConnect.
                ActivityConnect activity = (ActivityConnect) owner.getActivity();
                activity.finishOrOpenMain();
                break;
            case 1: // START
                if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
                    return;
                }
                activity = (ActivityConnect) owner.getActivity();
                if (activity.pendingDevice != null) {
                    // With a pending device, the connect work runs on a new thread, not the UI
                    // thread. Without one, openMainWithTv returns at once; Start shows only once
                    // RokuInfoTask has set the pending device.
                    Thread thread = new Thread(new ConnectRunnable(activity, 2));
                    thread.start();
                } else {
                    activity.openMainWithTv(null);
                }
                break;
            default: // RETRY
                if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
                    return;
                }
                activity = (ActivityConnect) owner.getActivity();
                // All pairing state is cleared before going back, so the next attempt starts from
                // empty.
                activity.connectSucceeded = false;
                activity.rokuInfo = null;
                activity.pendingDevice = null;
                activity.rokuDevice = null;
                // Back to the model list: page 2 in tutorial mode, after the welcome and
                // notification pages.
                activity.pager.setCurrentItem(activity.isTutorial ? 2 : 0, true);
                break;
        }
    }

}
