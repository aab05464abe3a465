/*
 * Runnable that drives the splash screen, with its work chosen by type. Type 0 switches app-open
 * ads to NO_ADS for premium users and then schedules type 1 on the splash handler. Type 1 sends a
 * user with no saved devices to the connect screen in tutorial mode, and any other user to
 * navigateNext. Any other type goes straight to navigateNext.
 */
package app.listener;

import android.content.Intent;

import com.elvitec.android.rokutv.AppOpenManager;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.activity.ActivityConnect;
import com.elvitec.android.rokutv.activity.ActivitySplash;

public final class SplashTask implements Runnable {
    public final int type;
    public final ActivitySplash splash;

    public SplashTask(ActivitySplash splash, int type) {
        this.type = type;
        this.splash = splash;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0 -> {
                final ActivitySplash splash = this.splash;
                if (((AppTv) splash.getApplication()).getPreferences().isPremium()) {
                    ((AppTv) splash.getApplication()).getAppOpenManager().setLoadAds(AppOpenManager.StatusAds.NO_ADS);
                }
                // The delay is 2000 milliseconds, so type 1 runs at least two seconds after type
                // 0.
                splash.handler.postDelayed(new SplashTask(splash, 1), 2000L);
            }
            case 1 -> {
                final ActivitySplash splash = this.splash;
                if (!splash.isFinishing()) {
                    if (((AppTv) splash.getApplication()).getPreferences().getSavedDevices().isEmpty()) {
                        // Finishing the splash removes it from the back stack, so pressing back on
                        // the connect screen does not return to it.
                        splash.finish();
                        splash.startActivity(new Intent(splash.getApplicationContext(), ActivityConnect.class).putExtra("p_tutorial", true));
                    } else {
                        splash.navigateNext();
                    }
                }
            }
            // Unlike type 1, this path does not check isFinishing.
            default -> splash.navigateNext();
        }
    }
}
