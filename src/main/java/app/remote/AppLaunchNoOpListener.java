/*
 * Launch listener that drops both results: onSuccess and onError are empty, for app launches whose
 * outcome is not acted on.
 */
package app.remote;

import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.command.ServiceCommandError;

public final class AppLaunchNoOpListener implements Launcher.AppLaunchListener {
    @Override
    public final void onError(ServiceCommandError serviceCommandError) {
    }

    @Override
    public final void onSuccess(Object obj) {
    }
}
