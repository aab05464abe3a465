/*
 * Places WidgetControls through Robolectric's shadow AppWidgetManager and attaches its view to an
 * activity window 320 dp square. The tests then click views and idle the main looper so
 * WidgetReceiver and the provider's updates run. Box traffic is read with Host.sentToBox(from),
 * where `from` is the request count recorded before each test. hostGrid fills the app grid from
 * GridWidgetService's factory, as a launcher would, and shot() saves screenshots after idling.
 */
package com.elvitec.android.rokutv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.elvitec.android.rokutv.Host;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.service.WidgetReceiver;
import com.elvitec.android.rokutv.util.TvPreferences;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home-screen widget bound through the host's AppWidgetManager, its views clicked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetControlsTest {

    private final Context context = Host.app();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    private int widgetId;
    private int from;

    @Before
    public void placeWidget() throws Exception {
        from = Host.standIn().requests().size();
        Host.startProviders();
        // The stand-in box says it is a TV, so it takes the volume keys itself
        System.setProperty("rokutv.standin.istv", "true");
        Host.saveStandInBox(context, 1L);
        // Binds the provider with the widget_controls layout and returns the new widget id.
        widgetId = shadowOf(manager).createWidget(WidgetControls.class, R.layout.widget_controls);
        // the launcher's part: the widget in a home-screen window, 4x4 cells
        int size = (int) (320 * context.getResources().getDisplayMetrics().density);
        // Gives the widget a window and size so it is laid out and its views respond to clicks.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(widget(), new ViewGroup.LayoutParams(size, size));
    }

    @After
    public void stop() {
        // Stops any worker a test started and clears the TV property for later tests.
        Host.stopWorker();
        System.clearProperty("rokutv.standin.istv");
    }

    @Test
    public void keysReachTheBoxThroughTheWorker() throws Exception {
        becomePremium();
        Host.startWorker();
        shot("widget-keys");
        click(R.id.WIDHET_HOME);
        click(R.id.WIDGET_NAVIGATION_TOP);
        // Waits for both keys before the next pair, so the four arrive in the asserted order.
        assertTrue(Host.pumpUntil(() -> Host.sentToBox(from).size() == 2, 20000));
        click(R.id.WIDGET_VOLUME_PLUS);
        click(R.id.WIDGET_OPTIONS);
        assertTrue(Host.pumpUntil(() -> Host.sentToBox(from).size() == 4, 10000));
        // WIDGET_OPTIONS reaches the box as Info, and the volume key goes to the box because it
        // reports as a TV.
        assertEquals(List.of("POST /keypress/Home", "POST /keypress/Up", "POST /keypress/VolumeUp", "POST /keypress/Info"),
                Host.sentToBox(from));
    }

    @Test
    public void appGridListsTheBoxAppsAndLaunchesOne() throws Exception {
        becomePremium();
        Host.startWorker();
        // The grid is built from the cached apps, so the cache must hold all four first.
        assertTrue(Host.pumpUntil(() -> new TvPreferences(context).getCachedApps(1L).size() == 4, 20000));
        click(R.id.WIDGET_APPS);
        // widget() is read again after the click because the provider's update may replace the
        // view.
        GridView grid = widget().findViewById(R.id.WIDGET_GRID);
        hostGrid(grid);
        shot("widget-apps");
        assertEquals("Movies\nNews & Weather\nMusic\nSports\n", Host.visibleTexts(grid));
        // Clicking the first tile's title launches that app, id 12, on the box.
        grid.getChildAt(0).findViewById(R.id.WIDGET_GRID_ITEM_TITLE).performClick();
        assertTrue(Host.pumpUntil(() -> Host.sentToBox(from).contains("POST /launch/12"), 10000));
    }

    @Test
    public void appsButtonSwitchesBetweenKeysAndGrid() {
        click(R.id.WIDGET_APPS);
        assertEquals(View.GONE, visibility(R.id.WIDGET_NAVIGATION_VIEW));
        click(R.id.WIDGET_APPS);
        // A second press of the apps button hides the grid again.
        assertEquals(View.GONE, visibility(R.id.WIDGET_GRID));
    }

    @Test
    public void freeUserGetsThePremiumViewForTenSeconds() throws Exception {
        click(R.id.WIDHET_HOME);
        // Without premium, a key swaps the main view for the premium view.
        assertEquals(View.VISIBLE, visibility(R.id.WIDGET_PREMIUM_VIEW));
        assertEquals(View.GONE, visibility(R.id.WIDGET_MAIN_VIEW));
        shot("widget-premium");
        click(R.id.WIDGET_PREMIUM);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBooleanExtra("p_settings_premium", false));

        // Ten seconds on the looper clock bring the main view back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, visibility(R.id.WIDGET_MAIN_VIEW));
        // a grid app takes the same gate
        context.sendBroadcast(new Intent(context, WidgetReceiver.class).putExtra("cmd", "cmd_app").putExtra("p_id", "12"));
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.WIDGET_PREMIUM_VIEW));
        // Neither gated action sent anything to the box.
        assertEquals(List.of(), Host.sentToBox(from));
    }

    @Test
    public void keyStartsTheWorkerWhenItIsNotRunning() {
        becomePremium();
        // No worker was started, so this click itself has to start one.
        click(R.id.WIDGET_NAVIGATION_CENTER);
        // WidgetReceiver enqueued the worker and hands it the key a second later
        assertTrue(Host.awaitWorker(20000));
        assertTrue(Host.pumpUntil(() -> Host.sentToBox(from).contains("POST /keypress/Select"), 20000));
    }

    private void becomePremium() {
        Purchases.grantEntitlementForTests("premium", "premium_lifetime");
        idle();
        assertTrue(new TvPreferences(context).isPremium());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View widget() {
        // Fetched anew on each call, since updates can swap the widget's view.
        return shadowOf(manager).getViewFor(widgetId);
    }

    // A tap, then the broadcasts it causes (WidgetReceiver, the provider's update)
    private void click(int id) {
        widget().findViewById(id).performClick();
        idle();
    }

    private int visibility(int id) {
        return widget().findViewById(id).getVisibility();
    }

    // The launcher's part for the grid: GridWidgetService's items as collection children
    private void hostGrid(GridView grid) {
        Intent intent = new Intent(context, GridWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Factory for this widget id; onCreate, then onDataSetChanged, loads the items before they
        // are counted.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(GridWidgetService.class).onGetViewFactory(intent);
        factory.onCreate();
        factory.onDataSetChanged();
        List<View> items = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews item = factory.getViewAt(i);
            // Marks each item as a collection child, like items inside a real collection widget,
            // so their fill-in click intents are honored.
            ReflectionHelpers.callInstanceMethod(item, "addFlags", ReflectionHelpers.ClassParameter.from(int.class,
                    ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
            items.add(item.apply(context, grid));
        }
        // The adapter hands back the prebuilt item views and ignores convertView.
        grid.setAdapter(new ArrayAdapter<>(context, 0, items) {
            public View getView(int position, View convertView, ViewGroup parent) {
                return items.get(position);
            }
        });
        // Lets the grid lay out its children before they are read or clicked.
        idle();
    }

    private void shot(String name) throws Exception {
        idle();
        Host.screenshot(widget(), name);
    }
}
