package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the UMP (User Messaging Platform) consent SDK's ConsentInformation, which is not
 * rebuilt here. The status is UNKNOWN until an update, which answers on the main looper:
 * NOT_REQUIRED, with no consent form available; with the system property
 * rokutv.consent.required=true, REQUIRED with a form available until the form has been answered in
 * this app (kept in its preferences, as the SDK keeps it), and OBTAINED after.
 */
public final class ConsentInformation {

    static final ConsentInformation INSTANCE = new ConsentInformation();
    private static final String ANSWERED = "ump_stand_in_answered";
    private int consentStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation() {}

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!Boolean.getBoolean("rokutv.consent.required")) {
                consentStatus = ConsentStatus.NOT_REQUIRED;
            } else if (activity.getSharedPreferences(ANSWERED, 0).getBoolean(ANSWERED, false)) {
                consentStatus = ConsentStatus.OBTAINED;
            } else {
                consentStatus = ConsentStatus.REQUIRED;
            }
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    // The user's answer to the form
    void answer(Context context) {
        context.getSharedPreferences(ANSWERED, 0).edit().putBoolean(ANSWERED, true).apply();
        consentStatus = ConsentStatus.OBTAINED;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean isConsentFormAvailable() {
        return consentStatus == ConsentStatus.REQUIRED;
    }

    // The values the app stores as pref_consent_status
    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

}
