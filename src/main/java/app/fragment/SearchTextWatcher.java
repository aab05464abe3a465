/*
 * Mirrors typing in the remote's text field to the TV; index 0 keeps its count on a
 * MainRemoteFragment and other indexes on a MainTabletFragment. Only onTextChanged acts.
 */
package app.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.fragment.app.Fragment;

import com.elvitec.android.rokutv.util.ActionUtils;

/**
 * Sends typing to the TV one character at a time. The previous length is kept on the owner
 * (inputCount) and compared with the new length.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final int index;
    public final Fragment owner;

    public SearchTextWatcher(final Fragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int inputCount, int count) {
        switch (this.index) {
            case 0:
                // The third parameter, Android's before-count, is overwritten here with the new
                // text length and no longer holds its original meaning.
                if (count >= 0) {
                    inputCount = charSequence.length();
                    final MainRemoteFragment owner = (MainRemoteFragment) this.owner;
                    // A longer text sends its last character, a shorter one a delete
                    if (inputCount > owner.inputCount) {
                        // Example: owner.inputCount is 3 and the field now reads "abcd", so 4 > 3
                        // and "d" is sent; pasting "xyz" into "ab" sends only "z".
                        ActionUtils.sendText(owner.getActivity(), charSequence.subSequence(charSequence.length() - 1, charSequence.length()).toString());
                    } else {
                        // An equal or shorter text, as after a delete or when the field is cleared
                        // to empty, calls hideKeyboard and sends no text. The subSequence branch
                        // never runs on empty text, since 0 is not greater than a count of 0 or
                        // more.
                        ActionUtils.hideKeyboard(owner.getActivity());
                    }
                    // The stored count is updated on every change, whichever branch ran, so the
                    // next change compares against this length.
                    owner.inputCount = charSequence.length();
                }
                break;
            default:
                if (count >= 0) {
                    inputCount = charSequence.length();
                    final MainTabletFragment owner = (MainTabletFragment) this.owner;
                    if (inputCount > owner.inputCount) {
                        ActionUtils.sendText(owner.getActivity(), charSequence.subSequence(charSequence.length() - 1, charSequence.length()).toString());
                    } else {
                        ActionUtils.hideKeyboard(owner.getActivity());
                    }
                    owner.inputCount = charSequence.length();
                }
                break;
        }
    }
}
