/*
 * start() runs one daemon thread that repeats search() until stop() clears the volatile flag and
 * interrupts the sleep. Each round opens a fresh socket and caches descriptions by LOCATION for
 * that round only. It calls found once for each answer and each matching service id, so a device
 * that answers twice is handed on twice. The manager then drops the repeat by its id and IP.
 */
package com.connectsdk.discovery.provider;

import com.connectsdk.core.upnp.Service;
import com.connectsdk.discovery.DiscoveryProvider;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.config.ServiceDescription;

import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the Connect SDK SSDPDiscoveryProvider (the library is not served), written from
 * this tree's callers. While started it sends an SSDP M-SEARCH for each search target the wanted
 * services need, every 5 seconds so that late devices appear, collects the answers for 2 seconds,
 * reads each answer's LOCATION (a UPnP device description) and hands on one ServiceDescription per
 * service id the answer matches:
 *   "Roku"        an answer for ST roku:ecp (the ECP box)
 *   "DIAL"        an answer for ST urn:dial-multiscreen-org:service:dial:1
 *   "DLNA"        an answer for ST urn:schemas-upnp-org:device:MediaRenderer:1 whose serviceList has
 *                 a RenderingControl service
 *   "webOS TV"    such a MediaRenderer whose manufacturer names LG and whose friendlyName, modelName
 *                 or modelDescription names webOS
 *   "Netcast TV"  the same with NetCast
 * Settings (Java system properties; the defaults are the real SSDP values):
 *   rokutv.ssdp.address  where the M-SEARCH goes (default 239.255.255.250)
 *   rokutv.ssdp.port     its UDP port (default 1900)
 * Runs against the device stand-in use -Drokutv.ssdp.address=127.0.0.1 -Drokutv.ssdp.port=1901.
 */
public class SSDPDiscoveryProvider implements DiscoveryProvider {

    private static final String ECP = "roku:ecp";
    private static final String DIAL = "urn:dial-multiscreen-org:service:dial:1";
    private static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private volatile boolean running;
    private Thread thread;

    @Override
    public void start(List<String> serviceIds, Consumer<ServiceDescription> found) {
        running = true;
        thread = new Thread(() -> {
            while (running) {
                search(serviceIds, found);
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "SSDPDiscoveryProvider");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private static String searchTarget(String serviceId) {
        switch (serviceId) {
            case "Roku":
                return ECP;
            case "DIAL":
                return DIAL;
            default:
                return RENDERER;
        }
    }

    /**
     * One round: the M-SEARCHes, the answers, then the descriptions (each read once).
     */
    private void search(List<String> serviceIds, Consumer<ServiceDescription> found) {
        String address = System.getProperty("rokutv.ssdp.address", "239.255.255.250");
        int port = Integer.getInteger("rokutv.ssdp.port", 1900);
        Set<String> targets = new LinkedHashSet<>();
        for (String serviceId : serviceIds) {
            targets.add(searchTarget(serviceId));
        }
        List<String> answers = new ArrayList<>();
        // The Connect SDK provider also listens on the multicast group for NOTIFY alive and byebye
        // messages. This one hears only the answers to its own M-SEARCH that reach this socket.
        try (DatagramSocket socket = new DatagramSocket()) {
            for (String target : targets) {
                byte[] request = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address + ":" + port + "\r\nMAN: \"ssdp:discover\"\r\n"
                        + "MX: 2\r\nST: " + target + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(address), port));
            }
            long end = System.currentTimeMillis() + 2000L;
            byte[] buffer = new byte[4096];
            while (running && System.currentTimeMillis() < end) {
                socket.setSoTimeout((int) Math.max(1L, end - System.currentTimeMillis()));
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                answers.add(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Map<String, String> descriptions = new HashMap<>();
        for (String answer : answers) {
            String target = header(answer, "ST");
            String location = header(answer, "LOCATION");
            if (target == null || location == null) {
                continue;
            }
            try {
                String xml = descriptions.get(location);
                if (xml == null) {
                    xml = DeviceService.httpRequest("GET", location, null);
                    descriptions.put(location, xml);
                }
                for (String serviceId : serviceIds) {
                    if (running && target.equals(searchTarget(serviceId)) && matches(serviceId, xml)) {
                        found.accept(describe(serviceId, location, xml));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String header(String answer, String name) {
        for (String line : answer.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static boolean matches(String serviceId, String xml) {
        String names = (DeviceService.xmlText(xml, "friendlyName") + " " + DeviceService.xmlText(xml, "modelName") + " "
                + DeviceService.xmlText(xml, "modelDescription")).toLowerCase();
        boolean lg = String.valueOf(DeviceService.xmlText(xml, "manufacturer")).contains("LG");
        switch (serviceId) {
            case "DLNA":
                for (Service service : services(xml)) {
                    if (service.serviceType != null && service.serviceType.contains("RenderingControl")) {
                        return true;
                    }
                }
                return false;
            case "webOS TV":
                return lg && names.contains("webos");
            case "Netcast TV":
                return lg && names.contains("netcast");
            default:
                return true;
        }
    }

    private static List<Service> services(String xml) {
        List<Service> services = new ArrayList<>();
        Matcher matcher = Pattern.compile("<service>(.*?)</service>", Pattern.DOTALL).matcher(xml);
        while (matcher.find()) {
            Service service = new Service();
            service.serviceType = DeviceService.xmlText(matcher.group(1), "serviceType");
            service.serviceId = DeviceService.xmlText(matcher.group(1), "serviceId");
            service.SCPDURL = DeviceService.xmlText(matcher.group(1), "SCPDURL");
            service.controlURL = DeviceService.xmlText(matcher.group(1), "controlURL");
            service.eventSubURL = DeviceService.xmlText(matcher.group(1), "eventSubURL");
            services.add(service);
        }
        return services;
    }

    private static ServiceDescription describe(String serviceId, String location, String xml) throws Exception {
        URL url = new URL(location);
        String udn = DeviceService.xmlText(xml, "UDN");
        JSONObject json = new JSONObject();
        json.put("serviceId", serviceId);
        json.put("uuid", udn == null ? location : udn.replace("uuid:", ""));
        json.put("ipAddress", url.getHost());
        json.put("port", url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
        json.put("friendlyName", DeviceService.xmlText(xml, "friendlyName"));
        json.put("modelName", DeviceService.xmlText(xml, "modelName"));
        json.put("modelNumber", DeviceService.xmlText(xml, "modelNumber"));
        json.put("version", DeviceService.xmlText(xml, "modelNumber"));
        ServiceDescription description = new ServiceDescription(json);
        description.setServiceList(services(xml));
        return description;
    }
}
