package androidx.work.impl.model;

import android.content.Context;
import android.text.Editable;
import android.util.Log;

import androidx.arch.core.util.Function;
import androidx.work.impl.utils.PreferenceUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.revenuecat.purchases.PurchasesOrchestrator;

import java.util.List;

/**
 * One class serves many single-method interfaces. kind affects only apply(Object) and extract; the
 * other callbacks ignore it.
 */
public final class MultiPurposeCallback implements Function, ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor, Transformer, PurchasesUpdatedListener, OnCompleteListener, ConsentInformation.OnConsentInfoUpdateFailureListener, UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public final int kind;

    public MultiPurposeCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object x0) {
        // kind 0 expects a List and kind 1 a Long. Every other kind treats the argument as a
        // CrashlyticsReport, and a wrong type throws ClassCastException.
        switch(this.kind) {
            case 0:
                List specs = (List)x0;
                return WorkSpec.a(specs);
            case 1:
                Long value = (Long)x0;
                return PreferenceUtils.a(value);
            default:
                CrashlyticsReport report = (CrashlyticsReport)x0;
                return DataTransportCrashlyticsReportSender.a(report);
        }
    }

    @Override
    public CornerSize apply(CornerSize size) {
        return MaskableFrameLayout.a(size);
    }

    @Override
    public String extract(Object target) {
        Context context = (Context)target;
        // Kinds 4, 5 and 6 each select their own reader. Every other kind, including 0 to 3, falls
        // back to a.
        switch(this.kind) {
            case 4:
                return FirebaseCommonRegistrar.c(context);
            case 5:
                return FirebaseCommonRegistrar.b(context);
            case 6:
                return FirebaseCommonRegistrar.d(context);
            default:
                return FirebaseCommonRegistrar.a(context);
        }
    }

    /**
     * Only logs. The task result is never inspected, so success and failure produce the same log
     * line.
     */
    @Override
    public void onComplete(Task task) {
        int flag = ActivityMain.initFlag;
        Log.i("ActivityMain", "In-app review returned.");
    }

    /**
     * The form error is ignored: nothing is logged or retried.
     */
    @Override
    public void onConsentFormLoadFailure(FormError formError) {
        int flag = ActivityMain.initFlag;
    }

    /**
     * The update failure is ignored: nothing is logged or retried.
     */
    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        int flag = ActivityMain.initFlag;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        ((PurchasesOrchestrator.Companion) null).a(billingResult, list);
    }

    @Override
    public int countLength(Editable editable) {
        return TextInputLayout.b(editable);
    }
}
