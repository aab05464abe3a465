package app.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.connectsdk.discovery.DiscoveryManager;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.Host;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.activity.ActivitySplash;
import com.elvitec.android.rokutv.util.TvPreferences;
import com.revenuecat.purchases.Purchases;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.DeviceStandIn;

// The main screen as the user reaches it, for the tests of the channels and settings pages
final class MainScreen {

    static ActivityController<ActivityMain> main;
    static DeviceStandIn box;

    private MainScreen() {
    }

    /**
     * The start with the saved stand-in box, up to the main screen once the worker has connected
     * the box and cached its apps. Until the worker listens only due tasks run (on a device it
     * starts well within the 1.2 s before DelayedMainTask's connect command).
     */
    static ActivityMain start(boolean premium) throws Exception {
        box = Host.standIn();
        Host.saveStandInBox(Host.app(), 1L);
        if (premium) {
            Purchases.grantEntitlementForTests("premium", "premium_lifetime");
        }
        Host.startProviders();
        // The startup provider sets WorkManager up once per JVM: this application gets its own
        WorkManagerTestInitHelper.initializeTestWorkManager(Host.app(), new Configuration.Builder().build(),
                WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        Robolectric.buildActivity(ActivitySplash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        main = Robolectric.buildActivity(ActivityMain.class, nextStarted()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && shadowOf((Application) Host.app()).getRegisteredReceivers()
                .stream().noneMatch(w -> w.intentFilter.hasAction("a_worker_tv"))) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(Host.pumpUntil(() -> prefs().getCurrentTvId() == 1 && prefs().getCachedApps(1).size() == 4, 30000));
        return main.get();
    }

    static void stop() {
        WorkManager.getInstance(Host.app()).cancelAllWork();
        Host.pump(300);
        WorkManagerTestInitHelper.closeWorkDatabase();
        if (DiscoveryManager.isInstance()) {
            DiscoveryManager.destroy();
        }
    }

    static TvPreferences prefs() {
        return ((AppTv) Host.app()).getPreferences();
    }

    static Intent nextStarted() {
        return shadowOf((Application) Host.app()).getNextStartedActivity();
    }

    static int launches(String appId) {
        return (int) box.requests().stream().filter(r -> r.equals("POST /launch/" + appId)).count();
    }

    // A finger's tap at the centre of the view, delivered to its window
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.pump(500);
    }

    // The row whose ITEM_TITLE reads title, scrolled into view
    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.pump(100);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && title.contentEquals(((TextView) holder.itemView.findViewById(R.id.ITEM_TITLE)).getText())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Saves the screen as drawn now: the host's window keeps its drawing time at 0, which would
     * draw each view animation at its first frame.
     */
    static void shot(Activity activity, String name) throws Exception {
        Object attachInfo = ReflectionHelpers.getField(activity.getWindow().getDecorView(), "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        Host.screenshot(activity, name);
    }
}
