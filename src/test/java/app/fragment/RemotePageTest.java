/*
 * Tests the main screen's remote page through Robolectric on a 360x640 dp xhdpi screen, against
 * the box whose request log RemoteRun reads from the mark it set at start. Keys are checked in two
 * ways: the "cmd_key" broadcasts the screens hand the worker (RemoteRun.keysSent), and the HTTP
 * requests the box gets once the worker forwards them. Tests that check the box wait for the
 * worker with awaitWorker before pressing keys; after each test stopWorker sends the disconnect
 * command and cancels the work. Covers typed text, premium gating of the trackpad, hold-to-repeat
 * volume, the fallback to the box settings when no TV is paired, and the timing of the rate promo.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elvitec.android.rokutv.Host;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.util.TvPreferences;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/**
 * The phone remote: the main screen's remote page against the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RemotePageTest {

    @After
    public void stopWorker() {
        RemoteRun.stopWorker();
    }

    private static MainRemoteFragment remote(ActivityMain activity) {
        // The remote page sits two levels down: the pager child tagged "f0" holds the fragment
        // tagged "f_remote_frame".
        MainPagerFragment main = (MainPagerFragment) activity.getSupportFragmentManager().findFragmentByTag("f_main");
        return (MainRemoteFragment) main.getChildFragmentManager().findFragmentByTag("f0").getChildFragmentManager().findFragmentByTag("f_remote_frame");
    }

    private static MainPagerFragment main(ActivityMain activity) {
        return (MainPagerFragment) activity.getSupportFragmentManager().findFragmentByTag("f_main");
    }

    @Test
    public void keysAndTypedTextReachTheBox() throws Exception {
        ActivityMain activity = RemoteRun.start(false).get();
        RemoteRun.awaitWorker();
        // The saved box's name is the title before the worker has connected it
        assertTrue(Host.visibleTexts(activity.findViewById(R.id.MAIN_TOOLBAR_TITLE)).contains("Stand-in Streaming Stick"));
        Host.screenshot(activity, "remote-page");

        activity.findViewById(R.id.REMOTE_HOME).performClick();
        // received polls only the requests after this test's mark, for up to 20 s.
        assertTrue(RemoteRun.received("POST /keypress/Home", 20000));

        activity.findViewById(R.id.REMOTE_KEYBOARD).performClick();
        Host.pump(300);
        EditText input = remote(activity).keyboardInput;
        input.append("h");
        input.append("i");
        // Deleting the range 1 to 2 removes the "i", which has to reach the box as Backspace after
        // Lit_h and Lit_i.
        input.getText().delete(1, 2);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(RemoteRun.received("POST /keypress/Enter", 20000));
        Host.screenshot(ShadowDialog.getLatestDialog(), "remote-keyboard");
        // Joins the log with commas and removes each entry that contains GET or M-SEARCH together
        // with the comma after it, leaving the key presses in order. For example, "POST
        // /keypress/Lit_h,GET /query/icon/12,POST /keypress/Lit_i" becomes "POST
        // /keypress/Lit_h,POST /keypress/Lit_i".
        String typed = String.join(",", RemoteRun.requests()).replaceAll("[^,]*(GET|M-SEARCH)[^,]*,", "");
        assertTrue(typed, typed.contains("POST /keypress/Lit_h,POST /keypress/Lit_i,POST /keypress/Backspace,POST /keypress/Enter"));
    }

    @Test
    public void trackpadAndPremiumKeysAreGatedAndPlainKeysAreNot() throws Exception {
        ActivityMain activity = RemoteRun.start(false).get();
        Host.pump(500);
        activity.findViewById(R.id.REMOTE_TRACKPAD).performClick();
        ViewGroup card = activity.findViewById(R.id.MAIN_TRACKPAD_VIEW);
        // The touchable pad is the card's last child.
        View pad = card.getChildAt(card.getChildCount() - 1);

        // A free user: the swipe sends nothing and shows the buy overlay, which opens the paywall
        RemoteRun.swipe(pad, 0, -80);
        Host.pump(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MAIN_TV_APP_PREMIUM).getVisibility());
        Host.screenshot(activity, "remote-trackpad-free");
        activity.findViewById(R.id.MAIN_TV_APP_PREMIUM_BUY).performClick();
        Host.pump(500);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("f_premium"));
        // The plain keys stay free
        activity.findViewById(R.id.REMOTE_MUTE).performClick();
        // The list holds only Mute, which also proves that the free user's swipe broadcast
        // nothing.
        assertEquals(Collections.singletonList(Command.KEY_MUTE), RemoteRun.keysSent());

        // A premium user: swipes and taps send arrows and OK
        Purchases.grantEntitlementForTests("premium", "premium_lifetime");
        // The pump lets the page notice the new entitlement before the next swipes.
        Host.pump(500);
        RemoteRun.swipe(pad, 0, -80);
        RemoteRun.swipe(pad, 80, 0);
        // A swipe of 0, 0 is a tap, which sends ENTER after the UP and RIGHT from the two swipes.
        RemoteRun.swipe(pad, 0, 0);
        assertEquals(Arrays.asList(Command.KEY_MUTE, Command.KEY_UP, Command.KEY_RIGHT, Command.KEY_ENTER), RemoteRun.keysSent());
    }

    @Test
    public void holdingVolumeRepeatsUntilRelease() throws Exception {
        ActivityController<ActivityMain> controller = RemoteRun.start(true);
        RemoteRun.awaitWorker();
        ActivityMain activity = controller.get();
        RemoteRun.awaitPairedTv(activity);
        // The TV's volume read before any step, for the final comparison.
        int volume = Host.standIn().volume();

        View volumeUp = activity.findViewById(R.id.MAIN_TV_VOLUME_UP);
        int held = RemoteRun.hold(volumeUp, MotionEvent.ACTION_UP, Command.KEY_VOLUP);
        Host.pump(1500);
        // Three or more steps in 1.5 s means the key repeated while it was held, not just once on
        // the press.
        assertTrue("repeats while held: " + held, held >= 3);
        // The count equals held after a further 1.5 s, so the release stopped the repeats.
        assertEquals(held, Collections.frequency(RemoteRun.keysSent(), Command.KEY_VOLUP));
        // Sliding off the button ends the hold too
        RemoteRun.touch(volumeUp, MotionEvent.ACTION_DOWN, 5, 5);
        // Moving to x = -50 leaves the button, so this hold sends only its single first step.
        RemoteRun.touch(volumeUp, MotionEvent.ACTION_MOVE, -50, 5);
        Host.pump(1500);
        assertEquals(held + 1, Collections.frequency(RemoteRun.keysSent(), Command.KEY_VOLUP));
        // and so does a cancel, as when a parent takes the gesture, which unlocks the pager too
        RemoteRun.touch(volumeUp, MotionEvent.ACTION_DOWN, 5, 5);
        // While a hold lasts the pager's swiping is off, so the finger cannot turn the page.
        assertFalse(main(activity).pager.isUserInputEnabled());
        RemoteRun.touch(volumeUp, MotionEvent.ACTION_CANCEL, 5, 5);
        Host.pump(1500);
        assertEquals(held + 2, Collections.frequency(RemoteRun.keysSent(), Command.KEY_VOLUP));
        assertTrue(main(activity).pager.isUserInputEnabled());
        // The paired TV took the steps
        assertTrue(Host.pumpUntil(() -> {
            try {
                return Host.standIn().volume() >= volume + 3;
            } catch (Exception e) {
                return false;
            }
        }, 20000));
    }

    @Test
    public void volumeWithoutAPairedTvOpensTheBoxSettings() throws Exception {
        // A Vol- tap while the worker's current box drives no TV switches the pager to page 2,
        // whose device settings show box 1 and to which no key broadcast is sent.
        ActivityMain activity = RemoteRun.volumeDownWithoutATv();
        assertEquals(2, main(activity).pager.getCurrentItem());
        DeviceSettingsFragment settings = (DeviceSettingsFragment) main(activity).getChildFragmentManager().findFragmentByTag("f2")
                .getChildFragmentManager().findFragmentByTag("f_device");
        assertEquals(1L, settings.selectedDevice.getDeviceListId());
        assertTrue(RemoteRun.keysSent().isEmpty());
    }

    @Test
    public void ratePromoShowsFromTheSecondDayAndStaysClosedFor60Days() throws Exception {
        // One day in milliseconds.
        long day = 86400000L;
        // An install time two days back puts the app past its first day, so the promo may show.
        Host.app().getSharedPreferences("pref.dat", 0).edit().putLong("pref_app_installV2", System.currentTimeMillis() - 2 * day)
                .putBoolean("pref_api_works", true).commit();
        ActivityController<ActivityMain> controller = RemoteRun.start(false);
        ActivityMain activity = controller.get();
        Host.pump(500);
        assertTrue(Host.visibleTexts(activity.findViewById(R.id.MAIN_PROMO)).contains("Rate"));
        activity.findViewById(R.id.PROMO_CLOSE).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.MAIN_PROMO).getVisibility());

        // After a restart the closed promo stays hidden.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Host.pump(500);
        assertFalse(Host.visibleTexts(activity.findViewById(R.id.MAIN_PROMO)).contains("Rate"));

        TvPreferences preferences = new TvPreferences(Host.app());
        // The promo's close time for id 1 lies 59 days back, which is still inside the 60 days;
        // the 61 days below are outside them.
        Host.app().getSharedPreferences("pref.dat", 0).edit().putLong(androidx.profileinstaller.PromoPreferences.timeKey(1), System.currentTimeMillis() - 59 * day).commit();
        assertFalse(preferences.shouldShowAd(1));
        Host.app().getSharedPreferences("pref.dat", 0).edit().putLong(androidx.profileinstaller.PromoPreferences.timeKey(1), System.currentTimeMillis() - 61 * day).commit();
        assertTrue(preferences.shouldShowAd(1));
        // Not on the first day
        Host.app().getSharedPreferences("pref.dat", 0).edit().putLong("pref_app_installV2", System.currentTimeMillis() - day / 2).commit();
        assertFalse(preferences.shouldShowAd(1));
    }
}
