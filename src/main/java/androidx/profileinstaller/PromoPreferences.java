package androidx.profileinstaller;

/**
 * The "pref.dat" key that holds the last time the hint of a type (1 rate, 2 share) was dismissed:
 * HintDismissListener writes it, TvPreferences.shouldShowAd reads it.
 */
public final class PromoPreferences {

    private PromoPreferences() {
    }

    public static String timeKey(int type) {
        return "pref_promo_time_" + type;
    }
}
