package app.fragment;

import android.view.View;

import com.elvitec.android.rokutv.activity.ActivityConnect;

/**
 * Both kinds act the same (close is 0, cancel is 1): leave the connect flow through
 * finishOrOpenMain. This is skipped when the activity is gone or finishing.
 */
public final class ConnectButtonListener implements View.OnClickListener {
    public final int kind;
    public final ConnectFragment2 owner;

    public ConnectButtonListener(ConnectFragment2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ConnectFragment2 connectFragment2 = this.owner;
        switch (this.kind) {
            case 0:
                if (connectFragment2.getActivity() != null) {
                    if (!connectFragment2.getActivity().isFinishing()) {
                        ((ActivityConnect) connectFragment2.getActivity()).finishOrOpenMain();
                        break;
                    }
                }
                break;
            default:
                if (connectFragment2.getActivity() != null) {
                    if (!connectFragment2.getActivity().isFinishing()) {
                        ((ActivityConnect) connectFragment2.getActivity()).finishOrOpenMain();
                        break;
                    }
                }
                break;
        }
    }
}
