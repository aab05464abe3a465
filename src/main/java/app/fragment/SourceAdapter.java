/*
 * An AppearanceAdapter for the appearance settings that saves the chosen theme and restarts the
 * app when the choice changes.
 */
package app.fragment;

import android.content.Intent;

import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.activity.ActivitySplash;
import com.elvitec.android.rokutv.struct.settings.str_appearance;

import androidx.fragment.app.FragmentActivity;

import app.adapter.AppearanceAdapter;

public final class SourceAdapter extends AppearanceAdapter {
    public final AppearanceSettingsFragment fragment;

    public SourceAdapter(AppearanceSettingsFragment fragment, FragmentActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    /**
     * Stores the theme (1 day, 2 night, 3 system) and restarts from the splash, which applies it
     * and comes back to these settings through p_setting_theme.
     */
    @Override
    public void onAppearanceSelected(str_appearance appearance) {
        // The switch map turns the appearance's ordinal into a theme number. A result of 0 (no
        // mapping), or the theme already set, returns without a restart.
        int theme = AppearanceSwitchMap.$SwitchMap$com$elvitec$android$rokutv$struct$settings$str_appearance[appearance.ordinal()];
        if (theme == 0 || theme == ((AppTv) activity.getApplication()).getPreferences().getTheme()) {
            return;
        }
        ((AppTv) activity.getApplication()).getPreferences().setTheme(theme);
        // NEW_TASK with CLEAR_TASK drops every existing activity, so all screens are rebuilt under
        // the new theme; finish ends this one.
        activity.startActivity(new Intent(activity, ActivitySplash.class)
                .putExtra("p_setting_theme", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
}
