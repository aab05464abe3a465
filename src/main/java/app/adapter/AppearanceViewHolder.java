/*
 * Binds one theme choice: it shows the title, turns the check icon on when the choice matches the
 * theme stored in preferences, and forwards row taps to the owning adapter.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.struct.settings.str_appearance;

public final class AppearanceViewHolder extends RecyclerView.ViewHolder {
    public final static int viewType = 0;

    public final TextView title;
    public final ImageView check;
    public final LinearLayout layout;

    public final AppearanceAdapter adapter;

    public AppearanceViewHolder(AppearanceAdapter _adapter, View view) {
        super(view);

        adapter = _adapter;
        layout = view.findViewById(R.id.ITEM_LAYOUT);
        title = view.findViewById(R.id.ITEM_TITLE);
        check = view.findViewById(R.id.ITEM_CHECK);
    }

    public void update(str_appearance data) {
        title.setText(data.getTitle());

        // MODE_NIGHT_NO checks DAY, MODE_NIGHT_YES checks NIGHT and stored value 3 checks SYSTEM.
        // Any other value leaves the icon as the layout or an earlier bind left it.
        switch (((AppTv) adapter.activity.getApplication()).getPreferences().getTheme()) {
            case AppCompatDelegate.MODE_NIGHT_NO:
                check.setImageResource((data == str_appearance.DAY ? R.drawable.ic_check_on : R.drawable.ic_check_off));
                break;
            case AppCompatDelegate.MODE_NIGHT_YES:
                check.setImageResource((data == str_appearance.NIGHT ? R.drawable.ic_check_on : R.drawable.ic_check_off));
                break;
            case 3:
                check.setImageResource((data == str_appearance.SYSTEM ? R.drawable.ic_check_on : R.drawable.ic_check_off));
                break;
        }

        // Set on every bind, replacing the listener of a recycled row, and captures this row's
        // choice.
        layout.setOnClickListener(view -> {
            adapter.onAppearanceSelected(data);
        });
    }
}
