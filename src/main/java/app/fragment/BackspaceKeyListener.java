/*
 * Watches key events on the remote's text field and closes the soft keyboard when delete is
 * released on an empty field. Index 0 reads MainRemoteFragment.keyboardInput and any other index
 * reads MainTabletFragment.keyboardEdit, so the owner's type must match the index or the cast
 * fails.
 */
package app.fragment;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elvitec.android.rokutv.util.ActionUtils;

public final class BackspaceKeyListener implements View.OnKeyListener {
    public final int index;
    public final Fragment owner;

    public BackspaceKeyListener(final Fragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View view, int n, KeyEvent keyEvent) {
        // Both branches return false, which leaves every key event, including the delete, to the
        // field's normal handling.
        switch (this.index) {
            case 0: {
                final MainRemoteFragment owner = (MainRemoteFragment) this.owner;
                // Delete pressed on an empty field still reaches the TV
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && n == KeyEvent.KEYCODE_DEL && owner.keyboardInput.getText().toString().length() == 0) {
                    ActionUtils.hideKeyboard(owner.getActivity());
                }
                return false;
            }
            default: {
                final MainTabletFragment owner = (MainTabletFragment) this.owner;
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && n == KeyEvent.KEYCODE_DEL && owner.keyboardEdit.getText().toString().length() == 0) {
                    ActionUtils.hideKeyboard(owner.getActivity());
                }
                return false;
            }
        }
    }
}
