/*
 * Routes three unrelated listener callbacks through one object: a Boolean activity result that can
 * move the hosting connect activity to its next page, a search view closing that shows a text view
 * again, and a navigation bar selection that picks a pager page. Each method casts the shared
 * target to the single type it needs, so an instance works only for the listener whose target it
 * was built with.
 */
package androidx.core.view.inputmethod;

import android.view.View;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.SearchView;

import com.google.android.material.navigation.NavigationBarView;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityConnect;

import app.fragment.NotificationFragment;
import app.fragment.MainPagerFragment;

/* Shared callback implementation; {@code kind} selects which callback a multi-use method performs. */
public final class CallbackDispatcher implements SearchView.OnCloseListener, ActivityResultCallback, NavigationBarView.OnItemSelectedListener {
    /**
     * No callback reads kind; each one just casts target.
     */
    public final int kind;
    public final Object target;

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // The result must be a non-null Boolean, because unboxing it two lines down would throw on
        // null.
        Boolean bool = (Boolean) obj;
        NotificationFragment notificationFragment = (NotificationFragment) this.target;
        if (bool.booleanValue()) {
            ((ActivityConnect) notificationFragment.getActivity()).showNextPage();
        }
    }

    @Override
    public final boolean onClose() {
        ((TextView) this.target).setVisibility(View.VISIBLE);
        // Returning false leaves the SearchView to carry out its default close handling after the
        // text view is shown.
        return false;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        MainPagerFragment mainFragment = (MainPagerFragment) this.target;
        int itemId = menuItem.getItemId();
        // Items map to pages in order: remote is 0, channels is 1 and settings is 2. Any other id
        // leaves the page as it is but still returns true, so the bar shows that item as selected.
        if (itemId == R.id.NAV_REMOTE) {
            mainFragment.pager.setCurrentItem(0);
        } else if (itemId == R.id.NAV_CHANNELS) {
            mainFragment.pager.setCurrentItem(1);
        } else if (itemId == R.id.NAV_SETTINGS) {
            mainFragment.pager.setCurrentItem(2);
        }
        return true;
    }
}
