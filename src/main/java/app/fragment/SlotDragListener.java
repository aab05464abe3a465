package app.fragment;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.card.MaterialCardView;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.TvPreferences;

/**
 * Drop target for one shortcut slot. It outlines the card during any text drag, highlights the
 * icon on hover, and on drop stores the dragged label in slotIndex.
 */
public final class SlotDragListener implements View.OnDragListener {

    public final int strokeWidth;
    public final int strokeColor;
    public final int slotIndex;
    public final int defaultStrokeColor;
    public final int highlightColor;
    public final MaterialCardView card;
    public final ImageView iconView;
    public final long deviceId;
    public final MainPagerFragment fragment;

    public SlotDragListener(MainPagerFragment _f, MaterialCardView _cardView, int _wid, int _color, ImageView _overlay, int _higlight, long _deviceId, int _default, int _slot) {
        fragment = _f;
        card = _cardView;
        strokeWidth = _wid;
        strokeColor = _color;
        iconView = _overlay;
        highlightColor = _higlight;
        deviceId = _deviceId;
        defaultStrokeColor = _default;
        slotIndex = _slot;
    }

    @Override
    public final boolean onDrag(View v, DragEvent e) {
        // Handles each of the expected events.
        switch(e.getAction()) {
            // Determines if this View can accept the dragged data.
            case DragEvent.ACTION_DRAG_STARTED:
                // Returns false if the View cannot accept the dragged data.
                if (!e.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    // For non-text drags the card stays unchanged, and this view gets no further
                    // events for the drag.
                    return false;
                }

                // Outlines the card to show it can accept the drop.
                card.setStrokeWidth(strokeWidth);
                // Only the colour tells the outlined state from the reset state, because both use
                // strokeWidth.
                card.setStrokeColor(strokeColor);
                v.invalidate();

                return true;

            // Detects when the drag point has entered the bounding box of the View.
            case DragEvent.ACTION_DRAG_ENTERED:
                // Highlights the slot icon.
                iconView.setBackgroundColor(highlightColor);

                // Invalidate the view to force a redraw.
                v.invalidate();

                // Returns true; the value is ignored.
                return true;

            // Detects when the drag shadow location point is outside the bounding box of the
            // View, or when the drag event goes outside the bounding box.
            case DragEvent.ACTION_DRAG_LOCATION:
                // Ignore events.
                return true;

            case DragEvent.ACTION_DRAG_EXITED:
                // Removes the highlight.
                iconView.setBackground(null);

                // Invalidate the view to force a redraw.
                v.invalidate();

                // Returns true; the value is ignored.
                return true;

            case DragEvent.ACTION_DROP:
                // Gets the item containing the dragged data.
                ClipData.Item item = e.getClipData().getItemAt(0);

                // Gets the text data from the item.
                CharSequence dragData = item.getText();

                Intent intent = item.getIntent();
                if (intent != null) {
                    // Empties the slot the shortcut was dragged from.
                    int slot = item.getIntent().getIntExtra("nom", 0);
                    TvPreferences preferences = ((AppTv) fragment.getActivity().getApplication()).getPreferences();
                    preferences.saveShortcutBottom(slot, deviceId, null);
                }

                // Turns off the outline and the highlight.
                card.setStrokeWidth(strokeWidth);
                // This matches the reset in ACTION_DRAG_ENDED, so both paths leave the same state.
                card.setStrokeColor(defaultStrokeColor);
                iconView.setBackground(null);

                // Invalidates the view to force a redraw.
                v.invalidate();

                TvPreferences preferences = ((AppTv) fragment.getActivity().getApplication()).getPreferences();
                preferences.saveShortcutBottom(slotIndex, deviceId, dragData.toString());
                ActionUtils.notifyAppsUpdated(fragment.getActivity());
                fragment.clearShortcutListeners();
                fragment.enableShortcutDrag();

                // Returns true. DragEvent.getResult() will return true.
                return true;

            // Every view that accepted ACTION_DRAG_STARTED receives this event, even when the drop
            // landed elsewhere. So the outline is always removed here.
            case DragEvent.ACTION_DRAG_ENDED:
                // Turns off the outline and the highlight.
                card.setStrokeWidth(strokeWidth);
                card.setStrokeColor(defaultStrokeColor);
                iconView.setBackground(null);

                // Invalidates the view to force a redraw.
                v.invalidate();

                // Returns true; the value is ignored.
                return true;

            // An unknown type was received.
            default:
                Log.e("DragDrop Example","Unknown action type received by View.OnDragListener.");
                break;
        }

        // Unknown actions are logged and answered with false.
        return false;
    }

}
