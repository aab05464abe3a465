/*
 * Filters the channel list as the user types: each query change is trimmed, lowercased and stored
 * as the adapter's filter, which is then reapplied before the list is redrawn, while a submitted
 * query is left to SearchView.
 */
package app.fragment;

import androidx.appcompat.widget.SearchView;

public final class ChannelSearchQueryListener implements SearchView.OnQueryTextListener {
    public final MainChannelsFragment channelsFragment;

    public ChannelSearchQueryListener(MainChannelsFragment channelsFragment) {
        this.channelsFragment = channelsFragment;
    }
    @Override
    public final boolean onQueryTextChange(String string) {
        final MainChannelsFragment mainChannelsFragment = this.channelsFragment;
        final String trim = string.trim();
        final AppListAdapter mAdapter = mainChannelsFragment.adapter;
        mAdapter.filter = trim.toLowerCase();
        mAdapter.applyFilter();
        mAdapter.notifyDataSetChanged();
        // Returning true marks the change as handled by this listener.
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String string) {
        // Returning false leaves submit to SearchView's default handling.
        return false;
    }
}
