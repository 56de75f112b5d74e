package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's cloud server (a server that commands other machines, so it is not rebuilt):
 * a small HTTP server on 127.0.0.1 that keeps users, rooms, devices and what hangs off them in memory,
 * seeded from seed.json beside this file, and answers each endpoint the app calls with the shape that
 * endpoint's handler reads. It keeps what the app sends, so later reads give it back.
 * Requests may be form-encoded or JSON; the session token comes in the body or the x-access-token header.
 */
public class CloudServer {
    public final JsonObject db = new JsonObject();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, BinaryEndpoint> binary = new HashMap<>();
    private final File seed;
    private HttpServer server;

    public CloudServer(File seed) throws IOException {
        this.seed = seed;
        reset();
        AccountCloud.install(this);
        HomeCloud.install(this);
        DeviceCloud.install(this);
        RoomCloud.install(this);
        RemoteCloud.install(this);
        CatalogueCloud.install(this);
        ScheduleCloud.install(this);
        RuleCloud.install(this);
        PlaceCloud.install(this);
        SetupCloud.install(this);
        MiscCloud.install(this);
    }

    /** One endpoint: the reply to the request's fields from the user whose session token came with it. */
    public interface Endpoint {
        JsonElement answer(Map<String, String> req, JsonObject user);
    }

    /** Endpoints beside the account ones of this class are added by the classes of each part of the app. */
    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** An endpoint that needs no session (its user is null). */
    public void registerOpen(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        open.add(path);
    }

    /** An endpoint whose reply is raw bytes (a file), not JSON. */
    public interface BinaryEndpoint {
        byte[] answer(Map<String, String> req, JsonObject user);
    }

    /** Registers an endpoint that answers bytes; without a session it answers the JSON failure. */
    public void registerBinary(String path, BinaryEndpoint endpoint) {
        binary.put(path, endpoint);
    }

    /** Back to the seeded data, with no sessions. */
    public void reset() throws IOException {
        JsonObject fresh = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        synchronized (db) {
            for (Map.Entry<String, JsonElement> e : fresh.entrySet()) db.add(e.getKey(), e.getValue());
            sessions.clear();
        }
    }

    /** Starts on 127.0.0.1 (port 0 takes a free one) and returns the base URL for eldara.cloud.url. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> req = parse(exchange);
        String header = exchange.getRequestHeaders().getFirst("x-access-token");
        if (!req.containsKey("token") && header != null) req.put("token", header);
        BinaryEndpoint file = binary.get(exchange.getRequestURI().getPath());
        if (file != null) {
            byte[] bytes;
            synchronized (db) {
                JsonObject user = sessionUser(req.get("token"));
                bytes = user == null ? fail("Invalid token").toString().getBytes(StandardCharsets.UTF_8) : file.answer(req, user);
            }
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
            return;
        }
        String body;
        synchronized (db) {
            body = answer(exchange.getRequestURI().getPath(), req).toString();
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> parse(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String text = buf.toString("UTF-8").trim();
        Map<String, String> map = new HashMap<>();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet())
                map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } else if (!text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** One endpoint a case; the user is the one whose session token came with the request. */
    JsonElement answer(String path, Map<String, String> req) {
        if (path.equals("/user/signinwithemail")) return signIn(req);
        JsonObject user = sessionUser(req.get("token"));
        if (open.contains(path)) return endpoints.get(path).answer(req, user);
        if (user == null) return fail("Invalid token");
        switch (path) {
            case "/user/getUser":
                return userJson(user);
            case "/user/syncrooms":
                return rooms(user);
            case "/v2/user/getDevicesForRooms": {
                JsonObject o = ok("devices");
                o.add("devices", devices(user));
                o.addProperty("currentServerTime", System.currentTimeMillis());
                return o;
            }
            case "/user/getTimeOfServer": {
                JsonObject o = ok("time");
                o.addProperty("currentServerTime", System.currentTimeMillis());
                return o;
            }
            case "/user/syncroom": {
                JsonObject room = room(user, req.get("roomId"));
                if (room == null) return fail("Room not found");
                JsonObject o = ok("room");
                o.add("room", room);
                JsonArray devices = new JsonArray();
                for (JsonElement d : devices(user))
                    if (room.getAsJsonArray("devices").contains(d.getAsJsonObject().get("_id"))) devices.add(d);
                o.add("devices", devices);
                o.addProperty("currentServerTime", System.currentTimeMillis());
                return o;
            }
            case "/user/addExtraUserData":
                for (String key : new String[]{"firstName", "lastName", "mobileNumber", "gcmToken", "username"})
                    if (req.containsKey(key)) user.addProperty(key, req.get(key));
                return ok("User data saved");
            case "/user/addImage":
                user.addProperty("image", req.get("image"));
                return ok("Image saved");
            case "/user/clearGcmToken":
                user.remove("gcmToken");
                return ok("Logged out");
            default:
                Endpoint endpoint = endpoints.get(path);
                return endpoint == null ? fail("Unknown endpoint " + path) : endpoint.answer(req, user);
        }
    }

    private JsonElement signIn(Map<String, String> req) {
        JsonObject user = find("users", "email", req.get("email"));
        if (user == null || !user.has("password") || !user.get("password").getAsString().equals(req.get("password")))
            return fail("Invalid e-mail or password");
        String token = newSession(user);
        if (req.containsKey("gcmToken")) user.addProperty("gcmToken", req.get("gcmToken"));
        JsonObject o = ok("Login successful");
        JsonObject t = new JsonObject();
        t.addProperty("token", token);
        o.add("token", t);
        o.add("firstName", user.get("firstName"));
        o.add("lastName", user.get("lastName"));
        return o;
    }

    /** The user's profile, the ids of the rooms they own or share, and their room properties. */
    private JsonObject userJson(JsonObject user) {
        JsonObject o = ok("user");
        for (String key : new String[]{"_id", "username", "email", "firstName", "lastName", "mobileNumber"})
            if (user.has(key)) o.add(key, user.get(key));
        JsonArray ids = new JsonArray();
        JsonArray properties = new JsonArray();
        for (JsonElement r : rooms(user)) {
            JsonObject room = r.getAsJsonObject();
            ids.add(room.get("_id"));
            JsonObject p = new JsonObject();
            p.add("_id", room.get("_id"));
            p.add("roomId", room.get("_id"));
            for (String key : new String[]{"color", "shortcuts", "geoFencing"})
                if (room.has(key)) p.add(key, room.get(key));
            properties.add(p);
        }
        o.add("rooms", ids);
        o.add("roomProperties", properties);
        return o;
    }

    public JsonArray rooms(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement r : db.getAsJsonArray("rooms")) {
            JsonObject room = r.getAsJsonObject();
            if (room.get("owner").equals(user.get("_id")) || room.getAsJsonArray("guestUsers").contains(user.get("_id")))
                out.add(room);
        }
        return out;
    }

    public JsonObject room(JsonObject user, String id) {
        for (JsonElement r : rooms(user))
            if (r.getAsJsonObject().get("_id").getAsString().equals(id)) return r.getAsJsonObject();
        return null;
    }

    /** The devices in the user's rooms; one that is online gets lastOnline = now. */
    public JsonArray devices(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement r : rooms(user))
            for (JsonElement id : r.getAsJsonObject().getAsJsonArray("devices")) {
                JsonObject d = find("devices", "_id", id.getAsString());
                if (d == null) continue;
                if (d.has("online") && d.get("online").getAsBoolean()) d.addProperty("lastOnline", iso(System.currentTimeMillis()));
                out.add(d);
            }
        return out;
    }

    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : db.getAsJsonArray(table))
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject sessionUser(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : find("users", "_id", id);
    }

    /** The token of a new session for this user. */
    public String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("_id").getAsString());
        return token;
    }

    /** Gives the token of a new session for the user with this e-mail, as a sign-in would. */
    public String sessionFor(String email) {
        synchronized (db) {
            return newSession(find("users", "email", email));
        }
    }

    public static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(millis);
    }

    public static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("rc", 1);
        o.addProperty("message", message);
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("rc", -1);
        o.addProperty("message", message);
        o.addProperty("error", message);
        return o;
    }
}
