/*
 * Finds TVs on the local network and walks the user through connecting to one. onCreate sets the
 * night mode and orientation, builds a pager the user cannot swipe, registers Connect SDK services
 * with SSDP discovery, clears earlier results and posts a ConnectRunnable after one second.
 * registerDevice merges each discovered ConnectableDevice into deviceEntries, grouping a TV's
 * services by IP address, and announces each change through ActionUtils. openMainWithTv and
 * finishOrOpenMain leave for ActivityMain, and isTutorial picks the extras they send. onResume may
 * show a VPN warning, and onDestroy stops discovery and cancels the pending reconnectTask.
 */
package com.elvitec.android.rokutv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.google.android.material.button.MaterialButton;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.struct.connect.str_roku;
import com.elvitec.android.rokutv.struct.str_device;
import com.elvitec.android.rokutv.struct.str_roku_info;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.adapter.MainPagerAdapter;
import app.listener.ConnectRunnable;
import app.listener.DismissClickListener;
import app.listener.NoOpClickListener;
import app.listener.PageChangeListener;
import app.listener.VpnDialogClickListener;

public class ActivityConnect extends AppCompatActivity
{
    /**
     * Set to 0 in the static initializer below.
     */
    public static final int NO_VALUE;

    static {
        NO_VALUE = 0;
    }

    /**
     * Holds the ConnectRunnable in mode 1 scheduled by registerDevice, so a later registration or
     * onDestroy can remove it before it runs.
     */
    public ConnectRunnable reconnectTask;
    public ViewPager2 pager;
    public final ArrayList discoveredDevices = new ArrayList();
    /**
     * Holds one str_device per IP address; each entry keeps a list of ConnectableDevice objects
     * with at most one per service id.
     */
    public final ArrayList<str_device> deviceEntries = new ArrayList<>();

    public str_device currentDevice;
    /**
     * openMainWithTv only acts while this is non-null.
     */
    public ConnectableDevice pendingDevice;
    public str_roku rokuDevice;
    public str_roku_info rokuInfo;
    public boolean connectSucceeded;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * posted runnables run on that thread.
     */
    public final Handler handler;
    /**
     * Read from the "p_tutorial" intent extra in onCreate.
     */
    public boolean isTutorial;

    public ActivityConnect() {
        this.handler = new Handler();
    }

    /**
     * Static and given the activity explicitly. Example: a Roku answers first, so a new entry is
     * made with type "wait" and a 4-second timer starts; a DLNA service then reports the same IP,
     * so it is added to that entry's list and the type stays "wait".
     */
    public static void registerDevice(ActivityConnect activityConnect, ConnectableDevice connectableDevice) {
        int serviceIndex;
        // DIAL results are dropped entirely, while a null service id still goes on.
        if (connectableDevice.getServiceId() != null && connectableDevice.getServiceId().equals("DIAL")) {
            return;
        }
        // Default type for any service other than webOS or Netcast.
        String type = "wait";
        int index = 0;
        // Finds an existing entry by a linear search on IP address.
        while (index < activityConnect.deviceEntries.size()) {
            if (((str_device) activityConnect.deviceEntries.get(index)).getIp().equals(connectableDevice.getIpAddress())) {
                // device already registered
                str_device deviceEntry = (str_device) activityConnect.deviceEntries.get(index);

                // A service id already held for this IP is replaced with the fresh device object;
                // Objects.equals lets two null ids match. Name and model are filled in only if
                // still missing.
                for (serviceIndex = 0; serviceIndex < deviceEntry.getDevice().size(); serviceIndex++) {
                    if (Objects.equals(((ConnectableDevice) deviceEntry.getDevice().get(serviceIndex)).getServiceId(), connectableDevice.getServiceId())) {
                        deviceEntry.getDevice().set(serviceIndex, connectableDevice);
                        if (deviceEntry.getName() == null) {
                            deviceEntry.setName(connectableDevice.getFriendlyName());
                        }
                        if (deviceEntry.getModelName() == null) {
                            deviceEntry.setModelName(connectableDevice.getModelName());
                        }
                        break;
                    }
                }
                // The loop ends without a break only when no service id matched, so this is a new
                // service for a known IP. A webOS or Netcast service upgrades the entry's type and
                // uuid; other services add to the list without starting the timer.
                if (deviceEntry.getDevice().size() == serviceIndex) {
                    deviceEntry.getDevice().add(connectableDevice);
                    String serviceId = connectableDevice.getServiceId();
                    // String.valueOf turns a null id into "null", so the switch never gets a null
                    // String, which would throw NullPointerException.
                    switch (String.valueOf(serviceId)) {
                        case "webOS TV":
                            deviceEntry.setType("webos");
                            deviceEntry.setUuid(connectableDevice.getId());
                            break;
                        case "Netcast TV":
                            deviceEntry.setType("netcast");
                            deviceEntry.setUuid(connectableDevice.getId());
                            break;
                    }
                }
                activityConnect.deviceEntries.set(index, deviceEntry);
                ActionUtils.notifyDevicesChanged(activityConnect.getApplicationContext());
                return;
            }
            index++;
        }
        // No entry has this IP, so a new one starts with just this device.
        ArrayList<ConnectableDevice> arrayList = new ArrayList<>();
        arrayList.add(connectableDevice);

        switch (String.valueOf(connectableDevice.getServiceId())) {
            case "webOS TV":
                type = "webos";
                break;
            case "Netcast TV":
                type = "netcast";
                break;
            default:
                // Each new IP of another service type restarts the 4-second timer. Example: new
                // devices at 0 s and 2 s make the task run once, at 6 s.
                ConnectRunnable connectRunnable = activityConnect.reconnectTask;
                Handler handler = activityConnect.handler;
                if (connectRunnable != null) {
                    handler.removeCallbacks(connectRunnable);
                }
                activityConnect.reconnectTask = new ConnectRunnable(activityConnect, 1);
                handler.postDelayed(activityConnect.reconnectTask, 4000L);
        }
        // Constructor order is id, IP, friendly name, model name, type, then the service list.
        activityConnect.deviceEntries.add(new str_device(connectableDevice.getId(), connectableDevice.getIpAddress(), connectableDevice.getFriendlyName(), connectableDevice.getModelName(), type, arrayList));
        ActionUtils.notifyDevicesChanged(activityConnect.getApplicationContext());
    }

    /**
     * In the tutorial this only closes, going back to whatever launched it; otherwise ActivityMain
     * is started first.
     */
    public final void finishOrOpenMain() {
        if (!this.isTutorial) {
            startActivity(new Intent(getApplicationContext(), ActivityMain.class));
        }
        finish();
    }

    /**
     * Clearing pendingDevice before navigating makes later calls no-ops until another device is
     * pending. FLAG_ACTIVITY_CLEAR_TOP means an existing ActivityMain is reused and the
     * activities above it are cleared.
     */
    public final void openMainWithTv(str_tv device) {
        if (this.pendingDevice == null) {
            return;
        }
        this.pendingDevice = null;
        // Both branches pass the device list id as "p_settings_tv" when a device is given; they
        // differ only in the flag extra, "p_tutorial" or "p_settings_devices".
        if (this.isTutorial) {
            Intent intent = new Intent(getApplicationContext(), ActivityMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("p_tutorial", true);
            if (device != null) {
                intent.putExtra("p_settings_tv", device.getDeviceListId());
            }
            startActivity(intent);
            finish();

        } else {
            Intent intent = new Intent(getApplicationContext(), ActivityMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("p_settings_devices", true);
            if (device != null) {
                intent.putExtra("p_settings_tv", device.getDeviceListId());
            }

            startActivity(intent);
            finish();
        }
    }

    /**
     * The only way pages advance, since swiping is turned off in onCreate; the change is animated.
     */
    public final void showNextPage() {
        this.pager.setCurrentItem(this.pager.getCurrentItem() + 1, true);
    }

    /**
     * Back just closes, without opening ActivityMain as finishOrOpenMain would.
     */
    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Theme preference 1 forces light and 2 forces dark. 3 follows the system (-1), except on
        // API 24 and 25, where it forces light. Any other value leaves the night mode as it is.
        // This runs before super.onCreate so the mode applies as the activity is created.
        switch (((AppTv) getApplication()).getPreferences().getTheme()) {
            case 1:
                AppCompatDelegate.setDefaultNightMode(1);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(2);
                break;
            case 3:
                if (Build.VERSION.SDK_INT != 24 && Build.VERSION.SDK_INT != 25) {
                    AppCompatDelegate.setDefaultNightMode(-1);
                    break;
                } else {
                    AppCompatDelegate.setDefaultNightMode(1);
                    break;
                }
        }
        // Phones are locked to portrait (1), and tablets rotate with the sensor (4).
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(1);
        } else {
            setRequestedOrientation(4);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        this.isTutorial = getIntent().getBooleanExtra("p_tutorial", false);
        // Initialises discovery only if no instance exists; onDestroy destroys it, so each new
        // activity sets it up again.
        if (!DiscoveryManager.isInstance()) {
            DiscoveryManager.init(getApplicationContext());
        }
        this.pager = (ViewPager2) findViewById(R.id.CONNECT_PAGER);
        this.pager.setUserInputEnabled(false);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), getLifecycle());
        // The adapter shows its extra tabs only in the tutorial.
        adapter.showExtraTabs = this.isTutorial;
        this.pager.setAdapter(adapter);
        // The listener gets two colours and a flag that is true when night resources are not in
        // use.
        this.pager.registerOnPageChangeCallback(new PageChangeListener(this, ContextCompat.getColor(this, R.color.splash_background), ContextCompat.getColor(this, R.color.connect_toolbar), !getResources().getBoolean(R.bool.isNight)));
        this.discoveredDevices.clear();
        this.deviceEntries.clear();
        // Maps each service class name to its discovery provider, all of them SSDP. Classes are
        // loaded by name; one that is missing is logged and skipped, and the rest still register.
        Map<String, String> serviceMap = new HashMap<>();
        serviceMap.put("com.connectsdk.service.RokuService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");
        serviceMap.put("com.connectsdk.service.DLNAService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");
        serviceMap.put("com.connectsdk.service.DIALService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");
        serviceMap.put("com.connectsdk.service.WebOSTVService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");
        serviceMap.put("com.connectsdk.service.NetcastTVService", "com.connectsdk.discovery.provider.SSDPDiscoveryProvider");

        for (Map.Entry<String, String> entry : serviceMap.entrySet()) {
            try {
                DiscoveryManager.getInstance().registerDeviceService((Class) Class.forName(entry.getKey()), (Class) Class.forName(entry.getValue()));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Drops devices left over from an earlier session and stops any search in progress before
        // the mode 0 ConnectRunnable runs one second later.
        DiscoveryManager.getInstance().getAllDevices().clear();
        if (DiscoveryManager.getInstance().isSearching()) {
            DiscoveryManager.getInstance().stop();
        }
        this.handler.postDelayed(new ConnectRunnable(this, 0), 1000L);
    }

    @Override
    public final void onDestroy() {
        // Discovery is stopped before the manager is destroyed. Removing reconnectTask keeps a
        // pending mode 1 task from running after the activity is gone.
        DiscoveryManager.getInstance().stop();
        DiscoveryManager.destroy();
        ConnectRunnable connectRunnable = this.reconnectTask;
        Handler handler = this.handler;
        if (connectRunnable != null) {
            handler.removeCallbacks(connectRunnable);
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Warn about an active VPN unless the user chose to skip this warning
        if (SystemUtils.isVpnActive() && !isFinishing() && !((AppTv) getApplication()).getPreferences().context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).getBoolean("pref_vpn_skip", false)) {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_vpn, null);
            RelativeLayout dismissButton = dialogView.findViewById(R.id.DIALOG_DISMISS);
            LinearLayout contentView = dialogView.findViewById(R.id.DIALOG_CONTENT);
            MaterialButton okButton = dialogView.findViewById(R.id.DIALOG_OK);
            MaterialButton cancelButton = dialogView.findViewById(R.id.DIALOG_CANCEL);
            MaterialButton hideButton = dialogView.findViewById(R.id.DIALOG_HIDE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(null);
            builder.setCancelable(true);
            builder.setView(dialogView);
            AlertDialog alertDialog = builder.create();
            // Feature 1 is FEATURE_NO_TITLE, and the transparent background lets the inflated
            // layout draw its own shape. Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
            // which setStatusBarColor needs to take effect.
            alertDialog.requestWindowFeature(1);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            alertDialog.getWindow().addFlags(Integer.MIN_VALUE);
            alertDialog.getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            alertDialog.show();
            // OK and hide use VpnDialogClickListener in modes 0 and 1, and cancel and the outer
            // dismiss area close the dialog. The content view gets a no-op listener so it takes
            // its own taps.
            okButton.setOnClickListener(new VpnDialogClickListener(this, alertDialog, 0));
            hideButton.setOnClickListener(new VpnDialogClickListener(this, alertDialog, 1));
            cancelButton.setOnClickListener(new DismissClickListener(alertDialog, 0));
            contentView.setOnClickListener(new NoOpClickListener(0));
            dismissButton.setOnClickListener(new DismissClickListener(alertDialog, 1));


        }
    }

}
