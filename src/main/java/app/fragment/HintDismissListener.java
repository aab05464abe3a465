/*
 * Dismisses a hint panel: it stamps the dismissal time into the "pref.dat" preferences file and
 * then hides the panel, and the branches differ only in the key they write.
 */
package app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import com.elvitec.android.rokutv.AppTv;

/**
 * Hides a hint and records when it was dismissed. Index 0 and the other indexes write under
 * different keys, from PromoPreferences.timeKey(1) and timeKey(2).
 */
public final class HintDismissListener implements View.OnClickListener {
    public final int index;
    public final MainRemoteFragment owner;
    public final LinearLayout hintLayout;

    public HintDismissListener(final MainRemoteFragment owner, final LinearLayout hintLayout, int index) {
        this.index = index;
        this.owner = owner;
        this.hintLayout = hintLayout;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences.Editor editor;
        switch (this.index) {
            case 0:
                // The file is opened through the context held by the app's preferences object, in
                // private mode, so only this app reads the stamp.
                editor = ((AppTv) owner.getActivity().getApplication()).getPreferences().context
                        .getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
                editor.putLong(androidx.profileinstaller.PromoPreferences.timeKey(1), System.currentTimeMillis());
                // apply() writes to disk in the background and returns at once, so the click does
                // not wait on storage.
                editor.apply();
                // GONE takes the hint out of the layout entirely, letting the views around it use
                // its space.
                this.hintLayout.setVisibility(View.GONE);
                break;
            default:
                editor = ((AppTv) owner.getActivity().getApplication()).getPreferences().context
                        .getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
                editor.putLong(androidx.profileinstaller.PromoPreferences.timeKey(2), System.currentTimeMillis());
                editor.apply();
                this.hintLayout.setVisibility(View.GONE);
                break;
        }
    }
}
