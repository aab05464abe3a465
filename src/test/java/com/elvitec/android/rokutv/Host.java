package com.elvitec.android.rokutv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.connectsdk.ConnectPreferences;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.RokuService;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.TvPreferences;
import com.elvitec.android.rokutv.util.WorkerUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.DeviceStandIn;

/**
 * The host's part for the start and the tests: the device stand-in on this machine (the app's
 * discovery and Wake-on-LAN pointed at it), the startup provider Robolectric does not run, the
 * main looper run alongside real time, a box saved as the wizard saves it, and screenshots.
 */
public final class Host {

    private static DeviceStandIn standIn;
    private static Thread keeper;

    private Host() {
    }

    public static synchronized DeviceStandIn standIn() throws Exception {
        System.setProperty("rokutv.ssdp.address", "127.0.0.1");
        System.setProperty("rokutv.ssdp.port", "1901");
        System.setProperty("rokutv.wol.address", "127.0.0.1");
        System.setProperty("rokutv.wol.port", "9009");
        if (standIn == null || !keeper.isAlive()) {
            // Test classes of another Robolectric configuration (e.g. graphics mode) load their own
            // Host: the stand-in one of them started holds the fixed ports, so it is stopped first.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("rokutv-standin")) {
                    thread.interrupt();
                    thread.join();
                }
            }
            DeviceStandIn started = null;
            // the ports of a stand-in just stopped may take a moment to come free
            for (int attempt = 0; started == null; attempt++) {
                try {
                    started = DeviceStandIn.start();
                } catch (java.net.BindException e) {
                    if (attempt == 50) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
            DeviceStandIn running = started;
            keeper = new Thread(() -> {
                try {
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    running.stop();
                }
            }, "rokutv-standin");
            keeper.setDaemon(true);
            keeper.start();
            standIn = running;
        }
        return standIn;
    }

    /**
     * What androidx.startup would run at process start: the process lifecycle and WorkManager.
     * Both keep the JVM's first Application in statics, so WorkManager is set up again, with real
     * executor threads, for this test's Application.
     */
    public static void startProviders() {
        // Process singletons: drop those of an earlier test's application, so WorkManager gets this one
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.elvitec.android.rokutv.androidx-startup");
        WorkManagerTestInitHelper.initializeTestWorkManager(app(), new Configuration.Builder().build(),
                WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
    }

    // Runs the main looper for about ms of real time, so background threads and posted tasks meet
    public static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static boolean pumpUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (done.getAsBoolean()) {
                return true;
            }
            pump(100);
        }
        return done.getAsBoolean();
    }

    // Idles the main looper, its clock kept still, until WorkerTV listens: what the app posts after
    // starting the worker (the widget's key, 1 s later) waits for it, however slow this machine
    public static boolean awaitWorker(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!workerListening() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return workerListening();
    }

    public static boolean workerListening() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.getIntentFilter().hasAction("a_worker_tv"));
    }

    // The worker as the main screen starts it: enqueued, then told to connect the default box
    public static void startWorker() {
        WorkerUtils.enqueueWork(RuntimeEnvironment.getApplication());
        awaitWorker(20000);
        ActionUtils.start(RuntimeEnvironment.getApplication());
    }

    // The keys and app launches the box stand-in received from request number `from` on
    public static List<String> sentToBox(int from) {
        List<String> requests = standIn.requests();
        return requests.subList(from, requests.size()).stream()
                .filter(r -> r.startsWith("POST /keypress/") || r.startsWith("POST /launch/")).collect(Collectors.toList());
    }

    // Stops the worker as its notification's close button does, then drops any work left
    public static void stopWorker() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("a_worker_tv").setPackage(context.getPackageName()).putExtra("cmd", "cmd_disconnect"));
        pumpUntil(() -> !workerListening(), 10000);
        WorkManager.getInstance(context).cancelAllWork();
        pump(200);
    }

    /**
     * Saves the stand-in box as the wizard does (ConnectRunnable): its ECP service, its MAC, and
     * the first box as the default. Returns its list id.
     */
    public static long saveStandInBox(Context context, long listId) throws Exception {
        JSONObject description = new JSONObject()
                .put("ipAddress", "127.0.0.1").put("port", 8060).put("uuid", DeviceStandIn.BOX_UDN)
                .put("friendlyName", "Stand-in Streaming Stick").put("modelName", "Stand-in Streaming Stick")
                .put("serviceId", "Roku");
        ServiceDescription serviceDescription = new ServiceDescription(description);
        ConnectableDevice device = new ConnectableDevice(serviceDescription);
        device.addService(new RokuService(serviceDescription, new ServiceConfig(new JSONObject())));
        new ConnectPreferences(context).setMacAddress("127.0.0.1", DeviceStandIn.BOX_MAC);
        TvPreferences preferences = new TvPreferences(context);
        ArrayList<str_tv> tvs = preferences.getSavedDevices();
        tvs.add(new str_tv(device, DeviceStandIn.BOX_MAC, 0, 0, listId, null, null));
        preferences.saveDevices(tvs);
        if (tvs.size() == 1) {
            preferences.setDefaultTv("127.0.0.1", listId, DeviceStandIn.BOX_MAC);
        }
        return listId;
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView().getRootView(), name);
    }

    public static File screenshot(Dialog dialog, String name) throws Exception {
        return screenshot(dialog.getWindow().getDecorView().getRootView(), name);
    }

    /**
     * Writes target/screens/NAME.png and NAME.txt (the visible texts, one a line).
     */
    public static File screenshot(View root, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Files.write(new File(dir, name + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        return png;
    }

    public static String visibleTexts(View root) {
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
