/*
 * Page-change callback for ActivityConnect's ViewPager2. On each page change it selects a tab,
 * refreshes the tab view and, on one particular page, asks for the device list to be refreshed.
 * Only page 0 in tutorial mode uses firstIndex with selection disabled. Every other case uses
 * secondIndex with the enabled flag given to the constructor. The refresh page is 3 in tutorial
 * mode and 1 otherwise.
 */
package app.listener;

import androidx.viewpager2.widget.ViewPager2;

import com.elvitec.android.rokutv.activity.ActivityConnect;
import com.elvitec.android.rokutv.util.ActionUtils;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final ActivityConnect connect;
    public final int firstIndex;
    public final int secondIndex;
    public final boolean enabled;

    public PageChangeListener(ActivityConnect connect, int firstIndex, int secondIndex, boolean enabled) {
        super();
        this.connect = connect;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.enabled = enabled;
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);

        // Nothing is done once the activity is finishing, so the tab helpers never act on an
        // activity that is closing.
        if (connect.isFinishing()) {
            return;
        }

        switch (position) {
            // Page 0 is the only page where tutorial mode changes which tab is touched.
            case 0: {
                if (connect.isTutorial) {
                    ActionUtils.selectTab(connect, firstIndex, false);
                    ActionUtils.updateTabView(connect, firstIndex, false);
                } else {
                    ActionUtils.selectTab(connect, secondIndex, enabled);
                    ActionUtils.updateTabView(connect, secondIndex, enabled);
                }
            }
            break;
            case 1: {
                ActionUtils.selectTab(connect, secondIndex, enabled);
                ActionUtils.updateTabView(connect, secondIndex, enabled);
            }
            break;
            case 2: {
                ActionUtils.selectTab(connect, secondIndex, enabled);
                ActionUtils.updateTabView(connect, secondIndex, enabled);
            }
            // falls through: page 2 is refreshed once more like every later page
            default: {
                ActionUtils.selectTab(connect, secondIndex, enabled);
                ActionUtils.updateTabView(connect, secondIndex, enabled);
            }
            break;
        }

        // The page that triggers a device-list refresh is 3 during the tutorial and 1 otherwise;
        // for example, page 1 in tutorial mode only updates the tabs.
        if (connect.isTutorial) {
            if (position == 3) {
                ActionUtils.notifyDevicesChanged(connect.getApplicationContext());
            }
        }
        else {
            if (position == 1) {
                ActionUtils.notifyDevicesChanged(connect.getApplicationContext());
            }
        }
    }

}
