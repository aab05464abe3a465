/*
 * Turns each call into one ECP request on the shared background thread, with the key methods going
 * through keypress and post. Unlike the Connect SDK RokuService, which also implements MediaPlayer
 * and MediaControl to play media and drive playback, this stub has neither interface. Here play,
 * rewind and fastForward are plain keypresses outside any capability, and the capability list
 * names no media entries.
 */
package com.connectsdk.service;

import com.connectsdk.core.AppInfo;
import com.connectsdk.service.capability.ExternalInputControl;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.PowerControl;
import com.connectsdk.service.capability.TextInputControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;
import com.connectsdk.service.sessions.LaunchSession;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the Connect SDK RokuService (the library is not served), written from this
 * tree's callers: the box over ECP, HTTP at http://<ip>:<port>/ from its service description
 * (port 8060). Keys are POST keypress/<Key>, typed text POST keypress/Lit_<char>, a launch
 * POST launch/<id>, the app list GET query/apps. The calls run in order on the services' background
 * thread; listeners (null allowed) answer on the main looper. ECP reports no volume or mute state
 * and has only the VolumeMute toggle: setMute presses it on each call, and getMute reports the
 * state last asked for.
 */
public class RokuService extends DeviceService implements KeyControl, VolumeControl, PowerControl, Launcher,
        ExternalInputControl, TextInputControl {

    public static final String ID = "Roku";

    private boolean muted;

    public RokuService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        super(serviceDescription, serviceConfig);
    }

    @Override
    public String getServiceName() {
        return ID;
    }

    @Override
    public List<String> getCapabilities() {
        return new ArrayList<>(Arrays.asList("KeyControl.Any", "VolumeControl.UpDown", "VolumeControl.Mute.Set",
                "VolumeControl.Mute.Get", "PowerControl.Off", "Launcher.App", "Launcher.App.List",
                "ExternalInputControl.Picker.Launch", "TextInputControl.Send", "TextInputControl.Enter",
                "TextInputControl.Delete"));
    }

    private String url(String path) {
        return "http://" + serviceDescription.getIpAddress() + ":" + serviceDescription.getPort() + "/" + path;
    }

    private void post(String path, ResponseListener<Object> listener, Object result) {
        runInBackground(() -> {
            try {
                httpRequest("POST", url(path), "");
                reportSuccess(listener, result);
            } catch (IOException e) {
                reportError(listener, e);
            }
        });
    }

    private void keypress(String key, ResponseListener<Object> listener) {
        post("keypress/" + key, listener, null);
    }

    @Override
    public void up(ResponseListener<Object> listener) {
        keypress("Up", listener);
    }

    @Override
    public void down(ResponseListener<Object> listener) {
        keypress("Down", listener);
    }

    @Override
    public void left(ResponseListener<Object> listener) {
        keypress("Left", listener);
    }

    @Override
    public void right(ResponseListener<Object> listener) {
        keypress("Right", listener);
    }

    @Override
    public void ok(ResponseListener<Object> listener) {
        keypress("Select", listener);
    }

    @Override
    public void back(ResponseListener<Object> listener) {
        keypress("Back", listener);
    }

    @Override
    public void home(ResponseListener<Object> listener) {
        keypress("Home", listener);
    }

    @Override
    public void exit(ResponseListener<Object> listener) {
        keypress("Exit", listener);
    }

    @Override
    public void settings(ResponseListener<Object> listener) {
        keypress("Settings", listener);
    }

    public void play(ResponseListener<Object> listener) {
        keypress("Play", listener);
    }

    public void rewind(ResponseListener<Object> listener) {
        keypress("Rev", listener);
    }

    public void fastForward(ResponseListener<Object> listener) {
        keypress("Fwd", listener);
    }

    public void info(ResponseListener<Object> listener) {
        keypress("Info", listener);
    }

    public void inputTuner(ResponseListener<Object> listener) {
        keypress("InputTuner", listener);
    }

    public void inputHDMI1(ResponseListener<Object> listener) {
        keypress("InputHDMI1", listener);
    }

    public void inputHDMI2(ResponseListener<Object> listener) {
        keypress("InputHDMI2", listener);
    }

    public void inputHDMI3(ResponseListener<Object> listener) {
        keypress("InputHDMI3", listener);
    }

    public void inputHDMI4(ResponseListener<Object> listener) {
        keypress("InputHDMI4", listener);
    }

    public void inputAV1(ResponseListener<Object> listener) {
        keypress("InputAV1", listener);
    }

    @Override
    public void volumeUp(ResponseListener<Object> listener) {
        keypress("VolumeUp", listener);
    }

    @Override
    public void volumeDown(ResponseListener<Object> listener) {
        keypress("VolumeDown", listener);
    }

    @Override
    public void setMute(boolean mute, ResponseListener<Object> listener) {
        muted = mute;
        keypress("VolumeMute", listener);
    }

    @Override
    public void getMute(MuteListener listener) {
        reportSuccess(listener, muted);
    }

    @Override
    public ServiceSubscription<VolumeListener> subscribeVolume(VolumeListener listener) {
        reportError(listener, new IOException("ECP reports no volume"));
        return new ServiceSubscription<>(new ArrayList<>(), listener);
    }

    @Override
    public ServiceSubscription<MuteListener> subscribeMute(MuteListener listener) {
        reportError(listener, new IOException("ECP reports no mute state"));
        return new ServiceSubscription<>(new ArrayList<>(), listener);
    }

    @Override
    public void powerOff(ResponseListener<Object> listener) {
        keypress("PowerOff", listener);
    }

    @Override
    public void launchApp(String appId, AppLaunchListener listener) {
        post("launch/" + appId, listener, new LaunchSession());
    }

    /**
     * Reports a List<AppInfo> read from the <app id="..">Name</app> entries of GET query/apps.
     */
    @Override
    public void getAppList(AppListListener listener) {
        runInBackground(() -> {
            try {
                String xml = httpRequest("GET", url("query/apps"), null);
                List<AppInfo> apps = new ArrayList<>();
                Matcher matcher = Pattern.compile("<app\\s[^>]*id=\"([^\"]*)\"[^>]*>([^<]*)</app>").matcher(xml);
                while (matcher.find()) {
                    AppInfo app = new AppInfo(matcher.group(1));
                    app.setName(xmlUnescape(matcher.group(2).trim()));
                    apps.add(app);
                }
                reportSuccess(listener, apps);
            } catch (IOException e) {
                reportError(listener, e);
            }
        });
    }

    /**
     * ECP has no input picker: this switches to the first HDMI input.
     */
    @Override
    public void launchInputPicker(AppLaunchListener listener) {
        post("keypress/InputHDMI1", listener, new LaunchSession());
    }

    /**
     * One keypress/Lit_<char> per character, URL-encoded.
     */
    @Override
    public void sendText(String text) {
        runInBackground(() -> {
            try {
                for (int codePoint : text.codePoints().toArray()) {
                    String literal = URLEncoder.encode(new String(Character.toChars(codePoint)), "UTF-8").replace("+", "%20");
                    httpRequest("POST", url("keypress/Lit_" + literal), "");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void sendEnter() {
        keypress("Enter", null);
    }

    @Override
    public void sendDelete() {
        keypress("Backspace", null);
    }
}
