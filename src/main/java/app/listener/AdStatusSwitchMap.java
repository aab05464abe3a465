/*
 * Maps each AppOpenManager.StatusAds constant, by its ordinal, to a case number from 1 to 4; any
 * constant not listed keeps 0.
 */
package app.listener;

import com.elvitec.android.rokutv.AppOpenManager;

public abstract class AdStatusSwitchMap {
    public static final int[] res = new int[AppOpenManager.StatusAds.values().length];

    static {
        // Each entry has its own guard, so a constant missing at run time leaves only that slot at
        // 0 and class initialisation still completes.
        try {
            res[AppOpenManager.StatusAds.NO_ADS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            res[AppOpenManager.StatusAds.LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            res[AppOpenManager.StatusAds.LOAD.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            res[AppOpenManager.StatusAds.SHOW.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
