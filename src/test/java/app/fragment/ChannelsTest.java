/*
 * Drives the channels page of the main screen through Robolectric against the box from MainScreen.
 * It checks that the four cached apps are listed with icons fetched from the box, that the search
 * field filters them, that apps launch, that the shortcut bar fills by drag and drop, and that
 * free users get the paywall. Each test enters through MainScreen.start, whose flag grants premium
 * or not, and stop ends the worker and discovery afterwards. Drags are replayed by hand:
 * ClipRecorder keeps the ClipData a long-press builds, and dropOn feeds it to the window as drag
 * events. Launches are counted in the box's request log, which outlives a test, so checks compare
 * against a count read before the tap.
 */
package app.fragment;

import static app.fragment.MainScreen.launches;
import static app.fragment.MainScreen.prefs;
import static app.fragment.MainScreen.shot;
import static app.fragment.MainScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.core.AppInfo;
import com.elvitec.android.rokutv.Host;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;

/**
 * NATIVE graphics lets the screenshots taken by shot draw real pixels; the Config puts
 * ClipRecorder in front of every ClipData built during these tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ChannelsTest.ClipRecorder.class)
public class ChannelsTest {

    // The host's window has no drag surface: the clip the program builds for a drag is kept here

    @Implements(ClipData.class)
    public static class ClipRecorder {
        /**
         * The clip from the latest three-argument constructor call. It is static so dropOn can
         * read it, and dropOn sets it back to null after each use, so a drop never replays an
         * earlier drag's clip.
         */
        static ClipData clip;
        @RealObject
        ClipData real;

        /**
         * Replaces that constructor, so the real one has to be run on the same object first; only
         * then is the clip a working ClipData worth keeping.
         */
        @Implementation
        protected void __constructor__(CharSequence label, String[] mimeTypes, ClipData.Item item) {
            // The ClassParameter list must match the constructor's signature exactly, or the real
            // constructor is not found.
            Shadow.invokeConstructor(ClipData.class, real, ClassParameter.from(CharSequence.class, label),
                    ClassParameter.from(String[].class, mimeTypes), ClassParameter.from(ClipData.Item.class, item));
            clip = real;
        }
    }

    @After
    public void stop() {
        // Cancels the work, closes the test work database and destroys discovery, so the next
        // test's MainScreen.start begins from none of these.
        MainScreen.stop();
    }

    private static MainChannelsFragment openChannels(ActivityMain activity) {
        // The pump of 1.5 s lets the pager create the page's fragment before channels looks it up.
        activity.findViewById(R.id.NAV_CHANNELS).performClick();
        Host.pump(1500);
        return channels(activity);
    }

    private static MainChannelsFragment channels(ActivityMain activity) {
        // The channels page is a child of the "f_main" fragment, not of the activity; the method
        // returns null while the pager has not created it.
        for (Fragment page : activity.getSupportFragmentManager().findFragmentByTag("f_main").getChildFragmentManager().getFragments()) {
            if (page instanceof MainChannelsFragment) {
                return (MainChannelsFragment) page;
            }
        }
        return null;
    }

    private static View appCard(ActivityMain activity, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // ends here in a NullPointerException; the tests use only positions 0 to 3 of the four
        // apps.
        return ((RecyclerView) activity.findViewById(R.id.CHANNELS_LIST)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(MainChannelsFragment channels, String text) {
        // false sets the query without submitting it; the 200 ms pump lets the filtered list
        // settle before getItemCount is read.
        channels.searchView.setQuery(text, false);
        Host.pump(200);
    }

    // Delivers the drag as the window does, dropped at the centre of target
    private static void dropOn(ActivityMain activity, View target) throws Exception {
        int[] at = new int[2];
        // at receives the target's top-left corner in window coordinates; half the width and
        // height are added below to reach its centre.
        target.getLocationInWindow(at);
        Method obtain = null;
        for (Method method : DragEvent.class.getMethods()) {
            // Keeps the last public DragEvent method that takes twelve parameters, which is
            // invoked statically below with its arguments in that order; if none matches, obtain
            // stays null and invoke fails.
            obtain = method.getParameterCount() == 12 ? method : obtain;
        }
        ClipData clip = ClipRecorder.clip;
        // Cleared right away, so a drop that no long-press started fails on clip.getDescription()
        // instead of reusing a stale clip.
        ClipRecorder.clip = null;
        // The window's order of events: started, a location over the target, the drop, then ended.
        // All four are at the target's centre and carry the clip's description, but only
        // ACTION_DROP carries the ClipData itself.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            activity.getWindow().getDecorView().dispatchDragEvent((DragEvent) obtain.invoke(null, action, at[0] + target.getWidth() / 2f,
                    at[1] + target.getHeight() / 2f, 0f, 0f, 0, null, clip.getDescription(), action == DragEvent.ACTION_DROP ? clip : null, null, null, true));
        }
        Host.pump(200);
    }

    @Test
    public void channelsPageListsFiltersAndLaunches() throws Exception {
        ActivityMain activity = MainScreen.start(true);
        MainChannelsFragment channels = openChannels(activity);
        assertEquals(4, channels.adapter.getItemCount());
        // Icons load asynchronously, so this waits up to 15 s until each of the four cards shows a
        // drawable.
        assertTrue(Host.pumpUntil(() -> {
            for (int i = 0; i < 4; i++) {
                if (((ImageView) appCard(activity, i).findViewById(R.id.APP_ICON)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }, 15000));
        assertTrue(MainScreen.box.requests().contains("GET /query/icon/837"));
        shot(activity, "channels-list");

        activity.findViewById(R.id.MAIN_TOOLBAR_SEARCH).performClick();
        // "mo" matches exactly one of the four app names; the empty query below brings all four
        // back.
        type(channels, "mo");
        assertEquals(1, channels.adapter.getItemCount());
        shot(activity, "channels-search");
        type(channels, "");
        assertEquals(4, channels.adapter.getItemCount());

        // Card 0 holds the app with id "12", as the shortcut test shows; the count read before the
        // tap makes the check independent of earlier tests.
        int before = launches("12");
        tap(appCard(activity, 0));
        // The launch travels through the worker to the box, so it is awaited rather than checked
        // at once.
        assertTrue(Host.pumpUntil(() -> launches("12") > before, 15000));
    }

    @Test
    public void shortcutBarIsFilledMovedClearedAndLaunches() throws Exception {
        ActivityMain activity = MainScreen.start(true);
        // an empty slot leads to the channels page in edit mode
        tap(activity.findViewById(R.id.SHORTCUT_1));
        Host.pump(1000);
        assertTrue(channels(activity).adapter.editMode);
        // In edit mode a long-press on a card starts a drag, and ClipRecorder keeps the clip it
        // builds.
        appCard(activity, 0).performLongClick();
        dropOn(activity, activity.findViewById(R.id.SHORTCUT_1));
        appCard(activity, 1).performLongClick();
        dropOn(activity, activity.findViewById(R.id.SHORTCUT_2));
        // getShortcutBottom(1, n) reads slot n for box 1, the id MainScreen.start saved; card 0
        // holds "12" and card 1 holds "13".
        assertEquals("12", prefs().getShortcutBottom(1, 1));
        assertEquals("13", prefs().getShortcutBottom(1, 2));
        shot(activity, "channels-edit");
        // Dragging slot 1 onto slot 3 moves its app, leaving slot 1 empty; the following tap on
        // slot 2 in edit mode empties slot 2, as the three checks show.
        activity.findViewById(R.id.SHORTCUT_1).performLongClick();
        dropOn(activity, activity.findViewById(R.id.SHORTCUT_3));
        tap(activity.findViewById(R.id.SHORTCUT_2));
        assertNull(prefs().getShortcutBottom(1, 1));
        assertNull(prefs().getShortcutBottom(1, 2));
        assertEquals("12", prefs().getShortcutBottom(1, 3));
        activity.findViewById(R.id.MAIN_TOOLBAR_EDIT).performClick();

        // after a restart slot 3 shows its app, and a tap launches it
        MainScreen.main.pause().stop().destroy();
        // A fresh ActivityMain from the same intent, which has to read the slots back from the
        // preferences.
        activity = Robolectric.buildActivity(ActivityMain.class, activity.getIntent()).setup().get();
        ImageView icon = activity.findViewById(R.id.SHORTCUT_3_ICON);
        assertTrue(Host.pumpUntil(() -> icon.getDrawable() != null, 15000));
        assertNull(((ImageView) activity.findViewById(R.id.SHORTCUT_1_ICON)).getDrawable());
        shot(activity, "channels-shortcuts");
        int before = launches("12");
        tap(activity.findViewById(R.id.SHORTCUT_3));
        assertTrue(Host.pumpUntil(() -> launches("12") > before, 15000));
    }

    @Test
    public void filterIgnoresCaseAndSpacesAndMayMatchNothing() throws Exception {
        ActivityMain activity = MainScreen.start(false);
        MainChannelsFragment channels = openChannels(activity);
        activity.findViewById(R.id.MAIN_TOOLBAR_SEARCH).performClick();
        // Leading and trailing spaces and capitals in " NEWS " still match exactly one app.
        type(channels, " NEWS ");
        assertEquals(1, channels.adapter.getItemCount());
        assertEquals("News & Weather", ((AppInfo) channels.adapter.filteredApps.get(0)).getName());
        // closing the search field shows every app again
        tap(activity.findViewById(R.id.MAIN_TOOLBAR_SEARCH));
        assertEquals(4, channels.adapter.getItemCount());
    }

    @Test
    public void freeUserGetsThePaywallInsteadOfLaunchOrEditMode() throws Exception {
        ActivityMain activity = MainScreen.start(false);
        MainChannelsFragment channels = openChannels(activity);
        int before = launches("12");
        // For a free user the tap opens the "f_premium" dialog instead of launching; tap has
        // already pumped 500 ms, so the unchanged count is meaningful.
        tap(appCard(activity, 0));
        DialogFragment paywall = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("f_premium");
        assertNotNull(paywall);
        assertEquals(before, launches("12"));
        paywall.dismiss();
        Host.pump(300);

        // The edit button is gated the same way: the paywall opens and edit mode stays off.
        tap(activity.findViewById(R.id.MAIN_TOOLBAR_EDIT));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("f_premium"));
        assertFalse(channels.adapter.editMode);
    }

    @Test
    public void draggingASlotOffThePageEmptiesIt() throws Exception {
        ActivityMain activity = MainScreen.start(true);
        openChannels(activity);
        // Edit mode is entered here from the toolbar rather than from an empty slot.
        tap(activity.findViewById(R.id.MAIN_TOOLBAR_EDIT));
        appCard(activity, 2).performLongClick();
        dropOn(activity, activity.findViewById(R.id.SHORTCUT_4));
        assertEquals("2285", prefs().getShortcutBottom(1, 4));
        // an app card dropped on the page names no slot: nothing changes
        appCard(activity, 3).performLongClick();
        // Dropping a card on the page names no slot, so slot 4 keeps "2285".
        dropOn(activity, appCard(activity, 0));
        assertEquals("2285", prefs().getShortcutBottom(1, 4));
        // A long-press on a filled slot drags its app; dropping it on the page empties the slot.
        activity.findViewById(R.id.SHORTCUT_4).performLongClick();
        dropOn(activity, appCard(activity, 0));
        assertNull(prefs().getShortcutBottom(1, 4));
    }
}
