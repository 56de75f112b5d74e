package device;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the devices on the local network (switch boards, curtains, RGB controllers, energy meters and
 * IR blasters are devices, so they are not rebuilt): a UDP responder on loopback addresses. One socket on the
 * "broadcast" address answers discovery ("Quark") for every device; each device then has its own loopback
 * address on port 10000, decrypts what it gets with its key (all zeros before setup), keeps its switch states
 * in the cloud stand-in's data (the same JSON objects), and answers the device protocol, echoing message_id.
 */
public class DeviceStandIn {
    public static final int PORT = 10000;
    private final JsonObject db;
    private final List<DatagramSocket> sockets = new ArrayList<>();
    /** Every decrypted request, newest last, for tests to read. */
    public final List<JsonObject> received = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Ids of devices that answer no request (discovery still finds them), for tests of a device that stops answering. */
    public final Set<String> silent = Collections.synchronizedSet(new HashSet<String>());
    /** Watts each energy meter measures, by device id (none: 0), for tests to set. */
    public final Map<String, Integer> loads = new ConcurrentHashMap<>();
    /** The IR blasters' part (deviceType "2"), with what they emitted, their nodes and the code to learn. */
    public final IrBlaster irBlaster = new IrBlaster();

    public DeviceStandIn(JsonObject cloudDb) {
        db = cloudDb;
    }

    /** Listens for discovery on broadcastAddress and gives the n-th device the address 127.0.0.(firstHost + n). */
    public void start(String broadcastAddress, int firstHost) throws Exception {
        JsonArray devices = db.getAsJsonArray("devices");
        final List<DatagramSocket> deviceSockets = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            final String deviceId = devices.get(i).getAsJsonObject().get("deviceId").getAsString();
            final DatagramSocket socket = bind("127.0.0." + (firstHost + i));
            deviceSockets.add(socket);
            loop(socket, new Handler() {
                public void on(byte[] data, SocketAddress from) throws Exception {
                    if (!silent.contains(deviceId) && !offline(device(deviceId)) && !device(deviceId).has("away")) answer(socket, device(deviceId), data, from);
                }
            });
        }
        final DatagramSocket hub = bind(broadcastAddress);
        loop(hub, new Handler() {
            public void on(byte[] data, SocketAddress from) throws Exception {
                if (!new String(data, StandardCharsets.UTF_8).startsWith("Quark")) return;
                JsonArray all = db.getAsJsonArray("devices");
                for (int i = 0; i < all.size(); i++) {
                    JsonObject d = all.get(i).getAsJsonObject();
                    if (i >= deviceSockets.size() || offline(d) || d.has("away")) continue;
                    String marker = configured(d) ? "alivE-" : "AlivE-";
                    String type = String.format("%02d", Integer.parseInt(d.get("deviceType").getAsString()) - 1);
                    byte[] reply = (marker + type + d.get("deviceId").getAsString()).getBytes(StandardCharsets.UTF_8);
                    deviceSockets.get(i).send(new DatagramPacket(reply, reply.length, from));
                }
            }
        });
    }

    public void stop() {
        for (DatagramSocket s : sockets) s.close();
    }

    private DatagramSocket bind(String address) throws Exception {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(address, PORT));
        sockets.add(socket);
        return socket;
    }

    interface Handler {
        void on(byte[] data, SocketAddress from) throws Exception;
    }

    private void loop(final DatagramSocket socket, final Handler handler) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                byte[] buf = new byte[4096];
                while (!socket.isClosed()) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(p);
                        handler.on(Arrays.copyOf(p.getData(), p.getLength()), p.getSocketAddress());
                    } catch (Exception e) {
                        if (!socket.isClosed()) e.printStackTrace();
                    }
                }
            }
        }, "device-stand-in");
        t.setDaemon(true);
        t.start();
    }

    /** Looked up on each message, so that the cloud stand-in may reload its data. */
    private JsonObject device(String deviceId) {
        synchronized (db) {
            for (JsonElement e : db.getAsJsonArray("devices"))
                if (e.getAsJsonObject().get("deviceId").getAsString().equals(deviceId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean configured(JsonObject d) {
        return !d.has("configured") || d.get("configured").getAsBoolean();
    }

    /** A set-up device that is switched off (or unplugged) answers nothing. */
    private static boolean offline(JsonObject d) {
        return configured(d) && d.has("online") && !d.get("online").getAsBoolean();
    }

    private static byte[] key(JsonObject d) {
        return configured(d) ? d.get("key").getAsString().getBytes(StandardCharsets.US_ASCII) : new byte[32];
    }

    /** Frame: 2-byte big-endian length, the JSON, then piggyback bytes; AES/CBC/PKCS5 with a zero IV. */
    private static byte[] crypt(int mode, byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return c.doFinal(data);
    }

    private void answer(DatagramSocket socket, JsonObject device, byte[] data, SocketAddress from) throws Exception {
        JsonObject reply;
        JsonObject request;
        synchronized (db) {
            byte[] plain = crypt(Cipher.DECRYPT_MODE, key(device), data);
            int len = ((plain[0] & 0xff) << 8) | (plain[1] & 0xff);
            request = new JsonParser().parse(new String(plain, 2, len, StandardCharsets.UTF_8)).getAsJsonObject();
            received.add(request);
            reply = handle(device, request, Arrays.copyOfRange(plain, 2 + len, plain.length));
        }
        send(socket, device, request, reply, from);
    }

    /** Sends a reply and the ones chained under "then"; one with "after" goes that many milliseconds later. */
    private void send(final DatagramSocket socket, final JsonObject device, final JsonObject request, JsonObject reply,
                      final SocketAddress from) throws Exception {
        while (reply != null) {
            if (reply.has("after")) {
                final long ms = reply.remove("after").getAsLong();
                final JsonObject later = reply;
                new Thread(() -> {
                    try {
                        Thread.sleep(ms);
                        send(socket, device, request, later, from);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
                return;
            }
            JsonElement then = reply.remove("then");
            if (request.has("message_id")) reply.add("message_id", request.get("message_id"));
            byte[] json = reply.toString().getBytes(StandardCharsets.UTF_8);
            byte[] frame = new byte[json.length + 2];
            frame[0] = (byte) (json.length >> 8);
            frame[1] = (byte) json.length;
            System.arraycopy(json, 0, frame, 2, json.length);
            byte[] out = crypt(Cipher.ENCRYPT_MODE, key(device), frame);
            socket.send(new DatagramPacket(out, out.length, from));
            reply = then == null ? null : then.getAsJsonObject();
        }
    }

    /** The reply to one request, or null for none; a reply's "then" is the device's next reply, sent after it. */
    JsonObject handle(JsonObject device, JsonObject request, byte[] piggyback) {
        String call = request.has("call") ? request.get("call").getAsString() : "";
        if ("2".equals(device.get("deviceType").getAsString())) {
            JsonObject r = irBlaster.handle(device, request, piggyback);
            if (r != null) return r;
        }
        JsonObject reply = new JsonObject();
        switch (call) {
            case "query":
                if (device.has("switches")) reply.add("devices", states(device, null));
                reply.addProperty("fv", device.get("firmwareVersion").getAsString());
                return reply;
            case "action": {
                int port = request.get("port").getAsInt();
                JsonObject s = port(device, port);
                if (s == null) {
                    reply.addProperty("rc", "0");
                    return reply;
                }
                s.addProperty("state", request.get("state").getAsInt());
                reply.addProperty("rc", "1");
                reply.add("devices", states(device, port));
                return reply;
            }
            case "mction":
                for (int port = 1; port <= 4; port++)
                    if (request.has("port" + port) && port(device, port) != null)
                        port(device, port).addProperty("state", request.get("port" + port).getAsInt());
                reply.addProperty("rc", "1");
                return reply;
            case "wifi":
                // Joins that network and the cloud, keeping the all-zero key until it is in a room; a device that
                // "failsToJoin" leaves its own access point and is heard no more ("away").
                if (device.has("failsToJoin")) {
                    device.addProperty("away", true);
                } else {
                    device.addProperty("wifi_ssid", request.get("ssid").getAsString());
                    device.addProperty("online", true);
                }
                reply.addProperty("rc", "1");
                return reply;
            case "readEnergy":
                // A meter's samples, one a second, each in its unit of 6 W, of the load it measures; other
                // devices don't know the call.
                if ("4".equals(device.get("deviceType").getAsString())) {
                    long sample = Math.round(loads.getOrDefault(device.get("deviceId").getAsString(), 0) / 6.0);
                    reply.addProperty("energy", String.join(",", Collections.nCopies(5, Long.toHexString(sample))));
                    return reply;
                }
            default:
                reply.addProperty("rc", "0");
                return reply;
        }
    }

    private static JsonObject port(JsonObject device, int port) {
        for (JsonElement e : device.getAsJsonArray("switches"))
            if (e.getAsJsonObject().get("port").getAsInt() == port) return e.getAsJsonObject();
        return null;
    }

    private static JsonArray states(JsonObject device, Integer onlyPort) {
        JsonArray out = new JsonArray();
        for (JsonElement e : device.getAsJsonArray("switches")) {
            JsonObject s = e.getAsJsonObject();
            if (onlyPort != null && s.get("port").getAsInt() != onlyPort) continue;
            JsonObject o = new JsonObject();
            o.add("port", s.get("port"));
            o.add("state", s.get("state"));
            out.add(o);
        }
        return out;
    }
}
