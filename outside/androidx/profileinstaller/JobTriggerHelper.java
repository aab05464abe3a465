/*
 * Static wrappers that each forward to one framework call, so callers can build JobInfo content
 * triggers and set their delays, or reset a Toolbar's title margin, through one class; noOp does
 * nothing.
 */
package androidx.profileinstaller;

import android.app.job.JobInfo;
import android.net.Uri;
import android.widget.Toolbar;

public abstract class JobTriggerHelper {
    public static void noOp() {
    }

    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    public static void setContentUpdateDelay(JobInfo.Builder builder, long delay) {
        builder.setTriggerContentUpdateDelay(delay);
    }

    public static void setContentMaxDelay(JobInfo.Builder builder, long delay) {
        builder.setTriggerContentMaxDelay(delay);
    }

    public static void addContentUri(JobInfo.Builder builder, JobInfo.TriggerContentUri triggerContentUri) {
        builder.addTriggerContentUri(triggerContentUri);
    }

    /**
     * Sets the start title margin to zero pixels, replacing any value from styles or earlier
     * calls.
     */
    public static void resetToolbarMarginStart(Toolbar toolbar) {
        toolbar.setTitleMarginStart(0);
    }
}
