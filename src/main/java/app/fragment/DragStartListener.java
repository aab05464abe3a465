/*
 * On long press, starts dragging a shortcut card. The label goes into a ClipData as plain text and
 * the slot index as an intent extra. The card itself draws the drag shadow.
 */
package app.fragment;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.elvitec.android.rokutv.util.CardDragShadowBuilder;

public final class DragStartListener implements View.OnLongClickListener {

    public final String label;
    public final int index;
    public final MaterialCardView card;

    public DragStartListener(String _label, int _index, MaterialCardView ll) {
        label = _label;
        index = _index;
        card = ll;
    }

    @Override
    public final boolean onLongClick(View v) {

        // The slot index travels in the "nom" extra; the drop listeners read it back, with 0 as
        // the default, to empty the source slot.
        ClipData.Item item = new ClipData.Item(label, new Intent().putExtra("nom", index), null);
        String[] strings = {ClipDescription.MIMETYPE_TEXT_PLAIN};
        ClipData data = new ClipData(label, strings, item);
        // Instantiates the drag shadow builder.
        View.DragShadowBuilder shadowBuilder = new CardDragShadowBuilder(card);

        // Starts the drag
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            card.startDragAndDrop(data, shadowBuilder, null, 0);
        } else {
            card.startDrag(data, shadowBuilder, null, 0);
        }

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

}
