/*
 * Builds a fixed settings list once in the constructor and shows each entry as a
 * SettingsViewHolder row. The holder's update fills the row in and sends taps back to
 * onSettingSelected, which the screen implements.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.struct.str_settings;

import java.util.ArrayList;

/**
 * Adapter do wyświetlania listy ustawień
 */
public abstract class SettingsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public final ArrayList items;
    public final Activity activity;

    public abstract void onSettingSelected(str_settings option);

    /**
     * The order here is the display order: haptic, premium, appearances, the optional favorites
     * edit, device manager, help, contact and follow.
     */
    public SettingsAdapter(FragmentActivity fragmentActivity, boolean tablet) {
        this.activity = fragmentActivity;
        items = new ArrayList();

        items.add(new str_settings(str_settings.ids.ID_HAPTIC));
        items.add(new str_settings(str_settings.ids.ID_PREMIUM));
        items.add(new str_settings(str_settings.ids.ID_APPEARANCES));

        // Tablets skip the favorites edit row, so they list 7 entries and phones list 8.
        if (!tablet) {
            items.add(new str_settings(str_settings.ids.ID_FAVORITES_EDIT));
        }

        items.add(new str_settings(str_settings.ids.ID_DEVICE_MANAGER));
        items.add(new str_settings(str_settings.ids.ID_HELP));
        items.add(new str_settings(str_settings.ids.ID_CONTACT_US));
        items.add(new str_settings(str_settings.ids.ID_FOLLOW_US));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public final BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single row layout serves every setting; viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_settings_item, parent, false);
        return new SettingsViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(@NonNull BaseViewHolder holder, int pos) {
        // The cast holds because onCreateViewHolder only ever creates SettingsViewHolder.
        final SettingsViewHolder newHolder = (SettingsViewHolder) holder;
        str_settings itemData = (str_settings) items.get(pos);

        newHolder.update(itemData);
    }
}
