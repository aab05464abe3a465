/*
 * Handles broadcasts that carry a "cmd" extra for a home-screen widget. These broadcasts set the
 * widget mode, send a remote key, or launch a TV app. Non-premium users are shown widget mode 4,
 * and a WidgetUpdateTask is scheduled 10 seconds later. Otherwise, background work is started if
 * needed and the action is sent. refreshWidget redraws every placed WidgetControls instance.
 */
package com.elvitec.android.rokutv.service;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.TvPreferences;
import com.elvitec.android.rokutv.util.WorkerUtils;
import com.elvitec.android.rokutv.widget.WidgetControls;

import app.remote.WidgetUpdateTask;

public class WidgetReceiver extends BroadcastReceiver
{
  public static void refreshWidget(Context context)
  {
    Log.i("WidgetReceiver", "refreshWidget");
    AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
    // update main widget
    int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, WidgetControls.class));
    // When no widget is placed, no update broadcast is sent.
    if (appWidgetIds != null && appWidgetIds.length > 0) {
      Intent intent = new Intent(context, WidgetControls.class);
      intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
      context.sendBroadcast(intent);
    }
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String cmd = intent.getStringExtra("cmd");
    if (cmd == null) {
      return;
    }

    // A Handler created this way uses the looper of the calling thread, and onReceive runs on the
    // main thread, so the delayed tasks below run there too.
    Handler handler = new Handler();
    TvPreferences prefs = new TvPreferences(context);
    Log.i("WidgetReceiver", "cmd: " + cmd);

    switch (cmd) {
      case " cmd_widget_mode":
        int mode = intent.getIntExtra("p_mode", 1);
        prefs.setWidgetMode(mode);
        refreshWidget(context);
        break;
      case "cmd_key":
        Command command = (Command) intent.getSerializableExtra("p_key");
        // Only keys that come from the widget are checked for premium; keys from elsewhere skip
        // that check.
        boolean showMessage = intent.getBooleanExtra("p_widget", false);
        Log.i("WidgetReceiver", "key: " + command.getCommand() + " | isWidget: " + showMessage);
        if (showMessage && !prefs.isPremium()) {
          prefs.setWidgetMode(4);
          refreshWidget(context);
          // The task runs 10000 ms later with argument 1, the key case; the app case passes 0.
          handler.postDelayed(new WidgetUpdateTask(this, prefs, context, 1), 10000);
          break;
        }
        if (command == Command.ACT_KEYBOARD) {
          Intent mainIntent = new Intent(context, ActivityMain.class);
          mainIntent.putExtra("p_keyboard", true);
          // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an Activity.
          mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(mainIntent);
          break;
        }
        prefs.setWidgetMode(1);
        refreshWidget(context);
        // When no work is scheduled, old work is cancelled, new work is queued, and the key is
        // sent 1000 ms later instead of at once.
        if (!WorkerUtils.isWorkScheduled(context)) {
          WorkerUtils.cancelAllWork(context);
          WorkerUtils.enqueueWork(context);
          handler.postDelayed(() -> {
            ActionUtils.sendKey(context, command);
          }, 1000);
        } else {
          ActionUtils.sendKey(context, command);
        }
        break;
      case "cmd_app":
        String id = intent.getStringExtra("p_id");
        Log.i("WidgetReceiver", "appId: " + id);
        // Every app launch requires premium, unlike keys, which are checked only when they come
        // from the widget.
        if (!prefs.isPremium()) {
          prefs.setWidgetMode(4);
          refreshWidget(context);
          handler.postDelayed(new WidgetUpdateTask(this, prefs, context, 0), 10000);
          break;
        }

        if (!WorkerUtils.isWorkScheduled(context)) {
          WorkerUtils.cancelAllWork(context);
          WorkerUtils.enqueueWork(context);
          handler.postDelayed(() -> {
            ActionUtils.launchApp(context, id);
          }, 1000);
        } else {
          ActionUtils.launchApp(context, id);
        }
        break;
      default:
        break;
    }
  }
}
