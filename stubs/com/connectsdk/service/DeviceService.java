package com.connectsdk.service;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.capability.CapabilityMethods;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the Connect SDK DeviceService (the library is not served), written from this
 * tree's callers: the base of the one service a ConnectableDevice holds. It also carries what the
 * services and the discovery share: one background thread for the network calls (so they go out in
 * call order), listener answers on the main looper, a small HTTP client and a plain XML text
 * reader.
 */
public abstract class DeviceService implements CapabilityMethods {

    public enum PairingType {
        NONE,
        FIRST_SCREEN,
        PIN_CODE,
        MIXED
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "DeviceService");
        thread.setDaemon(true);
        return thread;
    });

    protected final ServiceDescription serviceDescription;
    protected final ServiceConfig serviceConfig;
    private boolean connected;

    public DeviceService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        this.serviceDescription = serviceDescription;
        this.serviceConfig = serviceConfig;
    }

    /**
     * The service id: "Roku", "DLNA", "webOS TV", "Netcast TV" or "DIAL".
     */
    public abstract String getServiceName();

    /**
     * Capability names as ConnectableDevice.hasCapability compares them.
     */
    public List<String> getCapabilities() {
        return new ArrayList<>();
    }

    public ServiceDescription getServiceDescription() {
        return serviceDescription;
    }

    public ServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    protected static void runInBackground(Runnable task) {
        executor.execute(task);
    }

    /**
     * Hands value to listener on the main looper; a null listener is allowed.
     */
    protected static void reportSuccess(ResponseListener<Object> listener, Object value) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(value));
        }
    }

    protected static void reportError(ResponseListener<?> listener, Exception e) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(new ServiceCommandError(String.valueOf(e))));
        }
    }

    /**
     * One blocking HTTP call; returns the answer's body. A null body sends none; headers are
     * name, value pairs. An answer of 400 or more throws.
     */
    public static String httpRequest(String method, String url, String body, String... headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod(method);
            for (int i = 0; i + 1 < headers.length; i += 2) {
                connection.setRequestProperty(headers[i], headers[i + 1]);
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException(method + " " + url + ": HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    answer.write(buffer, 0, n);
                }
                return answer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The text of the first element named tag (any namespace prefix) in xml, unescaped; null when
     * there is none.
     */
    public static String xmlText(String xml, String tag) {
        Matcher matcher = Pattern.compile("<(?:[\\w-]+:)?" + tag + "(?:\\s[^>]*)?>([^<]*)</(?:[\\w-]+:)?" + tag + ">").matcher(xml);
        return matcher.find() ? xmlUnescape(matcher.group(1).trim()) : null;
    }

    public static String xmlUnescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }
}
