/*
 * Wraps the activity_main layout so callers get its root FrameLayout and the MAIN_FRAME child as
 * typed fields instead of repeated id lookups. Both inflate overloads read the layout and then
 * call bind, which also accepts a tree that is already inflated. bind throws a
 * NullPointerException naming MAIN_FRAME when that child is absent.
 */
package com.elvitec.android.rokutv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvitec.android.rokutv.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout MAINFRAME;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout MAINFRAME) {
    this.rootView = rootView;
    this.MAINFRAME = MAINFRAME;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the tree here, so it returns the layout's own root and not the
    // parent. Attaching happens only through the addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    FrameLayout MAINFRAME = ViewBindings.findChildViewById(rootView, R.id.MAIN_FRAME);
    if (MAINFRAME == null) {
      String missingId = rootView.getResources().getResourceName(R.id.MAIN_FRAME);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast depends on the layout's top element being a FrameLayout; any other type throws
    // ClassCastException.
    return new ActivityMainBinding((FrameLayout) rootView, MAINFRAME);
  }
}
