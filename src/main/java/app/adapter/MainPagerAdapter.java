/*
 * Supplies the pages of the ViewPager2 connection flow: four base pages, with a welcome page and a
 * notification page placed first when showExtraTabs is true. getItemCount and createFragment both
 * read the flag, so the two must agree on it, and switching it moves every base page by two
 * positions. Each page is created with an empty argument Bundle.
 */
package app.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.fragment.ConnectFragment;
import app.fragment.ConnectSearchFragment;
import app.fragment.ConnectResultFragment;
import app.fragment.NotificationFragment;
import app.fragment.TutorialConnectFragment;
import app.fragment.WelcomeFragment;

public final class MainPagerAdapter extends FragmentStateAdapter {

    /**
     * Defaults to false, giving four pages; when true there are six.
     */
    public boolean showExtraTabs;

    /**
     * showExtraTabs is not set here, so a new adapter starts without the extra pages.
     */
    public MainPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public int getItemCount() {
        // Base pages are ConnectFragment, ConnectSearchFragment, TutorialConnectFragment and
        // ConnectResultFragment. The two extra pages come before them.
        int pagesCount = 2 + 2;

        if (showExtraTabs) {
            pagesCount += 2;
        }

        return pagesCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int target_position) {
        Bundle args;
        Fragment fragment;
        // position is a plain copy of the requested index and is not adjusted before the switches.
        int position = target_position;

        // With extra tabs, position 0 is WelcomeFragment and 1 is NotificationFragment, so
        // ConnectFragment starts at 2 instead of 0.
        if (showExtraTabs) {
            switch (position) {
                case 0:
                    args = new Bundle();
                    fragment = new WelcomeFragment();
                    fragment.setArguments(args);
                    return fragment;

                case 1:
                    args = new Bundle();
                    fragment = new NotificationFragment();
                    fragment.setArguments(args);
                    return fragment;

                case 2:
                    args = new Bundle();
                    fragment = new ConnectFragment();
                    fragment.setArguments(args);
                    return fragment;

                case 3:
                    args = new Bundle();
                    fragment = new ConnectSearchFragment();
                    fragment.setArguments(args);
                    return fragment;

                case 4:
                    args = new Bundle();
                    fragment = new TutorialConnectFragment();
                    fragment.setArguments(args);
                    return fragment;

                // Position 5, or any higher index, falls through to ConnectResultFragment.
                default:
                    args = new Bundle();
                    fragment = new ConnectResultFragment();
                    fragment.setArguments(args);
                    return fragment;
            }
        } else {
            // Without extra tabs the base pages take positions 0 to 3 directly.
            switch (position) {
                case 0:
                    args = new Bundle();
                    fragment = new ConnectFragment();
                    fragment.setArguments(args);
                    return fragment;
                case 1:
                    args = new Bundle();
                    fragment = new ConnectSearchFragment();
                    fragment.setArguments(args);
                    return fragment;
                case 2:
                    args = new Bundle();
                    fragment = new TutorialConnectFragment();
                    fragment.setArguments(args);
                    return fragment;
                // Position 3, or any higher index, falls through to ConnectResultFragment.
                default:
                    args = new Bundle();
                    fragment = new ConnectResultFragment();
                    fragment.setArguments(args);
                    return fragment;
            }
        }
    }
}
