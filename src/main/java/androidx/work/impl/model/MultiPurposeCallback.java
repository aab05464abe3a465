/*
 * A single implementation of a Google Play services Task completion listener and two UMP consent
 * failure listeners: completion writes one info-level log line under the tag "ActivityMain", and
 * both failure callbacks return without using the FormError.
 */
package androidx.work.impl.model;

import android.content.Context;
import android.text.Editable;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.List;

/**
 * One class serves several single-method interfaces. The callbacks ignore kind.
 */
public final class MultiPurposeCallback implements OnCompleteListener, ConsentInformation.OnConsentInfoUpdateFailureListener, UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public final int kind;

    public MultiPurposeCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
        Log.i("ActivityMain", "In-app review returned.");
    }

    /**
     * Load and update failures are dropped here: nothing is logged or rethrown.
     */
    @Override
    public void onConsentFormLoadFailure(FormError formError) {
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
    }
}
