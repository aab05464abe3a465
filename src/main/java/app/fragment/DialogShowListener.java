/*
 * When the dialog is shown, requests a title-less window on the dialog this listener was built
 * with, but only while the owner's activity exists and is not finishing. Index 0 expects a
 * MainRemoteFragment owner and other indexes a MainTabletFragment; both branches do the same work,
 * so the index only picks the cast.
 */
package app.fragment;

import android.content.DialogInterface;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int index;
    public final Fragment owner;
    /**
     * The dialog changed is this stored one, not the DialogInterface passed to onShow.
     */
    public final AlertDialog dialog;

    public DialogShowListener(final Fragment owner, final AlertDialog dialog, int index) {
        this.index = index;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Fragment owner;
        switch (this.index) {
            case 0:
                owner = (MainRemoteFragment) this.owner;
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                }
                break;
            default:
                owner = (MainTabletFragment) this.owner;
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                }
                break;
        }
    }
}
