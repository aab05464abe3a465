/*
 * Cleans up after a dialog closes. The activity case restores the system UI flags. The search and
 * tutorial fragment cases drop their devices dialog and adapter. The remote and tablet fragment
 * cases restore the flags, hide the soft keyboard, forget the input view and remove the pending
 * runnable from the fragment's handler.
 */
package app.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elvitec.android.rokutv.activity.ActivityMain;

import app.fragment.ConnectSearchFragment;
import app.fragment.DeferredAction;
import app.fragment.DeferredActionRunnable;
import app.fragment.MainRemoteFragment;
import app.fragment.MainTabletFragment;
import app.fragment.TutorialConnectFragment;

/**
 * Shared dismiss listener. The type decides how target is cast: 0 ActivityMain, 1
 * ConnectSearchFragment, 2 TutorialConnectFragment, 3 MainRemoteFragment, and any other value
 * MainTabletFragment. A mismatched pair throws ClassCastException.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;

    public DismissListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Arrow cases do not fall through, so each dismissal runs exactly one branch.
        switch (type) {
            case 0 -> {
                final ActivityMain activity = (ActivityMain) target;
                // The check means UI flags are never applied to an activity that is going away.
                if (!activity.isFinishing()) {
                    activity.applySystemUiFlags();
                }
            }
            case 1 -> {
                final ConnectSearchFragment fragment = (ConnectSearchFragment) target;
                // Nulling both fields drops the fragment's references to the closed dialog and its
                // adapter.
                fragment.devicesDialog = null;
                fragment.devicesAdapter = null;
            }
            case 2 -> {
                final TutorialConnectFragment fragment = (TutorialConnectFragment) target;
                fragment.devicesDialog = null;
                fragment.devicesAdapter = null;
            }
            case 3 -> {
                final MainRemoteFragment fragment = (MainRemoteFragment) target;
                // getActivity returns null once the fragment is detached; together the two checks
                // keep the cast and getSystemService from running then, so a detached fragment
                // gets no cleanup at all.
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ((ActivityMain) fragment.getActivity()).applySystemUiFlags();
                    // Hide the keyboard and cancel the pending action
                    Context context = fragment.getActivity();
                    View inputView = fragment.keyboardInput;
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The window token comes from the input view, so with no view there is nothing
                    // to hide and the call is skipped.
                    if (inputView != null) {
                        inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
                    }
                    // The input view is cleared whether or not it was set.
                    fragment.keyboardInput = null;
                    DeferredActionRunnable pendingAction = fragment.pendingRunnable;
                    // Removing the queued runnable stops the deferred action from firing after its
                    // dialog has gone; an action that has already run is not affected.
                    if (pendingAction != null) {
                        fragment.handler.removeCallbacks(pendingAction);
                    }
                }
            }
            default -> {
                // These are the same steps as case 3, applied to the tablet fragment's
                // keyboardEdit and cursorTask.
                final MainTabletFragment fragment = (MainTabletFragment) target;
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ((ActivityMain) fragment.getActivity()).applySystemUiFlags();
                    // Hide the keyboard and cancel the pending action
                    Context context = fragment.getActivity();
                    View inputView = fragment.keyboardEdit;
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputView != null) {
                        inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
                    }
                    fragment.keyboardEdit = null;
                    DeferredAction pendingAction = fragment.cursorTask;
                    if (pendingAction != null) {
                        fragment.handler.removeCallbacks(pendingAction);
                    }
                }
            }
        }
    }
}
