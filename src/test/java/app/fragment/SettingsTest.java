/*
 * Drives the main activity's settings screens under Robolectric and checks what they change: the
 * haptic switch, the appearance surviving a restart through the splash, the device manager
 * selecting and deleting saved boxes, linking a found TV to a box, and the premium gate on adding
 * a box. Each test starts the main screen through MainScreen, acts by clicking views, then lets
 * Host.pump run the main looper alongside real time so background threads and posted tasks land
 * before the assertions. The private helpers open screens, pick popup-menu entries by walking the
 * window manager's root views, and restart the app from the intent it queued.
 */
package app.fragment;

import static app.fragment.MainScreen.nextStarted;
import static app.fragment.MainScreen.prefs;
import static app.fragment.MainScreen.row;
import static app.fragment.MainScreen.shot;
import static app.fragment.MainScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.android.rokutv.Host;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityConnect;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.activity.ActivitySplash;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.revenuecat.purchases.Purchases;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @After
    public void stop() {
        MainScreen.stop();
        // AppCompatDelegate keeps the default night mode in a process-wide static, so a theme
        // chosen in one test would otherwise carry into the next.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Clicks the bottom navigation item and pumps 1.5 s so the fragment transaction commits and
     * the list binds before the recycler is looked up; findViewById gives null if the screen has
     * not appeared yet.
     */
    private static RecyclerView openSettings(ActivityMain activity) {
        activity.findViewById(R.id.NAV_SETTINGS).performClick();
        Host.pump(1500);
        return activity.findViewById(R.id.SETTINGS_RECYCLER);
    }

    private static RecyclerView openDevices(ActivityMain activity) {
        // Builds on openSettings: the "Device manager" row is found by its text and tapped, then
        // the devices recycler is read after a further 1 s.
        tap(row(openSettings(activity), "Device manager"));
        Host.pump(1000);
        return activity.findViewById(R.id.DEVICES_RECYCLER);
    }

    // Picks an item of the popup menu on screen
    private static void choose(String title) {
        // mViews is WindowManagerGlobal's private list of window root views in the order they were
        // added, so the last entry is the newest window, the popup just opened.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView menu = list(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Matches on the adapter item's toString, and the first equal title wins.
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getAdapter().getItemId(i));
                Host.pump(500);
                return;
            }
        }
        // Reached only when no item's text equals the title, so a renamed menu entry fails the
        // test here rather than silently doing nothing.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search that checks descendants before the view itself and returns the first
     * ListView found, or null when the tree has none; the loop condition skips recursion for views
     * that are not groups.
     */
    private static ListView list(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    private static void confirmDelete(RecyclerView boxes, String name) {
        // The row's ITEM_ADD view opens the popup menu that choose then reads; the confirmation
        // dialog exists only after Delete is picked, which is why getLatestDialog comes third.
        tap(row(boxes, name).findViewById(R.id.ITEM_ADD));
        choose("Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.pump(500);
    }

    private static boolean night(Activity activity) {
        // Reads the configuration the activity's resources were created with, so it shows the mode
        // actually applied and not just the saved preference.
        return activity.getResources().getConfiguration().isNightModeActive();
    }

    private static ActivityMain startFrom(Intent splash) {
        // The splash runs with the given intent and gets 5 s to forward; ActivityMain is then
        // built from the intent MainScreen.nextStarted returns, as if the splash had started it.
        Robolectric.buildActivity(ActivitySplash.class, splash).setup();
        Host.pump(5000);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, nextStarted()).setup().get();
        Host.pump(1500);
        return main;
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void settingsListsItsRowsAndTheHapticSwitchStopsVibration() throws Exception {
        ActivityMain activity = MainScreen.start(false);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        activity.findViewById(R.id.REMOTE_HOME).performClick();
        // The first press proves that vibration is on before the switch is turned off.
        assertTrue(shadowOf(vibrator).isVibrating());
        Host.pump(300);

        RecyclerView list = openSettings(activity);
        // (?s) lets .* span lines; rows joined by \n alone, such as Appearance then Edit
        // favourites, must be adjacent with no visible text between them.
        assertTrue(Host.visibleTexts(list).matches("(?s)Vibrate on key press\n.*Premium\n.*Appearance\nEdit favourites\n.*"
                + "Device manager\n.*Help\nContact us\nFollow us\n"));
        shot(activity, "settings-list");
        // Tapping the row's check view turns the haptic switch off, since the press above showed
        // it was on.
        tap(row(list, "Vibrate on key press").findViewById(R.id.ITEM_CHECK));

        activity.findViewById(R.id.NAV_REMOTE).performClick();
        Host.pump(1000);
        activity.findViewById(R.id.REMOTE_HOME).performClick();
        // The same HOME key on the remote must now leave the vibrator still.
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void nightAppearanceIsAppliedAndStaysAfterARestart() throws Exception {
        ActivityMain activity = MainScreen.start(false);
        tap(row(openSettings(activity), "Appearance"));
        tap(row(activity.findViewById(R.id.APPEARANCES_RECYCLER), "Night"));
        // Choosing Night finishes the main activity instead of recreating it in place.
        assertTrue(activity.isFinishing());
        // the app restarts from the splash, which comes back to the appearance settings
        Intent restart = nextStarted();
        assertEquals(ActivitySplash.class.getName(), restart.getComponent().getClassName());
        // startFrom runs the splash with the restart intent; the appearance list being present
        // afterwards shows the splash routed back to it.
        ActivityMain night = startFrom(restart);
        assertTrue(night(night));
        assertNotNull(night.findViewById(R.id.APPEARANCES_RECYCLER));
        shot(night, "settings-night");

        // A fresh splash intent with no extras still comes up in night mode, so the choice was
        // stored and not carried by the restart intent.
        assertTrue(night(startFrom(new Intent(Host.app(), ActivitySplash.class))));
    }

    @Test
    public void deviceManagerListsSelectsAndDeletesBoxes() throws Exception {
        ActivityMain activity = MainScreen.start(true);
        // a second box, saved by this premium user, with its own name
        Host.saveStandInBox(Host.app(), 2L);
        SharedPreferences saved = Host.app().getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        JSONArray boxes = new JSONArray(saved.getString("pref_devices", "[]"));
        // Both boxes get the same friendly name from the helper, so the second entry, index 1 in
        // pref_devices, is renamed to tell the rows apart; commit writes synchronously, before the
        // device list reads it.
        boxes.getJSONObject(1).getJSONObject("device").put("friendlyName", "Bedroom Stick");
        saved.edit().putString("pref_devices", boxes.toString()).commit();

        RecyclerView list = openDevices(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        shot(activity, "settings-devices");

        // the remote shows the box selected once the worker has connected it
        tap(row(list, "Bedroom Stick"));
        TextView title = activity.findViewById(R.id.MAIN_TOOLBAR_TITLE);
        // The toolbar title changes only once the worker has connected the chosen box, which can
        // take up to 20 s here.
        assertTrue(Host.pumpUntil(() -> "Bedroom Stick".contentEquals(title.getText()), 20000));
        // The current TV id equals the list id 2 the second box was saved with.
        assertEquals(2, prefs().getCurrentTvId());

        // Selecting a box left the device manager, so it is opened again before deleting.
        list = openDevices(activity);
        confirmDelete(list, "Bedroom Stick");
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void deviceSettingsLinkUnlinkAndLinkAgainTheTvFound() throws Exception {
        ActivityMain activity = MainScreen.start(false);
        // back from the wizard with a box: its settings open over the device list
        MainScreen.main.newIntent(new Intent(activity, ActivityMain.class).putExtra("p_settings_devices", true).putExtra("p_settings_tv", 1L));
        Host.pump(1500);
        RecyclerView tvs = activity.findViewById(R.id.DEVICES_RECYCLER);
        // Waits until discovery finds exactly one TV and its row is bound.
        assertTrue(Host.pumpUntil(() -> tvs.getAdapter().getItemCount() == 1, 20000));
        // The TV's volume before the test, so the single Vol+ sent later can be checked as an
        // increase of exactly one.
        int volume = MainScreen.box.volume();
        tap(row(tvs, "Stand-in TV"));
        str_tv box = prefs().getSavedDevices().get(0);
        assertEquals("Stand-in TV", box.getTv_name());
        // Linking copies the found TV's uuid into the saved box.
        assertEquals(prefs().getFoundTvs().get(0).getUuid(), box.getTv_uuid());
        shot(activity, "settings-device");
        // the worker was told of the link and connects the TV (in 3 s): the first Vol+ reaches it
        Host.pump(4000);
        ActionUtils.sendCommand(activity, Command.KEY_VOLUP);
        assertTrue(Host.pumpUntil(() -> MainScreen.box.volume() == volume + 1, 10000));

        tap(row(tvs, "Stand-in TV").findViewById(R.id.ITEM_ADD));
        // On a linked row ITEM_ADD unlinks it, clearing the saved uuid while the name stays.
        assertNull(prefs().getSavedDevices().get(0).getTv_uuid());
        // the same row, now unlinked, shows the add icon: it links the TV again
        tap(row(tvs, "Stand-in TV").findViewById(R.id.ITEM_ADD));
        assertEquals("Stand-in TV", prefs().getSavedDevices().get(0).getTv_name());
    }

    @Test
    public void themeIdsAndTheCurrentThemeLeftAlone() throws Exception {
        // Checks the stored theme ids: System is 3 and Day is 1.
        ActivityMain activity = MainScreen.start(false);
        tap(row(openSettings(activity), "Appearance"));
        RecyclerView choices = activity.findViewById(R.id.APPEARANCES_RECYCLER);
        tap(row(choices, "System"));
        assertEquals(3, prefs().getTheme());
        // Picking System leaves the activity running, unlike Night and Day.
        assertFalse(activity.isFinishing());
        tap(row(choices, "Day"));
        assertEquals(1, prefs().getTheme());
        // Day queues a restart, and the activity started from it is not in night mode.
        assertFalse(night(startFrom(nextStarted())));
    }

    @Test
    public void addingASecondBoxNeedsPremium() throws Exception {
        ActivityMain activity = MainScreen.start(false);
        openDevices(activity);
        tap(activity.findViewById(R.id.MAIN_TOOLBAR_ADD));
        DialogFragment paywall = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("f_premium");
        assertNotNull(paywall);
        // No activity was started while the paywall was shown.
        assertNull(nextStarted());

        paywall.dismiss();
        // grantEntitlementForTests makes Purchases report the premium entitlement; the 500 ms pump
        // lets the screen see it before add is tapped again.
        Purchases.grantEntitlementForTests("premium", "premium_lifetime");
        Host.pump(500);
        tap(activity.findViewById(R.id.MAIN_TOOLBAR_ADD));
        assertEquals(ActivityConnect.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deletingTheLastBoxOpensTheWizard() throws Exception {
        ActivityMain activity = MainScreen.start(false);
        // Deletes the only box the main screen started with.
        confirmDelete(openDevices(activity), "Stand-in Streaming Stick");
        assertTrue(prefs().getSavedDevices().isEmpty());
        assertEquals(ActivityConnect.class.getName(), nextStarted().getComponent().getClassName());
        // The main activity finishes after handing over to the connect wizard.
        assertTrue(activity.isFinishing());
    }
}
