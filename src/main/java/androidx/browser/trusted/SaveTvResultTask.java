package androidx.browser.trusted;

import android.widget.Toast;

import com.elvitec.android.rokutv.activity.ActivityConnect;
import com.elvitec.android.rokutv.struct.str_tv;

/**
 * The main-thread result of saving a box, which app.listener.ConnectRunnable (mode 2) posts with
 * the activity, the result and a kind. 19: saved, open the main screen with the new
 * box. 18: saving failed, show the error.
 */
public final class SaveTvResultTask implements Runnable {
    public final int kind;
    public final ActivityConnect activity;
    public final Object result;

    public SaveTvResultTask(ActivityConnect activity, Object result, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        if (this.activity.isFinishing()) {
            return;
        }
        switch (this.kind) {
            case 19:
                this.activity.openMainWithTv((str_tv) this.result);
                return;
            default:
                Toast.makeText(this.activity, String.valueOf(((Exception) this.result).getMessage()), Toast.LENGTH_LONG).show();
        }
    }
}
