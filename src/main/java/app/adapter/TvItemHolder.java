/*
 * Holds the views of one list_tv_item row, looked up once by id when TvListAdapter creates the
 * holder, so binding only sets text, icons, strokes and listeners. It keeps the owning adapter so
 * listeners built from the holder can reach it.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.elvitec.android.rokutv.R;

public final class TvItemHolder extends RecyclerView.ViewHolder {
    public final    TvListAdapter   adapter;
    public static final int           viewType        = 0;
    public final MaterialCardView cardView;
    public final    TextView          title;
    public final    TextView          titleBackground;
    /**
     * TvListAdapter swaps this between the delete and connect-add images depending on whether the
     * row is the selected device.
     */
    public final    ImageView         addIcon;

    public TvItemHolder(TvListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter                        = adapter;
        this.cardView               = itemView.findViewById(R.id.ITEM_CARD);
        this.title                  = itemView.findViewById(R.id.ITEM_TITLE);
        this.titleBackground        = itemView.findViewById(R.id.ITEM_TITLE_BACKGROUND);
        this.addIcon                = itemView.findViewById(R.id.ITEM_ADD);
        ImageView icon              = itemView.findViewById(R.id.ITEM_ICON);
    }

}
