/*
 * Holds the views of one device card for RokuDeviceAdapter; DeviceMenuClickListener casts its
 * adapter field to reach the owning fragment.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.elvitec.android.rokutv.R;

public final class RokuDeviceViewHolder extends RecyclerView.ViewHolder {
    public final static int viewType = 0;

    public final TextView title;
    public final TextView titleBackground;
    public final ImageView icon;
    public final ImageView addButton;
    public final MaterialCardView card;

    /**
     * Kept so click listeners created for this row can reach the adapter.
     */
    public final RokuDeviceAdapter adapter;

    public RokuDeviceViewHolder(RokuDeviceAdapter _adapter, View view) {
        super(view);

        adapter = _adapter;
        card = view.findViewById(R.id.ITEM_CARD);
        title = view.findViewById(R.id.ITEM_TITLE);
        titleBackground = view.findViewById(R.id.ITEM_TITLE_BACKGROUND);
        addButton = view.findViewById(R.id.ITEM_ADD);
        icon = view.findViewById(R.id.ITEM_ICON);

        // The add button always shows the menu icon, which is set once here rather than on each
        // bind.
        addButton.setImageResource(R.drawable.ic_item_menu);
    }
}
