package app.remote;

import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;

/**
 * Ignores both the success and the failure of an app launch.
 */
public final class AppLaunchNoOpListenerAlt implements Launcher.AppLaunchListener {
    @Override
    public final void onError(ServiceCommandError serviceCommandError) {
    }

    @Override
    public final void onSuccess(Object obj) {
        LaunchSession launchSession = (LaunchSession) obj;
    }
}
