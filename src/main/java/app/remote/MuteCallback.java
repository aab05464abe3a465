/*
 * Toggles mute on the worker's pending device. Given the current mute state, it sets the opposite
 * without a result listener. Errors are ignored.
 */
package app.remote;

import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.elvitec.android.rokutv.service.WorkerTV;

public final class MuteCallback implements VolumeControl.MuteListener {
    public final WorkerTV worker;

    public MuteCallback(WorkerTV worker) {
        this.worker = worker;
    }

    @Override
    public final void onError(ServiceCommandError serviceCommandError) {
    }

    @Override
    public final void onSuccess(Object obj) {
        // For example, true (muted) leads to setMute(false, null), which unmutes the TV.
        Boolean muted = (Boolean) obj;
        worker.pendingDevice.getCapability(VolumeControl.class).setMute(!muted, null);
    }
}
