package androidx.profileinstaller;

/**
 * Written for this project (the first commit calls it but has no file): the "pref.dat" key the
 * code names androidx.profileinstaller.b_2.a(type). It holds the last time the hint of that type
 * (1 rate, 2 share) was dismissed: HintDismissListener writes it, TvPreferences.shouldShowAd reads
 * it.
 */
public final class b_2 {

    private b_2() {
    }

    public static String a(int type) {
        return "pref_promo_time_" + type;
    }
}
