package com.connectsdk.service;

import com.connectsdk.service.capability.ExternalInputControl;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.PowerControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.config.NetcastTVServiceConfig;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

import java.util.ArrayList;

/**
 * Plain stand-in for the Connect SDK NetcastTVService (the library is not served; the Netcast
 * protocol would outgrow its callers). It connects and reports ready like any service, and accepts
 * the calls this tree makes on a paired TV (volume, mute, input, power off) without doing anything
 * with them: no network, no listener answers.
 */
public class NetcastTVService extends DeviceService implements VolumeControl, ExternalInputControl, PowerControl {

    public static final String ID = "Netcast TV";

    public NetcastTVService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        super(serviceDescription, serviceConfig instanceof NetcastTVServiceConfig ? serviceConfig
                : new NetcastTVServiceConfig(serviceConfig.getServiceUUID()));
    }

    @Override
    public String getServiceName() {
        return ID;
    }

    @Override
    public void volumeUp(ResponseListener<Object> listener) {
    }

    @Override
    public void volumeDown(ResponseListener<Object> listener) {
    }

    @Override
    public void setMute(boolean mute, ResponseListener<Object> listener) {
    }

    @Override
    public void getMute(MuteListener listener) {
    }

    @Override
    public ServiceSubscription<VolumeListener> subscribeVolume(VolumeListener listener) {
        return new ServiceSubscription<>(new ArrayList<>(), listener);
    }

    @Override
    public ServiceSubscription<MuteListener> subscribeMute(MuteListener listener) {
        return new ServiceSubscription<>(new ArrayList<>(), listener);
    }

    @Override
    public void launchInputPicker(Launcher.AppLaunchListener listener) {
    }

    @Override
    public void powerOff(ResponseListener<Object> listener) {
    }
}
