/*
 * Clears one shortcut slot on click. It empties the slot image, removes the card's click handler,
 * sets the given stroke width and color, and hides the badge. It then saves a null shortcut for
 * this slot and device, sends the apps-updated notice, and has the fragment reset its shortcut
 * listeners and turn drag back on.
 */
package app.fragment;

import android.view.View;
import android.widget.ImageView;

import com.google.android.material.card.MaterialCardView;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.TvPreferences;

public final class SlotClearListener implements View.OnClickListener {

    public final int strokeWidth;
    public final int strokeColor;
    public final int slot;
    public final MaterialCardView card;
    public final ImageView imageView;
    public final ImageView badge;
    public final long deviceId;
    public final MainPagerFragment fragment;

    public SlotClearListener(MainPagerFragment _f, ImageView _image, MaterialCardView _cardView, int _wid, int _color, ImageView _badge, long _deviceId, int _slot) {
        fragment = _f;
        imageView = _image;
        card = _cardView;
        strokeWidth = _wid;
        strokeColor = _color;
        badge = _badge;
        deviceId = _deviceId;
        slot = _slot;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }

        imageView.setImageDrawable(null);

        // With no listener, the now empty card no longer reacts to taps.
        card.setOnClickListener(null);
        card.setStrokeWidth(strokeWidth);
        card.setStrokeColor(strokeColor);
        badge.setVisibility(View.GONE);

        TvPreferences preferences = ((AppTv) fragment.getActivity().getApplication()).getPreferences();
        // A null value empties the slot, the same way the drop listeners empty a source slot.
        preferences.saveShortcutBottom(slot, deviceId, null);
        ActionUtils.notifyAppsUpdated(fragment.getActivity());
        fragment.clearShortcutListeners();
        fragment.enableShortcutDrag();
    }

}
