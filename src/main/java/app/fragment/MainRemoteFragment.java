/*
 * Builds the remote-control screen. onViewCreated gives each button a listener that carries an
 * integer code, sets side padding from the screen's height-to-width ratio and the premium state,
 * may show one promo banner, and registers a receiver for "action_connect" broadcasts that
 * onDestroyView unregisters. updateDeviceTitle runs on every resume and fills the toolbar title
 * from the saved devices. showKeyboardDialog assigns keyboardInput before scheduleCursorFix reads
 * it, so the dialog has to exist first. startVolumeUp and startVolumeDown send by clicking the
 * volume buttons and, while volumeHeld is true, post a repeat 500 ms later on the shared handler.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.struct.str_tv;

import java.util.ArrayList;

import app.dialog.CommandReceiver;
import app.listener.DismissListener;
import app.widget.KeyNavigationBase;

/**
 * Remote-control screen nested two levels under MainPagerFragment. Both getParentFragment() calls cast
 * the grandparent to MainPagerFragment, so hosting it anywhere else throws.
 */
@SuppressLint("NonConstantResourceId")
public class MainRemoteFragment extends Fragment {

    /**
     * Registered for "action_connect" at the end of onViewCreated and unregistered in
     * onDestroyView; it stays null if onViewCreated returned early.
     */
    public CommandReceiver actionReceiver;
    // Moved back on top at each resume, so resumes don't pile up callbacks
    public final BackPressCallback backPressCallback = new BackPressCallback(this, 1);

    /**
     * Field of the keyboard dialog, null until showKeyboardDialog first runs; scheduleCursorFix
     * dereferences it without a null check, so it must not run before the dialog has been built.
     */
    public EditText keyboardInput;

    public MaterialButton volumeUpButton;

    public MaterialButton volumeDownButton;

    public MaterialButton titleButton;

    /**
     * Gate for the volume repeat: startVolumeUp and startVolumeDown return at once while it is
     * false, so neither sends nor schedules anything unless it has been set.
     */
    public boolean volumeHeld;

    /**
     * Last cursor runnable posted by scheduleCursorFix, kept so the next call can cancel it and
     * leave at most one pending.
     */
    public DeferredActionRunnable pendingRunnable;

    /**
     * Last volume repeat posted by startVolumeUp or startVolumeDown; both cancel it before
     * posting, so up and down share one pending repeat slot.
     */
    public Runnable repeatRunnable;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment; every delayed runnable in this class goes through it.
     */
    public final Handler handler = new Handler();

    /**
     * Reset to 0 each time the keyboard dialog opens, so a count from an earlier dialog does not
     * carry over.
     */
    public int inputCount;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_remote, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title re-reads the current device from preferences after
        // the user returns from another screen.
        updateDeviceTitle();
        backPressCallback.remove();
        requireActivity().getOnBackPressedDispatcher().addCallback(MainRemoteFragment.this, backPressCallback);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A detaching or finishing activity skips all setup, so the receiver is never registered
        // and the catch in onDestroyView absorbs the failed unregister.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        MaterialButton premium = view.findViewById(R.id.MAIN_TOOLBAR_PREMIUM);
        MaterialButton power = view.findViewById(R.id.MAIN_TOOLBAR_POWER);
        titleButton = view.findViewById(R.id.MAIN_TOOLBAR_TITLE);

        MaterialButton remoteBack = view.findViewById(R.id.REMOTE_BACK);
        MaterialButton remoteHome = view.findViewById(R.id.REMOTE_HOME);
        MaterialButton remoteFavorite = view.findViewById(R.id.REMOTE_FAVORITE);
        MaterialButton remoteSource = view.findViewById(R.id.REMOTE_SOURCE);
        MaterialButton remoteKeyboard = view.findViewById(R.id.REMOTE_KEYBOARD);
        MaterialButton remoteMute = view.findViewById(R.id.REMOTE_MUTE);
        MaterialButton remoteTrackpad = view.findViewById(R.id.REMOTE_TRACKPAD);
        MaterialButton remoteTrackpadOn = view.findViewById(R.id.REMOTE_TRACKPAD_ON);
        MaterialButton remoteBack10 = view.findViewById(R.id.REMOTE_BACK_10);
        MaterialButton remoteNext10 = view.findViewById(R.id.REMOTE_NEXT_10);
        MaterialButton remotePlay = view.findViewById(R.id.REMOTE_PLAY);
        volumeUpButton = view.findViewById(R.id.MAIN_TV_VOLUME_UP);
        volumeDownButton = view.findViewById(R.id.MAIN_TV_VOLUME_DOWN);

        ConstraintLayout row4Layout = view.findViewById(R.id.REMOTE_ROW_4);
        LinearLayout remoteContent = view.findViewById(R.id.REMOTE_CONTENT);
        LinearLayout navigationView = view.findViewById(R.id.MAIN_NAVIGATION_VIEW);
        MaterialCardView trackpadView = view.findViewById(R.id.MAIN_TRACKPAD_VIEW);
        RelativeLayout promoAppsView = view.findViewById(R.id.MAIN_TV_APP_PREMIUM);
        MaterialButton buttonBuyApp = view.findViewById(R.id.MAIN_TV_APP_PREMIUM_BUY);
        // The trackpad surface is built in code rather than in the layout, is handed the promo
        // view, and is added to fill trackpadView.
        KeyNavigationBase navigationCallback = new RemoteNavigationCallback(MainRemoteFragment.this, getActivity(), promoAppsView);
        navigationCallback.setMaxZoom(10f);
        trackpadView.addView(navigationCallback, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        MaterialButton navigationTop = view.findViewById(R.id.MAIN_NAVIGATION_TOP);
        MaterialButton navigationLeft = view.findViewById(R.id.MAIN_NAVIGATION_LEFT);
        MaterialButton navigationRight = view.findViewById(R.id.MAIN_NAVIGATION_RIGHT);
        MaterialButton navigationBottom = view.findViewById(R.id.MAIN_NAVIGATION_BOTTOM);
        MaterialButton navigationCenter = view.findViewById(R.id.MAIN_NAVIGATION_CENTER);

        titleButton.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 8));

        // Both trackpad buttons share one listener class over the same five views; only the last
        // argument differs, 0 here and 1 for remoteTrackpadOn.
        remoteTrackpad.setOnClickListener(new VisibilityToggleListener(MainRemoteFragment.this, remoteTrackpadOn, remoteTrackpad, row4Layout, navigationView, trackpadView, 0));
        remoteTrackpadOn.setOnClickListener(new VisibilityToggleListener(MainRemoteFragment.this, remoteTrackpadOn, remoteTrackpad, row4Layout, navigationView, trackpadView, 1));

        navigationTop.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 6));
        navigationLeft.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 7));
        navigationRight.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 9));
        navigationBottom.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 10));
        navigationCenter.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 11));

        // The volume buttons get a touch listener as well as a click listener; startVolumeUp and
        // startVolumeDown send by calling performClick on them, which runs these click listeners
        // (codes 12 and 16).
        volumeUpButton.setOnTouchListener(new ContextMenuTouchListener(MainRemoteFragment.this, 0));
        volumeUpButton.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 12));

        volumeDownButton.setOnTouchListener(new ContextMenuTouchListener(MainRemoteFragment.this, 1));
        volumeDownButton.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 16));

        power.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 17));
        remoteBack.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 18));
        remoteHome.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 19));
        remoteFavorite.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 20));
        remoteMute.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 21));
        remoteSource.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 22));
        remotePlay.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 0));
        premium.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 1));
        remoteKeyboard.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 2));
        remoteBack10.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 3));
        remoteNext10.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 4));
        buttonBuyApp.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 5));

        // The extra is removed after use, so the dialog opens once per launch intent and not again
        // each time this view is recreated from the same intent.
        if (getActivity().getIntent().getBooleanExtra("p_keyboard", false)) {
            this.showKeyboardDialog();
            getActivity().getIntent().removeExtra("p_keyboard");
        }

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity activity = getActivity();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;

        activity = getActivity();
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        // Height over width: a 1080 x 2400 portrait screen gives 2.22, a 1080 x 1920 one gives
        // 1.78, and any landscape screen gives less than 1, which lands in the widest-padding
        // case.
        float aspectRatio = (float) screenHeight / screenWidth;

        Log.i("FragmentMainRemote", "rate: " + aspectRatio);

        // Premium example: 12 dp becomes 48 dp below a ratio of 1.9 and 24 dp from 1.9 up to below
        // 2.1; at 2.1 or more, for example 2.22, it stays 12 dp.
        if (((AppTv) getActivity().getApplication()).getPreferences().isPremium()) {
            int padding = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx(12f);
            if (aspectRatio < 1.9) {
                padding = (int) (padding * 4f);
            } else if (aspectRatio < 2.1) {
                padding = padding * 2;
            }
            remoteContent.setPadding(padding, 0, padding, 0);
        } else {
            // Non-premium: 24 dp becomes 72 dp below 1.9 and 48 dp below 2.1. The halving test is
            // separate, so a ratio of 2.6 gives 12 dp while 2.3 keeps 24 dp.
            int padding = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx(24f);
            if (aspectRatio < 1.9) {
                padding = (int) (padding * 3f);
            } else if (aspectRatio < 2.1) {
                padding = (int) (padding * 2f);
            }
            if (aspectRatio > 2.5) {
                padding = padding / 2;
            }
            remoteContent.setPadding(padding, 0, padding, 0);
        }

        // shouldShowAd(1) is asked first, so the rate banner wins and the share banner appears
        // only when it is false; both branches reuse the same MAIN_PROMO views.
        if (getView() != null && getActivity() != null && !getActivity().isFinishing()) {
            if (((AppTv) getActivity().getApplication()).getPreferences().shouldShowAd(1)) {
                LinearLayout layoutPromo = getView().findViewById(R.id.MAIN_PROMO);
                TextView textPromo = getView().findViewById(R.id.PROMO_TEXT);
                MaterialButton promoClose = getView().findViewById(R.id.PROMO_CLOSE);
                MaterialButton promoAction = getView().findViewById(R.id.PROMO_ACTION);

                textPromo.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_promo_rate, 0, 0, 0);
                textPromo.setText(R.string.promo_rate_message);
                promoAction.setText(R.string.promo_rate_action);

                layoutPromo.setVisibility(View.VISIBLE);

                promoClose.setOnClickListener(new HintDismissListener(MainRemoteFragment.this, layoutPromo, 0));
                promoAction.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 14));

            } else if (((AppTv) getActivity().getApplication()).getPreferences().shouldShowAd(2)) {
                LinearLayout layoutPromo = getView().findViewById(R.id.MAIN_PROMO);
                TextView textPromo = getView().findViewById(R.id.PROMO_TEXT);
                MaterialButton promoClose = getView().findViewById(R.id.PROMO_CLOSE);
                MaterialButton promoAction = getView().findViewById(R.id.PROMO_ACTION);

                textPromo.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_promo_share, 0, 0, 0);
                textPromo.setText(R.string.promo_share_message);
                promoAction.setText(R.string.promo_share_action);

                layoutPromo.setVisibility(View.VISIBLE);

                promoClose.setOnClickListener(new HintDismissListener(MainRemoteFragment.this, layoutPromo, 1));
                promoAction.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 15));
            }
        }

        ((MainPagerFragment) getParentFragment().getParentFragment()).showShortcuts();

        actionReceiver = new CommandReceiver(MainRemoteFragment.this, 6);
        IntentFilter filter = new IntentFilter("action_connect");

        // Registered as not exported, so only broadcasts from this app and the system can reach
        // it.
        ContextCompat.registerReceiver(getActivity(), this.actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroyView() {
        try {
            // unregisterReceiver throws when the receiver was never registered, for example after
            // the early return in onViewCreated; the catch swallows that so the view still tears
            // down.
            getActivity().unregisterReceiver(actionReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroyView();
    }

    public final void updateDeviceTitle() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        long c = ((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId();
        str_tv data = null;

        // With no current box (getCurrentTvId() is 0 until the worker first connects one), the id
        // from getDefaultTvId() is used instead. A default id of 0 means nothing to match, so the
        // title stays empty.
        if (c == 0) {
            ArrayList<str_tv> t = ((AppTv) getActivity().getApplication()).getPreferences().getSavedDevices();
            long lastId = ((AppTv) getActivity().getApplication()).getPreferences().getDefaultTvId();

            if (lastId != 0) {
                for (int j = 0; j < t.size(); j++) {
                    if (t.get(j).getDeviceListId() == lastId) {
                        data = t.get(j);
                        break;
                    }
                }
            }
            titleButton.setText(data != null ? data.getDevice().getFriendlyName() : "");
            // An icon resource of 0 removes the arrow, so with zero or one saved device the title
            // has no arrow and with two or more it shows one.
            titleButton.setIconResource(t.size() <= 1 ? 0 : R.drawable.ic_toolbar_arrow);
        } else {
            ArrayList<str_tv> t = ((AppTv) getActivity().getApplication()).getPreferences().getSavedDevices();

            // Unlike the default-id branch, this loop stops through its data == null condition
            // rather than a break; either way the first matching entry is used.
            for (int j = 0; data == null && j < t.size(); j++) {
                if (t.get(j).getDeviceListId() == c) {
                    data = t.get(j);
                }
            }
            // When the current id matches no saved device, the title is cleared to an empty string
            // rather than keeping the previous name.
            titleButton.setText(data != null ? data.getDevice().getFriendlyName() : "");
            titleButton.setIconResource(t.size() <= 1 ? 0 : R.drawable.ic_toolbar_arrow);
        }
    }

    public final void showKeyboardDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Inflated with no parent because the dialog supplies its own container through setView.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_main_message, null);
        keyboardInput = dialogView.findViewById(R.id.DIALOG_EDIT);

        // Not cancelable, so Back and taps outside the dialog do not close it; the positive button
        // is the way out.
        AlertDialog dialog = new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.keyboard_title)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new EmptyDialogClickListener())
                .setView(dialogView)
                .create();

        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight;
        screenHeight = metrics.heightPixels;
        screenHeight = (int) ((AppTv) getActivity().getApplication()).getUtils().pxToDp(screenHeight);

        // Screens whose height, after conversion by pxToDp(), is 790 or less hide the navigation bar in
        // sticky immersive mode, leaving room for the dialog and the soft keyboard.
        if (screenHeight <= 790) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // Asks for the soft keyboard to be shown whenever the dialog window takes focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        dialog.setOnShowListener(new DialogShowListener(MainRemoteFragment.this, dialog, 0));
        dialog.setOnDismissListener(new DismissListener(MainRemoteFragment.this, 3));

        inputCount = 0;
        keyboardInput.setHint(R.string.keyboard_hint);
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        keyboardInput.requestFocus();

        // Typing, taps, hardware keys and the IME action each get their own listener, and each
        // listener points back to this fragment.
        keyboardInput.addTextChangedListener(new SearchTextWatcher(MainRemoteFragment.this, 0));
        keyboardInput.setOnClickListener(new RemoteKeyListener(MainRemoteFragment.this, 13));
        keyboardInput.setOnKeyListener(new BackspaceKeyListener(MainRemoteFragment.this, 0));
        keyboardInput.setOnEditorActionListener(new KeyboardActionListener(MainRemoteFragment.this, 0));

        // Depends on keyboardInput having just been assigned above.
        scheduleCursorFix();
    }

    public final void scheduleCursorFix() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Keeps the caret at the end of the text: with "abc" and the caret at 1 it moves to 3; if
        // it is already at 3 nothing changes.
        if (keyboardInput.getSelectionStart() != keyboardInput.getText().length()) {
            keyboardInput.setSelection(keyboardInput.getText().length());
        }
        // Cancelling the old runnable first means repeated calls within 500 ms postpone a single
        // run instead of queuing several.
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        pendingRunnable = new DeferredActionRunnable(MainRemoteFragment.this, 1);
        handler.postDelayed(pendingRunnable, 500);
    }

    /**
     * Returns without effect unless volumeHeld is true. When getRokuTv() finds nothing for the current id,
     * it switches the parent pager to page 2 and asks for device selection instead of sending.
     */
    public final void startVolumeDown() {
        if (getActivity() == null || getActivity().isFinishing() || getParentFragment() == null || !volumeHeld) {
            return;
        }

        // The same id from getCurrentTvId() is passed to DelayedPageRunnable, so the device screen opens on
        // the device that failed the lookup.
        if (((AppTv) getActivity().getApplication()).getPreferences().getRokuTv(((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId()) == null) {
            // getParentFragment() was checked for null above, but the grandparent cast still
            // assumes that MainPagerFragment hosts this screen.
            MainPagerFragment parentFragment = (MainPagerFragment) getParentFragment().getParentFragment();
            long c = ((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId();
            // Switches the pager to page 2 without animation, then posts DelayedPageRunnable to
            // the parent's handler, so it runs on a later looper pass than the page switch.
            parentFragment.pager.setCurrentItem(2, false);
            parentFragment.handler.post(new DelayedPageRunnable(parentFragment, c));
        } else {
            Log.i("FragmentMainRemote", "minus");
            // performClick runs the click listener of volumeDownButton (code 16), so a held press
            // sends through the same path as a tap.
            volumeDownButton.performClick();

            // Only one repeat can be pending, because the previous one is cancelled before the
            // next is posted 500 ms out.
            if (repeatRunnable != null) {
                handler.removeCallbacks(repeatRunnable);
            }
            repeatRunnable = new DeferredActionRunnable(MainRemoteFragment.this, 0);
            handler.postDelayed(repeatRunnable, 500);
        }
    }

    /**
     * Mirror of startVolumeDown for the up button: it has the same guards and device fallback,
     * sends through the click listener of volumeUpButton, and posts the repeat with
     * DeferredActionRunnable code 2 instead of 0.
     */
    public final void startVolumeUp() {
        if (getActivity() == null || getActivity().isFinishing() || getParentFragment() == null || !volumeHeld) {
            return;
        }

        if (((AppTv) getActivity().getApplication()).getPreferences().getRokuTv(((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId()) == null) {
            MainPagerFragment parentFragment = (MainPagerFragment) getParentFragment().getParentFragment();
            long c = ((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId();
            parentFragment.pager.setCurrentItem(2, false);
            parentFragment.handler.post(new DelayedPageRunnable(parentFragment, c));
        } else {
            Log.i("FragmentMainRemote", "plus");
            volumeUpButton.performClick();

            if (repeatRunnable != null) {
                handler.removeCallbacks(repeatRunnable);
            }
            repeatRunnable = new DeferredActionRunnable(MainRemoteFragment.this, 2);
            handler.postDelayed(repeatRunnable, 500);
        }
    }
}
