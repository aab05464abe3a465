/*
 * Feeds ActivityConnect with devices built the way discovery reports them, then checks how it
 * groups them into deviceEntries, how it types TVs still waiting, that overlapping reports start
 * one connection, and which saved box becomes the default. setUp gives each test a freshly created
 * activity; tearDown destroys it and the DiscoveryManager singleton so no discovery state carries
 * over to the next test. found() and waiting() build the inputs; registerDevice, DiscoveryListener
 * and ConnectRunnable are called directly on the test thread, and results are read from the
 * activity's fields and from TvPreferences.
 */
package com.elvitec.android.rokutv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.DIALService;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.RokuService;
import com.connectsdk.service.WebOSTVService;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;
import com.elvitec.android.rokutv.Host;
import com.elvitec.android.rokutv.struct.connect.str_roku;
import com.elvitec.android.rokutv.struct.str_device;
import com.elvitec.android.rokutv.struct.str_roku_info;
import com.elvitec.android.rokutv.util.TvPreferences;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.listener.ConnectRunnable;
import app.listener.DiscoveryListener;

/**
 * The wizard's rules for what discovery finds and what it saves.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectRulesTest {

    /**
     * Maps each serviceId that found() accepts to its service class; a serviceId other than these
     * four has no entry.
     */
    private static final Map<String, Class<? extends DeviceService>> SERVICES = Map.of("DLNA", DLNAService.class,
            "webOS TV", WebOSTVService.class, "DIAL", DIALService.class, "Roku", RokuService.class);

    private ActivityController<ActivityConnect> controller;
    private ActivityConnect activity;

    @Before
    public void setUp() {
        // The activity is only created, not started: most tests call its logic directly, and the
        // one that needs its pages starts it itself.
        controller = Robolectric.buildActivity(ActivityConnect.class).create();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // DiscoveryManager is a singleton, so it is destroyed here along with the activity.
        DiscoveryManager.destroy();
    }

    // One service of a device as discovery reports it
    private static ConnectableDevice found(String serviceId, String ip, String name, String model) throws Exception {
        ServiceDescription description = new ServiceDescription(new JSONObject().put("serviceId", serviceId)
                .put("uuid", "uuid-" + ip + "-" + serviceId).put("ipAddress", ip).put("port", 8060)
                .put("friendlyName", name).put("modelName", model));
        ConnectableDevice device = new ConnectableDevice(description);
        // Creates the service through its (ServiceDescription, ServiceConfig) constructor and
        // attaches it to the device.
        device.addService(SERVICES.get(serviceId).getConstructor(ServiceDescription.class, ServiceConfig.class)
                .newInstance(description, new ServiceConfig(device.getId())));
        return device;
    }

    private static str_device waiting(String ip, String model) {
        // An entry not typed yet: its type is wait and its service list is empty.
        return new str_device(null, ip, "TV " + model, model, "wait", new ArrayList<>());
    }

    @Test
    public void foundDevicesAreGroupedByIpAndServiceWithoutDial() throws Exception {
        // Five reports at three ips: three at .5 (DLNA twice and webOS), DIAL at .6 and DLNA at
        // .7; the ip with only DIAL produces no entry, so two entries remain.
        ActivityConnect.registerDevice(activity, found("DLNA", "127.0.0.5", "Living room", null));
        ConnectableDevice again = found("DLNA", "127.0.0.5", "Living room", "UE55H6400");
        ActivityConnect.registerDevice(activity, again);
        ConnectableDevice webos = found("webOS TV", "127.0.0.5", "Living room", "OLED55");
        ActivityConnect.registerDevice(activity, webos);
        ActivityConnect.registerDevice(activity, found("DIAL", "127.0.0.6", "Kitchen", "Dongle"));
        ActivityConnect.registerDevice(activity, found("DLNA", "127.0.0.7", "Bedroom", "MR100"));

        List<str_device> entries = activity.deviceEntries;
        assertEquals(2, entries.size());
        str_device livingRoom = entries.get(0);
        // the repeated service replaced the first report and filled in its model
        assertEquals(2, livingRoom.getDevice().size());
        assertSame(again, livingRoom.getDevice().get(0));
        assertEquals("Living room", livingRoom.getName());
        assertEquals("UE55H6400", livingRoom.getModelName());
        // The webOS service sets the entry's type and its uuid.
        assertEquals("webos", livingRoom.getType());
        assertEquals(webos.getId(), livingRoom.getUuid());
        assertEquals("127.0.0.7", entries.get(1).getIp());
        // The entry at .7 has only DLNA and stays typed wait.
        assertEquals("wait", entries.get(1).getType());
    }

    @Test
    public void reportsArrivingTogetherStartOneConnection() throws Exception {
        Host.standIn();
        // no answers from the network: only the reports below
        System.setProperty("rokutv.ssdp.port", "1909");
        try {
            controller.start().resume().visible();
            // With an unknown model, showNextPage() moves the wizard on to its search page.
            activity.rokuDevice = str_roku.UNKNOWN_DEVICE;
            activity.showNextPage();
            // the search page's first attempt (3 s) finds nothing
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // the box and its TV in one discovery round, each reported on the main thread
            DiscoveryListener listener = new DiscoveryListener(activity, 0);
            // Both reports arrive before either connection finishes; rokuInfo must be set within
            // 20 s, and 2 s more lets any second connection show up as an extra page change.
            listener.onDeviceAdded(DiscoveryManager.getInstance(), found("Roku", "127.0.0.1", "Stand-in Streaming Stick", "3930X"));
            listener.onDeviceAdded(DiscoveryManager.getInstance(), found("DLNA", "127.0.0.2", "Stand-in TV", "MR100"));
            assertTrue(Host.pumpUntil(() -> activity.rokuInfo != null, 20000));
            Host.pump(2000);
            // one connection: the wizard advanced once, to the TV page
            assertEquals(2, activity.pager.getCurrentItem());
        } finally {
            Host.standIn();
        }
    }

    @Test
    public void waitingTvsAreTypedByModelLetterAndSamsungAnswer() throws Exception {
        Host.standIn();
        HttpServer samsung = HttpServer.create(new InetSocketAddress("127.0.0.3", 8001), 0);
        samsung.createContext("/", exchange -> {
            byte[] body = "{\"id\":\"uuid:s\",\"name\":\"TV\",\"device\":{\"type\":\"Samsung SmartTV\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        samsung.start();
        try {
            activity.deviceEntries.add(waiting("127.0.0.9", "UE40F6400"));
            activity.deviceEntries.add(waiting("127.0.0.3", "UE55H6400"));
            activity.deviceEntries.add(waiting("127.0.0.2", "UE55J6400"));
            activity.deviceEntries.add(waiting("127.0.0.3", "QE55Q60T"));
            activity.deviceEntries.add(waiting("127.0.0.2", "MR100"));
            str_device webos = waiting("127.0.0.3", "OLED55");
            webos.setType("webos");
            activity.deviceEntries.add(webos);
            // Types every waiting entry synchronously on this thread, so the server can be stopped
            // before the assertions run.
            new ConnectRunnable(activity, 3).run();
        } finally {
            samsung.stop(0);
        }
        List<String> types = new ArrayList<>();
        for (str_device entry : activity.deviceEntries) {
            types.add(entry.getType());
        }
        // F at .9 becomes tizen_old even though nothing answers there; H at .3 becomes tizen_hj
        // and Q at .3 tizen_new; J and MR100 at .2, with no answer, stay unknown; the entry
        // already typed webos keeps its type.
        assertEquals(List.of("tizen_old", "tizen_hj", "unknown", "tizen_new", "unknown", "webos"), types);
    }

    @Test
    public void firstSavedBoxBecomesTheDefaultAndLaterOnesDoNot() throws Exception {
        TvPreferences preferences = new TvPreferences(activity);
        // rokuInfo from an empty JSON object is enough for the save step that ConnectRunnable mode
        // 2 runs.
        activity.rokuInfo = str_roku_info.fromDeviceInfo(new JSONObject());
        activity.pendingDevice = found("Roku", "127.0.0.1", "Box one", "3930X");
        new ConnectRunnable(activity, 2).run();
        long first = preferences.getSavedDevices().get(0).getDeviceListId();
        // list ids are the save time in ms
        Thread.sleep(5);
        activity.pendingDevice = found("Roku", "127.0.0.8", "Box two", "3930X");
        new ConnectRunnable(activity, 2).run();

        assertEquals(2, preferences.getSavedDevices().size());
        // The second save leaves the default on the first box and gets an id of its own.
        assertEquals(first, preferences.getDefaultTvId());
        assertNotEquals(first, preferences.getSavedDevices().get(1).getDeviceListId());
    }
}
