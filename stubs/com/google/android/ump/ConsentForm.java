package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the UMP (User Messaging Platform) consent SDK's ConsentForm, which is not rebuilt
 * here. Showing draws nothing and plays a user's answer: the consent is OBTAINED, and the form is
 * reported dismissed, without an error, on the main looper.
 */
public final class ConsentForm {

    ConsentForm() {}

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        Log.i("ConsentForm", "show");
        ConsentInformation.INSTANCE.answer(activity);
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

}
