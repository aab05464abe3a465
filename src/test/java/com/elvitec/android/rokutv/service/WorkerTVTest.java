/*
 * Runs WorkerTV through a test WorkManager whose real executors stay in place, so doWork runs on a
 * background thread while the tests advance the main looper with Host.pump and pumpUntil.
 * startWorker enqueues through WorkerUtils and finds the running worker through the
 * CommandReceiver it registers. The tests then send commands through ActionUtils, notification
 * clicks, or broadcasts with action "a_worker_tv". Assertions read the box's requests after
 * `mark`, along with worker fields such as commandBuffer, currentTv, rokuInfo and widgetLastSeen.
 * setUp installs the test WorkManager, and tearDown cancels the work, destroys DiscoveryManager,
 * closes the work database and restores the previous WorkManager instance.
 */
package com.elvitec.android.rokutv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.connectsdk.ConnectPreferences;
import com.connectsdk.core.AppInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.RokuService;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;
import com.elvitec.android.rokutv.Host;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivitySplash;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.struct.str_roku_info;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.TvPreferences;
import com.elvitec.android.rokutv.util.WorkerUtils;
import com.revenuecat.purchases.Purchases;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.remote.CommandReceiver;
import standin.DeviceStandIn;

/**
 * The background remote service against the device stand-in: the worker enqueued by WorkerUtils,
 * its commands sent as the screens, keyboard, widget and notification send them, read by
 * CommandReceiver. The worker's doWork runs on a WorkManager thread; the main looper is pumped.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkerTVTest {

    private Application app;
    private DeviceStandIn standIn;
    /**
     * Held so tearDown can restore it with setDelegate, leaving other test classes with the
     * WorkManager they set up.
     */
    private WorkManagerImpl previousWorkManager;
    /**
     * Size of the box's request log when the worker was found; sent() and commands() count only
     * requests after it.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        app = (Application) Host.app();
        standIn = Host.standIn();
        previousWorkManager = WorkManagerImpl.getInstance();
        // PRESERVE_EXECUTORS keeps WorkManager's own executors, so doWork really runs off the main
        // thread instead of synchronously inside enqueue.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().build(),
                WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
    }

    @After
    public void tearDown() {
        System.clearProperty("rokutv.standin.istv");
        WorkManager.getInstance(app).cancelAllWork();
        // Gives the cancelled worker 300 ms of main-looper time before DiscoveryManager and the
        // work database are torn down.
        Host.pump(300);
        DiscoveryManager.destroy();
        WorkManagerTestInitHelper.closeWorkDatabase();
        WorkManagerImpl.setDelegate(previousWorkManager);
    }

    @Test
    public void remoteJobRunsThroughWorkerAndCommandReceiver() throws Exception {
        premium();
        Host.saveStandInBox(app, 1L);
        startWorker();
        ActionUtils.start(app);
        ActionUtils.sendCommand(app, Command.KEY_HOME);
        ActionUtils.sendCommand(app, Command.KEY_UP);
        ActionUtils.sendCommand(app, Command.KEY_ENTER);
        // KEY_ENTER reaches the box as Select.
        assertTrue(Host.pumpUntil(() -> sent().contains("POST /keypress/Select"), 20000));

        // Between Select and the launch, the text, the hidden keyboard, the keyboard-enter command
        // and the apps command must produce exactly Lit_a, Lit_b, Backspace and Enter, as the list
        // below shows.
        ActionUtils.sendText(app, "ab");
        ActionUtils.hideKeyboard(app);
        send("cmd_keyboard_enter");
        send("cmd_apps");
        ActionUtils.launchApp(app, "12");
        // Waits both for the launch and for the worker to cache the box's four apps, since both
        // are asserted next.
        assertTrue(Host.pumpUntil(() -> sent().contains("POST /launch/12")
                && new TvPreferences(app).getCachedApps(1L).size() == 4, 20000));
        // commands() drops every request except keypresses and launches, so this compares only the
        // keys and their order.
        assertEquals(List.of("POST /keypress/Home", "POST /keypress/Up", "POST /keypress/Select",
                "POST /keypress/Lit_a", "POST /keypress/Lit_b", "POST /keypress/Backspace", "POST /keypress/Enter",
                "POST /launch/12"), commands());
        assertEquals(List.of("Movies", "News & Weather", "Music", "Sports"), new TvPreferences(app).getCachedApps(1L)
                .stream().map(AppInfo::getName).collect(Collectors.toList()));
        // The notification the worker last handed to WorkManager's foreground service; its close key
        Notification shown = null;
        // Drains every started-service intent and keeps the last one, which holds the notification
        // most recently shown.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            shown = service.getParcelableExtra("KEY_NOTIFICATION", Notification.class);
        }
        // Inflates the notification's RemoteViews so its text can be read and its close button
        // clicked.
        View view = shown.contentView.apply(app, new FrameLayout(app));
        // The notification's first visible line is the box's name.
        assertTrue(Host.visibleTexts(view).startsWith("Stand-in Streaming Stick\n"));
        view.findViewById(R.id.NOTIFICATION_CLOSE).performClick();
        // The close button ends the work successfully rather than cancelling it.
        assertTrue(Host.pumpUntil(() -> state() == WorkInfo.State.SUCCEEDED, 20000));
    }

    @Test
    public void keysWaitForABoxThenLeaveTheQueueOneEvery100ms() throws Exception {
        // No box has been saved yet, so the worker has nowhere to send keys.
        WorkerTV worker = startWorker();
        send("cmd_unknown");
        ActionUtils.sendCommand(app, Command.KEY_HOME);
        ActionUtils.sendCommand(app, Command.KEY_UP);
        ActionUtils.sendCommand(app, Command.KEY_ENTER);
        Host.pump(2000);
        assertEquals(List.of(), commands());
        // The unknown command is not buffered; only the three keys are held.
        assertEquals(3, worker.commandBuffer.size());
        assertEquals(WorkInfo.State.RUNNING, state());

        Host.saveStandInBox(app, 1L);
        ActionUtils.start(app);
        // Fine steps of the looper clock, to stop right after the box is ready and the first key left
        long end = System.currentTimeMillis() + 20000;
        // Advances the looper clock 10 ms and sleeps 10 ms of real time so the worker thread can
        // connect. The loop stops as soon as the first key leaves, or after 20 s.
        while (worker.commandBuffer.size() == 3 && System.currentTimeMillis() < end) {
            idle(10);
            Thread.sleep(10);
        }
        assertEquals(2, worker.commandBuffer.size());
        // After 89 more milliseconds the second key is still queued; by 100 ms it has left, and
        // 100 ms later the third leaves, so keys go out one every 100 ms.
        idle(89);
        assertEquals(2, worker.commandBuffer.size());
        idle(11);
        assertEquals(1, worker.commandBuffer.size());
        idle(100);
        assertEquals(0, worker.commandBuffer.size());
        // The buffer empties before the requests reach the box, so the log is awaited separately.
        assertTrue(Host.pumpUntil(() -> commands().size() == 3, 10000));
        assertEquals(List.of("POST /keypress/Home", "POST /keypress/Up", "POST /keypress/Select"), commands());
        // keys from the screens do not start the widget timeout
        assertEquals(0, worker.widgetLastSeen);
    }

    @Test
    public void premiumGatesAppLaunchAndNotificationKeys() throws Exception {
        Host.saveStandInBox(app, 1L);
        WorkerTV worker = startWorker();
        ActionUtils.start(app);
        // The worker must be connected before the notification is rendered and before the launch
        // is tried without premium.
        assertTrue(Host.pumpUntil(() -> worker.currentTv != null && worker.currentTv.getDevice().isConnected(), 20000));
        // Notification buttons, paired by index with the commands checked once premium is granted.
        int[] keys = {R.id.NOTIFICATION_POWER, R.id.NOTIFICATION_VOLUME_UP, R.id.NOTIFICATION_VOLUME_DOWN,
                R.id.NOTIFICATION_VOLUME_MUTE};
        ActionUtils.launchApp(app, "13");
        View free = notification(worker);
        for (int id : keys) {
            free.findViewById(id).performClick();
            // Without premium, each key opens ActivitySplash on its premium page instead of
            // sending anything.
            Intent premiumPage = shadowOf(app).getNextStartedActivity();
            assertEquals(ActivitySplash.class.getName(), premiumPage.getComponent().getClassName());
            assertTrue(premiumPage.getBooleanExtra("p_settings_premium", false));
        }
        Host.pump(1000);
        // Neither the launch of 13 nor any notification key reached the box.
        assertEquals(List.of(), commands());

        premium();
        ActionUtils.launchApp(app, "13");
        assertTrue(Host.pumpUntil(() -> commands().equals(List.of("POST /launch/13")), 10000));
        View paid = notification(worker);
        Command[] commands = {Command.KEY_POWER, Command.KEY_VOLUP, Command.KEY_VOLDOWN, Command.KEY_MUTE};
        for (int i = 0; i < keys.length; i++) {
            paid.findViewById(keys[i]).performClick();
            // The last broadcast comes from this click: a cmd_key to WidgetReceiver carrying the
            // matching Command as p_key.
            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            Intent key = broadcasts.get(broadcasts.size() - 1);
            assertEquals(WidgetReceiver.class.getName(), key.getComponent().getClassName());
            assertEquals("cmd_key", key.getStringExtra("cmd"));
            assertEquals(commands[i], key.getSerializableExtra("p_key"));
        }
        // With premium, no clicks opened the premium page.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void volumeGoesToThePairedTvUnlessTheBoxIsATv() throws Exception {
        // A box that is not a TV, paired (as the device settings link it) with the stand-in TV
        Host.saveStandInBox(app, 1L);
        TvPreferences preferences = new TvPreferences(app);
        ArrayList<str_tv> tvs = preferences.getSavedDevices();
        // Links the saved box to the TV through the id a ConnectableDevice reports for a DLNA
        // description with the TV's UDN.
        tvs.get(0).setTv_uuid(new ConnectableDevice(new ServiceDescription(new JSONObject()
                .put("serviceId", "DLNA").put("uuid", DeviceStandIn.TV_UDN))).getId());
        preferences.saveDevices(tvs);
        WorkerTV worker = startWorker();
        ActionUtils.start(app);
        // Once the worker has found the TV, the command that reconnects the paired TV
        assertTrue(Host.pumpUntil(() -> worker.currentTv != null && worker.currentTv.getDevice().isConnected()
                && !worker.devicesList.isEmpty(), 20000));
        // Asks the worker to connect the paired TV, which becomes pendingDevice.
        send("cmd_connect_tv");
        assertTrue(Host.pumpUntil(() -> worker.pendingDevice != null && worker.pendingDevice.isConnected(), 20000));
        int volume = standIn.volume();
        boolean mute = standIn.mute();
        ActionUtils.sendCommand(app, Command.KEY_VOLUP);
        ActionUtils.sendCommand(app, Command.KEY_MUTE);
        // The TV's volume rose by one and its mute flipped, while the box received no keys (next
        // line).
        assertTrue(Host.pumpUntil(() -> standIn.volume() == volume + 1 && standIn.mute() != mute, 10000));
        assertEquals(List.of(), commands());

        // The same box saved again as one that is a TV, then chosen in the device list
        System.setProperty("rokutv.standin.istv", "true");
        // Saving with the property set makes this box report itself as a TV.
        Host.saveStandInBox(app, 2L);
        ActionUtils.notifyDeviceSelected(app, 2L);
        // Waits until the worker has the new box's info as a TV and has switched to powerOffMode,
        // because the keys below depend on both.
        assertTrue(Host.pumpUntil(() -> worker.rokuInfo != null && worker.rokuInfo.isTv() && worker.powerOffMode, 20000));
        ActionUtils.sendCommand(app, Command.KEY_VOLUP);
        // ECP's mute is a toggle: a second Mute unmutes
        ActionUtils.sendCommand(app, Command.KEY_MUTE);
        ActionUtils.sendCommand(app, Command.KEY_MUTE);
        // With powerOffMode set, KEY_POWER goes out as PowerOff.
        ActionUtils.sendCommand(app, Command.KEY_POWER);
        assertTrue(Host.pumpUntil(() -> commands().size() == 4, 10000));
        assertEquals(List.of("POST /keypress/VolumeUp", "POST /keypress/VolumeMute", "POST /keypress/VolumeMute",
                "POST /keypress/PowerOff"), commands());
        // The TV's level is unchanged from the first part, so the second VolumeUp went only to the
        // box.
        assertEquals(volume + 1, standIn.volume());
    }

    @Test
    public void powerWakesABoxThatIsATvAndDoesNotAnswer() throws Exception {
        // Saved by the wizard while it was on; nothing answers at 127.0.0.3 now
        String mac = "02:00:00:00:00:03";
        JSONObject description = new JSONObject().put("ipAddress", "127.0.0.3").put("port", 8060)
                .put("uuid", "0a000000-0000-4000-8000-020000000003").put("friendlyName", "Bedroom TV")
                .put("serviceId", "Roku");
        ConnectableDevice device = new ConnectableDevice(new ServiceDescription(description));
        device.addService(new RokuService(new ServiceDescription(description), new ServiceConfig(new JSONObject())));
        new ConnectPreferences(app).setMacAddress("127.0.0.3", mac);
        TvPreferences preferences = new TvPreferences(app);
        preferences.saveDevices(new ArrayList<>(List.of(new str_tv(device, mac, 0, 0, 1L, null, null))));
        preferences.setDefaultTv("127.0.0.3", 1L, mac);
        // Stored info marks box 1 as a TV, which makes power take the wake path.
        preferences.saveRokuInfo(1L, str_roku_info.fromDeviceInfo(new JSONObject().put("is-tv", "true")));

        startWorker();
        ActionUtils.sendCommand(app, Command.KEY_POWER);
        // With nothing answering, the worker wakes the box over LAN, which the log records as "WOL
        // " plus the MAC.
        assertTrue(Host.pumpUntil(() -> sent().contains("WOL " + mac), 20000));
    }

    @Test
    public void aWidgetKeyStartsTheTimeoutThatStopsTheWorkerAfterFiveSilentMinutes() throws Exception {
        premium();
        Host.saveStandInBox(app, 1L);
        WorkerTV worker = startWorker();
        // A command broadcast built directly, unlike ActionUtils.sendCommand, sets widgetLastSeen;
        // the queue test checks it stays 0 for screen keys.
        app.sendBroadcast(ActionUtils.buildCommandIntent(app, Command.KEY_HOME));
        assertTrue(Host.pumpUntil(() -> commands().equals(List.of("POST /keypress/Home")), 20000));
        assertTrue(worker.widgetLastSeen > 0);
        // the widget's last-seen time, 4 minutes ago, then 5 minutes and 1 second ago
        send("cmd_background", System.currentTimeMillis() - 240000L);
        Host.pump(3000);
        // Four minutes of silence is under the five-minute limit, so the worker keeps running.
        assertEquals(WorkInfo.State.RUNNING, state());
        send("cmd_background", System.currentTimeMillis() - 301000L);
        // 301 s exceeds 300 s, so the worker ends with SUCCEEDED.
        assertTrue(Host.pumpUntil(() -> state() == WorkInfo.State.SUCCEEDED, 20000));
    }

    private WorkerTV startWorker() {
        WorkerUtils.enqueueWork(app);
        assertTrue(Host.pumpUntil(() -> worker() != null, 20000));
        // Taken once the worker is registered, so requests from earlier tests and from startup are
        // not counted.
        mark = standIn.requests().size();
        return worker();
    }

    // The worker's CommandReceiver, registered while doWork runs
    private WorkerTV worker() {
        // Returns null until doWork has registered its CommandReceiver, which startWorker polls
        // for.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof CommandReceiver) {
                return ((CommandReceiver) wrapper.broadcastReceiver).worker;
            }
        }
        return null;
    }

    private WorkInfo.State state() {
        try {
            // Reads the first WorkInfo tagged WorkerTV and blocks on the future. Any failure,
            // including an empty list, becomes an AssertionError so pumpUntil lambdas can call
            // this.
            return WorkManager.getInstance(app).getWorkInfosByTag("WorkerTV").get().get(0).getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private List<String> sent() {
        List<String> requests = standIn.requests();
        return requests.subList(mark, requests.size());
    }

    // Keys and launches the box received
    private List<String> commands() {
        // Keeps only keypresses and launches, leaving out other requests the worker makes to the
        // box.
        return sent().stream().filter(request -> request.startsWith("POST /keypress/") || request.startsWith("POST /launch/"))
                .collect(Collectors.toList());
    }

    private void send(String cmd) {
        // setPackage keeps the broadcast within the app, where the worker's receiver listens.
        app.sendBroadcast(new Intent("a_worker_tv").setPackage(app.getPackageName()).putExtra("cmd", cmd));
    }

    private void send(String cmd, long time) {
        // p_time carries the widget's last-seen time in milliseconds, which the timeout test sets
        // in the past.
        app.sendBroadcast(new Intent("a_worker_tv").setPackage(app.getPackageName()).putExtra("cmd", cmd)
                .putExtra("p_time", time));
    }

    private void premium() {
        Purchases.grantEntitlementForTests("premium", "premium_lifetime");
        // Gives the entitlement change 200 ms to reach TvPreferences before it is checked.
        Host.pump(200);
        assertTrue(new TvPreferences(app).isPremium());
    }

    private View notification(WorkerTV worker) {
        // Builds the worker's current notification directly and inflates it, so it reflects the
        // premium state at this moment.
        return worker.createForegroundInfo().contentView.apply(app, new FrameLayout(app));
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
