/*
 * When run, opens the device with the stored id through ActionUtils.openDevice, but only while the
 * fragment still has an activity that isn't finishing.
 */
package app.fragment;

import com.elvitec.android.rokutv.util.ActionUtils;

public final class DelayedPageRunnable implements Runnable{

    public final long deviceId;
    public final MainPagerFragment fragment;

    public DelayedPageRunnable(MainPagerFragment _f, long _id) {
        fragment = _f;
        deviceId = _id;
    }

    @Override
    public final void run() {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            ActionUtils.openDevice(fragment.getActivity(), deviceId);
        }
    }

}
