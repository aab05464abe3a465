/*
 * Turns a list of RevenueCat packages into ViewPager2 pages, one PremiumFragment per package, and
 * passes each package's identifier under the argument key "identifier".
 */
package app.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.revenuecat.purchases.Package;

import java.util.List;

import app.fragment.PremiumFragment;

/**
 * @noinspection NullableProblems
 */
public final class PackagesPagerAdapter extends FragmentStateAdapter {

    /**
     * Assigned by the caller; null yields zero pages, and the adapter must be notified after it
     * changes.
     */
    public List packages;

    public PackagesPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public int getItemCount() {
        return (packages == null ? 0 : packages.size());
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Only called for positions below getItemCount, so packages is non-null here.
        Package revenueCatPack = (Package) packages.get(position);
        String packId = revenueCatPack.getIdentifier();

        Bundle args = new Bundle();
        args.putString("identifier", packId);
        PremiumFragment fragment = new PremiumFragment();
        fragment.setArguments(args);

        return fragment;
    }
}
