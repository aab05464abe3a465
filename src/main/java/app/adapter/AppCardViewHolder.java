/*
 * Holds the card and icon views of one app list item, found once by resource id when the holder is
 * built, plus the adapter that its click listeners call back into.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;
import com.elvitec.android.rokutv.R;

public final class AppCardViewHolder extends AppViewHolder {
    public final ImageView icon;
    public final AppListAdapter adapter;
    public final MaterialCardView card;

    public AppCardViewHolder(@NonNull AppListAdapter adapter, @NonNull View view) {
        super(view);
        this.adapter = adapter;
        card = view.findViewById(R.id.ITEM_CARD);
        icon = view.findViewById(R.id.ITEM_ICON);
    }
}
