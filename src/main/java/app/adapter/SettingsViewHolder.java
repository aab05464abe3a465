/*
 * Fills one settings row from a str_settings entry: title, subtitle, and either a navigation arrow
 * or, for the haptic entry, a switch showing the saved preference. Taps on the whole row go to the
 * adapter's onSettingSelected.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.struct.str_settings;

public final class SettingsViewHolder extends BaseViewHolder {
    public final static int itemType = 0;

    public final TextView title;
    public final TextView subtitle;
    public final ImageView arrow;
    public final SwitchMaterial checkSwitch;
    public final LinearLayout layout;

    public final SettingsAdapter adapter;

    public SettingsViewHolder(SettingsAdapter _adapter, View view) {
        super(view);

        adapter = _adapter;
        layout = view.findViewById(R.id.ITEM_LAYOUT);
        title = view.findViewById(R.id.ITEM_TITLE);
        subtitle = view.findViewById(R.id.ITEM_SUBTITLE);
        checkSwitch = view.findViewById(R.id.ITEM_CHECK);
        arrow = view.findViewById(R.id.ITEM_ARROW);
    }

    public void update(str_settings option) {
        title.setText(option.getTitle());
        subtitle.setText(option.getSubtitle());
        // A subtitle resource equal to R.string.empty hides the subtitle line.
        subtitle.setVisibility(option.getSubtitle() == R.string.empty ? View.GONE : View.VISIBLE);

        // Each case sets both the switch and the arrow visibility, because a recycled row would
        // otherwise keep the other entry's widgets.
        switch (option.getId()) {
            case ID_DEVICE_MANAGER:
            case ID_APPEARANCES:
            case ID_FAVORITES_EDIT:
            case ID_CONTACT_US:
            case ID_HELP:
            case ID_FOLLOW_US:
            case ID_PREMIUM:
                checkSwitch.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
                break;

            case ID_HAPTIC:
                arrow.setVisibility(View.GONE);
                checkSwitch.setVisibility(View.VISIBLE);
                // Reads key pref_haptic from the private pref.dat file and defaults to true when
                // it was never saved; the switch only displays that value here.
                checkSwitch.setChecked(((AppTv) adapter.activity.getApplication()).getPreferences().context
                        .getSharedPreferences("pref.dat", Context.MODE_PRIVATE).getBoolean("pref_haptic", true));
                break;
        }

        // Replaced on every bind so a recycled row reports its current option.
        layout.setOnClickListener(view -> adapter.onSettingSelected(option));
    }
}
