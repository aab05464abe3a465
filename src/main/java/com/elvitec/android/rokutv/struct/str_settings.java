/*
 * Maps a settings row id, fixed when the row is built, to the title and subtitle string resources
 * the row shows; both getters switch on the same id.
 */
package com.elvitec.android.rokutv.struct;

import androidx.annotation.StringRes;

import com.elvitec.android.rokutv.R;

/**
 * One row of the settings list
 * (SettingsAdapter). getSubtitle() is R.string.empty for rows without a second line.
 */
public final class str_settings {

    public enum ids {
        ID_HAPTIC,
        ID_PREMIUM,
        ID_APPEARANCES,
        ID_FAVORITES_EDIT,
        ID_DEVICE_MANAGER,
        ID_HELP,
        ID_CONTACT_US,
        ID_FOLLOW_US
    }

    /**
     * A null id makes both getters throw NullPointerException at their switch.
     */
    private final ids id;

    public str_settings(ids id) {
        this.id = id;
    }

    public ids getId() {
        return id;
    }

    @StringRes
    public int getTitle() {
        // ID_FOLLOW_US has no case of its own and comes through default, as would any new ids
        // constant, so a new row needs its own case here to get its own title.
        switch (id) {
            case ID_HAPTIC:
                return R.string.setting_item_haptic;
            case ID_PREMIUM:
                return R.string.setting_item_premium;
            case ID_APPEARANCES:
                return R.string.setting_item_appearance;
            case ID_FAVORITES_EDIT:
                return R.string.setting_item_favorites_edit;
            case ID_DEVICE_MANAGER:
                return R.string.setting_item_device_manager;
            case ID_HELP:
                return R.string.setting_item_help;
            case ID_CONTACT_US:
                return R.string.setting_item_contact_us;
            default:
                return R.string.setting_item_follow_us;
        }
    }

    @StringRes
    public int getSubtitle() {
        // ID_APPEARANCES, ID_HELP, ID_CONTACT_US and ID_FOLLOW_US all fall to default, so, for
        // example, the Help row gets R.string.empty as its subtitle.
        switch (id) {
            case ID_HAPTIC:
                return R.string.setting_item_haptic_subtitle;
            case ID_PREMIUM:
                return R.string.setting_item_premium_subtitle;
            case ID_FAVORITES_EDIT:
                return R.string.setting_item_favorites_edit_subtitle;
            case ID_DEVICE_MANAGER:
                return R.string.setting_item_device_manager_subtitle;
            default:
                return R.string.empty;
        }
    }
}
