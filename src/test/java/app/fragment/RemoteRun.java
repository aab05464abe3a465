package app.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.elvitec.android.rokutv.Host;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.util.TvPreferences;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import standin.DeviceStandIn;

/**
 * Shared steps of the remote tests: the main screen started as the splash opens it (a saved box,
 * the stand-in, WorkManager), the worker waited for and stopped, keys read off the broadcasts.
 */
final class RemoteRun {

    // Where this test's requests start: the stand-in lives as long as the JVM
    private static int mark;

    private RemoteRun() {
    }

    static ActivityController<ActivityMain> start(boolean pairedTv) throws Exception {
        mark = Host.standIn().requests().size();
        Host.startProviders();
        // androidx.startup runs the WorkManager initializer once per JVM (its AppInitializer is
        // static), so later tests would get a WorkManager holding an earlier test's Application:
        // this test's Application gets its own, its workers on threads as the default one
        WorkManagerTestInitHelper.initializeTestWorkManager(Host.app(),
                new Configuration.Builder().setExecutor(Executors.newCachedThreadPool()).build());
        Host.saveStandInBox(Host.app(), 1L);
        if (pairedTv) {
            // As the wizard pairs the stand-in TV: its uuid is the id discovery gives the device
            TvPreferences preferences = new TvPreferences(Host.app());
            ArrayList<str_tv> tvs = preferences.getSavedDevices();
            tvs.get(0).setTv_uuid(UUID.nameUUIDFromBytes(("DLNA/" + DeviceStandIn.TV_UDN).getBytes(StandardCharsets.UTF_8)).toString());
            preferences.saveDevices(tvs);
        }
        return Robolectric.buildActivity(ActivityMain.class).setup();
    }

    // The worker listens for commands once it runs (doWork registers its receiver first)
    static void awaitWorker() throws Exception {
        Host.pumpUntil(() -> {
            try {
                return WorkManager.getInstance(Host.app()).getWorkInfosByTag("WorkerTV").get().stream()
                        .anyMatch(info -> info.getState() == WorkInfo.State.RUNNING);
            } catch (Exception e) {
                return false;
            }
        }, 30000);
        Host.pump(1000);
    }

    // The worker looks for the paired TV when it connects the box and when a TV key (Mute) finds
    // none; once found it is stored as the box's TV
    static void awaitPairedTv(ActivityMain activity) {
        TvPreferences preferences = new TvPreferences(Host.app());
        assertTrue(Host.pumpUntil(() -> {
            if (preferences.getRokuTv(preferences.getCurrentTvId()) != null) {
                return true;
            }
            activity.findViewById(R.id.REMOTE_MUTE).performClick();
            Host.pump(3000);
            return false;
        }, 45000));
        assertTrue(received("POST /RenderingControl/control GetMute", 30000));
    }

    static void stopWorker() {
        Host.app().sendBroadcast(new Intent("a_worker_tv").setPackage(Host.app().getPackageName()).putExtra("cmd", "cmd_disconnect"));
        Host.pump(500);
        WorkManager.getInstance(Host.app()).cancelAllWork();
        Host.pump(500);
    }

    static List<String> requests() {
        try {
            List<String> all = Host.standIn().requests();
            return all.subList(mark, all.size());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Whether the stand-in gets a request starting with prefix within timeoutMs
    static boolean received(String prefix, long timeoutMs) {
        return Host.pumpUntil(() -> requests().stream().anyMatch(request -> request.startsWith(prefix)), timeoutMs);
    }

    // The keys the screens handed to the worker so far
    static List<Command> keysSent() {
        List<Command> keys = new ArrayList<>();
        for (Intent intent : shadowOf((Application) Host.app()).getBroadcastIntents()) {
            if ("a_worker_tv".equals(intent.getAction()) && "cmd_key".equals(intent.getStringExtra("cmd"))) {
                keys.add((Command) intent.getSerializableExtra("p_key"));
            }
        }
        return keys;
    }

    // The main screen, the box the worker last connected driving no TV, and a tap on its Vol-
    static ActivityMain volumeDownWithoutATv() throws Exception {
        ActivityMain activity = start(false).get();
        Host.app().getSharedPreferences("pref.dat", 0).edit().putLong("pref_tv_current", 1L).commit();
        Host.pump(500);
        View volumeDown = activity.findViewById(R.id.MAIN_TV_VOLUME_DOWN);
        touch(volumeDown, MotionEvent.ACTION_DOWN, 5, 5);
        touch(volumeDown, MotionEvent.ACTION_UP, 5, 5);
        Host.pump(1500);
        return activity;
    }

    // A finger held on the button for 1.5 s, then the touch ended by endAction: the key's steps so far
    static int hold(View button, int endAction, Command key) {
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        Host.pump(1500);
        touch(button, endAction, 5, 5);
        return Collections.frequency(keysSent(), key);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    // A finger moved dx, dy (dp) across the trackpad and lifted
    static void swipe(View pad, float dx, float dy) {
        float density = pad.getResources().getDisplayMetrics().density;
        touch(pad, MotionEvent.ACTION_DOWN, 200, 200);
        touch(pad, MotionEvent.ACTION_MOVE, 200 + dx * density, 200 + dy * density);
        touch(pad, MotionEvent.ACTION_UP, 200 + dx * density, 200 + dy * density);
    }
}
