package app.fragment;

import androidx.fragment.app.FragmentActivity;

import app.adapter.AppearanceAdapter;

/**
 * Holds the appearance settings fragment that owns this list.
 */
public final class SourceAdapter extends AppearanceAdapter {
    public final AppearanceSettingsFragment fragment;

    public SourceAdapter(AppearanceSettingsFragment fragment, FragmentActivity activity) {
        super(activity);
        this.fragment = fragment;
    }
}
