/*
 * Opens the connect wizard the way the splash does on a fresh install, walks its pages with clicks
 * as a user would, and checks what ends up in TvPreferences and which screen opens last. Pages are
 * tagged f0 to f5, and page() waits until the pager is on a page and its fragment is resumed and
 * laid out, so every step waits for its page before touching views. One test goes through welcome,
 * notification permission, model search, box search, TV choice and the done page; the other lets
 * the box search run out, lands on the error page and retries.
 */
package com.elvitec.android.rokutv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.discovery.DiscoveryManager;
import com.elvitec.android.rokutv.Host;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.struct.connect.str_roku;
import com.elvitec.android.rokutv.struct.str_device;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.util.TvPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fragment.ConnectFragment;
import app.fragment.TutorialConnectFragment;
import standin.DeviceStandIn;

/**
 * The connect wizard as the user runs it on a fresh install, against the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WizardTest {

    private ActivityController<ActivityConnect> controller;
    private ActivityConnect activity;

    @After
    public void tearDown() throws Exception {
        // controller is null when openWizard failed before building the wizard, hence the check.
        Host.standIn();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        DiscoveryManager.destroy();
    }

    // As the splash opens it on a fresh install
    private void openWizard() throws Exception {
        // The splash needs 5 s of main-looper time to route; its started intent, which is in
        // tutorial mode, is then used to open the wizard.
        Host.startProviders();
        Robolectric.buildActivity(ActivitySplash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(ActivityConnect.class, next).setup();
        activity = controller.get();
        assertTrue(activity.isTutorial);
    }

    private Fragment page(int position) {
        // Polls for up to 60 s; on failure the message gives the page wanted and the page the
        // pager is on.
        assertTrue("page " + position + " (at " + activity.pager.getCurrentItem() + ")", Host.pumpUntil(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + position);
            return activity.pager.getCurrentItem() == position && fragment != null && fragment.isResumed()
                    && fragment.getView() != null && fragment.getView().isLaidOut();
        }, 60000));
        // The fragment is looked up again because the polling lambda can only return a boolean.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
    }

    private String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private void pickModel(String query, str_roku model) throws Exception {
        Fragment models = page(2);
        SearchView search = models.getView().findViewById(R.id.CONNECT_SEARCH);
        // Expanding the search view and setting the query without submitting it filters the list;
        // 300 ms lets the filter apply.
        search.setIconified(false);
        search.setQuery(query, false);
        Host.pump(300);
        RecyclerView list = models.getView().findViewById(R.id.CONNECT_RECYCLER);
        Host.screenshot(activity, "wizard-3-models-" + query);
        List<String> names = new ArrayList<>();
        // Reads each item's title by adapter position, which needs every row to be bound.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ITEM_TITLE)).getText().toString());
        }
        if (query.equals("stick")) {
            assertEquals(Arrays.asList("Streaming Stick", "Streaming Stick+"), names);
        }
        // Clicks the card whose title matches the model's name.
        list.findViewHolderForAdapterPosition(names.indexOf(model.getName())).itemView.findViewById(R.id.ITEM_CARD).performClick();
    }

    private void passWelcomeAndPermission(boolean askFirst) throws Exception {
        Fragment welcome = page(0);
        Host.screenshot(activity, "wizard-1-welcome");
        click(welcome, R.id.CONNECT_OK);
        Fragment notification = page(1);
        Host.screenshot(activity, "wizard-2-notification");
        // With askFirst, the start button raises the permission request and the test returns the
        // answer to the activity itself. Otherwise the permission is granted first, so the click
        // needs no request.
        if (askFirst) {
            // the system asks, the user allows
            click(notification, R.id.CONNECT_START);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            // Calling onRequestPermissionsResult directly delivers the user's answer, because
            // Robolectric does not deliver it.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            click(notification, R.id.CONNECT_START);
        }
    }

    private TutorialConnectFragment boxFoundAndRead(String screen) throws Exception {
        // Page 3 is the box search; page 4 follows once a box is found, and by then pendingDevice
        // and rokuInfo must both be set.
        page(3);
        Host.screenshot(activity, screen);
        TutorialConnectFragment tvPage = (TutorialConnectFragment) page(4);
        assertEquals("Stand-in Streaming Stick", activity.pendingDevice.getFriendlyName());
        assertNotNull(activity.rokuInfo);
        return tvPage;
    }

    @Test
    public void wizardSavesTheStandInBoxWithItsTv() throws Exception {
        Host.standIn();
        openWizard();
        passWelcomeAndPermission(true);
        pickModel("stick", str_roku.ROKU_STICK);
        TutorialConnectFragment tvPage = boxFoundAndRead("wizard-4-search");

        // The TV list dialog may take up to 30 s to show; 300 ms more lets its rows bind.
        assertTrue(Host.pumpUntil(() -> tvPage.devicesDialog != null && tvPage.devicesDialog.isShowing(), 30000));
        Host.screenshot(activity, "wizard-5-tv");
        Host.screenshot(tvPage.devicesDialog, "wizard-5-tv-dialog");
        RecyclerView tvs = tvPage.devicesRecycler;
        Host.pump(300);
        assertEquals("Stand-in TV", ((TextView) tvs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ITEM_TITLE)).getText().toString());
        // Picking the first TV leads to the done page.
        tvs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ITEM_LAYOUT).performClick();

        Fragment result = page(5);
        Host.screenshot(activity, "wizard-6-done");
        assertEquals(activity.getString(R.string.tutorial_page_4_done_title), text(result, R.id.CONNECT_RESULT));
        // Start on the done page finishes the wizard and starts ActivityMain.
        click(result, R.id.CONNECT_START);
        assertTrue(Host.pumpUntil(activity::isFinishing, 10000));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());

        TvPreferences preferences = new TvPreferences(Host.app());
        List<str_tv> boxes = preferences.getSavedDevices();
        assertEquals(1, boxes.size());
        str_tv box = boxes.get(0);
        assertEquals("127.0.0.1", box.getDevice().getIpAddress());
        assertEquals(DeviceStandIn.BOX_MAC, box.getMac());
        assertEquals("Stand-in TV", box.getTv_name());
        assertEquals(box.getDeviceListId(), main.getLongExtra("p_settings_tv", 0));
        str_device tv = preferences.getRokuTv(box.getDeviceListId());
        assertEquals("127.0.0.2", tv.getIp());
        assertFalse(preferences.getRokuInfo(box.getDeviceListId()).isTv());
        assertEquals(box.getDeviceListId(), preferences.getDefaultTvId());
    }

    @Test
    public void searchFindingNothingEndsOnTheErrorPageAndRetryStartsAgain() throws Exception {
        Host.standIn();
        // discovery asks a port where nothing answers
        System.setProperty("rokutv.ssdp.port", "1909");
        openWizard();
        passWelcomeAndPermission(false);
        pickModel("stick", str_roku.ROKU_STICK);
        page(3);
        // 61 s of main-looper time lets every search attempt fail, which ends on the error page
        // with the start button GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Fragment result = page(5);
        Host.screenshot(activity, "wizard-7-error");
        assertEquals(activity.getString(R.string.tutorial_page_4_error_title), text(result, R.id.CONNECT_RESULT));
        assertEquals(View.GONE, result.getView().findViewById(R.id.CONNECT_START).getVisibility());

        // Retry goes back to the model page (page 2), and picking other starts a new search.
        click(result, R.id.CONNECT_RETRY);
        assertTrue(page(2) instanceof ConnectFragment);
        pickModel("other", str_roku.UNKNOWN_DEVICE);
        // the search runs again: its first attempt (3 s) finds nothing, then the network answers
        page(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.standIn();
        boxFoundAndRead("wizard-8-search-again");
    }
}
