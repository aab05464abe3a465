/*
 * Checks TvPreferences against the raw SharedPreferences file it writes, reading and editing keys
 * directly to plant broken entries, counts and past timestamps.
 */
package com.elvitec.android.rokutv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvitec.android.rokutv.Host;
import com.elvitec.android.rokutv.struct.str_tv;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import standin.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class TvPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TvPreferences preferences = new TvPreferences(context);
    /**
     * The same file and keys TvPreferences uses, opened with mode 0 (private) so the tests can
     * inspect and change them.
     */
    private final SharedPreferences pref = context.getSharedPreferences("pref.dat", 0);

    @Test
    public void savedBoxesRoundTripAndOneBrokenEntryEmptiesTheList() throws Exception {
        Host.saveStandInBox(context, 7L);
        Host.saveStandInBox(context, 8L);
        str_tv box = preferences.getSavedDevices().get(0);
        assertEquals(2, preferences.getSavedDevices().size());
        assertEquals(7L, box.getDeviceListId());
        assertEquals(DeviceStandIn.BOX_MAC, box.getMac());
        assertEquals("127.0.0.1", box.getDevice().getServiceByName("Roku").getServiceDescription().getIpAddress());
        // The first saved box stays the default after the second save.
        assertEquals(7L, preferences.getDefaultTvId());

        JSONArray stored = new JSONArray(pref.getString("pref_devices", null));
        // Dropping one field from the second entry makes the whole list read back empty, not just
        // that entry.
        stored.getJSONObject(1).remove("roku_Service_description");
        pref.edit().putString("pref_devices", stored.toString()).commit();
        assertTrue(preferences.getSavedDevices().isEmpty());
    }

    @Test
    public void adsCountWrapsToZeroFromForty() {
        preferences.setAdsCount(39);
        assertEquals(39, pref.getInt("pref_ads_count", -1));
        preferences.setAdsCount(40);
        // The count wraps at 40: 39 is stored as is, and 40 is stored as 0.
        assertEquals(0, pref.getInt("pref_ads_count", -1));
    }

    @Test
    public void promoShowsAfterADayOfUseAndThenOncePerSixtyDays() throws Exception {
        // On the first call, with no install time stored, no ad is shown and the install time is
        // recorded.
        assertFalse(preferences.shouldShowAd(1));
        assertTrue(pref.getLong("pref_app_installV2", 0) > 0);

        long now = System.currentTimeMillis();
        Host.saveStandInBox(context, 1L);
        // With a saved box, a working API flag and an install two days old, the promo is due.
        pref.edit().putBoolean("pref_api_works", true).putLong("pref_app_installV2", now - TimeUnit.DAYS.toMillis(2)).commit();
        assertTrue(preferences.shouldShowAd(1));

        pref.edit().putLong(androidx.profileinstaller.PromoPreferences.timeKey(1), now - TimeUnit.DAYS.toMillis(59)).commit();
        // Promo 1 was shown 59 days ago, so it is held back, while promo 2 is not; at 61 days
        // promo 1 is due again.
        assertFalse(preferences.shouldShowAd(1));
        assertTrue(preferences.shouldShowAd(2));
        pref.edit().putLong(androidx.profileinstaller.PromoPreferences.timeKey(1), now - TimeUnit.DAYS.toMillis(61)).commit();
        assertTrue(preferences.shouldShowAd(1));
    }
}
