/*
 * Runs the main screen in the tablet layout, portrait by the class's qualifiers, and checks that
 * remote controls reach the box as HTTP requests that RemoteRun records. Each test starts through
 * RemoteRun.start, waits for the worker to listen, acts on views, then polls the recorded requests
 * or the key log with timeouts, since the worker runs on real threads. The tests cover keys,
 * trackpad and keyboard text; the app list switching from a row to a two-column grid on rotation,
 * with long press gated by premium; a held volume key repeating until the touch is cancelled; and
 * volume with no paired TV opening the box's settings in a dialog.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.android.rokutv.Host;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.struct.Command;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

/**
 * The tablet remote: MainTabletFragment on a large screen against the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w800dp-h1280dp-port")
public class TabletRemoteTest {

    @After
    public void stopWorker() {
        // Stops the worker after each test so it does not keep running into the next one.
        RemoteRun.stopWorker();
    }

    @Test
    public void keysTrackpadAndTextReachTheBox() throws Exception {
        ActivityMain activity = RemoteRun.start(false).get();
        RemoteRun.awaitWorker();
        // At this screen size the fragment tagged f_main is the tablet remote.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f_main") instanceof MainTabletFragment);
        activity.findViewById(R.id.REMOTE_PLAY).performClick();
        assertTrue(RemoteRun.received("POST /keypress/Play", 20000));

        ViewGroup card = activity.findViewById(R.id.TACK_VIEW);
        // The trackpad is taken as the last child of the card.
        View pad = card.getChildAt(card.getChildCount() - 1);
        // An 80 px upward swipe is sent as Up and the zero-length swipe as a tap, Select, both
        // checked below.
        RemoteRun.swipe(pad, 0, -80);
        RemoteRun.swipe(pad, 0, 0);
        activity.findViewById(R.id.REMOTE_KEYBOARD).performClick();
        Host.pump(300);
        ((MainTabletFragment) activity.getSupportFragmentManager().findFragmentByTag("f_main")).keyboardEdit.append("o");
        assertTrue(RemoteRun.received("POST /keypress/Lit_o", 20000));
        // containsAll ignores order, so only the presence of the trackpad keys is checked.
        assertTrue(RemoteRun.requests().containsAll(Arrays.asList("POST /keypress/Up", "POST /keypress/Select")));
    }

    @Test
    public void appsAreARowInPortraitAndATwoColumnGridInLandscape() throws Exception {
        // The controller is kept so the same activity can be rotated later.
        ActivityController<ActivityMain> controller = RemoteRun.start(false);
        ActivityMain activity = controller.get();
        RemoteRun.awaitWorker();
        activity.findViewById(R.id.REMOTE_HOME).performClick();
        RecyclerView row = activity.findViewById(R.id.MAIN_TV_APP_RECYCLER);
        RecyclerView grid = activity.findViewById(R.id.MAIN_TV_APP_RECYCLER_SLIDE);
        // The worker reads the box's apps and tells the screens
        assertTrue(Host.pumpUntil(() -> row.getChildCount() == 4, 30000));
        // with their icons from the box
        assertTrue(Host.pumpUntil(() -> ((ImageView) row.getChildAt(0).findViewById(R.id.APP_ICON)).getDrawable() != null, 20000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MAIN_TV_APP_RECYCLER_CARD).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.MAIN_TV_APP_RECYCLER_CARD_LEFT).getVisibility());
        // In portrait the apps sit in the top card as a horizontal row, and the left card is
        // hidden.
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) row.getLayoutManager()).getOrientation());
        Host.screenshot(activity, "tablet-portrait");

        // A free user's long press opens the paywall
        row.getChildAt(0).performLongClick();
        Host.pump(300);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("f_premium"));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("f_premium")).dismiss();

        // "+land" adds landscape to the current qualifiers, and configurationChange hands the new
        // configuration to the same activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Host.pump(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.MAIN_TV_APP_RECYCLER_CARD).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MAIN_TV_APP_RECYCLER_CARD_LEFT).getVisibility());
        // In landscape the left card shows the grid with 2 spans holding all 4 apps.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getChildCount());
        Host.screenshot(activity, "tablet-landscape");

        // A premium user's long press launches the app on the box
        Purchases.grantEntitlementForTests("premium", "premium_lifetime");
        Host.pump(500);
        // With premium granted, a long press on the second app sends its launch request instead of
        // opening the paywall.
        grid.getChildAt(1).performLongClick();
        assertTrue(RemoteRun.received("POST /launch/13", 20000));
    }

    @Test
    public void holdingVolumeRepeatsUntilTheTouchIsCancelled() throws Exception {
        ActivityMain activity = RemoteRun.start(true).get();
        RemoteRun.awaitWorker();
        RemoteRun.awaitPairedTv(activity);
        // Cancelled as when a parent takes the gesture
        int held = RemoteRun.hold(activity.findViewById(R.id.MAIN_TV_VOLUME_DOWN), MotionEvent.ACTION_CANCEL, Command.KEY_VOLDOWN);
        Host.pump(1500);
        // At least 3 repeats must come within the hold.
        assertTrue("repeats while held: " + held, held >= 3);
        // The key log holds exactly the counted presses, so none are sent after the cancel.
        assertEquals(held, Collections.frequency(RemoteRun.keysSent(), Command.KEY_VOLDOWN));
    }

    @Test
    public void volumeWithoutAPairedTvOpensTheBoxSettingsInTheDialog() throws Exception {
        ActivityMain activity = RemoteRun.volumeDownWithoutATv();
        DialogFragment settings = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("settings");
        DeviceSettingsFragment device = (DeviceSettingsFragment) settings.getChildFragmentManager().findFragmentByTag("f_device");
        // The dialog tagged settings hosts the device fragment opened on the box with list id 1.
        assertEquals(1L, device.selectedDevice.getDeviceListId());
        // No key is sent while there is no paired TV.
        assertTrue(RemoteRun.keysSent().isEmpty());

        // The settings button opens the same dialog
        settings.dismiss();
        Host.pump(300);
        activity.findViewById(R.id.REMOTE_SETTINGS).performClick();
        Host.pump(500);
        assertTrue(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("settings")).getDialog().isShowing());
        // A back that reaches the activity while the dialog is open is passed on, not back to
        // the settings again: the remote's own back closes the screen
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The back reached the activity, which finishes.
        assertTrue(activity.isFinishing());
    }
}
