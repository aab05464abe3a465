/*
 * After the consent form is dismissed, loads the form again with a new ConsentUpdateListener,
 * whether or not formError is set.
 */
package app.listener;

import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.elvitec.android.rokutv.activity.ActivityMain;

import androidx.work.impl.model.MultiPurposeCallback;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final ActivityMain activity;

    public ConsentDismissListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentFormDismissed(@Nullable FormError formError) {
        final ActivityMain activity = this.activity;
        // The new listener shows the reloaded form only while consent is still REQUIRED, so the
        // reload cycle ends once the status changes.
        UserMessagingPlatform.loadConsentForm(activity, new ConsentUpdateListener(activity), new MultiPurposeCallback(12));
    }
}
