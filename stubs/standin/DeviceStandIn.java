/*
 * Runs local HTTP servers and UDP listeners that answer the app's device calls with fixed XML,
 * JSON and PNG replies, and logs each request into a synchronized list that requests() copies. The
 * constructor binds all five endpoints first (three HTTP servers, two UDP sockets); if any bind
 * fails, it releases the ones already bound and rethrows. Only after every bind succeeds does it
 * attach the handlers and start them. Volume and mute are shared between HTTP handler threads and
 * test readers under the instance lock.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Device stand-in (plain Java, JDK only) for runs and tests: plays on this machine the devices the
 * app talks to, and prints every request it gets (also kept for tests, see requests()).
 * - The box, at 127.0.0.1: ECP over HTTP on port 8060 (GET / its UPnP description, POST
 *   /keypress/<Key>, POST /launch/<id>, GET /query/apps, GET /query/icon/<id> a small PNG,
 *   GET /query/device-info). Its wifi-mac is BOX_MAC.
 * - The TV, at 127.0.0.2: a UPnP MediaRenderer, description at http://127.0.0.2:8062/dd.xml, with a
 *   RenderingControl service (GetVolume, SetVolume, GetMute, SetMute) that keeps volume and mute;
 *   GET http://127.0.0.2:8001/api/v2/ answers the TV info call with a TV that is not a Samsung.
 * - SSDP: answers an M-SEARCH received on UDP 127.0.0.1:<rokutv.ssdp.port> by unicast to its
 *   sender: the box for ST roku:ecp, the TV for urn:schemas-upnp-org:device:MediaRenderer:1, both
 *   for ssdp:all.
 * - Wake-on-LAN: receives the magic packet on UDP 127.0.0.1:<rokutv.wol.port>, prints the MAC.
 * Options (system properties): rokutv.ssdp.port (default 1901), rokutv.wol.port (default 9009),
 * rokutv.standin.boxport (8060; the app reads icons from port 8060), rokutv.standin.tvport (8062),
 * rokutv.standin.istv (false: the box's device-info says is-tv false).
 * Start: java -cp <classes> standin.DeviceStandIn ; in a test: DeviceStandIn.start() ... stop().
 * The app then runs with: -Drokutv.ssdp.address=127.0.0.1 -Drokutv.ssdp.port=1901
 * -Drokutv.wol.address=127.0.0.1 -Drokutv.wol.port=9009
 */
public final class DeviceStandIn {

    public static final String BOX_MAC = "02:00:00:00:00:01";
    public static final String BOX_UDN = "0a000000-0000-4000-8000-020000000001";
    public static final String TV_UDN = "0a000000-0000-4000-8000-020000000002";
    private static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final int boxPort = Integer.getInteger("rokutv.standin.boxport", 8060);
    private final int tvPort = Integer.getInteger("rokutv.standin.tvport", 8062);
    private final HttpServer box;
    private final HttpServer tv;
    private final HttpServer tvInfo;
    private final DatagramSocket ssdp;
    private final DatagramSocket wol;
    private final byte[] icon;
    private int volume = 10;
    private boolean mute;

    private DeviceStandIn() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x6c3c97));
        graphics.fillRect(0, 0, 16, 16);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        icon = png.toByteArray();

        // Nothing stays bound when one of the ports is taken
        HttpServer[] servers = new HttpServer[3];
        DatagramSocket ssdpSocket = null;
        try {
            servers[0] = HttpServer.create(new InetSocketAddress("127.0.0.1", boxPort), 0);
            servers[1] = HttpServer.create(new InetSocketAddress("127.0.0.2", tvPort), 0);
            servers[2] = HttpServer.create(new InetSocketAddress("127.0.0.2", 8001), 0);
            ssdpSocket = new DatagramSocket(new InetSocketAddress("127.0.0.1", Integer.getInteger("rokutv.ssdp.port", 1901)));
            wol = new DatagramSocket(new InetSocketAddress("127.0.0.1", Integer.getInteger("rokutv.wol.port", 9009)));
        } catch (IOException e) {
            for (HttpServer server : servers) {
                if (server != null) {
                    // a server that never ran keeps its port through stop(0)
                    server.start();
                    server.stop(0);
                }
            }
            if (ssdpSocket != null) {
                ssdpSocket.close();
            }
            throw e;
        }
        box = servers[0];
        box.createContext("/", this::box);
        tv = servers[1];
        tv.createContext("/", this::tv);
        tvInfo = servers[2];
        tvInfo.createContext("/", this::tvInfo);
        ssdp = ssdpSocket;
        box.start();
        tv.start();
        tvInfo.start();
        listen(ssdp, this::ssdp);
        listen(wol, this::wol);
    }

    public static void main(String[] args) throws IOException {
        DeviceStandIn standIn = start();
        System.out.println("Device stand-in: box http://127.0.0.1:" + standIn.boxPort + "/, TV http://127.0.0.2:"
                + standIn.tvPort + "/dd.xml, SSDP udp 127.0.0.1:" + standIn.ssdp.getLocalPort() + ", Wake-on-LAN udp 127.0.0.1:"
                + standIn.wol.getLocalPort());
    }

    public static DeviceStandIn start() throws IOException {
        return new DeviceStandIn();
    }

    public void stop() {
        box.stop(0);
        tv.stop(0);
        tvInfo.stop(0);
        ssdp.close();
        wol.close();
    }

    /**
     * Every request so far, in order: "POST /keypress/Home", "GET /query/apps",
     * "M-SEARCH roku:ecp", "POST /RenderingControl/control SetVolume (volume 11, mute false)",
     * "WOL 02:00:00:00:00:01", ...
     */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public synchronized int volume() {
        return volume;
    }

    public synchronized boolean mute() {
        return mute;
    }

    private void record(String request) {
        requests.add(request);
        System.out.println("stand-in: " + request);
    }

    private static void listen(DatagramSocket socket, Consumer<DatagramPacket> handler) {
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                try {
                    socket.receive(packet);
                } catch (IOException e) {
                    return;
                }
                handler.accept(packet);
            }
        }, "DeviceStandIn-udp-" + socket.getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void reply(HttpExchange exchange, String xml) throws IOException {
        reply(exchange, 200, "text/xml; charset=\"utf-8\"", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String description(String deviceType, String name, String modelName, String modelNumber, String udn,
            String services) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>\n<device>\n"
                + "<deviceType>" + deviceType + "</deviceType>\n<friendlyName>" + name + "</friendlyName>\n"
                + "<manufacturer>Stand-in</manufacturer>\n<modelName>" + modelName + "</modelName>\n"
                + "<modelNumber>" + modelNumber + "</modelNumber>\n<UDN>uuid:" + udn + "</UDN>\n" + services
                + "</device>\n</root>\n";
    }

    private void box(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        exchange.getRequestBody().readAllBytes();
        record(method + " " + path);
        if (method.equals("GET") && path.equals("/")) {
            reply(exchange, description("urn:schemas-upnp-org:device:Basic:1", "Stand-in Streaming Stick", "Stand-in Streaming Stick", "3930X", BOX_UDN, ""));
        } else if (method.equals("GET") && path.equals("/query/apps")) {
            reply(exchange, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<apps>\n"
                    + "<app id=\"12\" type=\"appl\" version=\"1.0.0\">Movies</app>\n"
                    + "<app id=\"13\" type=\"appl\" version=\"1.0.0\">News &amp; Weather</app>\n"
                    + "<app id=\"2285\" type=\"appl\" version=\"1.0.0\">Music</app>\n"
                    + "<app id=\"837\" type=\"appl\" version=\"1.0.0\">Sports</app>\n</apps>\n");
        } else if (method.equals("GET") && path.startsWith("/query/icon/")) {
            reply(exchange, 200, "image/png", icon);
        } else if (method.equals("GET") && path.equals("/query/device-info")) {
            reply(exchange, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<device-info>\n"
                    + "<udn>" + BOX_UDN + "</udn>\n<serial-number>SN0000000001</serial-number>\n"
                    + "<device-id>SD0000000001</device-id>\n<vendor-name>Stand-in</vendor-name>\n"
                    + "<model-name>Stand-in Streaming Stick</model-name>\n<model-number>3930X</model-number>\n"
                    + "<is-tv>" + Boolean.getBoolean("rokutv.standin.istv") + "</is-tv>\n"
                    + "<wifi-mac>" + BOX_MAC + "</wifi-mac>\n<network-type>wifi</network-type>\n"
                    + "<friendly-device-name>Stand-in Streaming Stick</friendly-device-name>\n"
                    + "<user-device-name>Living Room</user-device-name>\n"
                    + "<software-version>11.5.0</software-version>\n</device-info>\n");
        } else if (method.equals("POST") && (path.startsWith("/keypress/") || path.startsWith("/launch/"))) {
            reply(exchange, 200, "text/plain", new byte[0]);
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void tv(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (method.equals("GET") && path.equals("/dd.xml")) {
            record(method + " " + path);
            reply(exchange, description(RENDERER, "Stand-in TV", "MR100", "MR100", TV_UDN, "<serviceList>\n<service>\n"
                    + "<serviceType>urn:schemas-upnp-org:service:RenderingControl:1</serviceType>\n"
                    + "<serviceId>urn:upnp-org:serviceId:RenderingControl</serviceId>\n"
                    + "<SCPDURL>/RenderingControl/scpd.xml</SCPDURL>\n"
                    + "<controlURL>/RenderingControl/control</controlURL>\n"
                    + "<eventSubURL>/RenderingControl/event</eventSubURL>\n</service>\n</serviceList>\n"));
        } else if (method.equals("POST") && path.equals("/RenderingControl/control")) {
            String soapAction = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPACTION"));
            String action = soapAction.substring(soapAction.indexOf('#') + 1).replace("\"", "");
            String result = "";
            synchronized (this) {
                switch (action) {
                    case "GetVolume":
                        result = "<CurrentVolume>" + volume + "</CurrentVolume>";
                        break;
                    case "SetVolume":
                        // Only DesiredVolume is read; the InstanceID and Channel arguments that
                        // the RenderingControl SetVolume action carries are ignored.
                        volume = Integer.parseInt(element(body, "DesiredVolume"));
                        break;
                    case "GetMute":
                        result = "<CurrentMute>" + (mute ? 1 : 0) + "</CurrentMute>";
                        break;
                    case "SetMute":
                        String desired = element(body, "DesiredMute");
                        mute = desired.equals("1") || desired.equalsIgnoreCase("true");
                        break;
                    // An action other than the four handled ones gets an empty success response
                    // and changes nothing, unlike a UPnP service, which answers an unknown action
                    // with a SOAP fault (error 401, Invalid Action).
                    default:
                        break;
                }
                record(method + " " + path + " " + action + " (volume " + volume + ", mute " + mute + ")");
            }
            reply(exchange, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                    + "<u:" + action + "Response xmlns:u=\"urn:schemas-upnp-org:service:RenderingControl:1\">" + result
                    + "</u:" + action + "Response></s:Body></s:Envelope>\n");
        } else {
            record(method + " " + path);
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void tvInfo(HttpExchange exchange) throws IOException {
        record(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + " (TV info port 8001)");
        reply(exchange, 200, "application/json", ("{\"id\":\"uuid:" + TV_UDN + "\",\"name\":\"Stand-in TV\","
                + "\"remote\":\"1.0\",\"version\":\"1.0\",\"device\":{\"type\":\"Stand-in TV\",\"name\":\"Stand-in TV\"}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String element(String xml, String tag) {
        Matcher matcher = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return matcher.find() ? matcher.group(1).trim() : "";
    }

    private void ssdp(DatagramPacket packet) {
        String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
        if (!text.startsWith("M-SEARCH")) {
            return;
        }
        String target = "";
        for (String line : text.split("\r\n")) {
            if (line.toUpperCase().startsWith("ST:")) {
                target = line.substring(3).trim();
            }
        }
        // Any M-SEARCH with a matching ST is answered, without checking the MAN: "ssdp:discover"
        // header that UPnP discovery requires, and replies go out at once rather than after a
        // random delay of up to MX seconds.
        record("M-SEARCH " + target);
        if (target.equals("roku:ecp") || target.equals("ssdp:all")) {
            answer(packet, "roku:ecp", "http://127.0.0.1:" + boxPort + "/", BOX_UDN);
        }
        if (target.equals(RENDERER) || target.equals("ssdp:all")) {
            answer(packet, RENDERER, "http://127.0.0.2:" + tvPort + "/dd.xml", TV_UDN);
        }
    }

    private void answer(DatagramPacket request, String target, String location, String udn) {
        byte[] data = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location + "\r\n"
                + "SERVER: Linux UPnP/1.0 DeviceStandIn/1.0\r\nST: " + target + "\r\nUSN: uuid:" + udn + "::" + target
                + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        try {
            ssdp.send(new DatagramPacket(data, data.length, request.getSocketAddress()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void wol(DatagramPacket packet) {
        byte[] data = packet.getData();
        StringBuilder mac = new StringBuilder();
        // Only the six bytes after the first six are read, and the MAC is recorded whatever it is.
        // The 0xFF prefix and the 16 repetitions that make a packet a magic packet go unchecked,
        // whereas a network card wakes only for a well-formed packet carrying its own address.
        for (int i = 6; i < 12 && i < packet.getLength(); i++) {
            mac.append(i > 6 ? ":" : "").append(String.format("%02x", data[i] & 0xff));
        }
        record("WOL " + mac);
    }
}
