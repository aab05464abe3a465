/*
 * Lookup table, indexed by each settings id's enum ordinal, that turns the id into a fixed case
 * number from 1 to 8 for the switch in SettingsListAdapter. Ids not listed keep the default 0 and
 * match no case.
 */
package app.fragment;

import com.elvitec.android.rokutv.struct.str_settings;

public abstract class SettingsIdMap {
    /**
     * Sized to the enum's constant count, so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$elvitec$android$rokutv$struct$str_settings$ids = new int[str_settings.ids.values().length];

    static {
        // Each entry has its own try, so a constant missing at run time (NoSuchFieldError) drops
        // only that entry instead of failing the whole class load.
        try {
            $SwitchMap$com$elvitec$android$rokutv$struct$str_settings$ids[str_settings.ids.ID_PREMIUM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elvitec$android$rokutv$struct$str_settings$ids[str_settings.ids.ID_APPEARANCES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elvitec$android$rokutv$struct$str_settings$ids[str_settings.ids.ID_FAVORITES_EDIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elvitec$android$rokutv$struct$str_settings$ids[str_settings.ids.ID_DEVICE_MANAGER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elvitec$android$rokutv$struct$str_settings$ids[str_settings.ids.ID_HAPTIC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elvitec$android$rokutv$struct$str_settings$ids[str_settings.ids.ID_FOLLOW_US.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elvitec$android$rokutv$struct$str_settings$ids[str_settings.ids.ID_HELP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elvitec$android$rokutv$struct$str_settings$ids[str_settings.ids.ID_CONTACT_US.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
