/*
 * Hosts the main three-page ViewPager2 with its bottom navigation, a banner ad slot and a card of
 * four shortcut slots for the current TV. Each slot's app id comes from preferences and is matched
 * against the cached app list for that TV. The slots work in two modes that replace each other's
 * listeners. bindShortcuts loads icons over HTTP from the TV and wires launch clicks.
 * enableShortcutDrag wires drag and drop plus click-to-clear, and clearShortcutListeners undoes it
 * and rebinds. showShortcuts and hideShortcuts animate the card and use shortcutsShown so repeated
 * calls do nothing.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.connectsdk.core.AppInfo;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;

import app.adapter.ThreePagePagerAdapter;
import app.dialog.CommandReceiver;

import java.util.ArrayList;

public class MainPagerFragment extends Fragment {
	
	/**
	 * Non-null only while an ad is shown to a non-premium user; destroyed and cleared in
	 * onDestroyView.
	 */
	public AdView adView;
	public CommandReceiver receiver;
	public final Handler handler = new Handler();
	
	/**
	 * Its user swiping is switched by setPagerLocked, and back presses from the channels and
	 * settings pages set its current item.
	 */
	public ViewPager2 pager;
	
	/**
	 * Set to true in onViewCreated and flipped only by showShortcuts and hideShortcuts, which each
	 * return at once when it already has the target value.
	 */
	public boolean shortcutsShown;
	public MaterialCardView shortcutsCard;
	public MaterialCardView shortcutCard1;
	public MaterialCardView shortcutCard2;
	public MaterialCardView shortcutCard3;
	public MaterialCardView shortcutCard4;
	public ImageView shortcutIcon1;
	public ImageView shortcutIcon2;
	public ImageView shortcutIcon3;
	public ImageView shortcutIcon4;
	public ImageView shortcutDelete1;
	public ImageView shortcutDelete2;
	public ImageView shortcutDelete3;
	public ImageView shortcutDelete4;
	
	public final void setupAds() {
		final FrameLayout mAdViewContainer = getView().findViewById(R.id.ad_view_container);
		// Last known banner height in dp, cached from the previous ad load
		final int mAdsHeight = ((AppTv) getActivity().getApplication()).getPreferences().context
				.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).getInt("pref_ads_height", 50);
		// The container is first sized from the stored height, 50 dp when none is stored, so space
		// is reserved before the real ad size is known.
		int mCalculatedAdHeight = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx(mAdsHeight);
		mAdViewContainer.getLayoutParams().height = mCalculatedAdHeight;
		if (!((AppTv) getActivity().getApplication()).getPreferences().isPremium()) {
			adView = new AdView(getActivity());
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			mAdViewContainer.addView(adView);
			AdRequest.Builder adRequest = new AdRequest.Builder();
			int status = ((AppTv) getActivity().getApplication()).getPreferences().getConsentStatus();
			// Consent status 0 or 2 requests non-personalized ads
			if (status != 0 && status != 2) {
				Log.i("FragmentMain", "status: Personalized");
			} else {
				Log.i("FragmentMain", "status: No personalized");
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
			}
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics ();
			display.getMetrics(outMetrics);
			float widthPixels = outMetrics.widthPixels;
			float density = outMetrics.density;
			// The adaptive banner API takes width in dp: 1080 px at density 2.625 gives 411 dp,
			// truncated by the int cast.
			int adWidth = (int) (widthPixels / density);
			AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
			adView.setAdSize(adSize);
			SharedPreferences.Editor editor = ((AppTv) getActivity().getApplication()).getPreferences().context
					.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
			// Stores the banner height in dp for the next run's initial sizing, then converts it
			// to pixels for the container.
			editor.putInt("pref_ads_height", adSize.getHeight());
			editor.apply();
			mCalculatedAdHeight = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx(adSize.getHeight());
			mAdViewContainer.getLayoutParams().height = mCalculatedAdHeight;
			adView.loadAd(adRequest.build());
		} else {
			// Premium users get no ad request at all; the container is simply removed from layout.
			mAdViewContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A stored app id makes the slot a drag source that wiggles and starts a drag on long press.
	 * With no id, the slot becomes a drop target, given the colours its listener needs to
	 * highlight the slot while a drag hovers over it and to restore it afterwards. Only the stored
	 * id is checked here, not whether the app is in the cached list.
	 */
	public final void setupDragShortcut(final MaterialCardView card, final ImageView iconIV, final int slot) {
		final long deviceId = ((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId();
		final String appId = ((AppTv) getActivity().getApplication()).getPreferences().getShortcutBottom(deviceId, slot);
		if (appId != null) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.drag_icon);
			card.setAnimation(animation);
			animation.start();
			card.setOnLongClickListener(new DragStartListener(appId, slot, card));
		} else {
			final int mStrokeWidthNumeric = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx(1);
			final int mStrokeColor = ContextCompat.getColor(getActivity(), R.color.main_shortcut_item_stroke);
			final int mStrokeColorActive = ContextCompat.getColor(getActivity(), R.color.main_shortcut_item_stroke_active);
			ContextCompat.getColor(getActivity(), R.color.main_shortcut_item_background);
			final int mBackgroundColorActive = ContextCompat.getColor(getActivity(), R.color.main_shortcut_item_background_active);
			card.setOnDragListener(new SlotDragListener(this, card, mStrokeWidthNumeric, mStrokeColorActive, iconIV, mBackgroundColorActive, deviceId, mStrokeColor, slot));
		}
	}
	/**
	 * true disables swiping between pages and false re-enables it; it does not stop pages being
	 * changed in code.
	 */
	public final void setPagerLocked(final boolean locked) {
		pager.setUserInputEnabled(locked == false);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, container, false);
	}
	
	@Override
	public final void onDestroyView() {
		try {
			// Throws if registration never happened, such as after an early return in
			// onViewCreated; the exception is ignored so teardown continues.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		super.onDestroyView();
	}
	
	/**
	 * Leaves edit mode: drop targets on the slots and pager are removed, wiggle animations and
	 * long-press drags are stopped, then bindShortcuts restores the normal click listeners.
	 * bindShortcuts must come last so its listeners replace the edit-mode ones.
	 */
	public final void clearShortcutListeners() {
		if (getActivity() == null || getActivity().isFinishing()) return;
		shortcutCard1.setOnDragListener(null);
		shortcutCard2.setOnDragListener(null);
		shortcutCard3.setOnDragListener(null);
		shortcutCard4.setOnDragListener(null);
		pager.setOnDragListener(null);
		
		shortcutCard1.clearAnimation();
		shortcutCard2.clearAnimation();
		shortcutCard3.clearAnimation();
		shortcutCard4.clearAnimation();
		shortcutCard1.setOnLongClickListener(null);
		shortcutCard2.setOnLongClickListener(null);
		shortcutCard3.setOnLongClickListener(null);
		shortcutCard4.setOnLongClickListener(null);
		bindShortcuts();
	}
	/**
	 * Enters edit mode in two passes over the four slots: drag sources or drop targets first, then
	 * click-to-clear listeners that replace the launch clicks. The pager also accepts drops. The
	 * app list is read once and shared by all four bindings.
	 */
	public final void enableShortcutDrag() {
		if (getActivity() == null || getActivity().isFinishing()) return;
		final long deviceId = ((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId();
		setupDragShortcut(shortcutCard1, shortcutIcon1, 1);
		setupDragShortcut(shortcutCard2, shortcutIcon2, 2);
		setupDragShortcut(shortcutCard3, shortcutIcon3, 3);
		setupDragShortcut(shortcutCard4, shortcutIcon4, 4);
		pager.setOnDragListener(new PagerDropListener(this, deviceId));
		final ArrayList<AppInfo> mAppList = ((AppTv) getActivity().getApplication()).getPreferences().getCachedApps(deviceId);
		bindLocalShortcut(shortcutCard1, shortcutIcon1, shortcutDelete1, 1, deviceId, mAppList);
		bindLocalShortcut(shortcutCard2, shortcutIcon2, shortcutDelete2, 2, deviceId, mAppList);
		bindLocalShortcut(shortcutCard3, shortcutIcon3, shortcutDelete3, 3, deviceId, mAppList);
		bindLocalShortcut(shortcutCard4, shortcutIcon4, shortcutDelete4, 4, deviceId, mAppList);
	}
	
	/**
	 * Delete badges belong to edit mode only, so they are hidden before the slots are rebound. The
	 * TV address gets port 8060 appended and is passed to each slot to build its icon URL.
	 */
	public final void bindShortcuts() {
		if (getActivity() == null || getActivity().isFinishing()) return;
		shortcutDelete1.setVisibility(View.GONE);
		shortcutDelete2.setVisibility(View.GONE);
		shortcutDelete3.setVisibility(View.GONE);
		shortcutDelete4.setVisibility(View.GONE);
		final String mLocation = ((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvIp() + ":8060";
		final long deviceId = ((AppTv) getActivity().getApplication()).getPreferences().getCurrentTvId();
		final ArrayList<AppInfo> mAppList = ((AppTv) getActivity().getApplication()).getPreferences().getCachedApps(deviceId);
		bindRemoteShortcut(shortcutCard1, shortcutIcon1, 1, mLocation, deviceId, mAppList);
		bindRemoteShortcut(shortcutCard2, shortcutIcon2, 2, mLocation, deviceId, mAppList);
		bindRemoteShortcut(shortcutCard3, shortcutIcon3, 3, mLocation, deviceId, mAppList);
		bindRemoteShortcut(shortcutCard4, shortcutIcon4, 4, mLocation, deviceId, mAppList);
	}
	/**
	 * Looks the slot's stored id up by linear search in the cached list; a missing id or one
	 * absent from the list both leave the slot empty. An empty slot gets no icon, a 1 dp stroke
	 * and a separate click listener. A filled slot gets a Glide-loaded icon with rounded corners,
	 * a thinner 0.5 dp stroke and a click listener bound to that app.
	 */
	public final void bindRemoteShortcut(final MaterialCardView card, final ImageView iconIV, final int slot, final String mLocation, final long deviceId, final ArrayList<AppInfo> mAppList) {
		if (getActivity() == null || getActivity().isFinishing()) return;
		final int mIconCornerRadius = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx(12);
		final int mStrokeWidth = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx(1);
		final int mStrokeWidthNumeric = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx(0.5f);
		final int mStrokeColor = ContextCompat.getColor(getActivity(), R.color.main_shortcut_item_stroke);
		final String appId = ((AppTv) getActivity().getApplication()).getPreferences().getShortcutBottom(deviceId, slot);
		AppInfo appInfo = null;
		if (appId != null) {
			for (int i = 0; i < mAppList.size(); i++) {
				if (mAppList.get(i).getId().equals(appId)) {
					appInfo = mAppList.get(i);
					break;
				}
			}
		}
		if (appInfo == null) {
			iconIV.setImageDrawable(null);
			card.setOnClickListener(new com.google.android.material.datepicker.MultiPurposeClickListener(this, 6));
			card.setStrokeWidth(mStrokeWidth);
			card.setStrokeColor(mStrokeColor);
			return;
		}
		String iconURL = String.format("http://%1$s/query/icon/%2$s", mLocation, appInfo.getId());
		RequestOptions requestOptions = new RequestOptions();
		requestOptions = requestOptions.transform(new CenterCrop(), new RoundedCorners(mIconCornerRadius));
		Glide.with(iconIV.getContext())
				.load(iconURL)
				.apply(requestOptions)
				.into(iconIV);
		card.setStrokeWidth(mStrokeWidthNumeric);
		card.setStrokeColor(mStrokeColor);
		final AppInfo finalAppInfo = appInfo;
		card.setOnClickListener(new com.google.android.material.snackbar.ItemClickListener(this, finalAppInfo, 8));
	}
	/**
	 * Edit-mode counterpart of bindRemoteShortcut with the same lookup. Empty slots lose their
	 * click listener. Filled slots show the delete badge, and a click clears the slot; the
	 * listener gets the stroke width and colour to restore the empty look.
	 */
	public final void bindLocalShortcut(final MaterialCardView card, final ImageView iconIV, final ImageView deleteIV, final int slot, final long deviceId, final ArrayList<AppInfo> mAppList) {
		if (getActivity() == null || getActivity().isFinishing()) return;
		final int mStrokeWidth = (int) ((AppTv) getActivity().getApplication()).getUtils().dpToPx(1);
		final int mStrokeColor = ContextCompat.getColor(getActivity(), R.color.main_shortcut_item_stroke);
		final String appId = ((AppTv) getActivity().getApplication()).getPreferences().getShortcutBottom(deviceId, slot);
		AppInfo appInfo = null;
		if (appId != null) {
			for (int i = 0; i < mAppList.size(); i++) {
				if (mAppList.get(i).getId().equals(appId)) {
					appInfo = mAppList.get(i);
					break;
				}
			}
		}
		if (appInfo == null) {
			iconIV.setImageDrawable(null);
			card.setOnClickListener(null);
			card.setStrokeWidth(mStrokeWidth);
			card.setStrokeColor(mStrokeColor);
			return;
		}
		deleteIV.setVisibility(View.VISIBLE);
		card.setOnClickListener(new SlotClearListener(this, iconIV, card, mStrokeWidth, mStrokeColor, deleteIV, deviceId, slot));
	}
	
	/**
	 * fillAfter keeps the card at the animation's final frame, and the end listener runs once the
	 * hide animation finishes.
	 */
	public final void hideShortcuts() {
		if (!shortcutsShown) return;
		shortcutsShown = false;
		Animation shortcutsHide = AnimationUtils.loadAnimation(getActivity(), R.anim.shortcuts_hide);
		shortcutsHide.setFillAfter(true);
		shortcutsHide.setAnimationListener(new AnimationEndListener(this));
		shortcutsCard.startAnimation(shortcutsHide);
	}
	/**
	 * The card and every slot are made visible explicitly alongside the animation, so the card
	 * shows again after being hidden.
	 */
	public final void showShortcuts() {
		if (shortcutsShown) return;
		shortcutsShown = true;
		Animation shortcutsShow = AnimationUtils.loadAnimation(getActivity(), R.anim.shortcuts_show);
		shortcutsShow.setFillAfter(true);
		shortcutsCard.startAnimation(shortcutsShow);
		shortcutsCard.setVisibility(View.VISIBLE);
		shortcutCard1.setVisibility(View.VISIBLE);
		shortcutCard2.setVisibility(View.VISIBLE);
		shortcutCard3.setVisibility(View.VISIBLE);
		shortcutCard4.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getActivity() == null || getActivity().isFinishing()) return;
		// The card starts on screen, so the first hideShortcuts call animates and the first
		// showShortcuts call does nothing.
		shortcutsShown = true;
		shortcutsCard = getView().findViewById(R.id.SHORTCUTS);
		shortcutCard1 = getView().findViewById(R.id.SHORTCUT_1);
		shortcutCard2 = getView().findViewById(R.id.SHORTCUT_2);
		shortcutCard3 = getView().findViewById(R.id.SHORTCUT_3);
		shortcutCard4 = getView().findViewById(R.id.SHORTCUT_4);
		shortcutIcon1 = getView().findViewById(R.id.SHORTCUT_1_ICON);
		shortcutIcon2 = getView().findViewById(R.id.SHORTCUT_2_ICON);
		shortcutIcon3 = getView().findViewById(R.id.SHORTCUT_3_ICON);
		shortcutIcon4 = getView().findViewById(R.id.SHORTCUT_4_ICON);
		shortcutDelete1 = getView().findViewById(R.id.SHORTCUT_1_DELETE);
		shortcutDelete2 = getView().findViewById(R.id.SHORTCUT_2_DELETE);
		shortcutDelete3 = getView().findViewById(R.id.SHORTCUT_3_DELETE);
		shortcutDelete4 = getView().findViewById(R.id.SHORTCUT_4_DELETE);
		BottomNavigationView navigationView = view.findViewById(R.id.MAIN_NAVIGATION);
		pager = view.findViewById(R.id.MAIN_PAGER);
		// Page order follows the locale, so swipe direction flips in right-to-left languages.
		pager.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		ThreePagePagerAdapter pagerAdapter = new ThreePagePagerAdapter(getChildFragmentManager(), this.getLifecycle());
		pager.setAdapter(pagerAdapter);
		pager.registerOnPageChangeCallback(new PageChangeListener(this, navigationView));
		navigationView.setOnItemSelectedListener(new androidx.core.view.inputmethod.CallbackDispatcher(this, 17));
		bindShortcuts();
		// Activities started with this extra open on the third page directly, with no scroll
		// animation.
		if (getActivity().getIntent().getBooleanExtra("p_setting_theme", false)) {
			pager.setCurrentItem(2, false);
		}
		// Runs after the views exist because setupAds looks up its container through getView().
		setupAds();
		this.receiver = new CommandReceiver(this, 4);
		IntentFilter filter = new IntentFilter("a_purchases");
		ContextCompat.registerReceiver(getActivity(), this.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

}
