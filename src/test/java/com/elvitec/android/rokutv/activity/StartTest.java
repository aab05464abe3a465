/*
 * Checks where the splash routes and whether it asks for an app-open ad. A fresh install goes to
 * the connect wizard in tutorial mode, a saved box goes to the main screen, and a premium user's
 * splash does not move the ad manager to LOAD.
 */
package com.elvitec.android.rokutv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elvitec.android.rokutv.AppOpenManager;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.Host;

import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs the splash, advances the main looper 5 s so its delayed routing can fire, and returns
     * the intent it started, or null if it started none.
     */
    private Intent routeFromSplash() {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void freshInstallOpensTheWizardInTutorialMode() {
        Intent next = routeFromSplash();
        assertEquals(ActivityConnect.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("p_tutorial", false));
    }

    @Test
    public void savedBoxOpensTheMainScreenAfterTheAppOpenAd() throws Exception {
        // Box 1 is saved before the splash runs, so the splash routes to the main screen instead
        // of the wizard.
        Host.saveStandInBox(RuntimeEnvironment.getApplication(), 1L);
        Intent next = routeFromSplash();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // the free user's app-open ad was shown and dismissed on the way
        assertEquals(AppOpenManager.StatusAds.NO_ADS, ((AppTv) RuntimeEnvironment.getApplication()).getAppOpenManager().getLoadAds());
    }

    @Test
    public void onlyAFreeUserFetchesTheAppOpenAd() {
        AppOpenManager manager = ((AppTv) RuntimeEnvironment.getApplication()).getAppOpenManager();
        Robolectric.buildActivity(ActivitySplash.class).setup();
        assertEquals(AppOpenManager.StatusAds.LOAD, manager.getLoadAds());

        Purchases.grantEntitlementForTests("premium", "premium_lifetime");
        // idle() lets the grant's effects run; the status is then reset to NO_ADS so the next
        // assertion shows that the second splash did not set LOAD.
        shadowOf(Looper.getMainLooper()).idle();
        manager.setLoadAds(AppOpenManager.StatusAds.NO_ADS);
        Robolectric.buildActivity(ActivitySplash.class).setup();
        assertEquals(AppOpenManager.StatusAds.NO_ADS, manager.getLoadAds());
    }
}
