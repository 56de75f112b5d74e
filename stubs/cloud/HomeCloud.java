/*
 * Registers home-screen handlers on the CloudServer that edit the user's rooms and the user object
 * in place. Adding and editing a shortcut share one handler, which replaces the room's whole list.
 * Restoring a device moves its object out of deletedDevices into the room's devices and adds it to
 * the devices table when its _id is missing there.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

/**
 * The cloud stand-in's endpoints for the home screen: shortcuts, deleted devices and ratings.
 * A room's shortcuts are kept on the room (they come back in getUser's roomProperties); its deleted
 * devices are kept as device objects in the room's "deletedDevices".
 */
final class HomeCloud {
    static void install(CloudServer cloud) {
        // The picker sends the room's whole new set: it replaces the old one; entries without an _id get one.
        CloudServer.Endpoint save = (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            JsonArray shortcuts = new JsonParser().parse(req.get("shortcuts")).getAsJsonArray();
            for (JsonElement s : shortcuts)
                if (!s.getAsJsonObject().has("_id")) s.getAsJsonObject().addProperty("_id", UUID.randomUUID().toString());
            room.add("shortcuts", shortcuts);
            return CloudServer.ok("Room shortcuts updated successfully");
        };
        cloud.register("/room/addShortcut", save);
        cloud.register("/room/editShortcut", save);
        cloud.register("/room/deleteShortcut", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            JsonArray ids = new JsonParser().parse(req.get("shortcutIds")).getAsJsonArray(), kept = new JsonArray();
            for (JsonElement s : room.getAsJsonArray("shortcuts"))
                if (!ids.contains(s.getAsJsonObject().get("_id"))) kept.add(s);
            room.add("shortcuts", kept);
            return CloudServer.ok("Shortcut deleted");
        });
        cloud.register("/room/getTrashedData", (req, user) -> {
            JsonArray rooms = new JsonArray();
            for (JsonElement r : cloud.rooms(user))
                if (r.getAsJsonObject().has("deletedDevices") && r.getAsJsonObject().getAsJsonArray("deletedDevices").size() > 0) rooms.add(r);
            JsonObject o = CloudServer.ok("");
            o.add("message", rooms);
            return o;
        });
        cloud.register("/device/restoreDeviceToRoom", (req, user) -> {
            for (JsonElement e : new JsonParser().parse(req.get("devices")).getAsJsonArray()) {
                String deviceId = e.getAsJsonObject().get("deviceId").getAsString();
                JsonObject room = cloud.room(user, e.getAsJsonObject().get("roomId").getAsString()), device = null;
                if (room == null || !room.has("deletedDevices")) return CloudServer.fail("Room not found");
                for (JsonElement d : room.getAsJsonArray("deletedDevices"))
                    if (d.getAsJsonObject().get("deviceId").getAsString().equals(deviceId)) device = d.getAsJsonObject();
                if (device == null) return CloudServer.fail("Device not found");
                room.getAsJsonArray("deletedDevices").remove(device);
                if (cloud.find("devices", "_id", device.get("_id").getAsString()) == null) cloud.db.getAsJsonArray("devices").add(device);
                room.getAsJsonArray("devices").add(device.get("_id"));
            }
            return CloudServer.ok("Devices restored");
        });
        // UserRatingApi keeps the rating and feedback on the user; GetRatingApi (its placeholder path) reads them back.
        cloud.register("/user/addUserRating", (req, user) -> {
            JsonObject rating = new JsonObject();
            for (String key : new String[]{"rating", "feedback", "osVersion", "phoneModel", "appVersion"})
                rating.addProperty(key, req.get(key));
            user.add("rating", rating);
            return CloudServer.ok("Thank you for your rating");
        });
        cloud.register("/collections/COLLECTION_ID", (req, user) -> {
            JsonObject o = CloudServer.ok("rating");
            o.add("rating", user.has("rating") ? user.get("rating") : new JsonObject());
            return o;
        });
    }
}
