package app.listener;

import android.view.View;

/**
 * Click listener that swallows clicks; its stored mode is never read by onClick.
 */
public final class NoOpClickListener implements View.OnClickListener {

    public final int mode;

    public NoOpClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        // Consumes the click without any action
    }

}
