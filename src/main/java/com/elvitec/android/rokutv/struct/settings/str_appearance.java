package com.elvitec.android.rokutv.struct.settings;

import androidx.annotation.StringRes;

import com.elvitec.android.rokutv.R;

/**
 * The three appearance choices of the
 * settings (AppearanceAdapter). TvPreferences.setTheme stores DAY as 1, NIGHT as 2, SYSTEM as 3.
 */
public enum str_appearance {
    DAY(R.string.appearance_mode_day),
    NIGHT(R.string.appearance_mode_night),
    SYSTEM(R.string.appearance_mode_system);

    @StringRes
    private final int title;

    str_appearance(@StringRes int title) {
        this.title = title;
    }

    @StringRes
    public int getTitle() {
        return title;
    }
}
