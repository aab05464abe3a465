/*
 * Lists the three theme choices, day, night and system, in that fixed order. Each row is drawn by
 * AppearanceViewHolder.update, which marks the stored theme and sends taps to
 * onAppearanceSelected.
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
import com.elvitec.android.rokutv.struct.settings.str_appearance;

import java.util.ArrayList;

/**
 * Adapter wyświetlający listę motywów (wygląd aplikacji)
 */
public abstract class AppearanceAdapter extends RecyclerView.Adapter<AppearanceViewHolder> {

    /**
     * Read by the view holder to reach the app's preferences for the current theme.
     */
    public final Activity activity;
    public final ArrayList items;

    /**
     * Implemented by the screen; the adapter itself neither saves the choice nor redraws the check
     * marks.
     */
    public abstract void onAppearanceSelected(str_appearance appearance);

    public AppearanceAdapter(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
        items = new ArrayList();
        items.add(str_appearance.DAY);
        items.add(str_appearance.NIGHT);
        items.add(str_appearance.SYSTEM);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final AppearanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_appearance_item, parent, false);
        return new AppearanceViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(@NonNull AppearanceViewHolder holder, int pos) {
        // update also installs the row's click listener, so it has to run on every bind.
        final AppearanceViewHolder newHolder = holder;
        str_appearance itemData = (str_appearance) items.get(pos);
        newHolder.update(itemData);
    }
}
