/*
 * A Runnable that stores a target, two data objects and a kind, and on run casts them to the types
 * that one of seven static methods expects and calls it with target, data0 and data1 in that
 * order. The callees belong to QueryInterceptorDatabase, Processor, WorkerUpdater, Utils, a
 * RevenueCat purchases class and GoogleDeviceIdentifiersFetcher. Packing several call sites into
 * one class lets each be posted to an executor as a plain Runnable. The casts are not checked
 * until run, so objects of the wrong type for a kind fail there with ClassCastException rather
 * than at construction.
 */
package androidx.room;

import android.app.Application;

import androidx.work.WorkRequest;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerUpdater;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.utils.futures.SettableFuture;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.revenuecat.purchases.PurchasesOrchestrator$Companion$canMakePayments$2$1;
import com.revenuecat.purchases.google.attribution.GoogleDeviceIdentifiersFetcher;
import com.revenuecat.purchases.interfaces.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

public final class RoomDispatchTask implements Runnable {
    public final Object target;
    public final Object data0;
    public final Object data1;
    public final int kind;

    public RoomDispatchTask(Object target, int kind, Object data0, Object data1) {
        this.kind = kind;
        this.target = target;
        this.data0 = data0;
        this.data1 = data1;
    }

    @Override
    public final void run() {
        // Kinds 0 to 5 each select one callee; any other kind, including negative values, falls to
        // the default case and calls GoogleDeviceIdentifiersFetcher.a.
        switch (kind) {
            case 0:
                String sql = (String) data0;
                // For kind 0, data1 must be an Object[] or null; it is passed unchanged as the
                // third argument after sql.
                Object[] bindArgs = (Object[])((Object[]) data1);
                QueryInterceptorDatabase.g((QueryInterceptorDatabase)target, sql, bindArgs);
                return;
            case 1:
                QueryInterceptorDatabase database = (QueryInterceptorDatabase)target;
                // For kind 1, data1 must be an ArrayList, not just any List, since the cast to
                // ArrayList fails for other List implementations.
                ArrayList argsList = (ArrayList)((List) data1);
                QueryInterceptorDatabase.a(database, (String) data0, argsList);
                return;
            case 2:
                ListenableFuture future = (ListenableFuture) data0;
                WorkerWrapper workerWrapper = (WorkerWrapper) data1;
                Processor.c((Processor)target, future, workerWrapper);
                return;
            case 3:
                WorkManagerImpl workManager = (WorkManagerImpl) data0;
                WorkRequest workRequest = (WorkRequest) data1;
                WorkerUpdater.b((SettableFuture)target, workManager, workRequest);
                return;
            case 4:
                Executor executor = (Executor) data0;
                TaskCompletionSource completionSource = (TaskCompletionSource) data1;
                Utils.e((Callable)target, executor, completionSource);
                return;
            case 5:
                AtomicBoolean handled = (AtomicBoolean) data0;
                Callback callback = (Callback) data1;
                PurchasesOrchestrator$Companion$canMakePayments$2$1.b((BillingClient)target, handled, callback);
                return;
            default:
                Application application = (Application) data0;
                Function1 onResult = (Function1) data1;
                GoogleDeviceIdentifiersFetcher.a((GoogleDeviceIdentifiersFetcher)target, application, onResult);
        }
    }
}
