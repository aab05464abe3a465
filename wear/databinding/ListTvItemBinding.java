/*
 * Binds the list_tv_item layout, a LinearLayout root containing a check ImageView, an inner
 * ITEM_LAYOUT LinearLayout, a title TextView and an icon ImageView with the id MAIN_ICON. bind
 * finds the four children in that order and returns a binding only when all of them exist;
 * otherwise it throws a NullPointerException naming the first missing id. inflate inflates the
 * layout, optionally attaches it to a parent, and binds.
 */
package com.elvitec.android.rokutv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvitec.android.rokutv.R;

public final class ListTvItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ITEMCHECK;

  /**
   * A LinearLayout separate from the root: it is found by id among the root's descendants, so
   * rootView and ITEMLAYOUT are different objects, unlike the root-backed fields in the other
   * bindings.
   */
  @NonNull
  public final LinearLayout ITEMLAYOUT;

  @NonNull
  public final TextView ITEMTITLE;

  @NonNull
  public final ImageView MAINICON;

  private ListTvItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ITEMCHECK,
      @NonNull LinearLayout ITEMLAYOUT, @NonNull TextView ITEMTITLE, @NonNull ImageView MAINICON) {
    this.rootView = rootView;
    this.ITEMCHECK = ITEMCHECK;
    this.ITEMLAYOUT = ITEMLAYOUT;
    this.ITEMTITLE = ITEMTITLE;
    this.MAINICON = MAINICON;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListTvItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListTvItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_tv_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListTvItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ITEM_CHECK;
      ImageView ITEMCHECK = ViewBindings.findChildViewById(rootView, id);
      if (ITEMCHECK == null) {
        break missingId;
      }

      id = R.id.ITEM_LAYOUT;
      LinearLayout ITEMLAYOUT = ViewBindings.findChildViewById(rootView, id);
      if (ITEMLAYOUT == null) {
        break missingId;
      }

      id = R.id.ITEM_TITLE;
      TextView ITEMTITLE = ViewBindings.findChildViewById(rootView, id);
      if (ITEMTITLE == null) {
        break missingId;
      }

      // Searched last, under the id MAIN_ICON rather than an ITEM_ id; the search stays within
      // this row's own tree.
      id = R.id.MAIN_ICON;
      ImageView MAINICON = ViewBindings.findChildViewById(rootView, id);
      if (MAINICON == null) {
        break missingId;
      }

      return new ListTvItemBinding((LinearLayout) rootView, ITEMCHECK, ITEMLAYOUT, ITEMTITLE,
          MAINICON);
    }
    // At this point id names the failing lookup, for example R.id.ITEM_TITLE when the check and
    // the inner layout were found but the title was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
