/*
 * Drives the main screen of a free user with one saved box through the paywall, the premium grant,
 * the banner and interstitial ads and the consent flow, checking views, stored preferences and
 * broadcasts. setUp prepares Host and saves box 1 before ActivityMain opens, so each test starts
 * on a main screen that already has that box stored. After each action the helpers pump for a
 * fixed time and then read results: paywall() and assertPage() find fragments by tag, npa() reads
 * the banner request's network extras, and refreshBroadcasts() counts a_purchases refreshes sent
 * since the test began.
 */
package com.elvitec.android.rokutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.activity.ActivitySplash;
import com.elvitec.android.rokutv.util.TvPreferences;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import app.dialog.PremiumDialog;
import app.fragment.MainPagerFragment;

/** The paywall, the premium state (a_purchases) and the free users' ads, on the phone's main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a common phone's screen: the default one is too short for a whole package card
@Config(qualifiers = "w360dp-h760dp")
public class PremiumTest {

    /**
     * Built on the application context, so it reads the same stored values the activities write;
     * the tests use it to check isPremium and to seed the ads count.
     */
    private final TvPreferences preferences = new TvPreferences(Host.app());
    private ActivityMain main;

    /**
     * Order matters: the box is saved before open(null), so the main screen starts with it already
     * stored.
     */
    @Before
    public void setUp() throws Exception {
        Host.standIn();
        Host.startProviders();
        Host.saveStandInBox(Host.app(), 1L);
        main = open(null);
    }

    /**
     * Stops Host's worker after each test so it does not keep running into the next test.
     */
    @After
    public void stop() {
        Host.stopWorker();
    }

    @Test
    public void freeUserBuysNothingRestoresNothingAndCloses() throws Exception {
        // For a free user the trackpad tap does not reach the box; the premium panel becomes
        // visible instead.
        main.findViewById(R.id.REMOTE_TRACKPAD).performClick();
        tapTrackpad();
        assertEquals(View.VISIBLE, main.findViewById(R.id.MAIN_TV_APP_PREMIUM).getVisibility());
        main.findViewById(R.id.MAIN_TV_APP_PREMIUM_BUY).performClick();
        PremiumDialog paywall = paywall(main);
        Host.screenshot(paywall.getDialog(), "premium-paywall");
        assertTrue(Host.visibleTexts(paywall.getView()).contains("Premium Weekly\n$1.99 / week\nFree trial: 3 days\n"));

        // A purchase that completes nothing leaves the user free and the paywall still showing.
        paywall.getView().findViewById(R.id.PREMIUM_BUY).performClick();
        Host.pump(500);
        assertFalse(preferences.isPremium());
        assertTrue(paywall.getDialog().isShowing());

        // Restore finds nothing; its follow-up reopens the main screen on the paywall
        paywall.getView().findViewById(R.id.PREMIUM_RESTORE).performClick();
        // The loading dialog shows at once; after 2500 ms the field is null and the next started
        // activity carries p_settings_premium set to true.
        assertTrue(paywall.loadingDialog.isShowing());
        Host.pump(2500);
        assertNull(paywall.loadingDialog);
        assertFalse(preferences.isPremium());
        Intent reopened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(reopened.getBooleanExtra("p_settings_premium", false));
        // Opening that intent shows the paywall again, and its home button removes the f_premium
        // fragment within 200 ms.
        ActivityMain again = open(reopened);
        paywall(again).getView().findViewById(R.id.MAIN_TOOLBAR_HOME).performClick();
        Host.pump(200);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("f_premium"));
    }

    @Test
    public void eachPageShowsItsPriceLineAndTrialInItsUnit() throws Exception {
        // The toolbar's premium button opens the paywall directly. Pages 0 to 3 are weekly,
        // monthly, yearly and lifetime; only monthly has no trial line, the yearly trial reads 1
        // week rather than 7 days, and lifetime shows a one-time price with no period.
        main.findViewById(R.id.MAIN_TOOLBAR_PREMIUM).performClick();
        PremiumDialog paywall = paywall(main);
        assertPage(paywall, 0, "Premium Weekly\nPremium\nPremium Weekly\n$1.99 / week\nFree trial: 3 days\n");
        assertPage(paywall, 1, "Premium Monthly\nPremium\nPremium Monthly\n$4.99 / month\n");
        assertPage(paywall, 2, "Premium Yearly\nPremium\nPremium Yearly\n$19.99 / year\nFree trial: 1 week\n");
        Host.screenshot(paywall.getDialog(), "premium-annual");
        assertPage(paywall, 3, "Lifetime\nPremium\nLifetime\n$39.99\nPay once, keep it forever\n");
    }

    @Test
    public void payingDropsTheBannerUnlocksTheTrackpadAndSkipsTheAppOpenAd() throws Exception {
        // Before the grant, the banner container's only visible text is Ad.
        assertEquals("Ad\n", Host.visibleTexts(main.findViewById(R.id.ad_view_container)));
        Host.screenshot(main, "premium-free-main");
        // Number of requests Host has recorded so far; sentToBox(from) then looks only at requests
        // sent after the grant.
        int from = Host.standIn().requests().size();
        // The lifetime grant gives exactly one refresh broadcast, and after it the banner
        // container is GONE.
        Purchases.grantEntitlementForTests("premium", "premium_lifetime");
        assertEquals(1, refreshBroadcasts());
        assertEquals(View.GONE, main.findViewById(R.id.ad_view_container).getVisibility());
        Host.screenshot(main, "premium-main");

        main.findViewById(R.id.REMOTE_TRACKPAD).performClick();
        tapTrackpad();
        // After the grant the same tap reaches the box as a Select keypress; the test waits up to
        // 20 s for it.
        assertTrue(Host.pumpUntil(() -> Host.sentToBox(from).contains("POST /keypress/Select"), 20000));

        // a free user's splash would be fetching its app-open ad by now
        Robolectric.buildActivity(ActivitySplash.class).setup();
        // With premium granted, the splash leaves the app-open manager at NO_ADS instead of moving
        // it to LOAD.
        assertEquals(AppOpenManager.StatusAds.NO_ADS, ((AppTv) Host.app()).getAppOpenManager().getLoadAds());
    }

    @Test
    public void everyFortiethActionShowsAnInterstitial() {
        // Worked example: 38 plus one Home press gives 39 and no ad; the next press makes 40,
        // which shows the interstitial.
        preferences.setAdsCount(38);
        main.findViewById(R.id.REMOTE_HOME).performClick();
        assertEquals(39, adsCount());
        main.findViewById(R.id.REMOTE_HOME).performClick();
        // the stand-in ad reports shown, then dismissed: the count starts again and a new ad loads
        Host.pump(200);
        assertEquals(0, adsCount());
        // After the ad, the count is back to 0 and a new interstitialAd is held.
        assertNotNull(main.interstitialAd);
    }

    @Test
    public void refreshPurchasesBroadcastsOnlyOnAChange() {
        // The count is a running total: none at start and one after the grant; the second
        // entitlement leaves premium unchanged, so it stays one; the revoke turns premium off and
        // brings it to two.
        assertEquals(0, refreshBroadcasts());
        Purchases.grantEntitlementForTests("premium", "premium_lifetime");
        assertEquals(1, refreshBroadcasts());
        Purchases.grantEntitlementForTests("extra", "premium_annual:annual");
        assertEquals(1, refreshBroadcasts());
        assertTrue(preferences.isPremium());
        Purchases.revokeEntitlementsForTests();
        assertEquals(2, refreshBroadcasts());
        assertFalse(preferences.isPremium());
    }

    @Test
    public void bannerAsksForNonPersonalisedAdsWhenConsentStatusIsZeroOrTwo() {
        // The same fragment is used each round; only the stored consent status changes between
        // calls to setupAds().
        MainPagerFragment pages = (MainPagerFragment) main.getSupportFragmentManager().findFragmentByTag("f_main");
        for (int status = 0; status <= 3; status++) {
            // commit() writes synchronously, so the setupAds() call below builds its request with
            // this status.
            Host.app().getSharedPreferences("pref.dat", 0).edit().putInt("pref_consent_status", status).commit();
            pages.setupAds();
            // Statuses 0 and 2 give npa "1"; statuses 1 and 3 give no npa extra.
            assertEquals("status " + status, status == 0 || status == 2 ? "1" : null, npa(main));
        }
    }

    @Test
    public void requiredConsentIsAskedOnceAndTheBannerFollowsTheStoredStatus() {
        // The property is cleared in the finally block so it does not reach later tests.
        System.setProperty("rokutv.consent.required", "true");
        try {
            // the update answers REQUIRED: the form is loaded and shown; its dismissal loads it again
            open(null);
            // After the first start, status 2 is stored, with one ConsentForm log and two
            // UserMessagingPlatform logs.
            assertEquals(2, consentStatus());
            assertEquals(1, ShadowLog.getLogsForTag("ConsentForm").size());
            assertEquals(2, ShadowLog.getLogsForTag("UserMessagingPlatform").size());
            // the next start's banner asks for non-personalised ads; its update answers OBTAINED
            assertEquals("1", npa(open(null)));
            assertEquals(3, consentStatus());
            // There is still only one ConsentForm log after the second start, so once status 3 is
            // stored the form is not shown again.
            assertEquals(1, ShadowLog.getLogsForTag("ConsentForm").size());
            // With status 3 stored, the third start's banner request has no npa extra.
            assertNull(npa(open(null)));
        } finally {
            System.clearProperty("rokutv.consent.required");
        }
    }

    /**
     * A null intent opens the main screen as a plain launch; setup() takes it through create,
     * start, resume and visible, and it then pumps 500 ms before returning.
     */
    private static ActivityMain open(Intent intent) {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        Host.pump(500);
        return activity;
    }

    /**
     * Pumps before the lookup so a pending fragment transaction can land; returns null when no
     * f_premium fragment is attached.
     */
    private static PremiumDialog paywall(ActivityMain activity) {
        Host.pump(500);
        return (PremiumDialog) activity.getSupportFragmentManager().findFragmentByTag("f_premium");
    }

    /**
     * Jumps to the page without smooth scrolling, pumps 300 ms, then compares the visible texts of
     * the child fragment tagged f plus the position, for example f2 for the yearly page.
     */
    private static void assertPage(PremiumDialog paywall, int position, String texts) {
        paywall.pager.setCurrentItem(position, false);
        Host.pump(300);
        assertEquals(texts, Host.visibleTexts(paywall.getChildFragmentManager().findFragmentByTag("f" + position).getView()));
    }

    // A tap on the trackpad, the view the remote adds last to its card
    private void tapTrackpad() {
        ViewGroup card = main.findViewById(R.id.MAIN_TRACKPAD_VIEW);
        View pad = card.getChildAt(card.getChildCount() - 1);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point (20, 20), 50 ms apart, so the pad receives a tap and not a
        // drag.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    // The npa extra of the banner's request on the main screen
    private static String npa(ActivityMain activity) {
        Bundle extras = ((MainPagerFragment) activity.getSupportFragmentManager().findFragmentByTag("f_main")).adView
                .getAdRequestForTests().getNetworkExtrasBundle(AdMobAdapter.class);
        // A request without AdMobAdapter extras yields null, the same as extras with no npa key.
        return extras == null ? null : extras.getString("npa");
    }

    private static int consentStatus() {
        // Reads pref.dat in private mode (0) and returns 0 when the key is unset; adsCount() below
        // does the same.
        return Host.app().getSharedPreferences("pref.dat", 0).getInt("pref_consent_status", 0);
    }

    private static int adsCount() {
        return Host.app().getSharedPreferences("pref.dat", 0).getInt("pref_ads_count", 0);
    }

    // The a_purchases refreshes broadcast so far, once the main looper has run what is due
    private static int refreshBroadcasts() {
        // idle() first runs the tasks already due on the main looper, so broadcasts posted there
        // are sent before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric keeps every broadcast sent during the test, so this returns a running total,
        // not a count since the last call.
        return (int) shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "a_purchases".equals(intent.getAction()) && "cmd_purchases_refresh".equals(intent.getStringExtra("cmd")))
                .count();
    }
}
