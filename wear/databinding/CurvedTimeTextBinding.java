/*
 * Binds the curved_time_text layout, an ArcLayout holding three CurvedTextView pieces for the
 * clock, a divider and a title. The root also serves as the timeArcLayout field, so bind casts it
 * directly and searches only for the three children, in clock, divider, title order. inflate
 * reaches the same bind after optionally attaching the inflated tree to a parent.
 */
package com.elvitec.android.rokutv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.ArcLayout;
import androidx.wear.widget.CurvedTextView;

import com.elvitec.android.rokutv.R;

public final class CurvedTimeTextBinding implements ViewBinding {
  @NonNull
  private final ArcLayout rootView;

  @NonNull
  public final ArcLayout timeArcLayout;

  @NonNull
  public final CurvedTextView timeTextClock;

  @NonNull
  public final CurvedTextView timeTextDivider;

  @NonNull
  public final CurvedTextView timeTextTitle;

  private CurvedTimeTextBinding(@NonNull ArcLayout rootView, @NonNull ArcLayout timeArcLayout,
      @NonNull CurvedTextView timeTextClock, @NonNull CurvedTextView timeTextDivider,
      @NonNull CurvedTextView timeTextTitle) {
    this.rootView = rootView;
    this.timeArcLayout = timeArcLayout;
    this.timeTextClock = timeTextClock;
    this.timeTextDivider = timeTextDivider;
    this.timeTextTitle = timeTextTitle;
  }

  @Override
  @NonNull
  public ArcLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurvedTimeTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurvedTimeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.curved_time_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurvedTimeTextBinding bind(@NonNull View rootView) {
    // The arc layout is the root itself, which the child search does not examine, so it is taken
    // by cast. A root of another type throws ClassCastException before any lookup runs.
    ArcLayout timeArcLayout = (ArcLayout) rootView;

    int id;
    // Each step records its id before searching. The first null breaks out with that id still set,
    // so the exception below names exactly the missing piece.
    missingId: {
      id = R.id.timeTextClock;
      CurvedTextView timeTextClock = ViewBindings.findChildViewById(rootView, id);
      if (timeTextClock == null) {
        break missingId;
      }

      id = R.id.timeTextDivider;
      CurvedTextView timeTextDivider = ViewBindings.findChildViewById(rootView, id);
      if (timeTextDivider == null) {
        break missingId;
      }

      id = R.id.timeTextTitle;
      CurvedTextView timeTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeTextTitle == null) {
        break missingId;
      }

      return new CurvedTimeTextBinding((ArcLayout) rootView, timeArcLayout, timeTextClock,
          timeTextDivider, timeTextTitle);
    }
    // getResourceName turns the numeric id into its full package, type and name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
