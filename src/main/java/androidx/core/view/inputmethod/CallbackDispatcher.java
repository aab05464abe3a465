package androidx.core.view.inputmethod;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.work.impl.WorkDatabase;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityConnect;

import java.util.concurrent.CountDownLatch;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.tasks.TasksKt;

import app.fragment.NotificationFragment;
import app.fragment.MainFragment;

/* Shared callback implementation; {@code kind} selects which callback a multi-use method performs. */
public final /* synthetic */ class CallbackDispatcher implements InputConnectionCompat.OnCommitContentListener, SupportSQLiteOpenHelper.Factory, SynchronizationGuard.CriticalSection, AccessibilityViewCommand, CanvasCompat.CanvasOperation, Deferred.DeferredHandler, Continuation, Transformer, OnCompleteListener, SearchView.OnCloseListener, ActivityResultCallback, NavigationBarView.OnItemSelectedListener {
    /**
     * Only execute, handle, run and then read kind; every other callback ignores it and just casts
     * target.
     */
    public final /* synthetic */ int kind;
    /**
     * Its runtime type must match the cast in whichever callback is invoked for this kind.
     */
    public final /* synthetic */ Object target;

    public /* synthetic */ CallbackDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // com.google.android.datatransport.Transformer
    public final Object apply(Object obj) {
        return EventGDTLogger.a((EventGDTLogger) this.target, (SessionEvent) obj);
    }

    @Override // androidx.sqlite.db.SupportSQLiteOpenHelper.Factory
    public final SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return ((WorkDatabase.Companion) null).a((Context) this.target, configuration);
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        // Kinds 2, 3 and 4 pick a branch, and every other value, including 0, falls to the
        // WorkInitializer branch, so target must then be a WorkInitializer.
        switch (this.kind) {
            case 2:
                return ((EventStore) this.target).cleanUp();
            case 3:
                return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
            case 4:
                return Uploader.c((Uploader) this.target);
            default:
                return WorkInitializer.a((WorkInitializer) this.target);
        }
    }

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public final void handle(Provider provider) {
        int i = this.kind;
        Object obj = this.target;
        // Only kind 9 treats target as the native component proxy; any other kind casts it to
        // CrashlyticsRemoteConfigListener.
        switch (i) {
            case 9:
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) obj, provider);
                return;
            default:
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) obj, provider);
                return;
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // The result is unboxed directly, so a non-null Boolean is required. A false result leaves
        // the page unchanged.
        Boolean bool = (Boolean) obj;
        // The host activity must be an ActivityConnect for the cast below.
        NotificationFragment notificationFragment = (NotificationFragment) this.target;
        if (bool.booleanValue()) {
            ((ActivityConnect) notificationFragment.getActivity()).showNextPage();
        }
    }

    @Override // androidx.appcompat.widget.SearchView.OnCloseListener
    public final boolean onClose() {
        ((TextView) this.target).setVisibility(0);
        // Returning false lets SearchView still run its default close handling after the text view
        // is shown again.
        return false;
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        return InputConnectionCompat.a((View) this.target, inputContentInfoCompat, i, bundle);
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        TasksKt.a((CompletableDeferred) this.target, task);
    }

    @Override // com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        MainFragment mainFragment = (MainFragment) this.target;
        int itemId = menuItem.getItemId();
        // Menu ids map to pager pages 0, 1 and 2.
        if (itemId == R.id.NAV_REMOTE) {
            mainFragment.pager.setCurrentItem(0);
        } else if (itemId == R.id.NAV_CHANNELS) {
            mainFragment.pager.setCurrentItem(1);
        } else if (itemId == R.id.NAV_SETTINGS) {
            mainFragment.pager.setCurrentItem(2);
        }
        // True marks the tapped item as selected, even for an id that changed no page.
        return true;
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view, commandArguments);
    }

    @Override // com.google.android.material.canvas.CanvasCompat.CanvasOperation
    public final void run(Canvas canvas) {
        int i = this.kind;
        Object obj = this.target;
        // Kind 7 expects a MaskableFrameLayout target; every other kind expects a NavigationView.
        switch (i) {
            case 7:
                MaskableFrameLayout.b((MaskableFrameLayout) obj, canvas);
                return;
            default:
                NavigationView.a((NavigationView) obj, canvas);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        // Kind 11 expects a SessionReportingCoordinator; any other kind expects a CountDownLatch,
        // and a mismatch throws ClassCastException here.
        switch (this.kind) {
            case 11:
                return SessionReportingCoordinator.b((SessionReportingCoordinator) this.target, task);
            default:
                return Utils.b((CountDownLatch) this.target, task);
        }
    }
}
