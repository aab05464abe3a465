/*
 * Runs a long-lived WorkManager worker that keeps a foreground notification and wake and Wi-Fi
 * locks while it finds, connects to and sends key commands to a TV. doWork posts the foreground
 * info and calls startService, which takes the locks and registers a receiver for "a_worker_tv".
 * It then sleeps in 5-second steps until stopRequested is true, which onStopped sets, and then
 * unregisters the receiver and releases the locks. Deferred work runs as WorkerTask or
 * TvConnectTask runnables on a main-looper Handler, and each scheduler cancels its previous
 * runnable before posting, so repeated calls leave only one pending run. The static helpers
 * addFoundDevice and updateSavedDevice merge discovered devices into devicesList and the
 * TvPreferences store, and may pre-connect the default TV. Commands wait in commandBuffer and are
 * sent one per call by sendCommandFromBuffer, which routes each key through sendCommand to
 * currentTv's device or to pendingDevice.
 */
package com.elvitec.android.rokutv.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryProvider;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.RokuService;
import com.connectsdk.service.capability.ExternalInputControl;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.PowerControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceSubscription;
import com.google.common.util.concurrent.ListenableFuture;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivitySplash;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.struct.str_cmd;
import com.elvitec.android.rokutv.struct.str_device;
import com.elvitec.android.rokutv.struct.str_roku_info;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.TvPreferences;
import com.elvitec.android.rokutv.widget.WidgetControls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.listener.DiscoveryListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.remote.AppLaunchNoOpListener;
import app.remote.AppLaunchNoOpListener;
import app.remote.AppListCallback;
import app.remote.CommandReceiver;
import app.remote.DeviceConnectTask;
import app.remote.ForegroundInfoFuture;
import app.remote.MuteCallback;
import app.remote.TvConnectTask;
import app.remote.TvDeviceListener;
import app.remote.WorkerDeviceListener;
import app.remote.WorkerTask;

public class WorkerTV extends Worker {

    /**
     * Replaced with a new future on every call to getForegroundInfoAsync.
     */
    public ForegroundInfoFuture foregroundFuture;
    /**
     * The last runnable posted by schedulePreConnect, kept so a later call can cancel it before it
     * runs.
     */
    public TvConnectTask preConnectTask;
    /**
     * The saved TV in use. connectTv, sendCommand and the notification text dereference its device
     * without a null check, so those paths need it set with a device.
     */
    public str_tv currentTv;
    /**
     * Loaded in connectTv by the TV's list id. When it reports isTv, power, volume, mute and
     * source go to currentTv's device instead of pendingDevice.
     */
    public str_roku_info rokuInfo;
    /**
     * controlLoop does nothing while this is false.
     */
    public boolean active;
    /**
     * The mode 9 runnable that controlLoop cancels and re-posts on every call.
     */
    public WorkerTask watchStateTask;
    /**
     * Posted 4 seconds out by addFoundDevice when a new device's type is unknown. Each new unknown
     * device cancels the previous post, so a burst of them leads to a single run 4 seconds after
     * the last one.
     */
    public WorkerTask deviceTypeTask;
    /**
     * Second device used for power, volume, mute and source when rokuInfo does not report a TV.
     * tvDisconnect disconnects and clears it, but only while it is connected.
     */
    public ConnectableDevice pendingDevice;
    /**
     * The mode 5 runnable re-posted by sendCommandFromBuffer after each send.
     */
    public WorkerTask bufferTask;
    /**
     * Both subscriptions are unsubscribed and nulled in tvDisconnect.
     */
    public ServiceSubscription subscription;
    public ServiceSubscription listenerSubscription;
    /**
     * Time in epoch milliseconds. Zero turns off the 5-minute timeout in checkWidgetTimeout.
     */
    public long widgetLastSeen;
    /**
     * The mode 7 runnable that checkWidgetTimeout re-posts every second while no timeout has
     * occurred.
     */
    public WorkerTask widgetCheckTask;
    /**
     * Polled by the doWork loop. onStopped sets it and startService clears it.
     */
    public boolean stopRequested;
    public WorkerTask connectPostTask;
    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;
    public WifiManager wifiManager;
    public WifiManager.WifiLock wifiLock;
    /**
     * Both flags change only after an acquire or release call succeeds, so onStopped releases only
     * the locks recorded as held.
     */
    public boolean wifiLockHeld;
    public boolean wakeLockHeld;
    /**
     * Registered in startService. Both onStopped and the end of doWork unregister it.
     */
    public CommandReceiver widgetReceiver;
    /**
     * Bound to the main looper, so all posted tasks run one at a time on the main thread rather
     * than on the doWork thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Makes controlLoop start its mode 8 thread at most once per worker.
     */
    public boolean threadStarted = false;
    public final DiscoveryListener discoveryListener = new DiscoveryListener(this, 1);
    public final WorkerDeviceListener deviceListener = new WorkerDeviceListener(this);
    public final TvDeviceListener stateListener = new TvDeviceListener(this);
    public boolean waiting = false;
    /**
     * Persistent store for saved TVs, found devices, the default TV id and flags, created in the
     * constructor.
     */
    public final TvPreferences deviceStore;
    /**
     * When true, KEY_POWER sends powerOff directly instead of starting a DeviceConnectTask.
     */
    public boolean powerOffMode;
    /**
     * FIFO of pending commands. The head is index 0 and is removed after each send attempt.
     */
    public final ArrayList<str_cmd> commandBuffer;
    /**
     * Emptied at the start of each searchTv discovery run.
     */
    public final ArrayList<ConnectableDevice> discoveredDevices;
    /**
     * Holds one entry per IP address, and each entry holds every service found at that address.
     * Every change is written back with saveFoundTvs.
     */
    public final ArrayList<str_device> devicesList;

    /**
     * Resets persisted state for a new run: API not ready, the "pref_widget_power" flag in
     * "pref.dat" off, widget mode 1, and an empty found-devices list saved over any list stored
     * before.
     */
    public WorkerTV(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        Log.i("WorkerTV", "create");
        deviceStore = new TvPreferences(context);
        deviceStore.setApiReady(false);
        SharedPreferences.Editor editor = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
        editor.putBoolean("pref_widget_power", false);
        editor.apply();
        deviceStore.setWidgetMode(1);
        powerOffMode = false;
        commandBuffer = new ArrayList<>();
        discoveredDevices = new ArrayList<>();
        devicesList = new ArrayList<>();
        deviceStore.saveFoundTvs(devicesList);
    }

    /**
     * Acts only on known services. It first updates the saved entry whose device has the same id
     * and a missing or different IP, then may schedule a pre-connect. The pre-connect happens only
     * when the discovered device is the default TV and there is no current TV, the current TV's
     * device is disconnected, or an entry was just updated.
     */
    public static void updateSavedDevice(WorkerTV worker, String serviceName, ConnectableDevice device) {
        if (!serviceName.equals("UnknownService")) {
            TvPreferences deviceStore = worker.deviceStore;
            ArrayList<str_tv> list = deviceStore.getSavedDevices();
            boolean updated = false;
            // Replace a saved device whose address has changed
            try {
                // A match needs the same device id and either no stored IP or a last-known IP that
                // differs from the discovered one. Only the first match is replaced.
                for (int x = 0; x < list.size(); x++) {
                    if (list.get(x).getDevice().getId().equals(device.getId())
                            && (list.get(x).getDevice().getIpAddress() == null
                            || !list.get(x).getDevice().getLastKnownIPAddress().equals(device.getIpAddress()))) {
                        list.get(x).setDevice(device);
                        updated = true;
                        break;
                    }
                }
            } catch (Exception e) {
                // An exception during the scan is logged and counts as no change unless the
                // replacement already happened.
                e.printStackTrace();
            }
            // The list is written back only when an entry was replaced.
            if (updated) {
                deviceStore.saveDevices(list);
                Log.i("WorkerTV", "IP address updated!");
            }
            str_tv current = worker.currentTv;
            // && binds tighter than ||, so a current TV whose device is null qualifies only
            // through updated.
            if (current == null || current.getDevice() != null && !worker.currentTv.getDevice().isConnected() || updated) {
                long defaultId = deviceStore.getDefaultTvId();
                str_tv defaultTv = null;
                for (int x = 0; x < list.size(); x++) {
                    // The default is matched by list id, not device id. For example, with default
                    // id 3 and saved entries 1 and 3, entry 3 is chosen.
                    if (list.get(x).getDeviceListId() == defaultId) {
                        defaultTv = list.get(x);
                        break;
                    }
                }
                // Nothing is scheduled if no saved entry has the default id or if the discovered
                // device is a different device.
                if (defaultTv == null || !device.getId().equals(defaultTv.getDevice().getId())) {
                    return;
                }
                worker.schedulePreConnect(defaultTv);
            }
        }
    }

    /**
     * Ignores devices whose service id is "DIAL", but accepts a null service id. For webOS, DLNA
     * and Netcast services it first corrects the IP stored for a matching saved TV. It then merges
     * the device into devicesList by IP, or adds a new entry, and after any change it saves the
     * list and notifies listeners.
     */
    public static void addFoundDevice(WorkerTV worker, ConnectableDevice device) {
        if (device.getServiceId() == null || !device.getServiceId().equals("DIAL")) {
            String serviceId = device.getServiceId();
            TvPreferences deviceStore = worker.deviceStore;
            if (serviceId != null) {
                switch (serviceId) {
                    case "webOS TV":
                    case "DLNA":
                    case "Netcast TV": {
                        // Update the stored address of a saved device that moved
                        ArrayList<str_tv> list = deviceStore.getSavedDevices();
                        for (int x = 0; x < list.size(); x++) {
                            // Saved entries without a stored record return null and are skipped.
                            str_device stored = deviceStore.getRokuTv(list.get(x).getDeviceListId());
                            // A stored record is updated only when its uuid matches the device id
                            // and its IP differs.
                            if (stored != null && stored.getUuid().equals(device.getId())
                                    && !stored.getIp().equals(device.getIpAddress())) {
                                stored.setIp(device.getIpAddress());
                                ArrayList<ConnectableDevice> services = new ArrayList<>();
                                services.add(device);
                                stored.setDevice(services);
                                deviceStore.saveRokuTv(list.get(x).getDeviceListId(), stored);
                                str_tv current = worker.currentTv;
                                // If the moved TV is the current, connected one, a connect-post is
                                // scheduled 250 ms later.
                                if (current != null && current.getDeviceListId() == list.get(x).getDeviceListId()
                                        && worker.currentTv.getDevice().isConnected()) {
                                    worker.scheduleConnectPost();
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            ArrayList<str_device> devices = worker.devicesList;
            for (int x = 0; x < devices.size(); x++) {
                // Services at the same IP share one entry. For example, a DLNA service found after
                // another service at that IP is added to the existing entry instead of creating a
                // second one.
                if (devices.get(x).getIp().equals(device.getIpAddress())) {
                    str_device found = devices.get(x);
                    boolean replaced = false;
                    for (int y = 0; y < found.getDevice().size(); y++) {
                        // Objects.equals lets two null service ids count as the same service, so
                        // the newer device replaces the older.
                        if (Objects.equals(((ConnectableDevice) found.getDevice().get(y)).getServiceId(), device.getServiceId())) {
                            found.getDevice().set(y, device);
                            // Name and model are filled only when missing, so the first service
                            // that supplied them keeps them.
                            if (found.getName() == null) {
                                found.setName(device.getFriendlyName());
                            }
                            if (found.getModelName() == null) {
                                found.setModelName(device.getModelName());
                            }
                            replaced = true;
                            break;
                        }
                    }
                    // A new service is appended. Only webOS and Netcast services set the type and
                    // uuid, and other services leave the existing type, such as "wait", unchanged.
                    if (!replaced) {
                        found.getDevice().add(device);
                        String foundServiceId = device.getServiceId();
                        if ("webOS TV".equals(foundServiceId)) {
                            found.setType("webos");
                            found.setUuid(device.getId());
                        } else if ("Netcast TV".equals(foundServiceId)) {
                            found.setType("netcast");
                            found.setUuid(device.getId());
                        }
                    }
                    devices.set(x, found);
                    deviceStore.saveFoundTvs(devices);
                    ActionUtils.notifyDevicesChanged(worker.getApplicationContext());
                    // Returns after the first IP match, so no duplicate entry is created below.
                    return;
                }
            }
            ArrayList<ConnectableDevice> services = new ArrayList<>();
            services.add(device);
            String type;
            // String.valueOf turns a null service id into "null", which falls to default instead
            // of throwing in the switch.
            switch (String.valueOf(device.getServiceId())) {
                case "Netcast TV":
                    type = "netcast";
                    break;
                case "webOS TV":
                    type = "webos";
                    break;
                default:
                    // Type is not known yet
                    if (worker.deviceTypeTask != null) {
                        worker.handler.removeCallbacks(worker.deviceTypeTask);
                    }
                    worker.deviceTypeTask = new WorkerTask(worker, 0);
                    worker.handler.postDelayed(worker.deviceTypeTask, 4000L);
                    type = "wait";
                    break;
            }
            devices.add(new str_device(device.getId(), device.getIpAddress(), device.getFriendlyName(),
                    device.getModelName(), type, services));
            deviceStore.saveFoundTvs(devices);
            ActionUtils.notifyDevicesChanged(worker.getApplicationContext());
        }
    }

    /**
     * Asks the connected device's Launcher for its apps, and AppListCallback receives the result
     * asynchronously. Without a connected current TV it does nothing.
     */
    public static void refreshAppList(WorkerTV worker) {
        if (worker.currentTv != null && worker.currentTv.getDevice() != null && worker.currentTv.getDevice().isConnected()) {
            ConnectableDevice device = worker.currentTv.getDevice();
            device.getCapability(Launcher.class).getAppList(new AppListCallback(worker));
        }
    }

    /**
     * Sends a plain GET to the "Roku" service's own IP and port with 2-second connect, write and
     * read timeouts. It returns true only for HTTP 200. Network failures propagate as IOException,
     * and because execute() blocks, callers must run off the main thread.
     */
    public static boolean isRokuReachable(ConnectableDevice device) throws IOException {
        DeviceService rokuService = device.getServiceByName("Roku");
        int port = rokuService.getServiceDescription().getPort();
        String ip = rokuService.getServiceDescription().getIpAddress();
        String endpoint = "http://" + ip + ":" + port;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(2L, TimeUnit.SECONDS)
                .writeTimeout(2L, TimeUnit.SECONDS)
                .readTimeout(2L, TimeUnit.SECONDS)
                .build();
        final Request request = new Request.Builder()
                .url(endpoint)
                .build();
        final Response response = client.newCall(request).execute();
        boolean ok = response.code() == 200;
        // Closing the response releases its connection. The body is never read.
        response.close();
        return ok;
    }

    /**
     * Wraps the command intent from ActionUtils in a broadcast PendingIntent, adding
     * FLAG_IMMUTABLE from Android 12 on, where a mutability flag is required. PendingIntents that
     * differ only in extras match each other, so each button needs its own requestCode, such as
     * 600 to 603. Otherwise FLAG_UPDATE_CURRENT would overwrite one button's command with
     * another's.
     */
    public static PendingIntent buildCommandIntent(Context context, Command cmd, int requestCode) {
        Intent intent = ActionUtils.buildCommandIntent(context, cmd);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Log.i("WorkerTV", "doWork");
            setForegroundAsync(buildForegroundInfo());
            startService();
            while (!stopRequested) {
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                    // An interrupt does not end the loop. Only stopRequested does.
                    e.printStackTrace();
                }
            }
            try {
                // onStopped may already have unregistered the receiver, and a second unregister
                // throws, so the exception is ignored.
                getApplicationContext().unregisterReceiver(widgetReceiver);
            } catch (Exception ignored) {
            }
            deviceStore.setApiReady(false);
            // If onStopped already released the locks, the failing release is absorbed inside
            // setWakeLock and setWifiLock.
            setWakeLock(false);
            setWifiLock(false);
            return Result.success();
        } catch (Exception e) {
            return Result.failure();
        }
    }

    /**
     * Re-arms the mode 9 task 2 seconds ahead on every call, so frequent calls postpone it rather
     * than stack it. The mode 8 thread starts only on the first active call.
     */
    public final void controlLoop() {
        if (!active) {
            return;
        }
        // 1. Start the background thread once
        if (!threadStarted) {
            threadStarted = true;
            new Thread(new WorkerTask(this, 8)).start();
        }
        // 2. Remove existing scheduled task
        if (watchStateTask != null) {
            handler.removeCallbacks(watchStateTask);
        }
        // 3. Schedule new task in 2 seconds
        watchStateTask = new WorkerTask(this, 9);
        handler.postDelayed(watchStateTask, 2000);
    }

    /**
     * Debounces connection attempts: for example, calls at 0 s and 1 s leave one TvConnectTask
     * that runs at 2.5 s. The log line dereferences tv.getDevice(), so a non-null TV must carry a
     * device.
     */
    public final void schedulePreConnect(str_tv tv) {
        if (tv == null) {
            return;
        }
        Log.i("WorkerTV", "preConnect: " + tv.getDevice().getFriendlyName() + " ip: " + tv.getDevice().getIpAddress());
        // 1. Remove existing connection task
        if (preConnectTask != null) {
            handler.removeCallbacks(preConnectTask);
        }
        // 2. Schedule new connection task in 1.5 seconds
        preConnectTask = new TvConnectTask(this, tv, 1);
        handler.postDelayed(preConnectTask, 1500);
    }

    /**
     * Debounced like schedulePreConnect, with a 250 ms delay. Calls within that window collapse
     * into one run.
     */
    public final void scheduleConnectPost() {
        Log.i("WorkerTV", "connectTvPost");
        // 1. Remove existing post-connection task
        if (connectPostTask != null) {
            handler.removeCallbacks(connectPostTask);
        }
        // 2. Schedule new post-connection task in 250ms
        connectPostTask = new WorkerTask(this, 6);
        handler.postDelayed(connectPostTask, 250);
    }

    @NonNull
    @Override
    public ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        foregroundFuture = new ForegroundInfoFuture(this);
        return foregroundFuture;
    }

    /**
     * Uses notification id 1338. From API 34, foreground work must declare a service type, so the
     * connected-device type is passed there.
     */
    public final ForegroundInfo buildForegroundInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ForegroundInfo info = new ForegroundInfo(1338, createForegroundInfo(), ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
            return info;
        }
        ForegroundInfo info = new ForegroundInfo(1338, createForegroundInfo());
        return info;
    }

    /**
     * Builds the persistent notification from a custom small layout with close, power, volume,
     * mute and content click targets and the current TV's name. Each PendingIntent uses a distinct
     * request code (600 to 604, 610, 699) so none overwrites another.
     */
    public final Notification createForegroundInfo() {
        Log.i("WorkerTV", "createForegroundInfo");
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("sn_app", "TV Remote", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(false);
            // The remote's buttons stay usable on the lock screen
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Recreating an existing channel id does not reset its importance or other user-set
            // settings.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), "sn_app");
        builder.setCategory("service");
        builder.setSmallIcon(R.mipmap.ic_statusbar_icon);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 26 and later, channel importance decides how the notification shows and this
            // priority is ignored.
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }
        RemoteViews notificationView = new RemoteViews(this.getApplicationContext().getPackageName(), R.layout.notification_app_small);

        Intent intent_remote = new Intent(this.getApplicationContext(), ActivitySplash.class);
        intent_remote.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Intent intent_settings_premium = new Intent(this.getApplicationContext(), ActivitySplash.class);
        intent_settings_premium.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent_settings_premium.putExtra("p_settings_premium", true);
        PendingIntent pi_settings_premium = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(this.getApplicationContext(), 699, intent_settings_premium, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(this.getApplicationContext(), 699, intent_settings_premium, PendingIntent.FLAG_UPDATE_CURRENT);


        // The close button broadcasts cmd_disconnect on the "a_worker_tv" action, and setPackage
        // sends it only to this app, where startService registered the receiver as not exported.
        Intent intent_cancel = new Intent("a_worker_tv");
        intent_cancel.setPackage(this.getApplicationContext().getPackageName());
        intent_cancel.putExtra("cmd", "cmd_disconnect");
        PendingIntent pi_cancel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(this.getApplicationContext(), 610, intent_cancel, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(this.getApplicationContext(), 610, intent_cancel, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.NOTIFICATION_CLOSE, pi_cancel);

        // Without premium, all four control buttons open the splash screen with the
        // "p_settings_premium" extra instead of sending a command.
        if (deviceStore.isPremium()) {
            notificationView.setOnClickPendingIntent(R.id.NOTIFICATION_POWER, buildCommandIntent(getApplicationContext(), Command.KEY_POWER, 600));
            notificationView.setOnClickPendingIntent(R.id.NOTIFICATION_VOLUME_UP, buildCommandIntent(getApplicationContext(), Command.KEY_VOLUP, 601));
            notificationView.setOnClickPendingIntent(R.id.NOTIFICATION_VOLUME_DOWN, buildCommandIntent(getApplicationContext(), Command.KEY_VOLDOWN, 602));
            notificationView.setOnClickPendingIntent(R.id.NOTIFICATION_VOLUME_MUTE, buildCommandIntent(getApplicationContext(), Command.KEY_MUTE, 603));
        } else {
            notificationView.setOnClickPendingIntent(R.id.NOTIFICATION_POWER, pi_settings_premium);
            notificationView.setOnClickPendingIntent(R.id.NOTIFICATION_VOLUME_UP, pi_settings_premium);
            notificationView.setOnClickPendingIntent(R.id.NOTIFICATION_VOLUME_DOWN, pi_settings_premium);
            notificationView.setOnClickPendingIntent(R.id.NOTIFICATION_VOLUME_MUTE, pi_settings_premium);
        }

        PendingIntent pi_content = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(this.getApplicationContext(), 604, intent_remote, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(this.getApplicationContext(), 604, intent_remote, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.NOTIFICATION_CONTENT, pi_content);

        // Shows an empty device name when no TV is selected.
        if (currentTv == null) {
            notificationView.setTextViewText(R.id.NOTIFICATION_DEVICE, "");
        } else {
            notificationView.setTextViewText(R.id.NOTIFICATION_DEVICE, currentTv.getDevice().getFriendlyName());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The decorated style keeps the system header around the custom layout.
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle()).setCustomContentView(notificationView);
        } else {
            builder.setCustomContentView(notificationView);
        }
        notification = builder.build();
        return notification;

    }

    /**
     * Must run before the doWork loop. It clears stopRequested, takes both locks and registers the
     * command receiver as not exported.
     */
    public final void startService() {
        stopRequested = false;
        setWakeLock(true);
        setWifiLock(true);
        widgetReceiver = new CommandReceiver(this);
        IntentFilter filter = new IntentFilter("a_worker_tv");
        ContextCompat.registerReceiver(getApplicationContext(), widgetReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Creates the partial wake lock once and reuses it. Because it is reference-counted, each
     * acquire needs its own release. Each acquire expires by itself after 300000 ms (5 minutes). A
     * failed call, such as releasing a lock not held, is ignored and leaves wakeLockHeld
     * unchanged.
     */
    public final void setWakeLock(boolean enable) {
        // CPU wake lock to keep the device awake
        if (powerManager == null) {
            powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                        "RemoteTV:LockPower");
                wakeLock.setReferenceCounted(true);
            }
        }
        if (wakeLock != null) {
            try {
                if (enable) {
                    wakeLock.acquire(300000L);
                } else {
                    wakeLock.release();
                }
                wakeLockHeld = enable;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Creates a reference-counted high-performance Wi-Fi lock once. Unlike the wake lock it has no
     * timeout, so it stays held until released. Failures are ignored and leave wifiLockHeld
     * unchanged.
     */
    public final void setWifiLock(boolean enable) {
        if (wifiManager == null) {
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "RemoteTV:LockWiFi");
                wifiLock.setReferenceCounted(true);
            }
        }
        if (wifiLock != null) {
            try {
                if (enable) {
                    wifiLock.acquire();
                } else {
                    wifiLock.release();
                }
                wifiLockHeld = enable;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Needs a non-null currentTv with a device. rokuInfo is loaded first so sendCommand routes
     * correctly, and the listener is attached before connect() so no connection callback is
     * missed. A connect-post is then scheduled 250 ms later.
     */
    public final void connectTv() {
        long savedTvId = currentTv.getDeviceListId();
        rokuInfo = deviceStore.getRokuInfo(savedTvId);
        currentTv.getDevice().addListener(deviceListener);
        currentTv.getDevice().setPairingType(DeviceService.PairingType.MIXED);
        currentTv.getDevice().connect();
        scheduleConnectPost();
    }

    /**
     * Disconnects the current device if connected and then clears subscriptions and pendingDevice.
     * It does nothing when there is no current device.
     */
    public final void disconnectDevice() {
        Log.i("WorkerTV", "deviceDisconnect");
        if (currentTv != null && currentTv.getDevice() != null) {
            if (currentTv != null && currentTv.getDevice() != null && currentTv.getDevice().isConnected()) {
                currentTv.getDevice().disconnect();
            }
            tvDisconnect();
        }
    }

    /**
     * Chooses the TV to pre-connect and then resets and re-registers discovery. With a current TV
     * and a negative id, it reloads the current TV's saved entry and pre-connects it. Otherwise an
     * id of 0 or less falls back to the default id. For example, searchTv(0) with default 7
     * pre-connects saved entry 7, while a default of 0 pre-connects nothing.
     */
    public final void searchTv(long tvId) {
        Log.i("WorkerTV", "findTv(" + tvId + ")");
        if (!DiscoveryManager.isInstance()) {
            DiscoveryManager.init(getApplicationContext());
        }
        DiscoveryManager.getInstance().setPairingLevel(DiscoveryManager.PairingLevel.ON);
        if (currentTv != null && tvId < 0) {
            ArrayList<str_tv> list = deviceStore.getSavedDevices();
            for (int x = 0; x < list.size(); x++) {
                if (list.get(x).getDeviceListId() == currentTv.getDeviceListId()) {
                    // Reloading from the store picks up changes saved since currentTv was set,
                    // such as a new IP.
                    currentTv = list.get(x);
                    break;
                }
            }
            schedulePreConnect(currentTv);
        } else {
            if (tvId <= 0) {
                tvId = deviceStore.getDefaultTvId();
            }
            if (tvId != 0) {
                ArrayList<str_tv> list = deviceStore.getSavedDevices();
                for (int x = 0; x < list.size(); x++) {
                    if (list.get(x).getDeviceListId() == tvId) {
                        str_tv tv = list.get(x);
                        schedulePreConnect(tv);
                        break;
                    }
                }
            }
        }
        discoveredDevices.clear();
        if (DiscoveryManager.getInstance().isSearching()) {
            // Restart discovery manager (work as a reset)
            DiscoveryManager.getInstance().removeListener(discoveryListener);
            DiscoveryManager.getInstance().stop();
            Map<String, String> testList = new HashMap<>();
            testList.put("com.connectsdk.service.RokuService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");
            testList.put("com.connectsdk.service.DLNAService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");
            testList.put("com.connectsdk.service.DIALService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");
            testList.put("com.connectsdk.service.WebOSTVService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");
            testList.put("com.connectsdk.service.NetcastTVService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");
            // Each name is loaded with Class.forName, and a pair whose class is missing is logged
            // and skipped.
            for (Map.Entry<String, String> entry : testList.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    Class<? extends DeviceService> deviceService = (Class<? extends DeviceService>) Class.forName(key);
                    Class<? extends DiscoveryProvider> discoveryProvider = (Class<? extends DiscoveryProvider>) Class.forName(value);
                    DiscoveryManager.getInstance().unregisterDeviceService(deviceService, discoveryProvider);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Prepare & execute
        Map<String, String> testList = new HashMap<>();
        testList.put("com.connectsdk.service.RokuService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");
        testList.put("com.connectsdk.service.DLNAService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");
        testList.put("com.connectsdk.service.DIALService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");
        testList.put("com.connectsdk.service.WebOSTVService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");
        testList.put("com.connectsdk.service.NetcastTVService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");
        for (Map.Entry<String, String> entry : testList.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                Class<? extends DeviceService> deviceService = (Class<? extends DeviceService>) Class.forName(key);
                Class<? extends DiscoveryProvider> discoveryProvider = (Class<? extends DiscoveryProvider>) Class.forName(value);
                DiscoveryManager.getInstance().registerDeviceService(deviceService, discoveryProvider);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Clears the manager's device maps so devices found before this search are dropped.
        DiscoveryManager.getInstance().getAllDevices().clear();
        DiscoveryManager.getInstance().getCompatibleDevices().clear();
        // This post is not tracked in a field, so each searchTv call queues its own run.
        handler.postDelayed(new WorkerTask(this, 4), 400);
    }

    /**
     * Unsubscribes and nulls both subscriptions. pendingDevice is disconnected and cleared only
     * when connected, so a disconnected one stays set.
     */
    public final void tvDisconnect() {
        Log.i("WorkerTV", "tvDisconnect");
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (listenerSubscription != null) {
            listenerSubscription.unsubscribe();
            listenerSubscription = null;
        }
        if (pendingDevice != null && pendingDevice.isConnected()) {
            pendingDevice.disconnect();
            pendingDevice = null;
        }
    }

    /**
     * Checks once per second by re-posting itself. More than 300000 ms after widgetLastSeen, for
     * example at lastSeen + 300001, it stops and destroys discovery, posts the mode 1 task and
     * stops re-posting. A widgetLastSeen of 0 never times out.
     */
    public final void checkWidgetTimeout() {
        if (widgetLastSeen > 0 && System.currentTimeMillis() > widgetLastSeen + 300000L) {
            Log.i("WorkerTV", "widgetLeft: stop");
            Log.i("WorkerTV", "stopForeground");
            DiscoveryManager.getInstance().removeListener(discoveryListener);
            DiscoveryManager.getInstance().stop();
            DiscoveryManager.destroy();
            handler.post(new WorkerTask(this, 1));
            return;
        }
        if (widgetCheckTask != null) handler.removeCallbacks(widgetCheckTask);
        widgetCheckTask = new WorkerTask(this, 7);
        handler.postDelayed(widgetCheckTask, 1000);
    }

    /**
     * Sends an explicit update broadcast to WidgetControls with all its ids, but only when at
     * least one widget is placed.
     */
    public final void refreshWidget() {
        Log.i("WorkerTV", "refreshWidget");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), WidgetControls.class));
        if (ids != null && ids.length > 0) {
            Intent intent = new Intent(getApplicationContext(), WidgetControls.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            getApplicationContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onStopped() {
        Log.i("WorkerTV", "onStopped");
        stopRequested = true;
        if (wifiLockHeld) {
            setWifiLock(false);
        }
        if (wakeLockHeld) {
            setWakeLock(false);
        }
        try {
            getApplicationContext().unregisterReceiver(widgetReceiver);
        } catch (Exception ignored) {
        }
        super.onStopped();
    }

    /**
     * Maps a command to a capability call. Navigation and media keys always go to currentTv's
     * device. Power, volume, mute and source go to currentTv when rokuInfo reports a TV, and
     * otherwise to pendingDevice. If pendingDevice is not connected, a connect-post is scheduled
     * and the key is not sent. Exceptions reach the caller, and sendCommandFromBuffer logs them.
     */
    public final void sendCommand(str_cmd txCmd) {
        switch (txCmd.getCmd()) {
            case KEY_POWER:
                if (powerOffMode) {
                    // In power-off mode the power key turns the TV off and never starts a
                    // DeviceConnectTask.
                    currentTv.getDevice().getCapability(PowerControl.class).powerOff(null);
                } else if (rokuInfo != null && rokuInfo.isTv()) {
                    // The connected Roku device is a TV
                    ConnectableDevice txDevice = currentTv.getDevice();
                    // The power action runs on its own thread instead of the main-looper handler.
                    new Thread(new DeviceConnectTask(this, txDevice, 1)).start();
                } else {
                    ConnectableDevice txDevice = pendingDevice;
                    new Thread(new DeviceConnectTask(this, txDevice, 1)).start();
                }
                break;
            case KEY_POWEROFF:
                currentTv.getDevice().getCapability(PowerControl.class).powerOff(null);
                break;
            case KEY_RETURN:
                currentTv.getDevice().getCapability(KeyControl.class).back(null);
                break;
            case KEY_HOME:
                currentTv.getDevice().getCapability(KeyControl.class).home(null);
                break;
            case KEY_VOLUP:
                // A Roku TV handles volume itself, otherwise the companion device does
                if (rokuInfo != null && rokuInfo.isTv()) {
                    currentTv.getDevice().getCapability(VolumeControl.class).volumeUp(null);
                } else if (pendingDevice != null && pendingDevice.isConnected()) {
                    pendingDevice.getCapability(VolumeControl.class).volumeUp(null);
                } else {
                    scheduleConnectPost();
                }
                break;
            case KEY_VOLDOWN:
                // A Roku TV handles volume itself, otherwise the companion device does
                if (rokuInfo != null && rokuInfo.isTv()) {
                    currentTv.getDevice().getCapability(VolumeControl.class).volumeDown(null);
                } else if (pendingDevice != null && pendingDevice.isConnected()) {
                    pendingDevice.getCapability(VolumeControl.class).volumeDown(null);
                } else {
                    scheduleConnectPost();
                }
                break;
            case KEY_MUTE:
                // A Roku TV handles volume itself, otherwise the companion device does
                if (rokuInfo != null && rokuInfo.isTv()) {
                    // On a Roku TV this presses ECP's mute toggle. On the companion device the
                    // current state is read first, through MuteCallback.
                    currentTv.getDevice().getCapability(VolumeControl.class).setMute(true, null);
                } else if (pendingDevice != null && pendingDevice.isConnected()) {
                    try {
                        pendingDevice.getCapability(VolumeControl.class).getMute(new MuteCallback(this));
                    } catch (Exception ignored) {
                    }
                } else {
                    scheduleConnectPost();
                }
                break;
            case KEY_UP:
                currentTv.getDevice().getCapability(KeyControl.class).up(null);
                break;
            case KEY_DOWN:
                currentTv.getDevice().getCapability(KeyControl.class).down(null);
                break;
            case KEY_LEFT:
                currentTv.getDevice().getCapability(KeyControl.class).left(null);
                break;
            case KEY_RIGHT:
                currentTv.getDevice().getCapability(KeyControl.class).right(null);
                break;
            case KEY_ENTER:
                currentTv.getDevice().getCapability(KeyControl.class).ok(null);
                break;
            case KEY_PLAY:
                // Play, rewind, fast-forward and info need the device to expose RokuService as a
                // capability.
                currentTv.getDevice().getCapability(RokuService.class).play(null);
                break;
            case KEY_REWIND:
                currentTv.getDevice().getCapability(RokuService.class).rewind(null);
                break;
            case KEY_FF:
                currentTv.getDevice().getCapability(RokuService.class).fastForward(null);
                break;
            case KEY_SOURCE:
                if (rokuInfo != null && rokuInfo.isTv()) {
                    try {
                        final ConnectableDevice device = currentTv.getDevice();
                        device.getCapability(ExternalInputControl.class).launchInputPicker(new AppLaunchNoOpListener());

                    } catch (Exception ignored) {
                    }
                } else if (pendingDevice != null && pendingDevice.isConnected()) {
                    try {
                        pendingDevice.getCapability(ExternalInputControl.class)
                                .launchInputPicker(new AppLaunchNoOpListener());
                    } catch (Exception ignored) {
                    }
                } else {
                    scheduleConnectPost();
                }
                break;
            case KEY_INFO:
                currentTv.getDevice().getCapability(RokuService.class).info(null);
                break;
            // Commands not listed here are ignored.
            default:
                break;
        }
    }

    /**
     * Sends at most one command per call. An empty buffer or no current TV returns without
     * removing anything, so commands wait. After an attempt the head is removed even if sending
     * threw, so a failed command is not retried, and a mode 5 task is posted 100 ms later.
     */
    public final void sendCommandFromBuffer() {
        if (commandBuffer.isEmpty()) {
            return;
        }
        if (currentTv == null) {
            return;
        }
        try {
            sendCommand(commandBuffer.get(0));
        } catch (Exception e) {
            Log.e("WorkerTV", "sendCommandFromBuffer", e);
        }
        // Remove the sent command and schedule the next one
        commandBuffer.remove(0);
        if (bufferTask != null) {
            handler.removeCallbacks(bufferTask);
        }
        bufferTask = new WorkerTask(this, 5);
        handler.postDelayed(bufferTask, 100);
    }
}
