/*
 * Shows a list of devices as cards, keeping the device of the given str_tv pinned at the top and
 * outlined. The constructor copies the str_device list into DeviceEntry rows through buildEntries.
 * Counting and binding read only those entries, so buildEntries must run again after devices
 * changes. The selected uuid is captured from the tv once, at construction. Card taps go to
 * ItemClickListener with the row's entry, and only the selected row's icon gets a
 * MultiPurposeClickListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.struct.str_device;
import com.elvitec.android.rokutv.struct.str_tv;

import java.util.ArrayList;
import java.util.List;

public abstract class TvListAdapter extends RecyclerView.Adapter {
    public final str_tv tv;
    public       String  selectedUuid;      // UUID del dispositivo seleccionado (o null)
    public       List    devices;
    public final ArrayList<DeviceEntry> entries = new ArrayList<>();
    public final int strokeWidth;
    public final int strokeColor;

    @Override
    public final int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    public TvListAdapter(FragmentActivity activity, List devices, str_tv tv) {
        this.devices      = devices;
        this.tv           = tv;
        // Null when there is no tv, in which case no row is outlined.
        this.selectedUuid =
                tv == null
                ? null
                : tv.getTv_uuid();
        this.strokeWidth =
                (int) ((AppTv) activity.getApplication()).getUtils().dpToPx(2.0F);
        this.strokeColor =
                ContextCompat.getColor(activity, R.color.settings_stroke);
        buildEntries();
    }

    /**
     * Rebuilds entries from devices in list order, then moves the selected tv's entry to index 0,
     * or inserts one made from the tv's name and uuid when no device matches. For example, devices
     * A, B, C with the tv's uuid on C give C, A, B; an unmatched uuid gives T, A, B, C. A null
     * devices list leaves entries empty even when a tv is set.
     */
    public final void buildEntries() {
        entries.clear();
        if (devices == null) return;
        for (int i = 0; i < devices.size(); i++ ) {
            entries.add(
                    new DeviceEntry(
                            ((str_device) devices.get(i)).getName(),
                            ((str_device) devices.get(i)).getUuid()
                    )
            );
        }
        // Reordena: el dispositivo seleccionado va primero
        if (tv != null && tv.getTv_uuid() != null) {
            boolean isNew = true;
            // isNew stops the scan at the first match, so only one entry is moved even when
            // several share the uuid, and the index shift caused by the move is never revisited.
            for (int i = 0; isNew && i < entries.size(); i++) {
                if (entries.get(i).uuid.equals(tv.getTv_uuid())) {
                    DeviceEntry sel = entries.remove(i);
                    entries.add(0, sel);
                    isNew = false;
                }
            }
            if (isNew) {
                DeviceEntry selected = new DeviceEntry(
                        tv.getTv_name(),
                        tv.getTv_uuid()
                );
                entries.add(0, selected);
            }
        }
    }

    @Override
    public final void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            int position
    ) {
        TvItemHolder itemHolder = (TvItemHolder) holder;
        DeviceEntry entry       = entries.get(position);
        itemHolder.title.setText(entry.name);
        itemHolder.titleBackground.setText(entry.name);
        MaterialCardView card = itemHolder.cardView;
        card.setOnClickListener(
                new com.google.android.material.snackbar.ItemClickListener(itemHolder, entry, 7)
        );
        ImageView addIcon = itemHolder.addIcon;
        if (entry.uuid.equals(selectedUuid)) {
            card.setStrokeWidth(strokeWidth);
            card.setStrokeColor(strokeColor);
            addIcon.setImageResource(R.drawable.ic_delete);
            addIcon.setOnClickListener(
                    new com.google.android.material.datepicker.MultiPurposeClickListener(itemHolder, 1)
            );
        } else {
            card.setStrokeWidth(0);
            addIcon.setImageResource(R.drawable.ic_connect_add);
            // A recycled holder may carry the unlink click: the add icon passes its tap to the card
            addIcon.setOnClickListener(null);
            // setOnClickListener marks a view clickable even when given null, so clickable is
            // cleared afterwards; in the other order the icon would keep swallowing taps meant for
            // the card.
            addIcon.setClickable(false);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        LayoutInflater inflater = LayoutInflater.from(
                parent.getContext()
        );
        View itemView = inflater.inflate(
                R.layout.list_tv_item,
                parent,
                false
        );
        return new TvItemHolder(this, itemView);
    }
}
