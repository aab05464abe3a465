package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

/**
 * Replacement for the Connect SDK Launcher (the library is not served). getAppList reports a
 * List<AppInfo>, a launch reports a LaunchSession.
 */
public interface Launcher extends CapabilityMethods {

    interface AppListListener extends ResponseListener<Object> {
    }

    interface AppLaunchListener extends ResponseListener<Object> {
    }

    void launchApp(String appId, AppLaunchListener listener);

    void getAppList(AppListListener listener);
}
