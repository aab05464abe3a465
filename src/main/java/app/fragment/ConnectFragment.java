/*
 * Shows a titled search box above a vertical list bound to a ConnectAdapter that keeps a reference
 * back to this fragment. Query text changes go through SearchQueryListener, which stores a
 * trimmed, lowercased query on the adapter and refilters it. Opening and closing the search box
 * each hand the title view to a separate listener.
 */
package app.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.android.rokutv.R;

public class ConnectFragment extends Fragment {

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connect_1, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView textView = view.findViewById(R.id.CONNECT_TITLE);
        SearchView search = view.findViewById(R.id.CONNECT_SEARCH);
        RecyclerView recycler = view.findViewById(R.id.CONNECT_RECYCLER);

        // Uses the hosting activity as context, so the fragment must be attached when its view is
        // created.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(layoutManager);

        ConnectAdapter adapter = new ConnectAdapter(this);
        recycler.setAdapter(adapter);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The search configuration comes from the hosting activity's component entry in the search
        // manager.
        search.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        search.setOnQueryTextListener(new SearchQueryListener(adapter));
        search.setOnSearchClickListener(new com.google.android.material.datepicker.MultiPurposeClickListener(textView, 2));
        search.setOnCloseListener(new androidx.core.view.inputmethod.CallbackDispatcher(textView, 15));
    }
}
