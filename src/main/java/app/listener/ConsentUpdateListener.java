/*
 * Drives the consent flow for ActivityMain. After consent info updates, it stores the status in
 * pref.dat and, if a form is available, loads it. Once the form loads it is kept on the activity
 * and shown only while consent is REQUIRED. Dismissal passes to ConsentDismissListener, which
 * loads the form again, so the cycle repeats until the status is no longer REQUIRED.
 */
package app.listener;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.util.TvPreferences;

import androidx.work.impl.model.MultiPurposeCallback;

public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final ActivityMain activity;

    public ConsentUpdateListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        final ActivityMain activity = this.activity;
        // A finishing activity skips both the save and the form load.
        if (!activity.isFinishing()) {
            TvPreferences preferences = ((AppTv) activity.getApplication()).getPreferences();
            int consentStatus = activity.consentInformation.getConsentStatus();
            // pref_consent_status holds the raw status code, written with apply so the disk write
            // is queued rather than waited on.
            SharedPreferences.Editor editor = preferences.context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
            editor.putInt("pref_consent_status", consentStatus);
            editor.apply();
            if (activity.consentInformation.isConsentFormAvailable()) {
                UserMessagingPlatform.loadConsentForm(activity, new ConsentUpdateListener(activity), new MultiPurposeCallback(12));
            }
        }
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        // The form is stored on the activity even when it is not shown.
        activity.consentForm = consentForm;
        if (activity.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            consentForm.show(activity, new ConsentDismissListener(activity));
        }
    }
}
