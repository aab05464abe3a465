package com.elvitec.android.rokutv.struct.connect;

import androidx.annotation.DrawableRes;

import com.elvitec.android.rokutv.R;

/**
 * The box models the connect wizard
 * offers (RokuAdapter) and guesses from a found box's friendly name (RokuDeviceAdapter,
 * ConnectSearchFragment). getSearch() is a lower-case word matched against the lower-cased friendly
 * name; UNKNOWN_DEVICE matches any box. getIcon() is the wizard's picture, getIconList() the list's.
 */
public enum str_roku {
    ROKU_ULTRA("Ultra", "ultra", R.drawable.ic_model_ultra),
    ROKU_EXPRESS("Express", "express", R.drawable.ic_model_express),
    ROKU_STREAMBAR("Streambar", "streambar", R.drawable.ic_model_streambar),
    ROKU_STICK("Streaming Stick", "stick", R.drawable.ic_model_stick),
    ROKU_STICK_PLUS("Streaming Stick+", "stick+", R.drawable.ic_model_stick_plus),
    ROKU_SOUNDBAR("Smart Soundbar", "soundbar", R.drawable.ic_model_soundbar),
    ROKU_TV("Smart TV", "tv", R.drawable.ic_model_tv),
    UNKNOWN_DEVICE("Other device", "", R.drawable.ic_model_unknown);

    private final String name;
    private final String search;
    @DrawableRes
    private final int icon;

    str_roku(String name, String search, @DrawableRes int icon) {
        this.name = name;
        this.search = search;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getSearch() {
        return search;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    @DrawableRes
    public int getIconList() {
        return icon;
    }
}
