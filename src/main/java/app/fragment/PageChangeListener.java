package app.fragment;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elvitec.android.rokutv.R;

/**
 * Keeps the bottom navigation and the shortcut strip in step with the pager. On each page
 * selection it checks the matching menu item, then shows the shortcuts for pages 0 and 1 or hides
 * them for page 2.
 */
public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final BottomNavigationView navView;
    public final MainPagerFragment fragment;

    public PageChangeListener(MainPagerFragment _fragment, BottomNavigationView view) {
        super();
        fragment = _fragment;
        navView = view;
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        // Any position outside 0 to 2 changes nothing, so the previously checked item stays
        // checked.
        switch (position) {
            case 0:
                navView.getMenu().findItem(R.id.NAV_REMOTE).setChecked(true);
                fragment.showShortcuts();
                break;
            case 1:
                navView.getMenu().findItem(R.id.NAV_CHANNELS).setChecked(true);
                fragment.showShortcuts();
                break;
            case 2:
                navView.getMenu().findItem(R.id.NAV_SETTINGS).setChecked(true);
                fragment.hideShortcuts();
                break;
        }
    }

}
