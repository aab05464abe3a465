/*
 * Stores app state in private SharedPreferences, almost all of it in "pref.dat"; cached app lists
 * go in "pref_cache_app.dat". Per-TV entries append the numeric mac to a key prefix, so mac 42
 * gives "pref_roku_tv42". Saved TVs and single devices are turned into JSON by tvToJson and
 * deviceToJson, and getSavedDevices and getRokuTv rebuild the Connect SDK devices and services
 * from those same keys. Found TVs and Roku info go through Gson instead. Every write uses apply(),
 * which commits asynchronously.
 */
package com.elvitec.android.rokutv.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.connectsdk.core.AppInfo;
import com.connectsdk.core.upnp.Service;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.NetcastTVService;
import com.connectsdk.service.RokuService;
import com.connectsdk.service.WebOSTVService;
import com.connectsdk.service.config.NetcastTVServiceConfig;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;
import com.connectsdk.service.config.WebOSTVServiceConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.rokutv.struct.str_device;
import com.elvitec.android.rokutv.struct.str_roku_info;
import com.elvitec.android.rokutv.struct.str_tv;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TvPreferences {

    /**
     * Each method fetches its SharedPreferences from this context on every call; no instance is
     * cached.
     */
    public final Context context;

    public TvPreferences(Context context) {
        this.context = context;
    }

    /**
     * Writes the keys that getSavedDevices reads back. The Roku service description and config are
     * added only when the device has a service named "Roku", yet the reader requires both keys.
     */
    public static JSONObject tvToJson(str_tv roku_tv) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("room", roku_tv.getRoom());
        json.put("mac", roku_tv.getMac());
        json.put("list_id", roku_tv.getDeviceListId());
        json.put("device", roku_tv.getDevice().toJSONObject());
        json.put("icon", roku_tv.getIcon());
        json.put("tv_uuid", roku_tv.getTv_uuid());
        json.put("tv_name", roku_tv.getTv_name());


        DeviceService roku_service_tmp = roku_tv.getDevice().getServiceByName("Roku");
        if (roku_service_tmp != null) {
            // The cast assumes the service registered as "Roku" is a RokuService; any other type
            // throws ClassCastException to the caller.
            RokuService roku = (RokuService) roku_service_tmp;
            json.put("roku_Service_description", roku.getServiceDescription().toJSONObject());
            json.put("roku_Service_config", roku.getServiceConfig().toJSONObject());
        }

        return json;
    }

    /**
     * Only the device whose id equals the uuid is written under "device", so with no match the key
     * is absent and getRokuTv later returns null. For that device, the first service found among
     * DLNA, Netcast TV and webOS TV, in that order, is stored under a dl_, nc_ or lg_ prefix.
     */
    public static JSONObject deviceToJson(@NonNull str_device roku) throws JSONException {
        Gson gson = new Gson();
        JSONObject json = new JSONObject();

        json.put("uuid", roku.getUuid());
        json.put("ip", roku.getIp());
        json.put("type", roku.getType());
        json.put("name", roku.getName());
        json.put("modelName", roku.getModelName());
        for (int i = 0; i < roku.getDevice().size(); i++) {
            if (roku.getDevice().get(i).getId().equals(roku.getUuid())) {
                json.put("device", roku.getDevice().get(i).toJSONObject());

                DLNAService dl_service;
                NetcastTVService nc_service;
                WebOSTVService LG_service;

                if (roku.getDevice().get(i).getServiceByName("DLNA") != null) {
                    dl_service = (DLNAService) roku.getDevice().get(i).getServiceByName("DLNA");
                    json.put("dl_Service_description", dl_service.getServiceDescription().toJSONObject());
                    json.put("dl_Service_config", dl_service.getServiceConfig().toJSONObject());
                    // The DLNA service list is stored as a Gson string nested inside the JSON, and
                    // getRokuTv parses it back with a TypeToken.
                    json.put("dl_Service_description_services", gson.toJson(dl_service.getServiceDescription().getServiceList()));

                } else if (roku.getDevice().get(i).getServiceByName("Netcast TV") != null) {
                    nc_service = (NetcastTVService) roku.getDevice().get(i).getServiceByName("Netcast TV");
                    json.put("nc_Service_description", nc_service.getServiceDescription().toJSONObject());
                    json.put("nc_Service_config", nc_service.getServiceConfig().toJSONObject());
                    NetcastTVServiceConfig nc_config = (NetcastTVServiceConfig) nc_service.getServiceConfig();
                    // The whole Netcast config object is stored again under this key, and the
                    // reader builds its NetcastTVServiceConfig from it.
                    json.put("nc_Client_key", nc_config.toJSONObject());
                } else if (roku.getDevice().get(i).getServiceByName("webOS TV") != null) {
                    LG_service = (WebOSTVService) roku.getDevice().get(i).getServiceByName("webOS TV");
                    json.put("lg_Service_description", LG_service.getServiceDescription().toJSONObject());
                    json.put("lg_Service_config", LG_service.getServiceConfig().toJSONObject());
                    // The webOS client key is kept apart from the config, and getRokuTv reapplies
                    // it with setClientKey after building the service.
                    json.put("lg_Client_key", LG_service.getWebOSTVServiceConfig().getClientKey());
                }

            }
        }

        return json;
    }

    @NonNull
    public final ArrayList<AppInfo> getCachedApps(long mac) {
        SharedPreferences shared_pref = context.getSharedPreferences("pref_cache_app.dat", Context.MODE_PRIVATE);
        String readedJson = shared_pref.getString("pref_apps" + mac, null);
        if (readedJson == null) {
            return new ArrayList<>();
        }

        ArrayList<AppInfo> apps = new ArrayList<>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(readedJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                apps.add(new AppInfo(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apps;
    }

    public final int getConsentStatus() {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        // This returns 0 when no status has been stored.
        return shared_pref.getInt("pref_consent_status", 0);
    }

    public final long getCurrentTvId() {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        return shared_pref.getLong("pref_tv_current", 0);
    }

    public final String getCurrentTvIp() {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        // This returns an empty string, not null, when no address has been stored.
        return shared_pref.getString("pref_tv_current_ip", "");
    }

    public final long getDefaultTvId() {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        return shared_pref.getLong("pref_tv_default", 0);
    }

    @NonNull
    public final ArrayList<str_tv> getSavedDevices() {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        String readedJson = shared_pref.getString("pref_devices", null);
        if (readedJson == null) {
            return new ArrayList<>();
        }

        try {
            ArrayList<str_tv> myRokuTvs = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(readedJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);

                int room = json.getInt("room");
                String mac = "00:00:00:00:00:00";
                if (json.has("mac")) {
                    mac = json.getString("mac");
                }
                long list_id = json.getLong("list_id");
                int icon = 0;
                if (json.has("icon")) {
                    icon = json.getInt("icon");
                }

                JSONObject device_json = json.getJSONObject("device");
                DeviceService roku;
                JSONObject roku_serviceDescription_json;
                JSONObject roku_serviceConfig_json;
                String uuid = null;
                String tvName = null;

                if (json.has("tv_uuid")) {
                    uuid = json.getString("tv_uuid");
                }

                if (json.has("tv_name")) {
                    tvName = json.getString("tv_name");
                }

                ConnectableDevice rokuTv = new ConnectableDevice(device_json);
                roku_serviceDescription_json = json.getJSONObject("roku_Service_description");
                roku_serviceConfig_json = json.getJSONObject("roku_Service_config");
                // A fresh RokuService is rebuilt from the stored description and config, then
                // attached to the restored device.
                roku = new RokuService(new ServiceDescription(roku_serviceDescription_json), new ServiceConfig(roku_serviceConfig_json));
                rokuTv.addService(roku);

                str_tv tv = new str_tv(rokuTv, mac, room, icon, list_id, tvName, uuid);
                myRokuTvs.add(tv);
            }

            return myRokuTvs;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public final boolean isPremium() {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        return shared_pref.getBoolean("pref_premium", false);
    }

    @Nullable
    public final str_roku_info getRokuInfo(long mac) {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        String readedJson = shared_pref.getString("pref_roku_info" + mac, null);
        if (readedJson == null) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(readedJson, str_roku_info.class);
    }

    public final String getShortcutBottom(long mac, int position) {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        // The key matches saveShortcutBottom, so mac 42 and position 3 read
        // "pref_shortcut_bottom_42_3". It returns null when nothing is stored.
        return shared_pref.getString("pref_shortcut_bottom_" + mac + "_" + position, null);
    }

    public final int getTheme() {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        // This returns 3 when no theme has been stored.
        return shared_pref.getInt("pref_theme", 3);
    }

    @Nullable
    public final str_device getRokuTv(long mac) {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        String readedJson = shared_pref.getString("pref_roku_tv" + mac, null);
        if (readedJson == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(readedJson);
            String uuid = json.getString("uuid");
            String ip = json.getString("ip");
            String type = json.getString("type");
            String name = json.getString("name");
            String modelName = json.getString("modelName");
            JSONObject dl_serviceDescription_json;
            JSONObject dl_serviceConfig_json;
            String Service_description_services;
            List<Service> Service_list_tmp;

            JSONObject tv_json = json.getJSONObject("device");
            ConnectableDevice tv_device = new ConnectableDevice(tv_json);


            if (json.has("lg_Service_description")) {
                JSONObject lg_serviceDescription_json;
                JSONObject lg_serviceConfig_json;
                String LG_client_key;

                lg_serviceDescription_json = json.getJSONObject("lg_Service_description");
                lg_serviceConfig_json = json.getJSONObject("lg_Service_config");
                LG_client_key = json.getString("lg_Client_key");
                WebOSTVService LG = new WebOSTVService(
                        new ServiceDescription(lg_serviceDescription_json),
                        new WebOSTVServiceConfig(lg_serviceConfig_json)
                );
                LG.setClientKey(LG_client_key);
                tv_device.addService(LG);
            } else if (json.has("nc_Service_description")) {
                JSONObject nc_serviceDescription_json;
                JSONObject nc_serviceConfig_json;
                JSONObject nc_client_key;

                nc_serviceDescription_json = json.getJSONObject("nc_Service_description");
                nc_serviceConfig_json = json.getJSONObject("nc_Service_config");
                // The Netcast config is rebuilt from the stored client key object
                nc_client_key = json.getJSONObject("nc_Client_key");
                NetcastTVService NC = new NetcastTVService(
                        new ServiceDescription(nc_serviceDescription_json),
                        new NetcastTVServiceConfig(nc_client_key)
                );
                tv_device.addService(NC);
            } else {
                dl_serviceDescription_json = json.getJSONObject("dl_Service_description");
                dl_serviceConfig_json = json.getJSONObject("dl_Service_config");
                Service_description_services = json.getString("dl_Service_description_services");
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<Service> type, which
                // erasure would otherwise lose, so Gson builds Service elements.
                Service_list_tmp = gson.fromJson(Service_description_services, new TypeToken<List<Service>>() {
                }.getType());
                ServiceDescription descrip = new ServiceDescription(dl_serviceDescription_json);
                descrip.setServiceList(Service_list_tmp);
                DLNAService dlnaService = new DLNAService(
                        descrip,
                        new NetcastTVServiceConfig(dl_serviceConfig_json)
                );
                tv_device.addService(dlnaService);
            }

            ArrayList<ConnectableDevice> connectableDevices = new ArrayList<>();
            connectableDevices.add(tv_device);
            // The returned object wraps a list holding only the single rebuilt device.
            return new str_device(uuid, ip, name, modelName, type, connectableDevices);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    public final List<str_device> getFoundTvs() {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        String readedJson = shared_pref.getString("pref_tv_found", null);
        if (readedJson == null) {
            return new ArrayList<>();
        }

        Gson gson = new Gson();
        return gson.fromJson(readedJson, new TypeToken<ArrayList<str_device>>() {
        }.getType());
    }

    // True once the app has been installed for a day, has devices, the API works
    // and the last event of this type is older than 60 days
    public final boolean shouldShowAd(int type) {
        // The first call records the install time and returns false. After that, the checks run in
        // order: saved devices exist, "pref_api_works" is true, a day has passed, and over 60 days
        // have passed since the time stored for this type. That time defaults to 0, so a type with
        // no stored time passes. For example, with an install two days old, one saved device and
        // the flag set, the result is true.
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        long install_time = shared_pref.getLong("pref_app_installV2", 0);
        if (install_time == 0) {
            SharedPreferences.Editor editor = shared_pref.edit();
            editor.putLong("pref_app_installV2", System.currentTimeMillis());
            editor.apply();

            return false;
        }
        // This parses the full saved device list just to count it, so a list that fails to parse
        // also counts as empty.
        if (getSavedDevices().size() == 0) {
            return false;
        }
        SharedPreferences shared_pref_main = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        if (!shared_pref_main.getBoolean("pref_api_works", false)) {
            return false;
        }
        // 86400000 ms is 24 × 60 × 60 × 1000, one day.
        if (System.currentTimeMillis() - install_time < 86400000L) {
            return false;
        }

        long last_time = shared_pref.getLong(androidx.profileinstaller.PromoPreferences.timeKey(type), 0);

        return System.currentTimeMillis() - last_time > TimeUnit.DAYS.toMillis(60);
    }

    public final void setAdsCount(int count) {
        // Counts of 40 or more are stored as 0, so 41 saves 0 and 39 saves 39.
        if (count >= 40) {
            count = 0;
        }

        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_pref.edit();
        editor.putInt("pref_ads_count", count);
        editor.apply();
    }

    /**
     * Three keys are written, but getDefaultTvId reads only the mac stored under
     * "pref_tv_default". The guid goes under the key "pref_tv_default_mac".
     */
    public final void setDefaultTv(String ip, long mac, String guid) {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_pref.edit();
        editor.putLong("pref_tv_default", mac);
        editor.putString("pref_tv_default_ip", ip);
        editor.putString("pref_tv_default_mac", guid);
        editor.apply();
    }

    /**
     * The new array always replaces "pref_devices". If tvToJson throws, the loop stops and only
     * the TVs converted so far are kept: with three TVs where the second fails, only the first is
     * saved.
     */
    public final void saveDevices(@NonNull ArrayList<str_tv> roku_tvs) {
        JSONArray tvs = new JSONArray();
        try {
            for (int i = 0; i < roku_tvs.size(); i++) {
                tvs.put(tvToJson(roku_tvs.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_pref.edit();
        editor.putString("pref_devices", tvs.toString());
        editor.apply();
    }

    public final void setApiReady(boolean status) {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_pref.edit();
        editor.putBoolean("pref_api_ready", status);
        editor.apply();
    }

    /**
     * A null roku_info stores null, which SharedPreferences treats as removing the key, so
     * getRokuInfo then returns null.
     */
    public final void saveRokuInfo(long mac, @Nullable str_roku_info roku_info) {
        Gson gson = new Gson();
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        String json = null;
        if (roku_info != null) {
            json = gson.toJson(roku_info);
        }
        SharedPreferences.Editor editor = shared_pref.edit();
        editor.putString("pref_roku_info" + mac, json);
        editor.apply();
    }

    public final void saveShortcutBottom(int position, long mac, String key) {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_pref.edit();
        editor.putString("pref_shortcut_bottom_" + mac + "_" + position, key);
        editor.apply();
    }

    public final void setTheme(int theme) {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_pref.edit();
        editor.putInt("pref_theme", theme);
        editor.apply();
    }

    /**
     * A null device removes the key. If deviceToJson throws, nothing is written and the previous
     * value stays.
     */
    public final void saveRokuTv(long mac, @Nullable str_device roku) {
        SharedPreferences shared_pref;
        SharedPreferences.Editor editor;
        if (roku == null) {
            shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
            editor = shared_pref.edit();
            editor.putString("pref_roku_tv" + mac, null);
            editor.apply();

            return;
        }

        try {
            JSONObject json = deviceToJson(roku);

            shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
            editor = shared_pref.edit();
            editor.putString("pref_roku_tv" + mac, json.toString());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveFoundTvs(@NonNull List<str_device> found_tvs) {
        // Only fields annotated with @Expose are serialized, so the stored list holds just those
        // fields of each str_device.
        GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_pref.edit();
        editor.putString("pref_tv_found", gson.toJson(found_tvs));
        editor.apply();
    }

    public final void setWidgetMode(int mode) {
        SharedPreferences shared_pref = context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_pref.edit();
        editor.putInt("pref_widget_mode", mode);
        editor.apply();
    }
}
