/*
 * Checks the app-open ad manager's load state and freshness rule: fetchAd sets LOADING, idling the
 * main looper lets the load finish as LOAD with an ad available, then loadTime is moved back by
 * reflection past four hours.
 */
package com.elvitec.android.rokutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    public void aLoadedAdExpiresAfterFourHours() throws Exception {
        AppOpenManager manager = ((AppTv) RuntimeEnvironment.getApplication()).getAppOpenManager();
        manager.fetchAd(null);
        assertEquals(AppOpenManager.StatusAds.LOADING, manager.getLoadAds());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppOpenManager.StatusAds.LOAD, manager.getLoadAds());
        assertTrue(manager.isAdAvailable());

        Field loadTime = AppOpenManager.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        // 4 * 3600000 ms is four hours, plus 1000 ms, so the ad appears 4 h 1 s old, just past the
        // limit.
        loadTime.setLong(manager, System.currentTimeMillis() - 4 * 3600000L - 1000L);
        assertFalse(manager.isAdAvailable());
    }
}
