package app.fragment;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.elvitec.android.rokutv.activity.ActivityConnect;

/**
 * Posted on ConnectSearchFragment's handler. Kind 0 tries auto-connect, kind 1 ends the wait, and any
 * other kind forces the device list.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final ConnectSearchFragment owner;

    public DelayedAction(ConnectSearchFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.isConnecting = false;
                this.owner.connectDevices(false);
                return;
            case 1: {
                // Timed out: move to the last page of the connect flow
                Fragment fragment = this.owner;
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ((ActivityConnect) fragment.getActivity()).connectSucceeded = false;
                    ViewPager2 viewPager = ((ActivityConnect) fragment.getActivity()).pager;
                    // Jumps to the last page. This needs the pager to have an adapter set.
                    viewPager.setCurrentItem(viewPager.getAdapter().getItemCount() - 1, true);
                }
                return;
            }
            default:
                // true makes connectDevices show the list dialog even when only one device is
                // found.
                this.owner.connectDevices(true);
                return;
        }
    }
}
