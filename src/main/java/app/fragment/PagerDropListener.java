package app.fragment;

import android.content.ClipData;
import android.content.ClipDescription;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.TvPreferences;

/**
 * Drop target on the pager that only empties the slot a shortcut was dragged from. It never writes
 * a new shortcut.
 */
public final class PagerDropListener implements View.OnDragListener {

    public final long deviceId;
    public final MainPagerFragment fragment;

    public PagerDropListener(MainPagerFragment _fragment, long _deviceId) {
        fragment = _fragment;
        deviceId = _deviceId;
    }

    @Override
    public final boolean onDrag(View v, DragEvent e) {
        // Handles each of the expected events.
        switch(e.getAction()) {
            // Determines if this View can accept the dragged data.
            case DragEvent.ACTION_DRAG_STARTED:
                // Returns true to indicate that the View can accept the dragged data.
                if (!e.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    // Returning false here means this view gets no more events for this drag,
                    // including the drop.
                    return false;
                }

                return true;

            // Detects when the drag point has entered the bounding box of the View.
            case DragEvent.ACTION_DRAG_ENTERED:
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
                // Invalidate the view to force a redraw.
                v.invalidate();

                // Returns true; the value is ignored.
                return true;

            case DragEvent.ACTION_DROP:
                // Gets the item containing the dragged data.
                ClipData.Item item = e.getClipData().getItemAt(0);

                // The result is unused, because this target has no text to store.
                item.getText();

                // Only drags that carry an intent name a source slot. Without one nothing is
                // saved, but the listeners are still rebuilt.
                if (item.getIntent() != null) {
                    // Empties the slot the shortcut was dragged from.
                    int slot = item.getIntent().getIntExtra("nom", 0);
                    // A missing "nom" extra falls back to slot 0.
                    TvPreferences preferences = ((AppTv) fragment.getActivity().getApplication()).getPreferences();
                    preferences.saveShortcutBottom(slot, deviceId, null);
                }

                // Invalidates the view to force a redraw.
                v.invalidate();

                // After every drop the fragment is notified, then its shortcut listeners are
                // cleared and attached again.
                ActionUtils.notifyAppsUpdated(fragment.getActivity());
                fragment.clearShortcutListeners();
                fragment.enableShortcutDrag();

                // Returns true. DragEvent.getResult() will return true.
                return true;

            case DragEvent.ACTION_DRAG_ENDED:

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
