/*
 * Remote-controls a Roku box and a second cached device from a watch, using data that arrives
 * through the Wearable data layer. Device lists, premium status and app lists arrive in
 * onDataChanged and are stored in Preferences. Button presses are queued in cmdBuffer and drained
 * every 100 ms. They go straight to the box through ConnectSDK when it answered an HTTP probe, and
 * otherwise through CommonWear towards the phone. Volume, mute, power off and the input picker go
 * to the second device, and the other keys go to the box. While resumed, a 2 s loop probes the box
 * and reconnects when its state changes; three minutes after onPause the loop stops and both
 * devices are disconnected.
 */
package com.elvitec.android.rokutv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.connectsdk.ConnectPreferences;
import com.connectsdk.core.AppInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.RokuService;
import com.connectsdk.service.capability.ExternalInputControl;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.PowerControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.common.CommonWear;
import com.elvitec.android.rokutv.fragment.FragmentConnect;
import com.elvitec.android.rokutv.fragment.FragmentMain;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.struct.str_cmd;
import com.elvitec.android.rokutv.struct.str_device;
import com.elvitec.android.rokutv.struct.str_roku_info;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.utils.Preferences;
import com.elvitec.android.rokutv.utils.UtilsWifi;
import com.stealthcopter.networktools.WakeOnLan;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class ActivityMain extends AppCompatActivity {

    private final String TAG = "ActivityMain";
    /**
     * Every delayed step runs on this main-thread handler, and each one is kept in a runnable
     * field so that reposting first removes the pending copy.
     */
    private final Handler handler = new Handler();

    private Preferences preferences;
    private UtilsWifi utilsWifi;
    /**
     * True while FragmentConnect stands in for the main fragment because no devices were stored;
     * the first accepted /tv_list clears it and puts FragmentMain back.
     */
    private boolean isConnect;
    /**
     * The selected box entry; connectToDevicePost assigns it on a worker thread, and the main
     * thread reads it.
     */
    private str_tv tv;
    /**
     * The second device, taken from the tv cache of the current entry; volume, mute, power off and
     * the input picker need it connected.
     */
    private ConnectableDevice connectableTv;
    /**
     * First in, first out: presses are appended, and sendCommandFromBuffer always sends index 0.
     * When the box is unreachable, a queued KEY_POWER clears the whole queue and sends
     * Wake-on-LAN.
     */
    private List<str_cmd> cmdBuffer;
    private Runnable runnableBuffer, runnableCheckTv, runnableConnect, runnableTv, runnableServiceStop;
    /**
     * The last result of the checkTv probe; connectToDevicePost stores it as the app power state.
     */
    private boolean isTvOn;
    private FragmentMain fragmentMain;
    /**
     * Set in onResume and cleared by the stop task; checkTv neither probes nor reschedules while
     * it is false.
     */
    private boolean isServiceWork;
    /**
     * Whether the box answered the probe in connectToDevicePost: true sends commands and app
     * launches directly, false routes them through CommonWear.
     */
    private boolean isResponse;
    /**
     * Limits the CommonWear app-list request to one per activity instance.
     */
    private boolean isAppsPhone;

    private final DataClient.OnDataChangedListener wearData = new DataClient.OnDataChangedListener() {
        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            Log.d(TAG, "onDataChanged(): " + dataEvents);

            for (DataEvent event : dataEvents) {
                if (event.getType() == DataEvent.TYPE_CHANGED) {
                    String path = event.getDataItem().getUri().getPath();
                    Log.i(TAG, "path: " + path);
                    if ("/tv_list".equals(path)) {
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                        long id = dataMapItem.getDataMap().getLong("id", 0);
                        String ip = dataMapItem.getDataMap().getString("ip", "");
                        String mac = dataMapItem.getDataMap().getString("mac", "");
                        long time = dataMapItem.getDataMap().getLong("time", 0);
                        // Only a list newer than the stored default is accepted; with a stored
                        // time of 1000, an event stamped 900 or 1000 is ignored.
                        if (preferences.getDefaultTime() < time) {
                            preferences.setDefault(id, ip, mac, time);

                            // A malformed devices string is only printed and skips refreshTvs; the
                            // loop below then walks whatever getDevices returns.
                            String topics = dataMapItem.getDataMap().getString("devices", "");
                            try {
                                JSONArray jsonArray = new JSONArray(topics);
                                preferences.setDevices(jsonArray);
                                fragmentMain.refreshTvs();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Gson gson = new Gson();
                            List<str_tv> devices = preferences.getDevices();
                            for (int i = 0; i < devices.size(); i++) {
                                // device
                                String json = dataMapItem.getDataMap().getString(devices.get(i).getDeviceListId() + "_tv", "");
                                // Each device's cache is read from the key "<id>_tv", and an empty
                                // string stores null for that id.
                                preferences.setTvCache(devices.get(i).getDeviceListId(), json.length() == 0 ? null : json);

                                // roku info
                                json = dataMapItem.getDataMap().getString(devices.get(i).getDeviceListId() + "_roku_info", "");
                                // Gson returns null for an empty string, so a missing
                                // "<id>_roku_info" stores null info.
                                preferences.setRokuInfo(devices.get(i).getDeviceListId(), gson.fromJson(json, str_roku_info.class));
                            }

                            // connect runs after the caches are written, so it sees the new list
                            // and the new default.
                            connect();
                            if (isConnect) {
                                isConnect = false;
                                // Pops FragmentConnect and puts FragmentMain back as the single
                                // back-stack entry.
                                getSupportFragmentManager().popBackStackImmediate();
                                getSupportFragmentManager().beginTransaction().replace(R.id.MAIN_FRAME, fragmentMain, "f_main").addToBackStack("f_main").commitAllowingStateLoss();
                            }
                        }
                    }
                    if ("/premium_status".equals(path)) {
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                        // A missing key counts as not premium.
                        boolean premium = dataMapItem.getDataMap().getBoolean("premium", false);
                        preferences.setPremium(premium);
                    }
                    if ("/tv_apps".equals(path)) {
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                        long id = dataMapItem.getDataMap().getLong("id", 0);
                        // The apps are stored under the id sent with them, which need not be the
                        // current box.
                        String json = dataMapItem.getDataMap().getString("apps", null);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<AppInfo>>() {
                        }.getType();
                        List<AppInfo> apps = gson.fromJson(json, type);
                        preferences.setApps(apps, id);
                        refreshApps();
                    }
                }
            }
        }
    };
    /**
     * These two listeners only log what arrives.
     */
    private final MessageClient.OnMessageReceivedListener wearMessage = messageEvent -> Log.d(TAG, "onMessageReceived: " + messageEvent);
    private final CapabilityClient.OnCapabilityChangedListener wearCapability = capabilityInfo -> Log.d(TAG, "onCapabilityChanged: " + capabilityInfo);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen is installed before super.onCreate, as the splash screen library
        // requires.
        SplashScreen.installSplashScreen(ActivityMain.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // ConnectSDK discovery is initialised before any device is used.
        DiscoveryManager.init(getApplicationContext());

        preferences = new Preferences(this);
        // Current is reset to id 0 on every start, so the first connect falls back to the stored
        // default in findTv.
        preferences.setCurrent(0, "", "", "");

        utilsWifi = new UtilsWifi(this);

        cmdBuffer = new ArrayList<>();

        fragmentMain = FragmentMain.newInstance();
        // FragmentMain is always placed first, which makes it the single back-stack entry that
        // onBackPressed counts.
        getSupportFragmentManager().beginTransaction().replace(R.id.MAIN_FRAME, fragmentMain, "f_main").addToBackStack("f_main").commitAllowingStateLoss();

        if (preferences.getDevices().size() != 0) {
            // With stored devices, CommonWear.getTvList is called; without any, the connect screen
            // replaces the main fragment until a list arrives.
            CommonWear.getTvList(this);
        } else {
            isConnect = true;
            getSupportFragmentManager().popBackStackImmediate();
            getSupportFragmentManager().beginTransaction().replace(R.id.MAIN_FRAME, FragmentConnect.newInstance(), "f_connect").addToBackStack("f_connect").commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (runnableServiceStop != null) {
            // Coming back within three minutes cancels the pending stop, so the connections made
            // before the pause are kept.
            handler.removeCallbacks(runnableServiceStop);
        }

        utilsWifi.wifiRequired();

        Wearable.getDataClient(this).addListener(wearData);
        Wearable.getMessageClient(this).addListener(wearMessage);
        Wearable.getCapabilityClient(this).addListener(wearCapability, Uri.parse("wear://"), 1);

        // Must be set before checkTv, which returns at once while it is false.
        isServiceWork = true;
        connect();
        // checkTv starts the 2 s probe loop, which then reposts itself.
        checkTv();

        CommonWear.getPremium(this);
    }

    @Override
    protected void onPause() {
        Wearable.getDataClient(this).removeListener(wearData);
        Wearable.getMessageClient(this).removeListener(wearMessage);
        Wearable.getCapabilityClient(this).removeListener(wearCapability);

        if (runnableServiceStop != null) {
            handler.removeCallbacks(runnableServiceStop);
        }
        // The stop task clears isServiceWork, which ends the probe loop at its next tick,
        // disconnects both devices and calls wifiFree.
        runnableServiceStop = () -> {
            isServiceWork = false;
            disconnect();
            runnableServiceStop = null;
            utilsWifi.wifiFree();
        };
        // 3 * 60 * 1000 is 180000 ms, and any earlier stop task was removed above, so only one is
        // pending.
        handler.postDelayed(runnableServiceStop, 3 * 60 * 1000);

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // At one entry, the main or the connect fragment, back closes the activity instead of
        // popping to an empty frame.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else super.onBackPressed();
    }

    private void refreshApps() {
        if (isFinishing()) return;
        fragmentMain.refreshApps();
    }

    public str_tv getTv() {
        return this.tv;
    }

    private void connect() {
        if (preferences.getDevices().size() == 0) {
            CommonWear.getTvList(this);
            return;
        }

        if (tv != null) {
            // Returns only if the box is connected and is the current entry; otherwise any old
            // connection is dropped before the search.
            if (tv.getDevice().isConnected() && tv.getDeviceListId() == preferences.getCurrent()) return;
            else disconnect();
        }

        // Right after onCreate, current is 0, so findTv uses the default id.
        long id = preferences.getCurrent();
        findTv(id);
    }

    private void disconnect() {
        // deviceDisconnect runs first; then the box listener is removed and both fields are
        // nulled, so connectTv and sendCommandFromBuffer find no device.
        deviceDisconnect();
        if (tv != null && tv.getDevice() != null) {
            tv.getDevice().removeListener(deviceListener);
            tv.getDevice().disconnect();
        }
        tv = null;

        if (connectableTv != null) {
            connectableTv.removeListener(tvListener);
            connectableTv.disconnect();
        }
        connectableTv = null;
    }

    public void findTv(long ID) {
        Log.i(TAG, "findTv(" + ID + ")");
        // A negative id with a box already chosen reloads that entry from the stored list to pick
        // up changed data, then reconnects it; if no entry matches, the old object is kept.
        if (tv != null && ID < 0) {
            List<str_tv> devices = preferences.getDevices();
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getDeviceListId() == tv.getDeviceListId()) {
                    tv = devices.get(i);
                    break;
                }
            }
            connectToDevice(tv);
            return;
        }

        long id = ID;
        // Zero and negative ids fall back to the default, and a default of 0 means there is none.
        if (id <= 0)
            id = preferences.getDefault();
        // Example: findTv(-1) with no box and a default of 5 connects the entry with id 5, and
        // connects nothing if no entry has that id.
        if (id == 0) return;

        List<str_tv> devices = preferences.getDevices();
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getDeviceListId() == id) {
                connectToDevice(devices.get(i));
                break;
            }
        }
    }

    public void connectToDevice(str_tv device) {
        if (device == null) return;

        Log.i(TAG, "preConnect: " + device.getDevice().getFriendlyName() + " ip: " + device.getDevice().getIpAddress());

        // Calls within 1500 ms replace each other, so only the last device connects; calls at 0
        // and 1000 ms connect the second device at 2500 ms.
        if (runnableConnect != null) {
            handler.removeCallbacks(runnableConnect);
        }
        runnableConnect = () -> connectToDevicePost(device);
        handler.postDelayed(runnableConnect, 1500);
    }

    public void connectToDevicePost(str_tv device) {
        Log.i(TAG, "connectToDevice: " + device.getDevice().getFriendlyName() + " ip: " + device.getDevice().getIpAddress() + " | lastKnow: " + device.getDevice().getLastKnownIPAddress());
        // Runs on a new thread because checkIp makes a blocking HTTP request.
        new Thread(() -> {
            if (tv != null && tv.getDevice() != null) {
                tv.getDevice().removeListener(deviceListener);
                tv.getDevice().disconnect();
            }
            tv = device;

            boolean isResponse = false;

            DeviceService mService = device.getDevice().getServiceByName("Roku");
            if (mService != null) {
                String version = mService.getServiceDescription().getVersion();
                String ip_address = mService.getServiceDescription().getIpAddress();
                // When a Roku service is found, the entry becomes current and default, stamped
                // with the current time, and CommonWear.sendDefault is called.
                preferences.setCurrent(tv.getDeviceListId(), ip_address, tv.getMac(), version);
                preferences.setDefault(tv.getDeviceListId(), ip_address, tv.getMac(), System.currentTimeMillis());
                preferences.setAppPower(tv == null ? -1 : tv.getDeviceListId(), isTvOn);
                CommonWear.sendDefault(getApplicationContext());
            }

            try {
                // Any probe failure counts as no response, including the exception thrown when the
                // service is missing.
                isResponse = checkIp(device.getDevice());
            } catch (Exception e) {
                // ip not response
            }

            // A device without a Roku service is also connected directly; the connection work is
            // posted back to the main thread.
            if (isResponse || mService == null) {
                handler.post(() -> {
                    try {
                        this.isResponse = true;
                        deviceConnect();
                        fragmentMain.refreshSources();
                        fragmentMain.refreshTvs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                boolean isOn = false;
                // If the box does not answer, a queued power press clears the whole queue and
                // sends Wake-on-LAN instead.
                for (int i = 0; !isOn && i < cmdBuffer.size(); i++) {
                    if (cmdBuffer.get(i).getCmd() == Command.KEY_POWER) isOn = true;
                }
                if (isOn) {
                    cmdBuffer.clear();
                    powerOn(device.getDevice());
                }
                Log.i(TAG, "ip address not response.");
                // From now on commands take the CommonWear route, and the app list is requested
                // that way once.
                this.isResponse = false;
                if (!isAppsPhone) {
                    CommonWear.getApps(getApplicationContext(), tv.getDeviceListId());
                    isAppsPhone = true;
                }
            }
        }).start();
    }

    private void deviceConnect() {
        // The listener is attached before connect so that onDeviceReady, which drains the queue,
        // is not missed.
        tv.getDevice().addListener(deviceListener);
        tv.getDevice().setPairingType(DeviceService.PairingType.MIXED);
        tv.getDevice().connect();
        // The second device is connected later through connectTvPost.
        connectTvPost();
        refreshApps();
    }

    private void connectTvPost() {
        Log.i(TAG, "connectTvPost");

        if (runnableTv != null) {
            handler.removeCallbacks(runnableTv);
        }
        runnableTv = this::connectTv;
        // Debounced like connectToDevice: a call within 1500 ms replaces the pending one.
        handler.postDelayed(runnableTv, 1500);
    }

    /**
     * True during the 3 s wait before a connect, so calls made in that window do not schedule a
     * second connect.
     */
    private boolean connectToTvHold = false;
    private void connectTv() {
        Log.i(TAG, "connectTv start");

        if (tv == null) {
            Log.i(TAG, "connectTv: roku no connect");
            return;
        }

        if (connectToTvHold) {
            Log.i(TAG, "connectTv: wait connection");
            return;
        }

        long id = tv.getDeviceListId();
        str_device tvDevice = preferences.getTvCache(id);
        ConnectableDevice device = null;
        // The second device is the first one in the cached list of the current entry.
        if (tvDevice != null) device = tvDevice.getDevice().get(0);

        if (device == null) {
            Log.i(TAG, "connectTv: tv not found in network");
            boolean isOn = false;
            for (int i = 0; !isOn && i < cmdBuffer.size(); i++) {
                if (cmdBuffer.get(i).getCmd() == Command.KEY_POWER) isOn = true;
            }
            // Without a cached device, a queued power press clears the queue and sends Wake-on-LAN
            // based on connectableTv's last known address.
            if (isOn) {
                cmdBuffer.clear();
                powerOn(connectableTv);
            }
            return;
        }

        // The comparison is by id, so a new cached object for the device that is already connected
        // causes no reconnect.
        if (connectableTv != null && connectableTv.getId().equals(device.getId()) && connectableTv.isConnected()) {
            Log.i(TAG, "connectTv: current tv already connect");
            return;
        }

        if (connectableTv != null) {
            Log.i(TAG, "connectTv: disconnect old");
            tvDisconnect();
        }

        Log.i(TAG, "connectTv: try connect...");

        connectToTvHold = true;
        ConnectableDevice finalDevice = device;
        // After 3000 ms the device is stored, listened to and connected, and the hold is released.
        handler.postDelayed(() -> {
                connectableTv = finalDevice;
                connectableTv.addListener(tvListener);
                connectableTv.setPairingType(DeviceService.PairingType.MIXED);
                connectableTv.connect();
                connectToTvHold = false;
        }, 3000);
    }

    public void deviceDisconnect() {
        Log.i(TAG, "deviceDisconnect");
        if (tv != null && tv.getDevice() != null) {
            // Only a connected box is disconnected, while the second device is handled in either
            // case.
            if (tv != null && tv.getDevice() != null && tv.getDevice().isConnected()) {
                tv.getDevice().disconnect();
            }

            tvDisconnect();
        }
    }

    private void tvDisconnect() {
        Log.i(TAG, "tvDisconnect");

        // A device that is not connected stays in the field, so powerOn can still read its
        // address.
        if (connectableTv != null && connectableTv.isConnected()) {
            connectableTv.disconnect();
            connectableTv = null;
        }
    }

    private void getApps() {
        if (tv == null || tv.getDevice() == null) return;
        // Apps are fetched only from a connected box, and they are stored under the entry that is
        // current when the answer arrives.
        if (tv.getDevice().isConnected()) {
            tv.getDevice().getCapability(Launcher.class).getAppList(new Launcher.AppListListener() {
                @Override
                public void onSuccess(List<AppInfo> apps) {
                    if (tv == null || tv.getDevice() == null) return;
                    preferences.setApps(apps, tv.getDeviceListId());
                    refreshApps();
                }

                @Override
                public void onError(ServiceCommandError error) {
                    Log.i(TAG, "getApps error: " + error.getMessage());
                }
            });
        }
    }

    public void openApp(String appId) {
        // A direct launch needs the box to have answered the probe; otherwise CommonWear.openApp
        // handles it.
        if (isResponse) {
            try {
                tv.getDevice().getCapability(RokuService.class).launchApp(appId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CommonWear.openApp(getApplicationContext(), appId);
        }
    }

    public void sendBtnCommand(Command cmd) {
        if (isFinishing()) return;

        // Without premium, only volume up and down are sent; any other press opens the premium
        // screen and is dropped before queueing.
        switch (cmd) {
            case KEY_VOLUP:
            case KEY_VOLDOWN:
                break;
            default:
                if (!preferences.getPremium()) {
                    startActivity(new Intent(getApplicationContext(), ActivityPremium.class));
                    return;
                }
        }

        cmdBuffer.add(new str_cmd(cmd, false));

        // Without a box, the press waits in the queue while findTv(-1) connects the default, and
        // onDeviceReady then drains it.
        if (tv == null) {
            Log.i(TAG, "tv == null... try connect to current...");
            findTv(-1);
        } else {
            sendCommandFromBuffer();
        }
    }

    private void sendCommandFromBuffer() {
        if (cmdBuffer.size() == 0) return;
        if (tv == null) return;

        // The head is removed after the attempt even if it failed, so a failing command is never
        // retried.
        try {
            if (!isResponse) {
                Log.i(TAG, "try send(phone-> tv) cmd: " + cmdBuffer.get(0).getCmd().getCommand());
                CommonWear.setTvCmd(getApplicationContext(), cmdBuffer.get(0));
            } else {
                Log.i(TAG, "try send(tv) cmd: " + cmdBuffer.get(0).getCmd().getCommand());
                sendCommand(cmdBuffer.get(0));
                Log.i(TAG, "cmd " + cmdBuffer.get(0).getCmd().getCommand() + " OK!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cmdBuffer.remove(0);

        if (runnableBuffer != null) {
            handler.removeCallbacks(runnableBuffer);
        }
        runnableBuffer = this::sendCommandFromBuffer;
        // Reposts itself every 100 ms until the queue is empty; three queued presses go out at 0,
        // 100 and 200 ms.
        handler.postDelayed(runnableBuffer, 100);
    }

    private void sendCommand(str_cmd command) {
        // Volume, mute and source need the second device to be connected; otherwise they schedule
        // its connect and the press is lost, because it has already left the queue. Power on sends
        // Wake-on-LAN, and the remaining keys use the box's KeyControl or RokuService capability.
        switch (command.getCmd()) {
            case KEY_VOLUP:
                if (connectableTv != null && connectableTv.isConnected())
                    connectableTv.getCapability(VolumeControl.class).volumeUp(null);
                else connectTvPost();
                break;
            case KEY_VOLDOWN:
                if (connectableTv != null && connectableTv.isConnected())
                    connectableTv.getCapability(VolumeControl.class).volumeDown(null);
                else connectTvPost();
                break;
            case KEY_POWER:
                powerOn(connectableTv);
                break;
            case KEY_POWEROFF:
                connectableTv.getCapability(PowerControl.class).powerOff(null);
                break;
            case KEY_RETURN:
                tv.getDevice().getCapability(KeyControl.class).back(null);
                break;
            case KEY_EXIT:
                tv.getDevice().getCapability(KeyControl.class).exit(null);
                break;
            case KEY_SETTINGS:
                tv.getDevice().getCapability(KeyControl.class).settings(null);
                break;
            case KEY_HOME:
                tv.getDevice().getCapability(KeyControl.class).home(null);
                break;
            case KEY_MUTE:
                if (connectableTv != null && connectableTv.isConnected()) {
                    connectableTv.getCapability(VolumeControl.class).getMute(new VolumeControl.MuteListener() {
                        @Override
                        public void onSuccess(Boolean object) {
                            connectableTv.getCapability(VolumeControl.class).setMute(!object, null);
                        }

                        @Override
                        public void onError(ServiceCommandError error) {

                        }
                    });
                } else connectTvPost();
                break;
            case KEY_UP:
                tv.getDevice().getCapability(KeyControl.class).up(null);
                break;
            case KEY_DOWN:
                tv.getDevice().getCapability(KeyControl.class).down(null);
                break;
            case KEY_LEFT:
                tv.getDevice().getCapability(KeyControl.class).left(null);
                break;
            case KEY_RIGHT:
                tv.getDevice().getCapability(KeyControl.class).right(null);
                break;
            case KEY_ENTER:
                tv.getDevice().getCapability(KeyControl.class).ok(null);
                break;
            case KEY_PLAY:
                tv.getDevice().getCapability(RokuService.class).play(null);
                break;
            case KEY_REWIND:
                tv.getDevice().getCapability(RokuService.class).rewind(null);
                break;
            case KEY_FF:
                tv.getDevice().getCapability(RokuService.class).fastForward(null);
                break;
            case KEY_SOURCE:
                if (connectableTv != null && connectableTv.isConnected()) {
                    connectableTv.getCapability(ExternalInputControl.class).launchInputPicker(new Launcher.AppLaunchListener() {
                        @Override
                        public void onSuccess(LaunchSession object) {

                        }
                        @Override
                        public void onError(ServiceCommandError error) {

                        }
                    });
                } else {
                    connectTvPost();
                }
                break;
            case KEY_INPUT_TUNER:
                tv.getDevice().getCapability(RokuService.class).inputTuner(null);
                break;
            case KEY_INPUT_HDMI1:
                tv.getDevice().getCapability(RokuService.class).inputHDMI1(null);
                break;
            case KEY_INPUT_HDMI2:
                tv.getDevice().getCapability(RokuService.class).inputHDMI2(null);
                break;
            case KEY_INPUT_HDMI3:
                tv.getDevice().getCapability(RokuService.class).inputHDMI3(null);
                break;
            case KEY_INPUT_HDMI4:
                tv.getDevice().getCapability(RokuService.class).inputHDMI4(null);
                break;
            case KEY_INPUT_AV1:
                tv.getDevice().getCapability(RokuService.class).inputAV1(null);
                break;
            case KEY_INFO:
                tv.getDevice().getCapability(RokuService.class).info(null);
        }
    }

    private void powerOn(ConnectableDevice connectableTv) {
        // Runs on its own thread because it sends over the network. The MAC is looked up in
        // ConnectPreferences by the device's last known IP and sent in upper case to the broadcast
        // address; any failure, such as no stored MAC, is only printed.
        new Thread(() -> {
            try {
                ConnectPreferences connectPreferences = new ConnectPreferences(getApplicationContext());
                String mac = connectPreferences.getMacAddress(connectableTv.getLastKnownIPAddress());
                WakeOnLan.sendWakeOnLan("255.255.255.255", mac.toUpperCase(Locale.ENGLISH));
                Log.i(TAG, "WakeOnLan: " + "255.255.255.255" + ", " + mac.toUpperCase(Locale.ENGLISH));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private boolean checkTvProcess = false;

    private void checkTv() {
        if (!isServiceWork) return;

        // checkTvProcess keeps probes from overlapping: with 2 s timeouts one probe can outlast a
        // tick, and that tick skips probing but still reschedules.
        if (!checkTvProcess) {
            checkTvProcess = true;
            new Thread(() -> {
                try {
                    boolean isOn = false;

                    // Without a box or a Roku service, the result is off.
                    if (tv != null && tv.getDevice().getServiceByName("Roku") != null) {
                        try {
                            isOn = checkIp(tv.getDevice());
                        } catch (Exception e) {
                            isOn = false;
                        }
                    }

                    Log.i(TAG, "checkTv: " + isOn);
                    // Only a change triggers anything: going off starts a search with findTv(-1),
                    // and coming on reconnects the current box through the debounced
                    // connectToDevice.
                    if (isOn != isTvOn) {
                        isTvOn = isOn;
                        if (!isOn) {
                            findTv(-1);
                        } else {
                            connectToDevice(tv);
                        }
                    }

                    // The stored power state is rewritten only when it differs, under id -1 when
                    // no box is set.
                    if (isTvOn != preferences.getAppPower())
                        preferences.setAppPower(tv == null ? -1 : tv.getDeviceListId(), isTvOn);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                checkTvProcess = false;
            }).start();
        }

        if (runnableCheckTv != null) {
            handler.removeCallbacks(runnableCheckTv);
        }
        runnableCheckTv = this::checkTv;
        // Rescheduled every 2 s; the loop ends at the first tick that finds isServiceWork false.
        handler.postDelayed(runnableCheckTv, 2 * 1000);
    }

    private boolean checkIp(ConnectableDevice device) throws IOException {
        DeviceService mService = device.getServiceByName("Roku");
        int port = mService.getServiceDescription().getPort();
        String ip_address = mService.getServiceDescription().getIpAddress();
        String url = "http://" + ip_address + ":" + port;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .writeTimeout(2, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        Response response = call.execute();

        boolean isOn = response.code() == 200;
        response.close();
        return isOn;
    }

    private final ConnectableDeviceListener deviceListener = new ConnectableDeviceListener() {
        @Override
        public void onDeviceReady(ConnectableDevice device) {
            Log.d(TAG, "onPairingSuccess " + device.getFriendlyName() + " [" + device.getIpAddress() + "]");
            // Once the box is ready, queued presses are sent and the app list is loaded.
            sendCommandFromBuffer();
            getApps();
        }
        @Override
        public void onDeviceDisconnected(ConnectableDevice device) {
            Log.d(TAG, "Device Disconnected " + device.getFriendlyName() + " [" + device.getIpAddress() + "]");
            deviceDisconnect();
        }
        @Override
        public void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType pairingType) {
            Log.d(TAG, "onPairingRequired: Connected to " + device.getFriendlyName() + " [" + device.getIpAddress() + "]");
        }
        @Override
        public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed) {}
        @Override
        public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {
            Log.d(TAG, "onConnectFailed " + device.getFriendlyName() + " [" + device.getIpAddress() + "]");
            // A failed connect tears down both devices and detaches this listener from the box.
            deviceDisconnect();
            if (tv != null && tv.getDevice() != null) {
                tv.getDevice().removeListener(deviceListener);
                tv.getDevice().disconnect();
            }
        }
    };

    private final ConnectableDeviceListener tvListener = new ConnectableDeviceListener() {
        @Override
        public void onDeviceReady(ConnectableDevice device) {
            Log.d(TAG, "onPairingSuccess " + device.getFriendlyName() + " [" + device.getIpAddress() + "]");
            // Only a device offering Netcast TV or webOS TV replaces the cached device list of the
            // current entry, so the next connectTv finds this connected instance.
            DeviceService nsc = device.getServiceByName("Netcast TV");
            if (nsc == null) nsc = device.getServiceByName("webOS TV");
            if (nsc != null) {
                str_device item = preferences.getTvCache(tv.getDeviceListId());
                List<ConnectableDevice> devices = new ArrayList<>();
                devices.add(device);
                item.setDevice(devices);
                preferences.setTvCache(tv.getDeviceListId(), item);
            }
        }
        @Override
        public void onDeviceDisconnected(ConnectableDevice device) {
            Log.d(TAG, "Device Disconnected " + device.getFriendlyName() + " [" + device.getIpAddress() + "]");
            tvDisconnect();
        }
        @Override
        public void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType pairingType) {
            Log.d(TAG, "onPairingRequired: Connected to " + device.getFriendlyName() + " [" + device.getIpAddress() + "]");
        }
        @Override
        public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed) {}
        @Override
        public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {
            Log.d(TAG, "onConnectFailed " + device.getFriendlyName() + " [" + device.getIpAddress() + "]");
            tvDisconnect();
        }
    };

}
