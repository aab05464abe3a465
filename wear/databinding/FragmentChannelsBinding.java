/*
 * Binds the fragment_channels layout, a SwipeDismissFrameLayout root that holds a
 * WearableRecyclerView. The root is exposed twice, through getRoot and as the CHANNELSCONTENT
 * field, so bind casts it and searches only for the recycler. inflate optionally attaches the
 * inflated tree to a parent before calling bind, and a missing recycler makes bind throw a
 * NullPointerException naming its id.
 */
package com.elvitec.android.rokutv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.SwipeDismissFrameLayout;
import androidx.wear.widget.WearableRecyclerView;

import com.elvitec.android.rokutv.R;

public final class FragmentChannelsBinding implements ViewBinding {
  @NonNull
  private final SwipeDismissFrameLayout rootView;

  @NonNull
  public final SwipeDismissFrameLayout CHANNELSCONTENT;

  @NonNull
  public final WearableRecyclerView CHANNELSRECYCLER;

  private FragmentChannelsBinding(@NonNull SwipeDismissFrameLayout rootView,
      @NonNull SwipeDismissFrameLayout CHANNELSCONTENT,
      @NonNull WearableRecyclerView CHANNELSRECYCLER) {
    this.rootView = rootView;
    this.CHANNELSCONTENT = CHANNELSCONTENT;
    this.CHANNELSRECYCLER = CHANNELSRECYCLER;
  }

  @Override
  @NonNull
  public SwipeDismissFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_channels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelsBinding bind(@NonNull View rootView) {
    // Taken by cast rather than by lookup, because the child search looks only below the root. The
    // same object ends up in both rootView and CHANNELSCONTENT.
    SwipeDismissFrameLayout CHANNELSCONTENT = (SwipeDismissFrameLayout) rootView;

    // With a single required child, no labelled block is needed: the null check throws at once
    // with the recycler's resource name.
    WearableRecyclerView CHANNELSRECYCLER = ViewBindings.findChildViewById(rootView, R.id.CHANNELS_RECYCLER);
    if (CHANNELSRECYCLER == null) {
      String missingId = rootView.getResources().getResourceName(R.id.CHANNELS_RECYCLER);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FragmentChannelsBinding((SwipeDismissFrameLayout) rootView, CHANNELSCONTENT,
        CHANNELSRECYCLER);
  }
}
