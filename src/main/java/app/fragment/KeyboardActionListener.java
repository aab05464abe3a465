/*
 * Handles the keyboard's Done action on the remote's text field: when the field holds text, it
 * broadcasts the "cmd_keyboard_enter" command on the "a_worker_tv" action. Index 0 reads
 * MainRemoteFragment.keyboardInput and other indexes read MainTabletFragment.keyboardEdit.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public final class KeyboardActionListener implements TextView.OnEditorActionListener {
    public final int index;
    public final Fragment owner;

    public KeyboardActionListener(final Fragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int n, KeyEvent keyEvent) {
        switch (this.index) {
            case 0: {
                final MainRemoteFragment owner = (MainRemoteFragment) this.owner;
                boolean handled = false;
                // Any other editor action, such as Next or Search, returns false and is left to
                // the field's default handling.
                if (n == EditorInfo.IME_ACTION_DONE) {
                    if (owner.keyboardInput.getText().toString().length() != 0) {
                        Context activity = owner.getActivity();
                        Intent intent = new Intent("a_worker_tv");
                        // Setting the package limits delivery to receivers within this app.
                        intent.setPackage(activity.getPackageName());
                        intent.putExtra("cmd", "cmd_keyboard_enter");
                        activity.sendBroadcast(intent);
                        handled = true;
                    }
                }
                // This is true only when the broadcast was sent; with an empty field Done is not
                // consumed and the keyboard's usual Done behavior runs.
                return handled;
            }
            default: {
                final MainTabletFragment owner = (MainTabletFragment) this.owner;
                boolean handled = false;
                if (n == EditorInfo.IME_ACTION_DONE) {
                    if (owner.keyboardEdit.getText().toString().length() != 0) {
                        Context activity = owner.getActivity();
                        Intent intent = new Intent("a_worker_tv");
                        intent.setPackage(activity.getPackageName());
                        intent.putExtra("cmd", "cmd_keyboard_enter");
                        activity.sendBroadcast(intent);
                        handled = true;
                    }
                }
                return handled;
            }
        }
    }
}
