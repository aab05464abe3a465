package com.elvitec.android.rokutv.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.connectsdk.samsung.struct.str_tv_samsung;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.service.WidgetReceiver;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.struct.str_roku_info;
import com.elvitec.android.rokutv.struct.str_tv;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.fragment.MainPagerFragment;

/**
 * In-app messaging between the screens, the widget, the wearable service and the worker. Commands
 * for the worker go out on "a_worker_tv" (read by app.remote.CommandReceiver); news for the screens
 * goes out on "action_connect", "f_action<page>" and "action_dialog" (read by
 * app.dialog.CommandReceiver and RokuSettingsReceiver). Every broadcast is limited to this package.
 */
public final class ActionUtils {

    private ActionUtils() {
    }

    private static void broadcast(Context context, String action, String cmd) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtra("cmd", cmd));
    }

    private static Intent workerIntent(Context context, String cmd) {
        return new Intent("a_worker_tv").setPackage(context.getPackageName()).putExtra("cmd", cmd);
    }

    // Worker commands

    public static void start(Context context) {
        context.sendBroadcast(workerIntent(context, "cmd_connect"));
    }

    public static void sendCommand(Context context, Command command) {
        context.sendBroadcast(workerIntent(context, "cmd_key").putExtra("p_key", command));
    }

    // A widget or notification key (WidgetReceiver): it starts the worker's widget timeout
    public static void sendKey(Context context, Command command) {
        context.sendBroadcast(workerIntent(context, "cmd_key").putExtra("p_key", command).putExtra("p_widget", true));
    }

    public static void sendText(Context context, String text) {
        context.sendBroadcast(workerIntent(context, "cmd_keyboard_text").putExtra("p_text", text));
    }

    // The keyboard's delete key: the worker sends a backspace to the box
    public static void hideKeyboard(Context context) {
        context.sendBroadcast(workerIntent(context, "cmd_keyboard_del"));
    }

    public static void launchApp(Context context, String appId) {
        context.sendBroadcast(workerIntent(context, "cmd_app").putExtra("p_id", appId));
    }

    public static void notifyDeviceSelected(Context context, long id) {
        context.sendBroadcast(workerIntent(context, "cmd_connect").putExtra("p_device", id));
    }

    // After a TV is linked to the box or unlinked: the worker connects the TV now saved
    public static void connectTv(Context context) {
        context.sendBroadcast(workerIntent(context, "cmd_connect_tv"));
    }

    /**
     * A widget or notification button: WidgetReceiver checks premium, starts the worker when it is
     * not running and hands the key on.
     */
    public static Intent buildCommandIntent(Context context, Command command) {
        return new Intent(context, WidgetReceiver.class)
                .setPackage(context.getPackageName())
                .putExtra("cmd", "cmd_key")
                .putExtra("p_key", command)
                .putExtra("p_widget", true);
    }

    // News for the screens

    public static void notifyAppsUpdated(Context context) {
        broadcast(context, "action_connect", "apps");
    }

    // Boxes found go to the connect search page ("found"), TVs found to the pages that pair a TV
    public static void notifyDevicesChanged(Context context) {
        broadcast(context, "action_connect", "found");
        broadcast(context, "action_connect", "tv_found");
    }

    // RokuSettingsReceiver listens once the settings page has been laid out, which a showPage just
    // before has only asked for: the broadcast waits for it
    public static void openDevice(Activity activity, long id) {
        activity.getWindow().getDecorView().postDelayed(() -> activity.sendBroadcast(new Intent("action_connect")
                .setPackage(activity.getPackageName()).putExtra("cmd", "roku_settings").putExtra("roku_id", id)), 500L);
    }

    /**
     * Closes the sub-screen open on a page of the main pager and shows that page.
     */
    public static void showPage(Activity activity, int page) {
        broadcast(activity, "f_action" + page, "cmd_back");
        if (activity instanceof FragmentActivity) {
            Fragment main = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("f_main");
            if (main instanceof MainPagerFragment && ((MainPagerFragment) main).pager != null) {
                ((MainPagerFragment) main).pager.setCurrentItem(page, false);
            }
        }
    }

    public static void updateWidgets(Context context) {
        WidgetReceiver.refreshWidget(context);
    }

    // Selection of the current box

    public static void resetConnection(Context context) {
        ((AppTv) context.getApplicationContext()).getPreferences().setApiReady(false);
    }

    public static void selectDevice(Activity activity, long id) {
        TvPreferences preferences = ((AppTv) activity.getApplication()).getPreferences();
        for (str_tv tv : preferences.getSavedDevices()) {
            if (tv.getDeviceListId() == id) {
                preferences.setDefaultTv(tv.getDevice().getServiceByName("Roku").getServiceDescription().getIpAddress(), id, tv.getMac());
                resetConnection(activity);
                notifyDeviceSelected(activity, id);
                return;
            }
        }
    }

    // Connect wizard status bar: colour, then light or dark icons

    public static void selectTab(Activity activity, int color, boolean light) {
        activity.getWindow().setStatusBarColor(color);
        activity.getWindow().setNavigationBarColor(color);
    }

    public static void updateTabView(Activity activity, int color, boolean light) {
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView());
        controller.setAppearanceLightStatusBars(light);
        controller.setAppearanceLightNavigationBars(light);
    }

    public static void animatePress(View view) {
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100L).start();
    }

    public static void animateRelease(View view) {
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100L).start();
    }

    // Device queries (network: call them off the main thread)

    /**
     * Reads the box's ECP device info (GET /query/device-info). Returns null when the box does not
     * answer.
     */
    public static str_roku_info fetchRokuInfo(String ip) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ip + ":8060/query/device-info").openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try (InputStream in = connection.getInputStream()) {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(in, "UTF-8");
                JSONObject fields = new JSONObject();
                String name = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        name = parser.getName();
                    } else if (event == XmlPullParser.TEXT && name != null && parser.getText().trim().length() > 0) {
                        fields.put(name, parser.getText().trim());
                    } else if (event == XmlPullParser.END_TAG) {
                        name = null;
                    }
                }
                return str_roku_info.fromDeviceInfo(fields);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks a TV for the REST info a Samsung TV serves on port 8001. Anything else, or no answer,
     * reads as not Samsung.
     */
    public static str_tv_samsung getDeviceInfo(String ip) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ip + ":8001/api/v2/").openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            try (InputStream in = connection.getInputStream()) {
                JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                JSONObject device = json.getJSONObject("device");
                boolean samsung = device.optString("type", "").startsWith("Samsung");
                return new str_tv_samsung(samsung, ip, json.optString("id"), json.optString("name"),
                        json.optString("remote"), json.optString("version"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return new str_tv_samsung(false, ip);
        }
    }

    // Wearable

    /**
     * Puts the saved boxes, the default one, and per box its TV and info on "/tv_list".
     */
    public static void sendTvList(Context context) {
        TvPreferences preferences = new TvPreferences(context);
        PutDataMapRequest request = PutDataMapRequest.create("/tv_list");
        request.getDataMap().putLong("id", preferences.getDefaultTvId());
        request.getDataMap().putString("ip", context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).getString("pref_tv_default_ip", ""));
        request.getDataMap().putString("mac", context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).getString("pref_tv_default_mac", ""));
        request.getDataMap().putLong("time", new Date().getTime());
        JSONArray devices = new JSONArray();
        ArrayList<str_tv> tvs = preferences.getSavedDevices();
        Gson gson = new Gson();
        for (str_tv tv : tvs) {
            try {
                devices.put(TvPreferences.tvToJson(tv));
            } catch (Exception e) {
                e.printStackTrace();
            }
            request.getDataMap().putString(tv.getDeviceListId() + "_tv",
                    context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).getString("pref_roku_tv" + tv.getDeviceListId(), ""));
            str_roku_info info = preferences.getRokuInfo(tv.getDeviceListId());
            request.getDataMap().putString(tv.getDeviceListId() + "_roku_info", info == null ? "" : gson.toJson(info));
        }
        request.getDataMap().putString("devices", devices.toString());
        PutDataRequest putDataRequest = request.asPutDataRequest();
        putDataRequest.setUrgent();
        Wearable.getDataClient(context).putDataItem(putDataRequest);
    }
}
