/*
 * Binds the list_app_item layout, a FrameLayout holding an ImageView icon and a TextView name, and
 * exposes them as ITEMICON and ITEMNAME. Passing a parent with attachToParent false gives the root
 * layout parameters from that parent without adding it. bind checks the icon and then the name,
 * and throws a NullPointerException naming the first id it cannot find.
 */
package com.elvitec.android.rokutv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvitec.android.rokutv.R;

public final class ListAppItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ITEMICON;

  @NonNull
  public final TextView ITEMNAME;

  private ListAppItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ITEMICON,
      @NonNull TextView ITEMNAME) {
    this.rootView = rootView;
    this.ITEMICON = ITEMICON;
    this.ITEMNAME = ITEMNAME;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAppItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_app_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAppItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon is checked before the name, so if both are missing only ITEM_ICON is reported.
      id = R.id.ITEM_ICON;
      ImageView ITEMICON = ViewBindings.findChildViewById(rootView, id);
      if (ITEMICON == null) {
        break missingId;
      }

      id = R.id.ITEM_NAME;
      TextView ITEMNAME = ViewBindings.findChildViewById(rootView, id);
      if (ITEMNAME == null) {
        break missingId;
      }

      // The FrameLayout cast relies on the layout's top element type; both children are already
      // known to be non-null at this point.
      return new ListAppItemBinding((FrameLayout) rootView, ITEMICON, ITEMNAME);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
