/*
 * Receives data-item changes that a paired wearable writes through the Wearable Data Layer and
 * handles each changed item according to its URI path. Requests for the TV list, the premium flag
 * or a TV's app list are answered by publishing new data items back. Other paths launch an app,
 * store the default TV, or send a remote command. The premium flag and the default TV are kept in
 * the private "pref.dat" SharedPreferences that the rest of the app also reads. Messages sent with
 * the message API are only logged.
 */
package com.elvitec.android.rokutv.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.TvPreferences;

import java.util.ArrayList;
import java.util.Date;

public class DataLayerListenerService extends WearableListenerService
{
  @Override
  public final void onCreate()
  {
    super.onCreate();
    Log.v("DataLayerService", "Created");
  }

  @Override
  public final void onMessageReceived(MessageEvent messageEvent)
  {
    super.onMessageReceived(messageEvent);
    // Only the path is logged; every request that leads to an action arrives as a data item in
    // onDataChanged.
    Log.i("DataLayerService", "onMessageReceived: path = " + messageEvent.getPath());
  }

  @Override
  public final void onDataChanged(DataEventBuffer dataEvents)
  {
    super.onDataChanged(dataEvents);
    // Each event in the buffer is handled on its own. Deletions (TYPE_DELETED) are ignored, so
    // only created or updated items lead to an action.
    for (DataEvent event : dataEvents) {
      if (event.getType() == DataEvent.TYPE_CHANGED) {
        // The checks below are separate ifs, not else-ifs, but each compares the path to a
        // different string, so each event enters at most one block.
        String path = event.getDataItem().getUri().getPath();
        Log.i("DataLayerService", "path: " + path);
        if ("/get_tv_list".equals(path)) {
          Context context = this.getApplicationContext();
          // ActionUtils builds and publishes the reply to this request.
          ActionUtils.sendTvList(context);
        }
        if ("/get_premium".equals(path)) {
          Context context = this.getApplicationContext();
          // publish the current premium flag to the wearable
          PutDataMapRequest request = PutDataMapRequest.create("/premium_status");
          // Reads the flag from the same "pref.dat" file the app writes; it defaults to false when
          // it was never stored.
          request.getDataMap().putBoolean("premium",
                  context.getSharedPreferences("pref.dat", MODE_PRIVATE).getBoolean("pref_premium", false));
          // The current time makes each reply differ from the previous one. The Data Layer only
          // reports items whose content changed, so an unchanged premium value would otherwise not
          // reach the wearable again.
          request.getDataMap().putLong("time", new Date().getTime());
          PutDataRequest putDataRequest = request.asPutDataRequest();
          // Urgent items are sent right away instead of being batched by the Data Layer.
          putDataRequest.setUrgent();
          // The returned Task is not awaited, so this method moves on before delivery finishes.
          Wearable.getDataClient(context).putDataItem(putDataRequest);
          Log.i("CommonWear", "Wear premium update");
        }
        if ("/get_tv_apps".equals(path)) {
          DataMapItem item = DataMapItem.fromDataItem(event.getDataItem());
          // A request without an "id" reads as 0, and a request with id 0 gets no reply.
          long id = item.getDataMap().getLong("id", 0);
          Context context = this.getApplicationContext();
          if (id != 0) {
            // publish the app list of the requested TV to the wearable
            ArrayList apps = new TvPreferences(context).getCachedApps(id);
            Gson gson = new Gson();
            PutDataMapRequest request = PutDataMapRequest.create("/tv_apps");
            request.getDataMap().putLong("id", id);
            request.getDataMap().putString("apps", gson.toJson(apps));
            request.getDataMap().putLong("time", new Date().getTime());
            PutDataRequest putDataRequest = request.asPutDataRequest();
            putDataRequest.setUrgent();
            Wearable.getDataClient(context).putDataItem(putDataRequest);
            Log.i("CommonWear", "Wear apps update");
          }
        }
        if ("/open_app".equals(path)) {
          DataMapItem item = DataMapItem.fromDataItem(event.getDataItem());
          // A missing "app_id" gives null, and then nothing is launched.
          String id = item.getDataMap().getString("app_id", null);
          Context context = this.getApplicationContext();
          if (id != null) {
            ActionUtils.launchApp(context, id);
          }
        }
        if ("/tv_default".equals(path)) {
          DataMapItem item = DataMapItem.fromDataItem(event.getDataItem());
          // Missing fields become 0 and empty strings, and these are still written. A request
          // without fields therefore overwrites the stored default TV.
          long   id  = item.getDataMap().getLong("id", 0);
          String ip  = item.getDataMap().getString("ip", "");
          String mac = item.getDataMap().getString("mac", "");
          SharedPreferences settings = this.getApplicationContext().getSharedPreferences("pref.dat", MODE_PRIVATE);
          SharedPreferences.Editor editor = settings.edit();
          editor.putLong("pref_tv_default", id);
          editor.putString("pref_tv_default_ip", ip);
          editor.putString("pref_tv_default_mac", mac);
          // apply() writes the file asynchronously, so this handler does not wait for disk I/O.
          editor.apply();
        }
        if ("/send_tv_cmd".equals(path)) {
          DataMapItem item = DataMapItem.fromDataItem(event.getDataItem());
          // The received string is compared with each Command's getCommand() value. The chain uses
          // separate ifs, so if two constants shared a string, the last match would win. For
          // example, when cmd equals KEY_VOLUP's string, only that block assigns command. A
          // missing "tv_cmd" reads as "none".
          String cmd = item.getDataMap().getString("tv_cmd", "none");
          Context context = this.getApplicationContext();
          Command command = null;
          if (Command.APP_DISNEY.getCommand().equals(cmd)) {
            command = Command.APP_DISNEY;
          }
          if (Command.APP_NETFLIX.getCommand().equals(cmd)) {
            command = Command.APP_NETFLIX;
          }
          if (Command.APP_PRIME.getCommand().equals(cmd)) {
            command = Command.APP_PRIME;
          }
          if (Command.APP_YOUTUBE.getCommand().equals(cmd)) {
            command = Command.APP_YOUTUBE;
          }
          if (Command.KEY_0.getCommand().equals(cmd)) {
            command = Command.KEY_0;
          }
          if (Command.KEY_1.getCommand().equals(cmd)) {
            command = Command.KEY_1;
          }
          if (Command.KEY_2.getCommand().equals(cmd)) {
            command = Command.KEY_2;
          }
          if (Command.KEY_3.getCommand().equals(cmd)) {
            command = Command.KEY_3;
          }
          if (Command.KEY_4.getCommand().equals(cmd)) {
            command = Command.KEY_4;
          }
          if (Command.KEY_5.getCommand().equals(cmd)) {
            command = Command.KEY_5;
          }
          if (Command.KEY_6.getCommand().equals(cmd)) {
            command = Command.KEY_6;
          }
          if (Command.KEY_7.getCommand().equals(cmd)) {
            command = Command.KEY_7;
          }
          if (Command.KEY_8.getCommand().equals(cmd)) {
            command = Command.KEY_8;
          }
          if (Command.KEY_9.getCommand().equals(cmd)) {
            command = Command.KEY_9;
          }
          if (Command.KEY_POWEROFF.getCommand().equals(cmd)) {
            command = Command.KEY_POWEROFF;
          }
          if (Command.KEY_POWER.getCommand().equals(cmd)) {
            command = Command.KEY_POWER;
          }
          if (Command.KEY_MUTE.getCommand().equals(cmd)) {
            command = Command.KEY_MUTE;
          }
          if (Command.KEY_RETURN.getCommand().equals(cmd)) {
            command = Command.KEY_RETURN;
          }
          if (Command.KEY_HOME.getCommand().equals(cmd)) {
            command = Command.KEY_HOME;
          }
          if (Command.KEY_VOLUP.getCommand().equals(cmd)) {
            command = Command.KEY_VOLUP;
          }
          if (Command.KEY_VOLDOWN.getCommand().equals(cmd)) {
            command = Command.KEY_VOLDOWN;
          }
          if (Command.KEY_CHUP.getCommand().equals(cmd)) {
            command = Command.KEY_CHUP;
          }
          if (Command.KEY_CHDOWN.getCommand().equals(cmd)) {
            command = Command.KEY_CHDOWN;
          }
          if (Command.KEY_UP.getCommand().equals(cmd)) {
            command = Command.KEY_UP;
          }
          if (Command.KEY_DOWN.getCommand().equals(cmd)) {
            command = Command.KEY_DOWN;
          }
          if (Command.KEY_LEFT.getCommand().equals(cmd)) {
            command = Command.KEY_LEFT;
          }
          if (Command.KEY_RIGHT.getCommand().equals(cmd)) {
            command = Command.KEY_RIGHT;
          }
          if (Command.KEY_ENTER.getCommand().equals(cmd)) {
            command = Command.KEY_ENTER;
          }
          if (Command.KEY_MINUS.getCommand().equals(cmd)) {
            command = Command.KEY_MINUS;
          }
          if (Command.KEY_BLUE.getCommand().equals(cmd)){
            command = Command.KEY_BLUE;
          }
          if (Command.KEY_RED.getCommand().equals(cmd)){
            command = Command.KEY_RED;
          }
          if (Command.KEY_YELLOW.getCommand().equals(cmd)){
            command = Command.KEY_YELLOW;
          }
          if (Command.KEY_GREEN.getCommand().equals(cmd)){
            command = Command.KEY_GREEN;
          }
          if (Command.KEY_REWIND.getCommand().equals(cmd)){
            command = Command.KEY_REWIND;
          }
          if (Command.KEY_PLAY.getCommand().equals(cmd)){
            command = Command.KEY_PLAY;
          }
          if (Command.KEY_PAUSE.getCommand().equals(cmd)){
            command = Command.KEY_PAUSE;
          }
          if (Command.KEY_FF.getCommand().equals(cmd)){
            command = Command.KEY_FF;
          }
          if (Command.KEY_STOP.getCommand().equals(cmd)){
            command = Command.KEY_STOP;
          }
          if (Command.KEY_SETTINGS.getCommand().equals(cmd)){
            command = Command.KEY_SETTINGS;
          }
          if (Command.KEY_GUIDE.getCommand().equals(cmd)){
            command = Command.KEY_GUIDE;
          }
          if (Command.KEY_NETFLIX.getCommand().equals(cmd)){
            command = Command.KEY_NETFLIX;
          }
          if (Command.KEY_EXIT.getCommand().equals(cmd)){
            command = Command.KEY_EXIT;
          }
          if (Command.KEY_INFO.getCommand().equals(cmd)){
            command = Command.KEY_INFO;
          }
          if (Command.KEY_CHANNEL_LIST.getCommand().equals(cmd)){
            command = Command.KEY_CHANNEL_LIST;
          }
          if (Command.KEY_SOURCE.getCommand().equals(cmd)){
            command = Command.KEY_SOURCE;
          }
          if (Command.KEY_INPUT_TUNER.getCommand().equals(cmd)){
            command = Command.KEY_INPUT_TUNER;
          }
          if (Command.KEY_INPUT_HDMI1.getCommand().equals(cmd)){
            command = Command.KEY_INPUT_HDMI1;
          }
          if (Command.KEY_INPUT_HDMI2.getCommand().equals(cmd)){
            command = Command.KEY_INPUT_HDMI2;
          }
          if (Command.KEY_INPUT_HDMI3.getCommand().equals(cmd)){
            command = Command.KEY_INPUT_HDMI3;
          }
          if (Command.KEY_INPUT_HDMI4.getCommand().equals(cmd)){
            command = Command.KEY_INPUT_HDMI4;
          }
          if (Command.KEY_INPUT_AV1.getCommand().equals(cmd)){
            command = Command.KEY_INPUT_AV1;
          }
          // Unknown or missing commands skip straight to the next event, so nothing is sent for
          // them.
          if (command == null) {
            continue;
          }
          // The matched command goes to ActionUtils, which sends it to the TV.
          ActionUtils.sendCommand(context, command);
        }
      }
    }
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    // Only logging happens here; this service keeps no state of its own that needs releasing.
    Log.v("DataLayerService", "Destroyed");
  }
}
