/*
 * App widget provider for a TV remote. buildWidgetViews picks a night or day layout and reads
 * pref_widget_mode from "pref.dat" to show a premium view (4), the navigation pad (1) or an app
 * grid (5). It then wires the common buttons to broadcasts that carry a Command and links the
 * premium button to ActivitySplash. The grid gets its items from GridWidgetService, and a tap on
 * an item sends a "cmd_app" broadcast to WidgetReceiver. onUpdate and onAppWidgetOptionsChanged
 * rebuild and push views through buildWidgetViews; the other lifecycle callbacks only log.
 */
package com.elvitec.android.rokutv.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivitySplash;
import com.elvitec.android.rokutv.service.WidgetReceiver;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.util.ActionUtils;

import java.util.Arrays;

public class WidgetControls extends AppWidgetProvider {

	@NonNull
	public static PendingIntent getCommandPendingIntent(Context context, @NonNull Command command, int requestCode) {
		Intent intent = ActionUtils.buildCommandIntent(context, command);
		return (
				PendingIntent.getBroadcast(
						context,
						requestCode,
						intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	}

	@NonNull
	public static PendingIntent getModePendingIntent(Context context, int mode) {
		Intent intent = new Intent(context, WidgetReceiver.class);
		intent.setPackage(context.getPackageName());
		intent.putExtra("cmd", " cmd_widget_mode");
		intent.putExtra("p_mode", mode);
		return (
				PendingIntent.getBroadcast(
						context,
						219,
						intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	}

	@SuppressWarnings("deprecation")
	@NonNull
	public static RemoteViews buildWidgetViews(Context context, int appWidgetId) {
		RemoteViews views;
		if (context.getResources().getBoolean(R.bool.isNight)) {
			views = new RemoteViews(context.getPackageName(), R.layout.widget_controls_night);
		}
		else {
			views = new RemoteViews(context.getPackageName(), R.layout.widget_controls);
		}
		views.setViewVisibility(R.id.WIDGET_LOADING, View.GONE);
		// The mode defaults to 1 when nothing is stored. A value other than 1, 4 or 5 matches no
		// case, so the mode-dependent views keep their layout defaults and only the common buttons
		// below are wired.
		int widgetMode = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).getInt("pref_widget_mode", 1);
		switch (widgetMode) {
			// Premium mode shows only the premium view and sets up no grid or apps-button intent.
			case 4:
				views.setViewVisibility(R.id.WIDGET_PREMIUM_VIEW, View.VISIBLE);
				views.setViewVisibility(R.id.WIDGET_MAIN_VIEW, View.GONE);
			break;
			case 1:
				views.setViewVisibility(R.id.WIDGET_PREMIUM_VIEW, View.GONE);
				views.setViewVisibility(R.id.WIDGET_MAIN_VIEW, View.VISIBLE);
				views.setViewVisibility(R.id.WIDGET_NAVIGATION_VIEW, View.VISIBLE);
				views.setViewVisibility(R.id.WIDGET_BOTTOM, View.VISIBLE);
				views.setViewVisibility(R.id.WIDGET_BOTTOM_BTN, View.VISIBLE);
				views.setViewVisibility(R.id.WIDGET_GRID, View.GONE);
				// In navigation mode the apps button switches the widget to grid mode 5.
				views.setImageViewResource(R.id.WIDGET_APPS_ICON, R.mipmap.ic_widget_apps);
				views.setOnClickPendingIntent(
						R.id.WIDGET_APPS,
						getModePendingIntent(
								context,
								5));
				Intent intentGrid = new Intent(context, GridWidgetService.class);
				intentGrid.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				// Putting the intent's own URI in its data makes intents for different widget ids
				// compare as different, so each widget instance gets its own adapter; the extra
				// alone would be ignored in that comparison.
				intentGrid.setData(Uri.parse(intentGrid.toUri(Intent.URI_INTENT_SCHEME)));
				views.setRemoteAdapter(R.id.WIDGET_GRID, intentGrid);

				Intent actionAppIntent = new Intent(context, WidgetReceiver.class);
				actionAppIntent.setPackage(context.getPackageName());
				actionAppIntent.putExtra("cmd", "cmd_app");
				// The template must be mutable because each grid item's fill-in intent adds its
				// own extras to it when tapped.
				views.setPendingIntentTemplate(
						R.id.WIDGET_GRID,
						PendingIntent.getBroadcast(
								context,
								0,
								actionAppIntent,
								PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			break;
			case 5:
				views.setViewVisibility(R.id.WIDGET_PREMIUM_VIEW, View.GONE);
				views.setViewVisibility(R.id.WIDGET_MAIN_VIEW, View.VISIBLE);
				views.setViewVisibility(R.id.WIDGET_NAVIGATION_VIEW, View.GONE);
				views.setViewVisibility(R.id.WIDGET_BOTTOM, View.GONE);
				views.setViewVisibility(R.id.WIDGET_BOTTOM_BTN, View.GONE);
				views.setViewVisibility(R.id.WIDGET_GRID, View.VISIBLE);
				views.setImageViewResource(R.id.WIDGET_APPS_ICON, R.mipmap.ic_widget_nav);
				Intent intent = new Intent(context, GridWidgetService.class);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
				views.setRemoteAdapter(R.id.WIDGET_GRID, intent);

				Intent actionAppIntents = new Intent(context, WidgetReceiver.class);
				actionAppIntents.setPackage(context.getPackageName());
				actionAppIntents.putExtra("cmd", "cmd_app");
				views.setPendingIntentTemplate(
						R.id.WIDGET_GRID,
						PendingIntent.getBroadcast(
								context,
								0,
								actionAppIntents,
								PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

				// In grid mode the same apps button switches back to navigation mode 1.
				views.setOnClickPendingIntent(
						R.id.WIDGET_APPS,
						getModePendingIntent(
								context,
								1));
			break;
		}
		// The buttons from here on are wired in every mode, including premium mode and unknown
		// modes.
		views.setOnClickPendingIntent(
				R.id.WIDGET_NAVIGATION_TOP,
				getCommandPendingIntent(
						context,
						Command.KEY_UP,
						211));
		views.setOnClickPendingIntent(
				R.id.WIDGET_NAVIGATION_BOTTOM,
				getCommandPendingIntent(
						context,
						Command.KEY_DOWN,
						212));
		views.setOnClickPendingIntent(
				R.id.WIDGET_NAVIGATION_LEFT,
				getCommandPendingIntent(
						context,
						Command.KEY_LEFT,
						213));
		views.setOnClickPendingIntent(
				R.id.WIDGET_NAVIGATION_RIGHT,
				getCommandPendingIntent(
						context,
						Command.KEY_RIGHT,
						214));
		views.setOnClickPendingIntent(
				R.id.WIDGET_NAVIGATION_CENTER,
				getCommandPendingIntent(
						context,
						Command.KEY_ENTER,
						215));
		views.setOnClickPendingIntent(
				R.id.WIDGET_SOURCE,
				getCommandPendingIntent(
						context,
						Command.KEY_SOURCE,
						216));
		views.setOnClickPendingIntent(
				R.id.WIDGET_KEYBOARD,
				getCommandPendingIntent(
						context,
						Command.ACT_KEYBOARD,
						217));
		views.setOnClickPendingIntent(
				R.id.WIDGET_MUTE,
				getCommandPendingIntent(
						context,
						Command.KEY_MUTE,
						218));
		views.setOnClickPendingIntent(
				R.id.WIDGET_VOLUME_PLUS,
				getCommandPendingIntent(
						context,
						Command.KEY_VOLUP,
						220));
		views.setOnClickPendingIntent(
				R.id.WIDGET_VOLUME_MINUS,
				getCommandPendingIntent(
						context,
						Command.KEY_VOLDOWN,
						221));
		views.setOnClickPendingIntent(
				R.id.WIDGET_BACK,
				getCommandPendingIntent(
						context,
						Command.KEY_RETURN,
						222));
		views.setOnClickPendingIntent(
				R.id.WIDHET_HOME,
				getCommandPendingIntent(
						context,
						Command.KEY_HOME,
						223));
		views.setOnClickPendingIntent(
				R.id.WIDGET_OPTIONS,
				getCommandPendingIntent(
						context,
						Command.KEY_INFO,
						224));
		views.setOnClickPendingIntent(
				R.id.WIDGET_BACK_10,
				getCommandPendingIntent(
						context,
						Command.KEY_REWIND,
						225));
		views.setOnClickPendingIntent(
				R.id.WIDGET_NEXT_10,
				getCommandPendingIntent(
						context,
						Command.KEY_FF,
						226));
		views.setOnClickPendingIntent(
				R.id.WIDGET_PLAY,
				getCommandPendingIntent(
						context,
						Command.KEY_PLAY,
						227));

		// CLEAR_TOP with SINGLE_TOP reuses an existing ActivitySplash instead of stacking a new
		// one, and p_settings_premium asks it to open the premium settings.
		Intent removeAdsIntent = new Intent(context, ActivitySplash.class);
		removeAdsIntent.addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
		removeAdsIntent.putExtra("p_settings_premium", true);
		views.setOnClickPendingIntent(
				R.id.WIDGET_PREMIUM,
				PendingIntent.getActivity(
						context,
						501,
						removeAdsIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return (views);
	}

	@Override
	public final void onAppWidgetOptionsChanged(
			Context context,
			AppWidgetManager appWidgetManager,
			int appWidgetId,
			Bundle newOptions) {
		Bundle b = appWidgetManager.getAppWidgetOptions(appWidgetId);
		int minWidth = b.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int minHeight = b.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		// A resize rebuilds the whole view set, the same way onUpdate does.
		RemoteViews views = buildWidgetViews(context, appWidgetId);
		appWidgetManager.updateAppWidget(appWidgetId, views);
		Log.d(WidgetControls.class.getSimpleName(), "onAppWidgetOptionsChanged " + appWidgetId);
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public final void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Deleting widgets only logs; no stored state is cleared here.
		Log.d(WidgetControls.class.getSimpleName(), "onDeleted " + Arrays.toString(appWidgetIds));
	}

	@Override
	public final void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d(WidgetControls.class.getSimpleName(), "onDisabled");
	}

	@Override
	public final void onEnabled(Context context){
		super.onEnabled(context);
		Log.d(WidgetControls.class.getSimpleName(), "onEnabled");
	}

	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		ComponentName thisWidget = new ComponentName(context, WidgetControls.class);
		// Every instance of this provider is rebuilt, not just the ids passed in appWidgetIds.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int appWidgetId : allWidgetIds) {
			Bundle b = appWidgetManager.getAppWidgetOptions(appWidgetId);
			int minWidth = b.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
			int minHeight = b.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
			RemoteViews views = buildWidgetViews(context, appWidgetId);
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
		Log.d(WidgetControls.class.getSimpleName(), "onUpdate " + Arrays.toString(appWidgetIds));
	}

}
