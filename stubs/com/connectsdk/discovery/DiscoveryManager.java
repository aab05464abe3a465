/*
 * The providers search only for the service IDs registered when start() ran, so a later
 * registration reaches the search only after stop() and a new start(). Each found service goes
 * through onServiceFound on the provider's thread. That method keeps only registered IDs, skips a
 * known device still at the same IP, and fills both device maps before it posts the listener
 * callbacks.
 */
package com.connectsdk.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.connectsdk.ConnectPreferences;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.RokuService;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the Connect SDK DiscoveryManager (the library is not served), written from this
 * tree's callers. One instance per process: services are registered by class (its static ID names
 * it) together with the provider class that finds them; start() runs one provider per provider
 * class on its own thread. Each service found becomes one ConnectableDevice with that one service:
 * a new one is reported by onDeviceAdded, a known one at a new address by onDeviceUpdated, both on
 * the main looper (getAllDevices().clear() makes every device new again). For a box found over ECP
 * it first stores the MAC the box reports (GET /query/device-info, wifi-mac or ethernet-mac as its
 * network-type says) in ConnectPreferences under the box's IP, where the Wake-on-LAN code looks.
 */
public class DiscoveryManager {

    public enum PairingLevel {
        OFF,
        ON
    }

    private static DiscoveryManager instance;
    private static Context applicationContext;

    private final Context context;
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Class<? extends DeviceService>, Class<? extends DiscoveryProvider>> deviceServices = new ConcurrentHashMap<>();
    private final List<DiscoveryProvider> providers = new ArrayList<>();
    private final Map<String, ConnectableDevice> allDevices = new ConcurrentHashMap<>();
    private final Map<String, ConnectableDevice> compatibleDevices = new ConcurrentHashMap<>();
    private PairingLevel pairingLevel = PairingLevel.OFF;
    private boolean searching;

    private DiscoveryManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
        if (instance == null) {
            instance = new DiscoveryManager(applicationContext);
        }
    }

    /**
     * After destroy() this makes a new instance on the context init() last had, as callers still
     * ask for it (ActivityConnect.onDestroy after the worker destroyed it).
     */
    public static synchronized DiscoveryManager getInstance() {
        // The Connect SDK throws an Error when init() has never been called. This method returns
        // null in that case instead.
        if (instance == null && applicationContext != null) {
            instance = new DiscoveryManager(applicationContext);
        }
        return instance;
    }

    public static synchronized boolean isInstance() {
        return instance != null;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.stop();
            instance.listeners.clear();
            instance = null;
        }
    }

    public void addListener(DiscoveryManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    public void registerDeviceService(Class<? extends DeviceService> deviceClass, Class<? extends DiscoveryProvider> providerClass) {
        deviceServices.put(deviceClass, providerClass);
    }

    public void unregisterDeviceService(Class<? extends DeviceService> deviceClass, Class<? extends DiscoveryProvider> providerClass) {
        deviceServices.remove(deviceClass);
    }

    public Map<String, ConnectableDevice> getAllDevices() {
        return allDevices;
    }

    public Map<String, ConnectableDevice> getCompatibleDevices() {
        return compatibleDevices;
    }

    public synchronized boolean isSearching() {
        return searching;
    }

    public synchronized void start() {
        if (searching) {
            return;
        }
        searching = true;
        Map<Class<? extends DiscoveryProvider>, List<String>> serviceIds = new HashMap<>();
        for (Map.Entry<Class<? extends DeviceService>, Class<? extends DiscoveryProvider>> entry : deviceServices.entrySet()) {
            serviceIds.computeIfAbsent(entry.getValue(), key -> new ArrayList<>()).add(serviceId(entry.getKey()));
        }
        for (Map.Entry<Class<? extends DiscoveryProvider>, List<String>> entry : serviceIds.entrySet()) {
            try {
                DiscoveryProvider provider = entry.getKey().getDeclaredConstructor().newInstance();
                providers.add(provider);
                provider.start(entry.getValue(), this::onServiceFound);
            } catch (ReflectiveOperationException e) {
                ServiceCommandError error = new ServiceCommandError(String.valueOf(e));
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (DiscoveryManagerListener listener : listeners) {
                        listener.onDiscoveryFailed(this, error);
                    }
                });
            }
        }
    }

    public synchronized void stop() {
        for (DiscoveryProvider provider : providers) {
            provider.stop();
        }
        providers.clear();
        searching = false;
    }

    private static String serviceId(Class<? extends DeviceService> deviceClass) {
        try {
            return (String) deviceClass.getField("ID").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(deviceClass + " has no ID", e);
        }
    }

    /**
     * Runs on the provider's thread.
     */
    private void onServiceFound(ServiceDescription description) {
        Class<? extends DeviceService> deviceClass = null;
        for (Class<? extends DeviceService> registered : deviceServices.keySet()) {
            if (serviceId(registered).equals(description.getServiceID())) {
                deviceClass = registered;
            }
        }
        if (deviceClass == null) {
            return;
        }
        ConnectableDevice device = new ConnectableDevice(description);
        ConnectableDevice known = allDevices.get(device.getId());
        if (known != null && description.getIpAddress().equals(known.getIpAddress())) {
            return;
        }
        try {
            device.addService(deviceClass.getConstructor(ServiceDescription.class, ServiceConfig.class)
                    .newInstance(description, new ServiceConfig(device.getId())));
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return;
        }
        if (RokuService.ID.equals(description.getServiceID())) {
            storeMacAddress(description);
        }
        // Nothing here ever calls onDeviceRemoved, so a device that leaves the network stays in
        // both maps until they are cleared. The Connect SDK reports lost devices through that
        // callback.
        allDevices.put(device.getId(), device);
        compatibleDevices.put(device.getId(), device);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DiscoveryManagerListener listener : listeners) {
                if (known == null) {
                    listener.onDeviceAdded(this, device);
                } else {
                    listener.onDeviceUpdated(this, device);
                }
            }
        });
    }

    private void storeMacAddress(ServiceDescription description) {
        try {
            String info = DeviceService.httpRequest("GET", "http://" + description.getIpAddress() + ":"
                    + description.getPort() + "/query/device-info", null);
            String mac = DeviceService.xmlText(info, "ethernet".equalsIgnoreCase(DeviceService.xmlText(info, "network-type"))
                    ? "ethernet-mac" : "wifi-mac");
            if (mac != null) {
                new ConnectPreferences(context).setMacAddress(description.getIpAddress(), mac);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
