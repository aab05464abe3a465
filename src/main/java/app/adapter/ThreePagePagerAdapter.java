/*
 * Provides the three main pages of a ViewPager2: remote at position 0, channels at 1 and settings
 * at 2. Each page gets a fresh argument Bundle, and isDialog is set to false for the settings
 * page.
 */
package app.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.fragment.MainChannelsFragment;
import app.fragment.MainRemotePageFragment;
import app.fragment.MainSettingsPageFragment;

public final class ThreePagePagerAdapter extends FragmentStateAdapter {

    public ThreePagePagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public int getItemCount() {
        // Fixed at three, matching the cases in createFragment.
        return 3;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Bundle args;
        Fragment fragment;

        switch (position) {
            case 0:
                args = new Bundle();
                fragment = new MainRemotePageFragment();
                fragment.setArguments(args);
                return fragment;

            case 1:
                args = new Bundle();
                fragment = new MainChannelsFragment();
                fragment.setArguments(args);
                return fragment;

            // Position 2 and any higher index fall through to the settings page.
            default:
                args = new Bundle();
                args.putBoolean("isDialog", false);
                fragment = new MainSettingsPageFragment();
                fragment.setArguments(args);
                return fragment;
        }
    }
}
