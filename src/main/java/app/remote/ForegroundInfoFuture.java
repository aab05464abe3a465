/*
 * Adapts the worker's foreground-info building to the ListenableFuture interface. Registering a
 * listener starts the worker's service. Each get builds new foreground info on demand. The future
 * never reports itself as done or cancelled, and cancel always refuses.
 */
package app.remote;

import android.util.Log;

import com.google.common.util.concurrent.ListenableFuture;
import com.elvitec.android.rokutv.service.WorkerTV;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ForegroundInfoFuture implements ListenableFuture {
    public final WorkerTV worker;

    public ForegroundInfoFuture(WorkerTV worker) {
        this.worker = worker;
    }

    @Override
    public final void addListener(Runnable runnable, Executor executor) {
        Log.i("WorkerTV", "getForegroundInfoAsync: addListener");
        worker.startService();
    }

    @Override
    public final boolean cancel(boolean z) {
        Log.i("WorkerTV", "getForegroundInfoAsync: cancel");
        return false;
    }

    @Override
    public final Object get() {
        Log.i("WorkerTV", "getForegroundInfoAsync: get");
        return worker.buildForegroundInfo();
    }

    @Override
    public final boolean isCancelled() {
        Log.i("WorkerTV", "getForegroundInfoAsync: isCancelled");
        return false;
    }

    @Override
    public final boolean isDone() {
        Log.i("WorkerTV", "getForegroundInfoAsync: isDone");
        return false;
    }

    @Override
    public final Object get(long j, TimeUnit timeUnit) {
        Log.i("WorkerTV", "getForegroundInfoAsync: get");
        return worker.buildForegroundInfo();
    }
}
