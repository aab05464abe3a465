/*
 * Binds the fragment_main layout, a ScrollView whose descendants include four app ImageViews and
 * five navigation images. It also has images named back, channels, home, mute, play, power, star
 * and volume, a FrameLayout, and two LinearLayout sections with TextView titles. bind looks up
 * twenty-three required children in a fixed order and returns only when all are present; the root
 * itself fills MAINCONTENT. Any absent id stops the whole binding with a NullPointerException
 * naming it, and both inflate overloads end in the same bind.
 */
package com.elvitec.android.rokutv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvitec.android.rokutv.R;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The four app slots are stored in MAINAPP fields but reach the constructor as MAIN_APP
   * parameters. Their layout ids carry an extra underscore before the digit, as in
   * R.id.MAIN_APP_1, so keep all three spellings in step when renaming.
   */
  @NonNull
  public final ImageView MAINAPP1;

  @NonNull
  public final ImageView MAINAPP2;

  @NonNull
  public final ImageView MAINAPP3;

  @NonNull
  public final ImageView MAINAPP4;

  @NonNull
  public final ImageView MAINBACK;

  @NonNull
  public final ImageView MAINCHANNELS;

  @NonNull
  public final FrameLayout MAINCHANNELSFRAME;

  @NonNull
  public final ScrollView MAINCONTENT;

  @NonNull
  public final ImageView MAINHOME;

  @NonNull
  public final ImageView MAINMUTE;

  /**
   * The five navigation images are looked up in alphabetical order: bottom, left, OK, right, top.
   * A missing one is reported before the play and power lookups run.
   */
  @NonNull
  public final ImageView MAINNAVIGATIONBOTTOM;

  @NonNull
  public final ImageView MAINNAVIGATIONLEFT;

  @NonNull
  public final ImageView MAINNAVIGATIONOK;

  @NonNull
  public final ImageView MAINNAVIGATIONRIGHT;

  @NonNull
  public final ImageView MAINNAVIGATIONTOP;

  @NonNull
  public final ImageView MAINPLAY;

  @NonNull
  public final ImageView MAINPOWER;

  /**
   * MAINSOURCES and MAINTVS are LinearLayout sections, each paired with a TextView title field.
   * The section is searched before its title, so an absent section is reported even when its title
   * is also absent.
   */
  @NonNull
  public final LinearLayout MAINSOURCES;

  @NonNull
  public final TextView MAINSOURCESTITLE;

  @NonNull
  public final ImageView MAINSTAR;

  @NonNull
  public final LinearLayout MAINTVS;

  @NonNull
  public final TextView MAINTVSTITLE;

  /**
   * The volume lookups come last, down before up, so their absence is noticed only after every
   * other child was found.
   */
  @NonNull
  public final ImageView MAINVOLDOWN;

  @NonNull
  public final ImageView MAINVOLUP;

  /**
   * Takes the views in the same order that bind collects them. The argument list in bind's return
   * must match this signature position by position, because most parameters share the ImageView
   * type and a swap would still compile.
   */
  private FragmentMainBinding(@NonNull ScrollView rootView, @NonNull ImageView MAIN_APP1,
      @NonNull ImageView MAIN_APP2, @NonNull ImageView MAIN_APP3, @NonNull ImageView MAIN_APP4,
      @NonNull ImageView MAINBACK, @NonNull ImageView MAINCHANNELS,
      @NonNull FrameLayout MAINCHANNELSFRAME, @NonNull ScrollView MAINCONTENT,
      @NonNull ImageView MAINHOME, @NonNull ImageView MAINMUTE,
      @NonNull ImageView MAINNAVIGATIONBOTTOM, @NonNull ImageView MAINNAVIGATIONLEFT,
      @NonNull ImageView MAINNAVIGATIONOK, @NonNull ImageView MAINNAVIGATIONRIGHT,
      @NonNull ImageView MAINNAVIGATIONTOP, @NonNull ImageView MAINPLAY, @NonNull ImageView MAINPOWER,
      @NonNull LinearLayout MAINSOURCES, @NonNull TextView MAINSOURCESTITLE,
      @NonNull ImageView MAINSTAR, @NonNull LinearLayout MAINTVS, @NonNull TextView MAINTVSTITLE,
      @NonNull ImageView MAINVOLDOWN, @NonNull ImageView MAINVOLUP) {
    this.rootView = rootView;
    this.MAINAPP1 = MAIN_APP1;
    this.MAINAPP2 = MAIN_APP2;
    this.MAINAPP3 = MAIN_APP3;
    this.MAINAPP4 = MAIN_APP4;
    this.MAINBACK = MAINBACK;
    this.MAINCHANNELS = MAINCHANNELS;
    this.MAINCHANNELSFRAME = MAINCHANNELSFRAME;
    this.MAINCONTENT = MAINCONTENT;
    this.MAINHOME = MAINHOME;
    this.MAINMUTE = MAINMUTE;
    this.MAINNAVIGATIONBOTTOM = MAINNAVIGATIONBOTTOM;
    this.MAINNAVIGATIONLEFT = MAINNAVIGATIONLEFT;
    this.MAINNAVIGATIONOK = MAINNAVIGATIONOK;
    this.MAINNAVIGATIONRIGHT = MAINNAVIGATIONRIGHT;
    this.MAINNAVIGATIONTOP = MAINNAVIGATIONTOP;
    this.MAINPLAY = MAINPLAY;
    this.MAINPOWER = MAINPOWER;
    this.MAINSOURCES = MAINSOURCES;
    this.MAINSOURCESTITLE = MAINSOURCESTITLE;
    this.MAINSTAR = MAINSTAR;
    this.MAINTVS = MAINTVS;
    this.MAINTVSTITLE = MAINTVSTITLE;
    this.MAINVOLDOWN = MAINVOLDOWN;
    this.MAINVOLUP = MAINVOLUP;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the inflater return the layout's own ScrollView rather
    // than the parent, which is what bind must cast.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the parent must be non-null; the ScrollView is added with
      // layout parameters derived from that parent during inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // The labelled block keeps id equal to the lookup in progress. Breaking out lands on one
    // shared error path with that value, so a single throw serves all twenty-three checks.
    int id;
    missingId: {
      id = R.id.MAIN_APP_1;
      ImageView MAIN_APP1 = ViewBindings.findChildViewById(rootView, id);
      if (MAIN_APP1 == null) {
        break missingId;
      }

      id = R.id.MAIN_APP_2;
      ImageView MAIN_APP2 = ViewBindings.findChildViewById(rootView, id);
      if (MAIN_APP2 == null) {
        break missingId;
      }

      id = R.id.MAIN_APP_3;
      ImageView MAIN_APP3 = ViewBindings.findChildViewById(rootView, id);
      if (MAIN_APP3 == null) {
        break missingId;
      }

      id = R.id.MAIN_APP_4;
      ImageView MAIN_APP4 = ViewBindings.findChildViewById(rootView, id);
      if (MAIN_APP4 == null) {
        break missingId;
      }

      id = R.id.MAIN_BACK;
      ImageView MAINBACK = ViewBindings.findChildViewById(rootView, id);
      if (MAINBACK == null) {
        break missingId;
      }

      id = R.id.MAIN_CHANNELS;
      ImageView MAINCHANNELS = ViewBindings.findChildViewById(rootView, id);
      if (MAINCHANNELS == null) {
        break missingId;
      }

      id = R.id.MAIN_CHANNELS_FRAME;
      FrameLayout MAINCHANNELSFRAME = ViewBindings.findChildViewById(rootView, id);
      if (MAINCHANNELSFRAME == null) {
        break missingId;
      }

      // The root cannot be null here, so id is not updated and no check follows. A root that is
      // not a ScrollView throws ClassCastException here, after seven lookups have already
      // succeeded, instead of the missing-view exception.
      ScrollView MAINCONTENT = (ScrollView) rootView;

      id = R.id.MAIN_HOME;
      ImageView MAINHOME = ViewBindings.findChildViewById(rootView, id);
      if (MAINHOME == null) {
        break missingId;
      }

      id = R.id.MAIN_MUTE;
      ImageView MAINMUTE = ViewBindings.findChildViewById(rootView, id);
      if (MAINMUTE == null) {
        break missingId;
      }

      id = R.id.MAIN_NAVIGATION_BOTTOM;
      ImageView MAINNAVIGATIONBOTTOM = ViewBindings.findChildViewById(rootView, id);
      if (MAINNAVIGATIONBOTTOM == null) {
        break missingId;
      }

      id = R.id.MAIN_NAVIGATION_LEFT;
      ImageView MAINNAVIGATIONLEFT = ViewBindings.findChildViewById(rootView, id);
      if (MAINNAVIGATIONLEFT == null) {
        break missingId;
      }

      id = R.id.MAIN_NAVIGATION_OK;
      ImageView MAINNAVIGATIONOK = ViewBindings.findChildViewById(rootView, id);
      if (MAINNAVIGATIONOK == null) {
        break missingId;
      }

      id = R.id.MAIN_NAVIGATION_RIGHT;
      ImageView MAINNAVIGATIONRIGHT = ViewBindings.findChildViewById(rootView, id);
      if (MAINNAVIGATIONRIGHT == null) {
        break missingId;
      }

      id = R.id.MAIN_NAVIGATION_TOP;
      ImageView MAINNAVIGATIONTOP = ViewBindings.findChildViewById(rootView, id);
      if (MAINNAVIGATIONTOP == null) {
        break missingId;
      }

      id = R.id.MAIN_PLAY;
      ImageView MAINPLAY = ViewBindings.findChildViewById(rootView, id);
      if (MAINPLAY == null) {
        break missingId;
      }

      id = R.id.MAIN_POWER;
      ImageView MAINPOWER = ViewBindings.findChildViewById(rootView, id);
      if (MAINPOWER == null) {
        break missingId;
      }

      id = R.id.MAIN_SOURCES;
      LinearLayout MAINSOURCES = ViewBindings.findChildViewById(rootView, id);
      if (MAINSOURCES == null) {
        break missingId;
      }

      id = R.id.MAIN_SOURCES_TITLE;
      TextView MAINSOURCESTITLE = ViewBindings.findChildViewById(rootView, id);
      if (MAINSOURCESTITLE == null) {
        break missingId;
      }

      id = R.id.MAIN_STAR;
      ImageView MAINSTAR = ViewBindings.findChildViewById(rootView, id);
      if (MAINSTAR == null) {
        break missingId;
      }

      id = R.id.MAIN_TVS;
      LinearLayout MAINTVS = ViewBindings.findChildViewById(rootView, id);
      if (MAINTVS == null) {
        break missingId;
      }

      id = R.id.MAIN_TVS_TITLE;
      TextView MAINTVSTITLE = ViewBindings.findChildViewById(rootView, id);
      if (MAINTVSTITLE == null) {
        break missingId;
      }

      id = R.id.MAIN_VOL_DOWN;
      ImageView MAINVOLDOWN = ViewBindings.findChildViewById(rootView, id);
      if (MAINVOLDOWN == null) {
        break missingId;
      }

      id = R.id.MAIN_VOL_UP;
      ImageView MAINVOLUP = ViewBindings.findChildViewById(rootView, id);
      if (MAINVOLUP == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. The root is cast again for rootView,
      // so rootView and MAINCONTENT hold the same ScrollView.
      return new FragmentMainBinding((ScrollView) rootView, MAIN_APP1, MAIN_APP2, MAIN_APP3,
          MAIN_APP4, MAINBACK, MAINCHANNELS, MAINCHANNELSFRAME, MAINCONTENT, MAINHOME, MAINMUTE,
          MAINNAVIGATIONBOTTOM, MAINNAVIGATIONLEFT, MAINNAVIGATIONOK, MAINNAVIGATIONRIGHT,
          MAINNAVIGATIONTOP, MAINPLAY, MAINPOWER, MAINSOURCES, MAINSOURCESTITLE, MAINSTAR, MAINTVS,
          MAINTVSTITLE, MAINVOLDOWN, MAINVOLUP);
    }
    // For example, if MAIN_STAR is absent, every earlier lookup succeeded and id holds
    // R.id.MAIN_STAR, so the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
