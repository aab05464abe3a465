/*
 * Fetches device info for a uuid off the main thread via ActionUtils.fetchRokuInfo. Back on the
 * main thread it records the result on the host's ActivityConnect and moves its pager. Nothing is
 * applied if that activity is already finishing.
 */
package app.connect;

import android.os.AsyncTask;

import com.elvitec.android.rokutv.activity.ActivityConnect;
import com.elvitec.android.rokutv.struct.str_roku_info;
import com.elvitec.android.rokutv.util.ActionUtils;

import app.listener.DeviceConnector;

public final class RokuInfoTask extends AsyncTask<Void, String, str_roku_info> {

    public final DeviceConnector host;
    public final String               uuid;

    public RokuInfoTask(String uuid, DeviceConnector host) {
        this.host = host;
        this.uuid = uuid;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final str_roku_info doInBackground(Void... voids) {
        return ActionUtils.fetchRokuInfo(uuid);
    }

    @Override
    public final void onPostExecute(str_roku_info info) {
        super.onPostExecute(info);
        ActivityConnect activity = host.activity;
        if (!activity.isFinishing()) {
            // Without info connectSucceeded is cleared and the pager jumps to the last page.
            if (info == null) {
                activity.connectSucceeded = false;
                activity.pager.setCurrentItem(
                        activity.pager.getAdapter().getItemCount() - 1,
                        true
                );
            } else {
                // Success stores the info and the host's device for later pages, then a TV skips
                // straight to the last page while any other device advances by one page.
                activity.rokuInfo      = info;
                activity.pendingDevice = host.device;
                activity.connectSucceeded   = true;
                if (info.isTv()) {
                    // getItemCount() - 1 is the last index; with four pages this scrolls smoothly
                    // to page 3.
                    activity.pager.setCurrentItem(
                            activity.pager.getAdapter().getItemCount() - 1,
                            true
                    );
                } else {
                    activity.showNextPage();
                }
            }
        }
    }
}
