/*
 * Click handler shared by the close icon and the cancel button of ConnectSearchFragment. The kind
 * tells them apart, but both branches end the connect flow through the host ActivityConnect's
 * finishOrOpenMain.
 */
package app.fragment;

import android.view.View;

import com.elvitec.android.rokutv.activity.ActivityConnect;

public final class ConnectButtonListener implements View.OnClickListener {
    public final int kind;
    public final ConnectSearchFragment owner;

    public ConnectButtonListener(ConnectSearchFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ConnectSearchFragment searchFragment = this.owner;
        // Both cases check that the activity exists and isn't finishing before casting it, so a
        // click during teardown is ignored; the host must be an ActivityConnect or the cast
        // throws.
        switch (this.kind) {
            case 0:
                if (searchFragment.getActivity() != null) {
                    if (!searchFragment.getActivity().isFinishing()) {
                        ((ActivityConnect) searchFragment.getActivity()).finishOrOpenMain();
                        break;
                    }
                }
                break;
            default:
                if (searchFragment.getActivity() != null) {
                    if (!searchFragment.getActivity().isFinishing()) {
                        ((ActivityConnect) searchFragment.getActivity()).finishOrOpenMain();
                        break;
                    }
                }
                break;
        }
    }
}
