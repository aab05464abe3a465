/*
 * Holds the views of one Roku model card: the clickable card, a title, a background title that
 * receives a shortened name, and the icon, all found by id when the holder is built. The adapter
 * reference lets the card's click handler reach the adapter and its current items.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.elvitec.android.rokutv.R;

public final class RokuViewHolder extends RecyclerView.ViewHolder {
    /**
     * onCreateViewHolder in the adapter ignores its viewType argument.
     */
    public static final int viewType = 0;
    public final RokuAdapter adapter;
    public final TextView title;
    public final TextView titleBackground;
    public final ImageView icon;
    public final MaterialCardView card;

    public RokuViewHolder(@NonNull RokuAdapter adapter, @NonNull View view) {
        super(view);
        this.adapter = adapter;
        card = view.findViewById(R.id.ITEM_CARD);
        title = view.findViewById(R.id.ITEM_TITLE);
        titleBackground = view.findViewById(R.id.ITEM_TITLE_BACKGROUND);
        icon = view.findViewById(R.id.ITEM_ICON);
    }
}
