/*
 * Static wrappers around WorkManager start, cancel and inspect the one-time WorkerTV job. The
 * "WorkerTV" tag that enqueueWork adds is what isWorkScheduled queries. isWorkScheduled also trims
 * duplicates, cancelling running copies until one remains.
 */
package com.elvitec.android.rokutv.util;

import android.content.Context;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.elvitec.android.rokutv.service.WorkerTV;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * The class is abstract and has only static methods, so it is never instantiated.
 */
abstract public class WorkerUtils {

    public static void cancelWork(Context context, UUID worker_id) {
        WorkManager.getInstance(context).cancelWorkById(worker_id);
        Log.i("UtilsWorker", "cancelWorkById: " + worker_id);
    }

    public static void cancelAllWork(Context context) {
        WorkManager.getInstance(context).cancelAllWork();
    }

    public static boolean isWorkScheduled(Context context) {
        Log.i("UtilsWorker", "isWorkScheduled");
        Future<List<WorkInfo>> statuses = WorkManager.getInstance(context).getWorkInfosByTag("WorkerTV");
        try {
            // Future.get blocks the calling thread until WorkManager returns the tagged work list.
            List<WorkInfo> workInfos = statuses.get();
            int running_count = 0;
            for (WorkInfo w : workInfos) {
                if (w.getState() == WorkInfo.State.RUNNING) {
                    running_count++;
                }
            }

            Log.i("UtilsWorker", "Running: " + running_count);
            // With three running, the first two in list order are cancelled and the count drops to
            // 1, so the method returns true. The count is lowered locally, without waiting for the
            // cancellations to take effect.
            if (running_count > 1) {
                for (WorkInfo w : workInfos) {
                    if (w.getState() == WorkInfo.State.RUNNING) {
                        Log.i("UtilsWorker", "try stop: " + w.getId());
                        cancelWork(context, w.getId());
                        running_count--;
                        if (running_count == 1) {
                            break;
                        }
                    }
                }
            }

            return running_count > 0;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // An interrupted or failed lookup reports that no work is scheduled.
        return false;
    }

    public static void enqueueWork(Context context) {
        // The request is expedited with DROP_WORK_REQUEST, so when no expedited quota is left,
        // WorkManager drops it instead of running it as ordinary work. The tag added here is what
        // isWorkScheduled queries.
        OneTimeWorkRequest simpleRequest =
                new OneTimeWorkRequest.Builder(WorkerTV.class)
                        .setExpedited(OutOfQuotaPolicy.DROP_WORK_REQUEST)
                        .addTag("WorkerTV")
                        .build();

        WorkManager.getInstance(context).enqueue(simpleRequest);
    }

}
