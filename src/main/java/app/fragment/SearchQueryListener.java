/*
 * Applies the search box text as a filter on a RokuAdapter on every change.
 */
package app.fragment;

import androidx.appcompat.widget.SearchView;

import app.adapter.RokuAdapter;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final RokuAdapter adapter;

    public SearchQueryListener(ConnectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onQueryTextSubmit(String newText) {
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // The query is trimmed and lowercased, so "  Roku " filters as "roku"; returning true
        // marks the change handled.
        adapter.query = newText.trim().toLowerCase();
        adapter.filterItems();
        adapter.notifyDataSetChanged();
        return true;
    }
}
