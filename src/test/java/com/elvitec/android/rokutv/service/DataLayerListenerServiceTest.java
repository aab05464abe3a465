/*
 * Tests DataLayerListenerService by handing it data events built the way a paired watch would send
 * them, then checking what reached the box and what the service put back on the data layer.
 * deliver() turns a PutDataMapRequest into proxy DataItem and DataEvent objects and wraps them in
 * a DataEventBuffer whose iterator yields just that event. It then idles the main looper so
 * anything the service posted runs. Box traffic is read with Host.sentToBox(from), where `from` is
 * the request-log size recorded in setUp. Replies are collected by ShadowDataClient.puts, which
 * setUp clears, and reply() picks the last put on a path.
 */
package com.elvitec.android.rokutv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.connectsdk.core.AppInfo;
import com.elvitec.android.rokutv.Host;
import com.elvitec.android.rokutv.util.TvPreferences;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.gson.Gson;
import com.revenuecat.purchases.Purchases;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The data-layer service given a paired watch's data items as the host delivers them. */
@RunWith(RobolectricTestRunner.class)
// the same sandbox as the other tests of the device stand-in; robolectric.properties names the shadows
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataLayerListenerServiceTest {

    // Wearable.getDataClient's client (play-services-wearable 19.0.0's internal.zzdd) keeps the puts
    @Implements(className = "com.google.android.gms.wearable.internal.zzdd")
    public static class ShadowDataClient {
        /**
         * Static so the client instance the library creates and the test share one list; without
         * the clear in setUp, puts from earlier tests would leak into reply() and the empty-list
         * assertion.
         */
        static final List<PutDataRequest> puts = new ArrayList<>();

        @Implementation
        protected Task<DataItem> putDataItem(PutDataRequest request) {
            // Records the request and returns an already completed task with a null item, so the
            // service's put succeeds without any data layer behind it.
            puts.add(request);
            return Tasks.forResult(null);
        }
    }

    // The JVM rejects DataHolder's bytecode; the test's buffers give out their events themselves
    @Implements(DataEventBuffer.class)
    public static class ShadowDataEventBuffer {
        /**
         * An empty constructor body lets deliver() build a DataEventBuffer from a null holder; the
         * anonymous subclass there supplies the events through iterator().
         */
        @Implementation
        protected void __constructor__(DataHolder dataHolder) {
        }
    }

    private final Context context = Host.app();
    private DataLayerListenerService service;
    private int from;

    @Before
    public void setUp() throws Exception {
        // The request log from Host.standIn() persists across tests, so this count marks where
        // this test's requests begin.
        from = Host.standIn().requests().size();
        ShadowDataClient.puts.clear();
        Host.startProviders();
        // The stand-in box says it is a TV, so it takes the volume keys itself
        System.setProperty("rokutv.standin.istv", "true");
        // Box id 1 is the id the app cache and the /get_tv_apps request use below.
        Host.saveStandInBox(context, 1L);
        service = Robolectric.setupService(DataLayerListenerService.class);
    }

    @After
    public void tearDown() {
        // Stops any worker a test started and clears the TV property so later tests see a box that
        // is not a TV.
        Host.stopWorker();
        System.clearProperty("rokutv.standin.istv");
    }

    @Test
    public void commandsReachTheBoxAsKeys() {
        Host.startWorker();
        deliver(watch("/send_tv_cmd", "tv_cmd", "KEY_HOME"));
        deliver(watch("/send_tv_cmd", "tv_cmd", "KEY_VOLUP"));
        // Waits up to 20 s for both keys before checking their order. KEY_VOLUP arrives as
        // VolumeUp at the box because setUp made the box report itself as a TV.
        assertTrue(Host.pumpUntil(() -> Host.sentToBox(from).size() == 2, 20000));
        assertEquals(List.of("POST /keypress/Home", "POST /keypress/VolumeUp"), Host.sentToBox(from));
    }

    @Test
    public void watchGetsTheBoxAppsAndOpensOne() {
        Purchases.grantEntitlementForTests("premium", "premium_lifetime");
        Host.startWorker();
        // Waits until the worker has cached the four apps for box 1, because the /tv_apps reply is
        // asserted to hold those four.
        assertTrue(Host.pumpUntil(() -> new TvPreferences(context).getCachedApps(1L).size() == 4, 20000));
        PutDataMapRequest ask = watch("/get_tv_apps");
        // The long "id" selects the box whose apps are returned; without it nothing is put, as the
        // last test shows.
        ask.getDataMap().putLong("id", 1L);
        deliver(ask);
        // The reply's "apps" entry is a JSON array of AppInfo, parsed here with Gson.
        AppInfo[] apps = new Gson().fromJson(reply("/tv_apps").getString("apps"), AppInfo[].class);
        assertEquals(4, apps.length);
        assertEquals("Movies", apps[0].getName());

        deliver(watch("/open_app", "app_id", apps[0].getId()));
        // The first app's id, sent back as app_id, must show up as a launch of 12 at the box.
        assertTrue(Host.pumpUntil(() -> Host.sentToBox(from).contains("POST /launch/12"), 10000));
    }

    @Test
    public void tvDefaultStoresTheWatchChoice() {
        PutDataMapRequest choice = watch("/tv_default", "ip", "127.0.0.1", "mac", "02:00:00:00:00:02");
        choice.getDataMap().putLong("id", 2L);
        deliver(choice);
        // The stored default is the "id" long from the map, 2 here, even though box 1 was saved in
        // setUp.
        assertEquals(2L, new TvPreferences(context).getDefaultTvId());
    }

    @Test
    public void repliesHoldThePremiumFlagAndTheSavedBoxes() throws Exception {
        Purchases.grantEntitlementForTests("premium", "premium_lifetime");
        // Runs the posted entitlement change before /get_premium is asked, so the reply reports
        // premium.
        shadowOf(Looper.getMainLooper()).idle();
        deliver(watch("/get_premium"));
        assertTrue(reply("/premium_status").getBoolean("premium"));

        deliver(watch("/get_tv_list"));
        // "devices" is a JSON array string; setUp saved exactly one box.
        assertEquals(1, new JSONArray(reply("/tv_list").getString("devices")).length());
    }

    @Test
    public void unknownCommandAndAppsWithoutIdSendNothing() {
        deliver(watch("/send_tv_cmd", "tv_cmd", "KEY_NONE"));
        deliver(watch("/send_tv_cmd"));
        deliver(watch("/get_tv_apps"));
        // No worker command was broadcast, whether from the unknown key, the missing tv_cmd or the
        // missing id.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(intent -> "a_worker_tv".equals(intent.getAction())));
        assertEquals(List.of(), ShadowDataClient.puts);
    }

    // What the watch puts: a path with strings (key, value, ...)
    private static PutDataMapRequest watch(String path, String... keyValues) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        // keyValues are read in pairs, so an odd count makes keyValues[i + 1] throw. For example,
        // ("tv_cmd", "KEY_HOME") gives one string entry.
        for (int i = 0; i < keyValues.length; i += 2) {
            request.getDataMap().putString(keyValues[i], keyValues[i + 1]);
        }
        return request;
    }

    // The host's part: the watch's item, changed, handed to the service
    private void deliver(PutDataMapRequest request) {
        // asPutDataRequest serializes the DataMap into the bytes that getData returns.
        PutDataRequest put = request.asPutDataRequest();
        // Keeps the path but sets the URI authority to "watch"; getAssets answers with an empty
        // map.
        DataItem item = answering(DataItem.class, Map.of("getUri", put.getUri().buildUpon().authority("watch").build(),
                "getData", put.getData(), "getAssets", Map.of()));
        DataEvent event = answering(DataEvent.class, Map.of("getType", DataEvent.TYPE_CHANGED, "getDataItem", item));
        service.onDataChanged(new DataEventBuffer(null) {
            @Override
            public Iterator<DataEvent> iterator() {
                return List.of(event).iterator();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A double of a library interface answering the named getters; freeze() gives itself
    private static <T> T answering(Class<T> type, Map<String, Object> answers) {
        // Each call returns the value mapped to the method's name. Unmapped methods return null,
        // which throws NullPointerException for primitive return types; freeze returns the proxy
        // itself.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getName().equals("freeze") ? proxy : answers.get(method.getName())));
    }

    // The last item the service put on this path
    private static DataMap reply(String path) {
        PutDataRequest last = null;
        for (PutDataRequest put : ShadowDataClient.puts) {
            // Keeps overwriting, so the last matching put wins. If nothing matched, last stays
            // null and the next line throws.
            last = put.getUri().getPath().equals(path) ? put : last;
        }
        // Decodes the put's bytes back into a DataMap for the assertions.
        return DataMap.fromByteArray(last.getData());
    }
}
