/*
 * Decides what the back button does for one of several fragments, chosen by the integer mode given
 * at construction, and is created enabled. Each mode casts the owner to a fixed fragment type, so
 * the mode must match the fragment passed in or the cast throws. Modes 0 and 2 page the parent
 * pager back to its first page, modes 1 and 3 finish the activity, and modes 4 and 5 call the
 * owner's closeSelf. Any other mode calls closeScreen on a devices fragment.
 */
package app.fragment;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

public final class BackPressCallback extends OnBackPressedCallback {
    /**
     * Selects the branch in handleOnBackPressed, with 0 to 5 having their own branches and every
     * other value going to the default.
     */
    public final int mode;
    public final Fragment owner;

    public BackPressCallback(Fragment fragment, int i) {
        super(true);
        this.mode = i;
        this.owner = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (mode) {
            case 0: {
                final MainChannelsFragment mainChannelsFragment = (MainChannelsFragment) this.owner;
                // A detached or finishing activity means there is no pager left to move, so the
                // press is swallowed silently.
                if (mainChannelsFragment.getActivity() == null || mainChannelsFragment.getActivity().isFinishing()) return;
                ((MainPagerFragment) mainChannelsFragment.getParentFragment()).pager.setCurrentItem(0);
                return;
            }
            case 1: {
                final MainRemoteFragment mainRemoteFragment = (MainRemoteFragment) this.owner;
                if (mainRemoteFragment.getActivity() == null || mainRemoteFragment.getActivity().isFinishing()) return;
                mainRemoteFragment.getActivity().finish();
                return;
            }
            case 2: {
                // In dialog form the settings screen hands the press to whatever handles it next;
                // embedded in the pager it returns to the first page instead.
                final SettingsFragment dialogSettings = (SettingsFragment) this.owner;
                if (dialogSettings.getActivity() == null || dialogSettings.getActivity().isFinishing()) return;
                if (dialogSettings.isDialog) {
                    // Passed on to the next handler: while enabled, the activity's dispatch would
                    // come back here.
                    setEnabled(false);
                    dialogSettings.getActivity().onBackPressed();
                    setEnabled(true);
                    return;
                }
                ((MainPagerFragment) dialogSettings.getParentFragment().getParentFragment()).pager.setCurrentItem(0);
                return;
            }
            case 3: {
                final MainTabletFragment mainTabletFragment = (MainTabletFragment) this.owner;
                if (mainTabletFragment.getActivity() == null || mainTabletFragment.getActivity().isFinishing()) return;
                mainTabletFragment.getActivity().finish();
                return;
            }
            case 4: {
                final AppearanceSettingsFragment appearanceSettingsFragment = (AppearanceSettingsFragment) this.owner;
                appearanceSettingsFragment.closeSelf();
                return;
            }
            case 5: {
                final DeviceSettingsFragment deviceSettingsFragment = (DeviceSettingsFragment) this.owner;
                deviceSettingsFragment.closeSelf();
                return;
            }
            // Reached for every mode outside 0 to 5, negatives included.
            default: {
                final DevicesFragment devicesFragment = (DevicesFragment) this.owner;
                devicesFragment.closeScreen();
            }
        }
    }
}
