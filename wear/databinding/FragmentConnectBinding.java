/*
 * Binds the fragment_connect layout, a RelativeLayout root containing a FrameLayout logo and a
 * RippleBackground wave view. bind searches for the logo first and then the wave, stops at the
 * first one that is absent, and throws a NullPointerException naming it. inflate is a thin front
 * end that inflates, optionally attaches and then binds.
 */
package com.elvitec.android.rokutv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvitec.android.rokutv.R;
import com.skyfishjy.library.RippleBackground;

public final class FragmentConnectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout CONNECTLOGO;

  @NonNull
  public final RippleBackground CONNECTWAVE;

  private FragmentConnectBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout CONNECTLOGO, @NonNull RippleBackground CONNECTWAVE) {
    this.rootView = rootView;
    this.CONNECTLOGO = CONNECTLOGO;
    this.CONNECTWAVE = CONNECTWAVE;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is not attached during inflation; when attachment is requested, addView does it.
    // Because of this, bind always receives the inflated RelativeLayout itself rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectBinding bind(@NonNull View rootView) {
    int id;
    // If CONNECT_LOGO is missing, the wave is never looked up, so only the first absent id is
    // reported.
    missingId: {
      id = R.id.CONNECT_LOGO;
      FrameLayout CONNECTLOGO = ViewBindings.findChildViewById(rootView, id);
      if (CONNECTLOGO == null) {
        break missingId;
      }

      id = R.id.CONNECT_WAVE;
      RippleBackground CONNECTWAVE = ViewBindings.findChildViewById(rootView, id);
      if (CONNECTWAVE == null) {
        break missingId;
      }

      return new FragmentConnectBinding((RelativeLayout) rootView, CONNECTLOGO, CONNECTWAVE);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
