/*
 * Holds a device's saved identity fields and a map of its services keyed by service name.
 * Capability lookups, connect and disconnect all walk that map in insertion order. Listener
 * callbacks are posted to the main looper, so they run after the calling method has returned.
 */
package com.connectsdk.device;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.CapabilityMethods;
import com.connectsdk.service.config.ServiceDescription;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the Connect SDK ConnectableDevice (the library is not served), written from this
 * tree's callers. Discovery makes one device per service found (getServiceId is that service's
 * name); its id is fixed by the service id and the device's UDN, so a device found again, or
 * restored from toJSONObject, equals the one saved. connect() makes the services ready and calls
 * onDeviceReady on the main looper; disconnect() calls onDeviceDisconnected when it was connected.
 */
public class ConnectableDevice {
    private final String id;
    private final String ipAddress;
    private final String lastKnownIPAddress;
    private final String friendlyName;
    private final String modelName;
    private final String modelNumber;
    private final Map<String, DeviceService> services = new LinkedHashMap<>();
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private DeviceService.PairingType pairingType = DeviceService.PairingType.NONE;

    public ConnectableDevice(JSONObject json) {
        this.id = json.optString("id", null);
        this.ipAddress = json.optString("ipAddress", null);
        this.lastKnownIPAddress = json.optString("lastKnownIPAddress", ipAddress);
        this.friendlyName = json.optString("friendlyName", null);
        this.modelName = json.optString("modelName", null);
        this.modelNumber = json.optString("modelNumber", null);
    }

    /**
     * The device for one service discovery found; the caller adds the service.
     */
    public ConnectableDevice(ServiceDescription description) {
        this.id = UUID.nameUUIDFromBytes((description.getServiceID() + "/" + description.getUUID())
                .getBytes(StandardCharsets.UTF_8)).toString();
        this.ipAddress = description.getIpAddress();
        this.lastKnownIPAddress = ipAddress;
        this.friendlyName = description.getFriendlyName();
        this.modelName = description.getModelName();
        this.modelNumber = description.getModelNumber();
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("ipAddress", ipAddress);
        json.put("lastKnownIPAddress", lastKnownIPAddress);
        json.put("friendlyName", friendlyName);
        json.put("modelName", modelName);
        json.put("modelNumber", modelNumber);
        return json;
    }

    public String getId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLastKnownIPAddress() {
        return lastKnownIPAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    /**
     * The name of the device's (first) service, null before one is added.
     */
    public String getServiceId() {
        return services.isEmpty() ? null : services.keySet().iterator().next();
    }

    public void addService(DeviceService service) {
        services.put(service.getServiceName(), service);
    }

    public DeviceService getServiceByName(String serviceName) {
        return services.get(serviceName);
    }

    /**
     * The first service that is a controllerClass (an interface or a service class), else null.
     */
    public <T extends CapabilityMethods> T getCapability(Class<T> controllerClass) {
        for (DeviceService service : services.values()) {
            if (controllerClass.isInstance(service)) {
                return controllerClass.cast(service);
            }
        }
        return null;
    }

    public List<String> getCapabilities() {
        List<String> capabilities = new ArrayList<>();
        for (DeviceService service : services.values()) {
            capabilities.addAll(service.getCapabilities());
        }
        return capabilities;
    }

    public boolean hasCapability(String capability) {
        return getCapabilities().contains(capability);
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public void setPairingType(DeviceService.PairingType pairingType) {
        this.pairingType = pairingType;
    }

    /**
     * onDeviceReady is posted as soon as each service's connect() has returned, whether or not any
     * service is connected. The Connect SDK instead reports it only after its services report a
     * successful connection.
     */
    public void connect() {
        for (DeviceService service : services.values()) {
            service.connect();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConnectableDeviceListener listener : listeners) {
                listener.onDeviceReady(this);
            }
        });
    }

    public void disconnect() {
        boolean wasConnected = isConnected();
        for (DeviceService service : services.values()) {
            service.disconnect();
        }
        if (wasConnected) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (ConnectableDeviceListener listener : listeners) {
                    listener.onDeviceDisconnected(this);
                }
            });
        }
    }

    public boolean isConnected() {
        for (DeviceService service : services.values()) {
            if (!service.isConnected()) {
                return false;
            }
        }
        return !services.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ConnectableDevice && id != null && id.equals(((ConnectableDevice) other).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
