/*
 * Forwards a long press on an app item to the adapter's onAppClick, passing the app bound at
 * construction and reaching the adapter through the holder.
 */
package app.adapter;

import android.view.View;

import com.connectsdk.core.AppInfo;

public final class AppLongClickListener implements View.OnLongClickListener {
    public final AppCardViewHolder holder;
    public final AppInfo app;

    public AppLongClickListener(final AppCardViewHolder holder, final AppInfo app) {
        this.holder = holder;
        this.app = app;
    }

    @Override
    public final boolean onLongClick(View v) {
        holder.adapter.onAppClick(v, app);
        // Returning true marks the long press as consumed.
        return true;
    }
}
