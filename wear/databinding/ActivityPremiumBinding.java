/*
 * Binds the activity_premium layout, whose root is a BoxInsetLayout, and exposes its close
 * ImageView and title TextView. inflate reads the layout, optionally adds it to the given parent,
 * then hands the tree to bind. bind looks up each required child and throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.elvitec.android.rokutv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.elvitec.android.rokutv.R;

public final class ActivityPremiumBinding implements ViewBinding {
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final ImageView PREMIUMCLOSE;

  @NonNull
  public final TextView PREMIUMTITLE;

  private ActivityPremiumBinding(@NonNull BoxInsetLayout rootView, @NonNull ImageView PREMIUMCLOSE,
      @NonNull TextView PREMIUMTITLE) {
    this.rootView = rootView;
    this.PREMIUMCLOSE = PREMIUMCLOSE;
    this.PREMIUMTITLE = PREMIUMTITLE;
  }

  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters from it; attachToParent is
    // honoured by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumBinding bind(@NonNull View rootView) {
    // id always holds the id being searched, so breaking out of the labelled block leaves the
    // failing id here. For example, if PREMIUM_CLOSE exists but PREMIUM_TITLE does not, the
    // message names PREMIUM_TITLE.
    int id;
    missingId: {
      id = R.id.PREMIUM_CLOSE;
      ImageView PREMIUMCLOSE = ViewBindings.findChildViewById(rootView, id);
      if (PREMIUMCLOSE == null) {
        break missingId;
      }

      id = R.id.PREMIUM_TITLE;
      TextView PREMIUMTITLE = ViewBindings.findChildViewById(rootView, id);
      if (PREMIUMTITLE == null) {
        break missingId;
      }

      return new ActivityPremiumBinding((BoxInsetLayout) rootView, PREMIUMCLOSE, PREMIUMTITLE);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
