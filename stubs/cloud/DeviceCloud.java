/*
 * Registers one handler per path on the given CloudServer. Each handler looks up the user's device
 * or room through the server's lookups, edits that JSON object in place and answers with
 * CloudServer.ok or fail. Per-switch edits go through set, which matches a switch by its port and
 * returns false when the device has no switch on that port, so an unknown port becomes a failure
 * reply. Rooms hold device _ids, so adding a device to a room first removes its _id from every
 * room's list. newRoom both builds the room and stores it in the rooms table.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/** The cloud stand-in's endpoints for device control and settings: cloud commands, names and types, adding a device to a room. */
final class DeviceCloud {
    static void install(CloudServer cloud) {
        // A switch action (port, state) or an RGB colour (type 8: port1..port4); the device stand-in reads the same states.
        cloud.register("/commands", (req, user) -> {
            JsonObject d = device(cloud, user, req);
            if (d == null) return CloudServer.fail("Device not found");
            if ("8".equals(req.get("type"))) {
                for (int port = 1; port <= 4; port++)
                    if (req.containsKey("port" + port)) set(d, port, "state", Integer.parseInt(req.get("port" + port)));
            } else if (!set(d, Integer.parseInt(req.get("port")), "state", Integer.parseInt(req.get("state")))) {
                return CloudServer.fail("No such port");
            }
            return CloudServer.ok("Command sent");
        });
        // With a port the switch's name, else the device's.
        cloud.register("/device/setnewname", (req, user) -> {
            JsonObject d = device(cloud, user, req);
            if (d == null) return CloudServer.fail("Device not found");
            if (req.containsKey("port")) set(d, Integer.parseInt(req.get("port")), "name", req.get("name"));
            else d.addProperty("deviceName", req.get("name"));
            return CloudServer.ok("Name saved");
        });
        cloud.register("/device/setRGBType", (req, user) -> {
            JsonObject d = device(cloud, user, req);
            if (d == null) return CloudServer.fail("Device not found");
            d.addProperty("rgbType", Integer.parseInt(req.get("rgbType")));
            return CloudServer.ok("RGB type saved");
        });
        // Boards before version 3 tell a dimmer by its switch type (2) rather than by the flag.
        cloud.register("/command/setDimmable", (req, user) -> {
            JsonObject d = device(cloud, user, req);
            int port = Integer.parseInt(req.get("port"));
            boolean dimmable = "1".equals(req.get("dimmable"));
            if (d == null || !set(d, port, "dimmable", dimmable)) return CloudServer.fail("Device not found");
            if (d.get("version").getAsInt() < 3) set(d, port, "switchType", dimmable ? 2 : 1);
            return CloudServer.ok("Dimmable saved");
        });
        cloud.register("/command/setDeviceTypeDetails", (req, user) -> {
            JsonObject d = device(cloud, user, req);
            int port = Integer.parseInt(req.get("port"));
            if (d == null || !set(d, port, "dimmable", "1".equals(req.get("dimmable")))) return CloudServer.fail("Device not found");
            set(d, port, "switchExtensionType", Integer.parseInt(req.get("switchExtensionType")));
            set(d, port, "heavyAppliance", req.get("heavyAppliance"));
            return CloudServer.ok("Switch type saved");
        });
        cloud.register("/ruleEngine/armDisarmRule", (req, user) -> {
            JsonObject d = device(cloud, user, req);
            if (d == null || !set(d, Integer.parseInt(req.get("port")), "armed", Boolean.parseBoolean(req.get("armed"))))
                return CloudServer.fail("Device not found");
            JsonObject o = CloudServer.ok("");
            o.add("message", new JsonObject());
            return o;
        });
        cloud.register("/room/setAwayNow", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            room.addProperty("awayActive", Boolean.parseBoolean(req.get("awayActive")));
            return CloudServer.ok("Away mode saved");
        });
        // When the device last reached the cloud (now, while it is online).
        cloud.register("/deviceV2/checkIfConfigured", (req, user) -> {
            JsonObject d = cloud.find("devices", "deviceId", req.get("device"));
            boolean online = d != null && d.has("online") && d.get("online").getAsBoolean();
            if (!online && (d == null || !d.has("lastOnline"))) return CloudServer.fail("Device not configured");
            JsonObject o = CloudServer.ok("configured");
            o.addProperty("lastOnline", online ? CloudServer.iso(System.currentTimeMillis()) : d.get("lastOnline").getAsString());
            return o;
        });
        // Into one of the user's rooms, or a new one named by "roomname"; out of any room it was in.
        cloud.register("/user/addswitchboardtoroom", (req, user) -> {
            JsonObject d = cloud.find("devices", "deviceId", req.get("deviceId"));
            JsonObject room = req.containsKey("newRoom") ? newRoom(cloud, user, req.get("roomname")) : cloud.room(user, req.get("roomId"));
            if (d == null || room == null) return CloudServer.fail(d == null ? "Device not found" : "Room not found");
            for (JsonElement r : cloud.db.getAsJsonArray("rooms")) r.getAsJsonObject().getAsJsonArray("devices").remove(d.get("_id"));
            room.getAsJsonArray("devices").add(d.get("_id"));
            return CloudServer.ok("Device added to room");
        });
    }

    /** The user's device with the request's deviceId, or null. */
    private static JsonObject device(CloudServer cloud, JsonObject user, Map<String, String> req) {
        for (JsonElement e : cloud.devices(user))
            if (e.getAsJsonObject().get("deviceId").getAsString().equals(req.get("deviceId"))) return e.getAsJsonObject();
        return null;
    }

    /** Sets a field of the device's switch on this port; false when it has none. */
    private static boolean set(JsonObject device, int port, String key, Object value) {
        if (!device.has("switches")) return false;
        for (JsonElement e : device.getAsJsonArray("switches")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("port").getAsInt() != port) continue;
            if (value instanceof Number) s.addProperty(key, (Number) value);
            else if (value instanceof Boolean) s.addProperty(key, (Boolean) value);
            else s.addProperty(key, (String) value);
            return true;
        }
        return false;
    }

    private static JsonObject newRoom(CloudServer cloud, JsonObject user, String name) {
        JsonObject room = new JsonObject();
        room.addProperty("_id", "r-" + UUID.randomUUID());
        room.add("owner", user.get("_id"));
        room.addProperty("name", name);
        room.addProperty("type", "Other");
        room.addProperty("subType", 0);
        room.addProperty("imageId", "");
        room.addProperty("awayActive", false);
        room.addProperty("awayScheduleActive", false);
        for (String key : new String[]{"awaySchedules", "imageHistory", "scenes", "devices", "guestUsers", "shortcuts"})
            room.add(key, new JsonArray());
        cloud.db.getAsJsonArray("rooms").add(room);
        return room;
    }
}
