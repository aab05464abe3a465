/*
 * Caches the row layout and title of a saved device item, found by id at construction, and keeps
 * the adapter so a row's click handler can reach back to it.
 */
package app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.android.rokutv.R;

public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    /**
     * onCreateViewHolder ignores its viewType argument.
     */
    public static final int viewType = 0;
    public final DeviceAdapter adapter;
    public final LinearLayout layout;
    public final TextView title;

    public DeviceViewHolder(DeviceAdapter adapter, final View v) {
        super(v);
        this.adapter = adapter;
        layout = v.findViewById(R.id.ITEM_LAYOUT);
        title = v.findViewById(R.id.ITEM_TITLE);
    }
}
