/*
 * Lists str_tv items as cards in a RecyclerView, inflating list_roku_item rows into
 * RokuDeviceViewHolder. Binding matches each device's lowercased friendly name against str_roku
 * search terms to pick an icon and a short model label. It outlines the card whose device list id
 * equals the default TV id stored in preferences. Stroke width and color are resolved once in the
 * constructor and reused for every bind. Taps on the add button and on the card both go to
 * DeviceMenuClickListener, told apart by the 0 or 1 passed to it.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.struct.connect.str_roku;
import com.elvitec.android.rokutv.struct.str_tv;

import java.util.ArrayList;
import java.util.List;

public abstract class RokuDeviceAdapter extends RecyclerView.Adapter {
    public final Activity activity;
    public final int strokeWidth;
    public final int strokeColor;
    /**
     * Read on every count and bind; a null list shows zero rows.
     */
    public List tvs;
    @Override
    public final int getItemCount() {
        return tvs == null ? 0 : tvs.size();
    }

    public RokuDeviceAdapter(FragmentActivity activity, ArrayList tvs) {
        this.activity = activity;
        this.tvs = tvs;
        // 2 dp converted to pixels by the app utils and truncated to int; the activity's
        // Application must be an AppTv or this cast fails.
        this.strokeWidth = (int) ((AppTv) activity.getApplication()).getUtils().dpToPx(2.0F);
        this.strokeColor = ContextCompat.getColor(activity, R.color.settings_stroke);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RokuDeviceViewHolder viewHolder  = (RokuDeviceViewHolder) holder;
        str_tv            tv          = (str_tv) tvs.get(position);
        String friendlyName = tv.getDevice().getFriendlyName();
        // The first model whose search term appears in the device name wins
        str_roku roku;
        // Stick plus is tested before stick, so a name matching both search terms maps to stick
        // plus.
        if (friendlyName.toLowerCase().contains(str_roku.ROKU_STICK_PLUS.getSearch())) {
            roku = str_roku.ROKU_STICK_PLUS;
        } else if (friendlyName.toLowerCase().contains(str_roku.ROKU_STICK.getSearch())) {
            roku = str_roku.ROKU_STICK;
        } else if (friendlyName.toLowerCase().contains(str_roku.ROKU_EXPRESS.getSearch())) {
            roku = str_roku.ROKU_EXPRESS;
        } else if (friendlyName.toLowerCase().contains(str_roku.ROKU_ULTRA.getSearch())) {
            roku = str_roku.ROKU_ULTRA;
        } else if (friendlyName.toLowerCase().contains(str_roku.ROKU_STREAMBAR.getSearch())) {
            roku = str_roku.ROKU_STREAMBAR;
        } else if (friendlyName.toLowerCase().contains(str_roku.ROKU_SOUNDBAR.getSearch())) {
            roku = str_roku.ROKU_SOUNDBAR;
        } else if (friendlyName.toLowerCase().contains(str_roku.ROKU_TV.getSearch())) {
            roku = str_roku.ROKU_TV;
        } else {
            roku = str_roku.UNKNOWN_DEVICE;
        }
        viewHolder.icon.setImageResource(roku.getIconList());
        // Strips the "Roku " prefix for the background label, so a model named "Roku X" shows just
        // "X".
        viewHolder.titleBackground.setText(roku.getName().replace("Roku ", ""));
        viewHolder.title.setText(tv.getDevice().getFriendlyName());
        long selectedId = ((AppTv) activity.getApplication()).getPreferences().getDefaultTvId();
        MaterialCardView card = viewHolder.card;
        if (selectedId == tv.getDeviceListId()) {
            card.setStrokeColor(strokeColor);
            card.setStrokeWidth(strokeWidth);
        } else {
            // Zero width clears the outline a recycled card may still carry from a previously
            // selected row.
            card.setStrokeWidth(0);
        }
        viewHolder.addButton.setOnClickListener(new DeviceMenuClickListener(viewHolder, tv, 0));
        card.setOnClickListener(new DeviceMenuClickListener(viewHolder, tv, 1));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.list_roku_item, parent, false);
        return new RokuDeviceViewHolder(this, itemView);
    }
}
