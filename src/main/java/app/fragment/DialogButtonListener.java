/*
 * Dialog button handler whose owner type depends on kind. Kind 0 expects a TutorialConnectFragment
 * and moves the connect flow to its next page; any other kind expects a NotificationFragment and
 * opens the system app-details settings screen for this package.
 */
package app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.elvitec.android.rokutv.activity.ActivityConnect;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Fragment owner;

    public DialogButtonListener(Fragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Fragment fragment = this.owner;
        switch (this.kind) {
            // The cast comes before any check, so an owner of the wrong type throws
            // ClassCastException. The page change is skipped while the activity is missing or
            // finishing.
            case 0:
                TutorialConnectFragment tutorialConnectFragment = (TutorialConnectFragment)fragment;
                if (tutorialConnectFragment.getActivity() != null) {
                    if (!tutorialConnectFragment.getActivity().isFinishing()) {
                        ((ActivityConnect)tutorialConnectFragment.getActivity()).showNextPage();
                    }
                }
                break;
            default:
                NotificationFragment notificationFragment = (NotificationFragment)fragment;
                Intent intent = new Intent();
                // Builds a package URI from the activity's own package name so the settings screen
                // opens for this app.
                Uri fromParts = Uri.fromParts("package", notificationFragment.getActivity().getPackageName(), null);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS").setData(fromParts);
                notificationFragment.startActivity(intent);
                break;
        }
    }
}
