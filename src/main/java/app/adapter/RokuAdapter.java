/*
 * Lists a fixed set of Roku models as cards, narrowed by a text query. filterItems rebuilds items
 * from query and runs once in the constructor, so the list starts with all eight models. Changing
 * query has no effect until a caller runs filterItems and then notifies the adapter, since neither
 * happens on its own. Binding reads only items, giving each card a title, a shorter background
 * title, an icon and a click listener of kind 1.
 */
package app.adapter;

import static com.elvitec.android.rokutv.struct.connect.str_roku.ROKU_EXPRESS;
import static com.elvitec.android.rokutv.struct.connect.str_roku.ROKU_SOUNDBAR;
import static com.elvitec.android.rokutv.struct.connect.str_roku.ROKU_STICK;
import static com.elvitec.android.rokutv.struct.connect.str_roku.ROKU_STICK_PLUS;
import static com.elvitec.android.rokutv.struct.connect.str_roku.ROKU_STREAMBAR;
import static com.elvitec.android.rokutv.struct.connect.str_roku.ROKU_TV;
import static com.elvitec.android.rokutv.struct.connect.str_roku.ROKU_ULTRA;
import static com.elvitec.android.rokutv.struct.connect.str_roku.UNKNOWN_DEVICE;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.struct.connect.str_roku;

import java.util.ArrayList;

public abstract class RokuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Matched as a substring of each lower-cased model name, while the query itself is not
     * lower-cased, so a query holding capitals matches nothing unless the caller lower-cases it
     * first.
     */
    public String query = "";
    public final ArrayList<str_roku> items = new ArrayList<>();

    public RokuAdapter() {
        filterItems();
    }

    public final void filterItems() {
        // Clearing first keeps repeated calls from stacking duplicate entries.
        items.clear();
        // A null or empty query means no filter; the order added here is the display order.
        if (query == null || query.isEmpty()) {
            items.add(ROKU_ULTRA);
            items.add(ROKU_EXPRESS);
            items.add(ROKU_STREAMBAR);
            items.add(ROKU_STICK);
            items.add(ROKU_STICK_PLUS);
            items.add(ROKU_SOUNDBAR);
            items.add(ROKU_TV);
            items.add(UNKNOWN_DEVICE);
        } else {
            // Each model is tested in the same order as the full list, so the filtered list keeps
            // that relative order, and a query matching no name leaves items empty.
            if (ROKU_ULTRA.getName().toLowerCase().contains(query)) {
                items.add(ROKU_ULTRA);
            }
            if (ROKU_EXPRESS.getName().toLowerCase().contains(query)) {
                items.add(ROKU_EXPRESS);
            }
            if (ROKU_STREAMBAR.getName().toLowerCase().contains(query)) {
                items.add(ROKU_STREAMBAR);
            }
            if (ROKU_STICK.getName().toLowerCase().contains(query)) {
                items.add(ROKU_STICK);
            }
            if (ROKU_STICK_PLUS.getName().toLowerCase().contains(query)) {
                items.add(ROKU_STICK_PLUS);
            }
            if (ROKU_SOUNDBAR.getName().toLowerCase().contains(query)) {
                items.add(ROKU_SOUNDBAR);
            }
            if (ROKU_TV.getName().toLowerCase().contains(query)) {
                items.add(ROKU_TV);
            }
            if (UNKNOWN_DEVICE.getName().toLowerCase().contains(query)) {
                items.add(UNKNOWN_DEVICE);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RokuViewHolder viewHolder = (RokuViewHolder) holder;
        // position indexes items, so items must not change between filterItems and the matching
        // notify call or rows bind the wrong model.
        str_roku roku = items.get(position);
        viewHolder.title.setText(roku.getName());
        // replace removes every occurrence of "Roku " from the name; a name such as "Roku Ultra"
        // gives "Ultra", and a name without it is shown unchanged.
        viewHolder.titleBackground.setText(roku.getName().replace("Roku ", ""));
        viewHolder.icon.setImageResource(roku.getIconList());
        // Kind 1 binds the listener to this model and holder.
        viewHolder.card.setOnClickListener(new com.google.android.material.snackbar.ItemClickListener(viewHolder, roku, 1));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RokuViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.list_roku_item, parent, false));
    }
}
