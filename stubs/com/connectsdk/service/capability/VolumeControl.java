package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceSubscription;

/**
 * Replacement for the Connect SDK VolumeControl (the library is not served), with the calls this
 * tree makes. Volume reports are a Float from 0 to 1, mute reports a Boolean.
 */
public interface VolumeControl extends CapabilityMethods {

    interface VolumeListener extends ResponseListener<Object> {
    }

    interface MuteListener extends ResponseListener<Object> {
    }

    void volumeUp(ResponseListener<Object> listener);

    void volumeDown(ResponseListener<Object> listener);

    void setMute(boolean mute, ResponseListener<Object> listener);

    void getMute(MuteListener listener);

    ServiceSubscription<VolumeListener> subscribeVolume(VolumeListener listener);

    ServiceSubscription<MuteListener> subscribeMute(MuteListener listener);
}
