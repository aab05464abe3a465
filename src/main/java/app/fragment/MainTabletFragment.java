/*
 * Drives a tablet remote-control screen with toolbar and remote buttons, a RemoteKeyNavigator
 * view, two app lists for the current TV, an adaptive banner ad and a text-entry dialog. Every
 * button gets the same ButtonClickListener class, told apart by an integer code, and timed work
 * such as volume repeat, cursor pinning and deferred retries runs as DeferredAction codes on one
 * shared handler. onViewCreated must run before the other methods, since they use the views and
 * adapters it assigns. It also registers a broadcast receiver that onDestroyView unregisters.
 * onResume refreshes the device title and ad, and reattaches the back-press callback.
 */
package app.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.struct.str_device;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.util.TvPreferences;

import app.dialog.CommandReceiver;
import app.dialog.SettingsDialog;
import app.listener.DismissListener;

import java.util.ArrayList;

public class MainTabletFragment extends Fragment {

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. All DeferredAction timers here share it, which is what lets
     * removeCallbacks cancel them.
     */
    public final Handler handler = new Handler();
    /**
     * Set on each showKeyboardDialog call; keepCursorAtEnd reads it, so that call has to have
     * happened first.
     */
    public EditText keyboardEdit;
    // Moved back on top at each resume, so resumes don't pile up callbacks
    public final BackPressCallback backPressCallback = new BackPressCallback(this, 3);
    /**
     * The pending cursor task, kept so keepCursorAtEnd can cancel it before queueing a new one; at
     * most one is queued at a time.
     */
    public DeferredAction cursorTask;
    /**
     * Shared by holdVolumeUp and holdVolumeDown, so starting one direction cancels a pending
     * repeat of the other.
     */
    public Runnable volumeRepeatTask;
    /**
     * Reset to 0 each time the keyboard dialog opens.
     */
    public int inputCount;
    public AdView adView;
    /**
     * holdVolumeUp and holdVolumeDown do nothing while this is false.
     */
    public boolean attached;
    /**
     * Registered against the activity in onViewCreated and unregistered in onDestroyView; a new
     * instance is made for each view.
     */
    public CommandReceiver receiver;
    /**
     * Only one card is visible at a time: leftCard in landscape, mainCard otherwise (see
     * updateAdLayout).
     */
    public MaterialCardView mainCard, leftCard;
    public MaterialButton titleButton, volumeUpButton, volumeDownButton;
    /**
     * Both adapters show the same cached app list for the current TV. The last constructor
     * argument tells them apart: 0 for the horizontal list, 1 for the two-column grid.
     */
    public AppListAdapter mainAdapter, slideAdapter;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_tablet, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MaterialButton premium = view.findViewById(R.id.MAIN_TOOLBAR_PREMIUM);
        MaterialButton power = view.findViewById(R.id.MAIN_TOOLBAR_POWER);
        titleButton = view.findViewById(R.id.MAIN_TOOLBAR_TITLE);
        MaterialCardView tackView = view.findViewById(R.id.TACK_VIEW);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.arrows_hint);
        // Keeps the hint at the animation's end state instead of snapping back when the animation
        // finishes.
        anim.setFillAfter(true);
        ImageView tackHint = view.findViewById(R.id.TRACK_HINT);
        TextView tackHintText = view.findViewById(R.id.TRACK_TEXT_HINT);
        tackHint.startAnimation(anim);
        tackHintText.startAnimation(anim);

        // Codes 0 to 15 are each bound to exactly one control: 0 here, most of the others below,
        // and 8 on the keyboard dialog's text field.
        titleButton.setOnClickListener(new ButtonClickListener(this, 0));

        MaterialButton remoteBack = view.findViewById(R.id.REMOTE_BACK);
        MaterialButton remoteHome = view.findViewById(R.id.REMOTE_HOME);
        MaterialButton remoteFavorite = view.findViewById(R.id.REMOTE_FAVORITE);
        MaterialButton remoteSource = view.findViewById(R.id.REMOTE_SOURCE);
        MaterialButton remoteKeyboard = view.findViewById(R.id.REMOTE_KEYBOARD);
        MaterialButton remoteMute = view.findViewById(R.id.REMOTE_MUTE);
        MaterialButton remoteBack10 = view.findViewById(R.id.REMOTE_BACK_10);
        MaterialButton remoteNext10 = view.findViewById(R.id.REMOTE_NEXT_10);
        MaterialButton remotePlay = view.findViewById(R.id.REMOTE_PLAY);
        MaterialButton remoteSettings = view.findViewById(R.id.REMOTE_SETTINGS);

        volumeUpButton = view.findViewById(R.id.MAIN_TV_VOLUME_UP);
        volumeDownButton = view.findViewById(R.id.MAIN_TV_VOLUME_DOWN);

        power.setOnClickListener(new ButtonClickListener(this, 14));
        premium.setOnClickListener(new ButtonClickListener(this, 15));
        remoteKeyboard.setOnClickListener(new ButtonClickListener(this, 1));
        remoteBack.setOnClickListener(new ButtonClickListener(this, 2));
        remoteHome.setOnClickListener(new ButtonClickListener(this, 3));
        remoteSource.setOnClickListener(new ButtonClickListener(this, 4));
        remotePlay.setOnClickListener(new ButtonClickListener(this, 5));
        remoteBack10.setOnClickListener(new ButtonClickListener(this, 6));
        remoteNext10.setOnClickListener(new ButtonClickListener(this, 7));
        remoteFavorite.setOnClickListener(new ButtonClickListener(this, 9));
        remoteMute.setOnClickListener(new ButtonClickListener(this, 10));
        remoteSettings.setOnClickListener(new ButtonClickListener(this, 11));

        // Volume buttons get both a touch listener and a click listener. holdVolumeUp and
        // holdVolumeDown fire these click listeners through performClick, so each repeat runs the
        // same handler as a single tap.
        volumeUpButton.setOnTouchListener(new RemoteTouchListener(this, 0));
        volumeUpButton.setOnClickListener(new ButtonClickListener(this, 12));
        volumeDownButton.setOnTouchListener(new RemoteTouchListener(this, 1));
        volumeDownButton.setOnClickListener(new ButtonClickListener(this, 13));

        RemoteKeyNavigator navigator = new RemoteKeyNavigator(this, getActivity());
        navigator.setMaxZoom(1.0f);
        // -1 by -1 is MATCH_PARENT in both directions, so the navigator fills the track card.
        tackView.addView(navigator, new ViewGroup.LayoutParams(-1, -1));

        mainCard = view.findViewById(R.id.MAIN_TV_APP_RECYCLER_CARD);
        leftCard = view.findViewById(R.id.MAIN_TV_APP_RECYCLER_CARD_LEFT);

        RecyclerView recycler = view.findViewById(R.id.MAIN_TV_APP_RECYCLER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);

        RecyclerView recyclerSlide = view.findViewById(R.id.MAIN_TV_APP_RECYCLER_SLIDE);
        GridLayoutManager layoutManagerSlide = new GridLayoutManager(getActivity(), 2);
        recyclerSlide.setLayoutManager(layoutManagerSlide);

        // The id read here only seeds the adapters. refreshDeviceLists reads it again and
        // overwrites deviceId, so a changed current TV is picked up there.
        long tvId = ((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId();
        mainAdapter = new AppListAdapter(this, getActivity(), tvId, 0);
        recycler.setAdapter(mainAdapter);

        slideAdapter = new AppListAdapter(this, getActivity(), tvId, 1);
        recyclerSlide.setAdapter(slideAdapter);

        // Must follow both adapter assignments, since refreshDeviceLists dereferences them.
        refreshDeviceLists();

        // Each launch flag is removed after use because the activity keeps its intent. Without
        // removeExtra, the settings or keyboard dialog would reopen every time the view is
        // recreated, for example on rotation.
        if (getActivity().getIntent().getBooleanExtra("p_setting_theme", false)) {
            SettingsDialog.newInstance(0).show(getActivity().getSupportFragmentManager(), "settings");
            getActivity().getIntent().removeExtra("p_setting_theme");
        }
        if (getActivity().getIntent().getBooleanExtra("p_keyboard", false)) {
            showKeyboardDialog();
            getActivity().getIntent().removeExtra("p_keyboard");
        }

        receiver = new CommandReceiver(this, 9);
        // Listens for the two app actions; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
        // out.
        IntentFilter filter = new IntentFilter("action_connect");
        filter.addAction("action_device");
        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Title and ad are rebuilt on every resume, so a changed current TV, premium status or
        // orientation shows on return.
        updateDeviceTitle();
        updateAdLayout();

        backPressCallback.remove();
        // Passing this fragment as lifecycle owner lets the dispatcher drop the callback when the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    @Override
    public final void onDestroyView() {
        // unregisterReceiver throws if the receiver is not registered; the exception is ignored so
        // the ad teardown and super call still run.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        // Nulled after destroy so a later updateAdLayout does not destroy the same banner a second
        // time.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroyView();
    }

    public final void updateAdLayout() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // 2 is Configuration.ORIENTATION_LANDSCAPE: landscape shows the left card, portrait
            // shows the main card.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == 2) {
                leftCard.setVisibility(View.VISIBLE);
                mainCard.setVisibility(View.GONE);
            } else {
                leftCard.setVisibility(View.GONE);
                mainCard.setVisibility(View.VISIBLE);
            }
            if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
                // The container first takes the last stored banner height, or 50 dp if none was
                // stored, so space is reserved before the new ad's size is known.
                FrameLayout adContainerView = getView().findViewById(R.id.ad_view_container);
                int adHeight = ((AppTv) getActivity().getApplication()).getPreferences().context
                        .getSharedPreferences("pref.dat", Context.MODE_PRIVATE).getInt("pref_ads_height", 50);
                adContainerView.getLayoutParams().height = (int) (((AppTv) getActivity().getApplication()).getUtils().dpToPx(adHeight));

                if (!((AppTv) getActivity().getApplication()).getPreferences().isPremium()) {
                    // Any previous banner is destroyed first, since each resume builds a new one.
                    if (adView != null) {
                        adView.destroy();
                        adView = null;
                    }
                    adView = new AdView(getActivity());
                    adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
                    // Clears the container so only the new banner sits in it.
                    adContainerView.removeAllViews();
                    adContainerView.addView(adView);
                    final AdRequest.Builder builder = new AdRequest.Builder();
                    int status = ((AppTv) getActivity().getApplication()).getPreferences().getConsentStatus();
                    Log.i("FragmentMainTablet", "status: " + status);
                    // Consent statuses 0 and 2 add npa=1, the AdMob extra that requests
                    // non-personalized ads; other statuses send a plain request.
                    if (status == 0 || status == 2) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    }
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    // Banner width in dp is the screen width in pixels divided by density. For
                    // example, 1280 px at density 2.0 gives 640 dp, which sizes the anchored
                    // adaptive banner.
                    float widthPixels = outMetrics.widthPixels;
                    float density = outMetrics.density;
                    int adWidth = (int) (widthPixels / density);
                    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
                    adView.setAdSize(adSize);
                    TvPreferences preferences = ((AppTv) getActivity().getApplication()).getPreferences();
                    // The adaptive height is stored in dp for the next call's initial reservation,
                    // then applied to the container.
                    int height = adSize.getHeight();
                    SharedPreferences.Editor editor = preferences.context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
                    editor.putInt("pref_ads_height", height);
                    editor.apply();
                    adContainerView.getLayoutParams().height = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx(adSize.getHeight());
                    // Load the adView with an ad request.
                    adView.loadAd(builder.build());
                } else {
                    // Premium users get no ad, and the container is hidden.
                    adContainerView.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void updateDeviceTitle() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            long currentTvId = ((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId();
            // 0 (the stored default) means no current TV, so the title falls back to the default
            // TV; a default id of 0 means none.
            if (currentTvId == 0) {
                ArrayList<str_tv> devices = ((AppTv) getActivity().getApplication()).getPreferences().getSavedDevices();
                str_tv tv = null;
                long defaultTvId = ((AppTv) getActivity().getApplication()).getPreferences().getDefaultTvId();
                if (defaultTvId != 0) {
                    for (int i = 0; i < devices.size(); i++) {
                        if (devices.get(i).getDeviceListId() == defaultTvId) {
                            tv = devices.get(i);
                            break;
                        }
                    }
                }
                // No match gives an empty title. The dropdown arrow shows only when more than one
                // TV is saved, and resource 0 clears the icon; for example, with one saved TV
                // there is no arrow.
                titleButton.setText(tv != null ? tv.getDevice().getFriendlyName() : "");
                titleButton.setIconResource(devices.size() <= 1 ? 0 : R.drawable.ic_toolbar_arrow);
            } else {
                ArrayList<str_tv> devices = ((AppTv) getActivity().getApplication()).getPreferences().getSavedDevices();
                str_tv tv = null;
                // The tv == null test ends the loop at the first matching id, just as the break
                // does in the branch above.
                for (int i = 0; tv == null && i < devices.size(); i++) {
                    if (devices.get(i).getDeviceListId() == currentTvId) {
                        tv = devices.get(i);
                    }
                }
                titleButton.setText(tv != null ? tv.getDevice().getFriendlyName() : "");
                titleButton.setIconResource(devices.size() <= 1 ? 0 : R.drawable.ic_toolbar_arrow);
            }
        }
    }

    public final void showKeyboardDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Inflated with no parent because the dialog supplies its own.
            View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_main_message, null);
            keyboardEdit = layout.findViewById(R.id.DIALOG_EDIT);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity())
                    .setTitle(R.string.keyboard_title)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new EmptyDialogClickListener());
            builder.setView(layout);
            AlertDialog dialog = builder.create();
            DisplayMetrics outMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // Screen height is converted to dp with pxToDp. Only screens 790 dp tall or less get
            // the extra system UI visibility flags on the dialog's decor view.
            int height = (int) ((AppTv) getActivity().getApplication()).getUtils().pxToDp(outMetrics.heightPixels);
            if (height <= 790) {
                dialog.getWindow().getDecorView().setSystemUiVisibility(4098);
            }
            dialog.getWindow().setSoftInputMode(5);
            dialog.show();
            dialog.setOnShowListener(new DialogShowListener(this, dialog, 1));
            dialog.setOnDismissListener(new DismissListener(this, 4));
            // Each dialog starts its input count from 0, since the listeners attached below work
            // through this fragment's fields.
            inputCount = 0;
            keyboardEdit.setHint(R.string.keyboard_hint);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the soft keyboard open and focuses the field, so typing can start without a
            // tap.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            keyboardEdit.requestFocus();
            // Text changes, clicks (code 8), key presses and editor actions on the field each go
            // to their own listener built on this fragment.
            keyboardEdit.addTextChangedListener(new SearchTextWatcher(this, 1));
            keyboardEdit.setOnClickListener(new ButtonClickListener(this, 8));
            keyboardEdit.setOnKeyListener(new BackspaceKeyListener(this, 1));
            keyboardEdit.setOnEditorActionListener(new KeyboardActionListener(this, 1));
            // Starts the cursor-pinning cycle once the field is set up.
            keepCursorAtEnd();
        }
    }

    public final void holdVolumeUp() {
        if (getActivity() != null && !getActivity().isFinishing() && attached) {
            // Null when no saved TV matches the stored current id.
            str_device device = ((AppTv) getActivity().getApplication()).getPreferences().getRokuTv(((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId());
            if (device == null) {
                // Without a TV, settings open and DeferredAction code 0 runs 400 ms later in place
                // of a volume step.
                SettingsDialog.newInstance(0).show(getActivity().getSupportFragmentManager(), "settings");
                handler.postDelayed(new DeferredAction(this, 0), 400);
            } else {
                Log.i("FragmentMainTablet", "plus");
                // Runs the button's click listener (code 12) just as a tap would.
                volumeUpButton.performClick();
                // Any pending repeat is cancelled before the next one is queued, so at most one
                // volume task waits on the handler; code 1 runs after 500 ms.
                if (volumeRepeatTask != null) {
                    handler.removeCallbacks(volumeRepeatTask);
                }
                handler.postDelayed(volumeRepeatTask = new DeferredAction(this, 1), 500);
            }
        }
    }

    public final void holdVolumeDown() {
        if (getActivity() != null && !getActivity().isFinishing() && attached) {
            str_device device = ((AppTv) getActivity().getApplication()).getPreferences().getRokuTv(((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId());
            if (device == null) {
                // Mirrors holdVolumeUp, with codes 2 and 3 and the down button's click listener
                // (code 13).
                SettingsDialog.newInstance(0).show(getActivity().getSupportFragmentManager(), "settings");
                handler.postDelayed(new DeferredAction(this, 2), 400);
            } else {
                Log.i("FragmentMainTablet", "minus");
                volumeDownButton.performClick();
                if (volumeRepeatTask != null) {
                    handler.removeCallbacks(volumeRepeatTask);
                }
                handler.postDelayed(volumeRepeatTask = new DeferredAction(this, 3), 500);
            }
        }
    }

    public final void refreshDeviceLists() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            long tvId = ((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId();
            // One list object is handed to both adapters. apps and deviceId are set before
            // applyFilter so the filter runs on the new list; each adapter then redraws.
            ArrayList apps = ((AppTv) getActivity().getApplication()).getPreferences().getCachedApps(tvId);
            mainAdapter.apps = apps;
            mainAdapter.deviceId = tvId;
            mainAdapter.applyFilter();
            mainAdapter.notifyDataSetChanged();
            slideAdapter.apps = apps;
            slideAdapter.deviceId = tvId;
            slideAdapter.applyFilter();
            slideAdapter.notifyDataSetChanged();
        }
    }

    public final void keepCursorAtEnd() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Moves the cursor to the end only if it has moved away, for example after a tap
            // placed it mid-text.
            if (keyboardEdit.getSelectionStart() != keyboardEdit.getText().length()) {
                keyboardEdit.setSelection(keyboardEdit.getText().length());
            }
            // Replaces any pending cursor task and queues DeferredAction code 4 for 500 ms later;
            // keyboardEdit must already be set by showKeyboardDialog.
            if (cursorTask != null) {
                handler.removeCallbacks(cursorTask);
            }
            handler.postDelayed(cursorTask = new DeferredAction(this, 4), 500);
        }
    }
}
