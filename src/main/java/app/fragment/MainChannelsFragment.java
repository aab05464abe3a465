/*
 * Shows the current TV's cached apps in a three-column grid with a search toolbar and an edit mode
 * for favourites. onViewCreated looks up the toolbar views, builds the adapter from the cached
 * list and registers a broadcast receiver; onResume reloads the cached apps into that adapter and
 * re-filters them. Edit mode is coordinated with the parent MainPagerFragment: entering it turns
 * on shortcut dragging there, and leaving it clears those listeners. onPause always leaves edit
 * mode, and onDestroyView unregisters the receiver.
 */
package app.fragment;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityMain;

import app.dialog.CommandReceiver;

import java.lang.reflect.Field;

public class MainChannelsFragment extends Fragment {
	
	public CommandReceiver receiver;
	// Moved back on top at each resume, so resumes don't pile up callbacks
	public final BackPressCallback backPressCallback = new BackPressCallback(this, 0);
	public MaterialButton searchButton;
	public MaterialButton editButton;
	public MaterialButton titleButton;
	public SearchView searchView;
	/**
	 * Created in onViewCreated; onResume and setEditMode dereference it, so both rely on that
	 * having run first.
	 */
	public AppListAdapter adapter;
	
	public final void setEditMode(final boolean condition) {
		// Only premium users may edit: a non-premium request shows the premium dialog and forces
		// editMode to false, leaving the toolbar and parent shortcuts unchanged. For example,
		// setEditMode(true) without premium ends with editMode false and returns early.
		if (condition && ((AppTv) getActivity().getApplication()).getPreferences().isPremium() == false) {
			((ActivityMain) getActivity()).showPremiumDialog(false);
			adapter.editMode = false;
			adapter.notifyDataSetChanged();
			return;
		}
		adapter.editMode = condition;
		adapter.notifyDataSetChanged();
		// Reads the adapter field rather than the argument, though both hold the same value here.
		if (adapter.editMode) {
			searchButton.setVisibility(View.GONE);
			editButton.setIconResource(R.drawable.ic_toolbar_close);
			titleButton.setText(R.string.channels_favorites_edit);
			((MainPagerFragment) getParentFragment()).enableShortcutDrag();
		} else {
			searchButton.setVisibility(View.VISIBLE);
			editButton.setIconResource(R.drawable.ic_toolbar_edit);
			titleButton.setText(R.string.main_channels);
			((MainPagerFragment) getParentFragment()).clearShortcutListeners();
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_channels, container, false);
	}
	
	@Override
	public final void onDestroyView() {
		// unregisterReceiver throws when the receiver was never registered, which happens when
		// onViewCreated returned early; the exception is ignored so view teardown still completes.
		try {
			if (getActivity() != null) {
				getActivity().unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}
		super.onDestroyView();
	}
	
	@Override
	public final void onPause() {
		// Leaving edit mode here also makes the parent clear its drag listeners and rebind its
		// shortcuts, so no edit state survives a pause.
		setEditMode(false);
		super.onPause();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		final long deviceId = ((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId();
		// The TV may have changed while paused, so the id and app list are re-read and the filter
		// is reapplied to the new list.
		adapter.apps = ((AppTv) getActivity().getApplication()).getPreferences().getCachedApps(deviceId);
		adapter.deviceId = deviceId;
		adapter.applyFilter();
		adapter.notifyDataSetChanged();
		backPressCallback.remove();
		// Registering with this fragment as lifecycle owner keeps the callback active only while
		// the fragment is started and removes it when the fragment is destroyed.
		requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getActivity() == null || getActivity().isFinishing()) return;
		searchButton = view.findViewById(R.id.MAIN_TOOLBAR_SEARCH);
		editButton = view.findViewById(R.id.MAIN_TOOLBAR_EDIT);
		titleButton = view.findViewById(R.id.MAIN_TOOLBAR_TITLE);
		searchView = view.findViewById(R.id.MAIN_TOOLBAR_SEARCH_VIEW);
		final RecyclerView mRecyclerView = view.findViewById(R.id.CHANNELS_LIST);
		mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		final int mPadding = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx( 8);
		final int mPaddingBottom = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx(20);
		// Extra bottom padding lets the last grid row scroll clear of the parent's shortcut card.
		// If dpToPx(20) gives 40 and the card has measured 120 px tall, the bottom padding is 160;
		// the height is read once, when this runs.
		mRecyclerView.setPadding(mPadding, mPadding, mPadding, mPaddingBottom+((MainPagerFragment) getParentFragment()).shortcutsCard.getMeasuredHeight());
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		// Taking the searchable configuration from the activity's own component means the
		// SearchView follows whatever search setup the activity declares.
		SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
		searchView.setSearchableInfo(searchableInfo);
		searchView.setOnQueryTextListener(new ChannelSearchQueryListener(this));
		// Hide the SearchView's built-in close button
		try {
			Field closeBtn = SearchView.class.getDeclaredField("mCloseButton");
			closeBtn.setAccessible(true);
			ImageView img = (ImageView) closeBtn.get(searchView);
			// A null field value leaves the button untouched; a missing field is logged, and the
			// default close button then stays.
			if (img != null) {
				img.setEnabled(false);
				img.setImageResource(0);
			}
		} catch (Exception e) {
			Log.e("FragmentMainChannels", "Error finding close button", e);
		}
		searchButton.setOnClickListener(new ToolbarClickListener(this, 0));
		editButton.setOnClickListener(new ToolbarClickListener(this, 1));
		final long deviceId = ((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId();
		adapter = new AppListAdapter(this, getActivity(), ((AppTv) getActivity().getApplication()).getPreferences().getCachedApps(deviceId), deviceId);
		mRecyclerView.setAdapter(adapter);
		this.receiver = new CommandReceiver(this, 5);
		IntentFilter filter = new IntentFilter("action_connect");
		filter.addAction("action_search");
		filter.addAction("action_channels");
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this app.
		ContextCompat.registerReceiver(getActivity(), this.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

}
