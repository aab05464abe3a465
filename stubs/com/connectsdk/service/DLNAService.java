/*
 * Sends each volume or mute call as one SOAP POST to the renderer's RenderingControl on the shared
 * background thread, and answers listeners on the main looper. Unlike the Connect SDK DLNAService,
 * which also implements MediaPlayer, MediaControl and PlaylistControl to play media on the
 * renderer, this stub offers volume and mute only, and its capability list names nothing else.
 */
package com.connectsdk.service;

import com.connectsdk.core.upnp.Service;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the Connect SDK DLNAService (the library is not served), written from this
 * tree's callers: volume and mute of a UPnP MediaRenderer through its RenderingControl service
 * (SOAP GetVolume / SetVolume / GetMute / SetMute, InstanceID 0, Channel Master) at the control URL
 * of the description's serviceList. volumeUp / volumeDown read the volume and set it one step
 * (of 0-100) away. A subscription reports the value when made and after each change made through
 * this service (no UPnP eventing).
 */
public class DLNAService extends DeviceService implements VolumeControl {

    public static final String ID = "DLNA";

    private final List<ServiceSubscription<VolumeListener>> volumeSubscriptions = new CopyOnWriteArrayList<>();
    private final List<ServiceSubscription<MuteListener>> muteSubscriptions = new CopyOnWriteArrayList<>();

    public DLNAService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        super(serviceDescription, serviceConfig);
    }

    @Override
    public String getServiceName() {
        return ID;
    }

    @Override
    public List<String> getCapabilities() {
        return new ArrayList<>(Arrays.asList("VolumeControl.Get", "VolumeControl.Set", "VolumeControl.UpDown",
                "VolumeControl.Subscribe", "VolumeControl.Mute.Get", "VolumeControl.Mute.Set",
                "VolumeControl.Mute.Subscribe"));
    }

    /**
     * Calls one RenderingControl action and returns the answer's body.
     */
    private String soap(String action, String arguments) throws IOException {
        Service control = null;
        if (serviceDescription.getServiceList() != null) {
            for (Service service : serviceDescription.getServiceList()) {
                if (service.serviceType != null && service.serviceType.contains("RenderingControl")) {
                    control = service;
                }
            }
        }
        if (control == null) {
            throw new IOException("no RenderingControl service");
        }
        String url = control.controlURL;
        if (!url.startsWith("http")) {
            url = "http://" + serviceDescription.getIpAddress() + ":" + serviceDescription.getPort()
                    + (url.startsWith("/") ? "" : "/") + url;
        }
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                + "<u:" + action + " xmlns:u=\"" + control.serviceType + "\">"
                + "<InstanceID>0</InstanceID><Channel>Master</Channel>" + arguments
                + "</u:" + action + "></s:Body></s:Envelope>";
        return httpRequest("POST", url, body, "Content-Type", "text/xml; charset=\"utf-8\"",
                "SOAPACTION", "\"" + control.serviceType + "#" + action + "\"");
    }

    private int readVolume() throws IOException {
        return Integer.parseInt(xmlText(soap("GetVolume", ""), "CurrentVolume"));
    }

    private boolean readMute() throws IOException {
        String mute = xmlText(soap("GetMute", ""), "CurrentMute");
        return "1".equals(mute) || "true".equalsIgnoreCase(mute);
    }

    private void changeVolume(int step, ResponseListener<Object> listener) {
        runInBackground(() -> {
            try {
                int volume = Math.max(0, Math.min(100, readVolume() + step));
                soap("SetVolume", "<DesiredVolume>" + volume + "</DesiredVolume>");
                reportSuccess(listener, null);
                for (ServiceSubscription<VolumeListener> subscription : volumeSubscriptions) {
                    reportSuccess(subscription.getListener(), volume / 100f);
                }
            } catch (IOException | RuntimeException e) {
                reportError(listener, e);
            }
        });
    }

    @Override
    public void volumeUp(ResponseListener<Object> listener) {
        changeVolume(1, listener);
    }

    @Override
    public void volumeDown(ResponseListener<Object> listener) {
        changeVolume(-1, listener);
    }

    @Override
    public void setMute(boolean mute, ResponseListener<Object> listener) {
        runInBackground(() -> {
            try {
                soap("SetMute", "<DesiredMute>" + (mute ? "1" : "0") + "</DesiredMute>");
                reportSuccess(listener, null);
                for (ServiceSubscription<MuteListener> subscription : muteSubscriptions) {
                    reportSuccess(subscription.getListener(), mute);
                }
            } catch (IOException e) {
                reportError(listener, e);
            }
        });
    }

    @Override
    public void getMute(MuteListener listener) {
        runInBackground(() -> {
            try {
                reportSuccess(listener, readMute());
            } catch (IOException e) {
                reportError(listener, e);
            }
        });
    }

    @Override
    public ServiceSubscription<VolumeListener> subscribeVolume(VolumeListener listener) {
        ServiceSubscription<VolumeListener> subscription = new ServiceSubscription<>(volumeSubscriptions, listener);
        runInBackground(() -> {
            try {
                reportSuccess(listener, readVolume() / 100f);
            } catch (IOException | RuntimeException e) {
                reportError(listener, e);
            }
        });
        return subscription;
    }

    @Override
    public ServiceSubscription<MuteListener> subscribeMute(MuteListener listener) {
        ServiceSubscription<MuteListener> subscription = new ServiceSubscription<>(muteSubscriptions, listener);
        getMute(listener);
        return subscription;
    }
}
