/*
 * Registers room-management handlers on the CloudServer; each resolves a room or device through
 * the user's lookups and changes the shared JSON db in place. The static counter next numbers both
 * new images and new rooms, so their ids come from one shared sequence. Device moves and deletions
 * remove the device's _id from the source room's devices list and fail when it is absent there. A
 * failing entry stops the batch, but the entries before it stay applied. When a user who is not
 * among the guests leaves, ownership passes to the first guest.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The cloud stand-in's endpoints for room settings, room images and sharing. A room's users are its owner and
 * its guestUsers; images live in the "images" table ({_id, roomId, imageData}); a removed device's _id is kept
 * in its room's "deletedDevices".
 */
final class RoomCloud {
    private static int next;

    static void install(CloudServer cloud) {
        cloud.register("/room/roomchanges", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            room.addProperty("name", req.get("name"));
            room.addProperty("type", req.get("type"));
            if (req.containsKey("subType")) {
                room.addProperty("subType", Integer.parseInt(req.get("subType")));
                room.addProperty("imageId", "");
            } else if (req.containsKey("imageId")) {
                if (cloud.find("images", "_id", req.get("imageId")) == null) return CloudServer.fail("Image not found");
                room.addProperty("imageId", req.get("imageId"));
            } else if (req.containsKey("imageData")) {
                JsonObject image = new JsonObject();
                image.addProperty("_id", "img-" + ++next);
                image.add("roomId", room.get("_id"));
                image.addProperty("imageData", req.get("imageData"));
                cloud.db.getAsJsonArray("images").add(image);
                room.getAsJsonArray("imageHistory").add(image.get("_id"));
                room.add("imageId", image.get("_id"));
            }
            return CloudServer.ok("Room settings saved");
        });
        cloud.register("/room/addColorForRoom", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            room.addProperty("color", req.get("color"));
            return CloudServer.ok("Color saved");
        });
        cloud.register("/operationToPerform", (req, user) -> {
            String flag = "6".equals(req.get("commandType")) ? "retainState" : "4".equals(req.get("commandType")) ? "followSwitch" : null;
            if (flag == null) return CloudServer.fail("Unknown command");
            JsonArray failure = new JsonArray();
            int count = 0;
            for (JsonElement id : new JsonParser().parse(req.get("deviceIds")).getAsJsonArray()) {
                JsonObject d = device(cloud, user, id.getAsString());
                if (d == null || !d.has("online") || !d.get("online").getAsBoolean()) {
                    failure.add(id);
                } else {
                    d.addProperty(flag, "1".equals(req.get("operationValue")));
                    count++;
                }
            }
            JsonObject o = CloudServer.ok("Done");
            o.addProperty("result", count == 0 && failure.size() > 0 ? "failure" : "success");
            o.add("failure", failure);
            o.addProperty("count", count);
            return o;
        });
        cloud.register("/room/deleteRoom", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null || !room.get("owner").equals(user.get("_id"))) return CloudServer.fail("Only the owner can delete the room");
            cloud.db.getAsJsonArray("rooms").remove(room);
            return CloudServer.ok("Room deleted");
        });
        cloud.register("/room/leaveRoom", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            JsonArray guests = room.getAsJsonArray("guestUsers");
            if (guests.remove(user.get("_id"))) return CloudServer.ok("Room left");
            if (guests.size() == 0) return CloudServer.fail("You are its only user: delete the room instead");
            room.add("owner", guests.remove(0));
            return CloudServer.ok("Room left");
        });
        cloud.register("/room/getAllImagesForRoom", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            JsonArray images = new JsonArray();
            for (JsonElement e : cloud.db.getAsJsonArray("images"))
                if (e.getAsJsonObject().get("roomId").equals(room.get("_id"))) images.add(e);
            JsonObject o = CloudServer.ok("images");
            o.add("images", images);
            return o;
        });
        cloud.register("/room/getRoomImage", (req, user) -> {
            JsonObject image = cloud.find("images", "_id", req.get("imageId"));
            if (cloud.room(user, req.get("roomId")) == null || image == null) return CloudServer.fail("Image not found");
            JsonObject o = CloudServer.ok("image");
            o.add("image", image);
            return o;
        });
        cloud.register("/device/deleteDevice", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            if (!room.has("deletedDevices")) room.add("deletedDevices", new JsonArray());
            for (JsonElement id : new JsonParser().parse(req.get("devices")).getAsJsonArray()) {
                JsonObject d = device(cloud, user, id.getAsString());
                if (d == null || !room.getAsJsonArray("devices").remove(d.get("_id"))) return CloudServer.fail("Device not in room");
                room.getAsJsonArray("deletedDevices").add(d);
            }
            return CloudServer.ok("Devices removed");
        });
        cloud.register("/device/shiftDeviceBetweenRooms", (req, user) -> {
            JsonObject from = cloud.room(user, req.get("roomId"));
            JsonObject to = req.containsKey("newRoomId") ? cloud.room(user, req.get("newRoomId")) : newRoom(cloud, user, req.get("roomname"));
            if (from == null || to == null) return CloudServer.fail("Room not found");
            for (JsonElement id : new JsonParser().parse(req.get("devices")).getAsJsonArray()) {
                JsonObject d = device(cloud, user, id.getAsString());
                if (d == null || !from.getAsJsonArray("devices").remove(d.get("_id"))) return CloudServer.fail("Device not in room");
                to.getAsJsonArray("devices").add(d.get("_id"));
            }
            return CloudServer.ok("Devices shifted");
        });
        cloud.register("/device/replaceDevice", (req, user) -> {
            JsonObject old = device(cloud, user, req.get("oldDeviceId")), fresh = device(cloud, user, req.get("newDeviceId"));
            if (old == null || fresh == null) return CloudServer.fail("Device not found");
            for (JsonElement r : cloud.rooms(user)) {
                JsonArray ids = r.getAsJsonObject().getAsJsonArray("devices");
                if (ids.remove(old.get("_id")) && !ids.contains(fresh.get("_id"))) ids.add(fresh.get("_id"));
            }
            return CloudServer.ok("Device replaced");
        });
        cloud.register("/userswithaccess", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            JsonArray users = new JsonArray();
            users.add(room.get("owner"));
            users.addAll(room.getAsJsonArray("guestUsers"));
            JsonArray out = new JsonArray();
            for (JsonElement id : users) {
                JsonObject u = cloud.find("users", "_id", id.getAsString()), o = new JsonObject();
                for (String key : new String[]{"_id", "username", "email", "fbid"})
                    if (u.has(key)) o.add(key, u.get(key));
                if (u.has("image")) o.add("profilePicture", u.get("image"));
                out.add(o);
            }
            return out;
        });
        cloud.register("/v2/user/finduser", (req, user) -> {
            JsonObject found = cloud.find("users", "email", req.get("email"));
            if (found == null) return CloudServer.fail("No user with this e-mail");
            JsonObject o = CloudServer.ok("User found"), u = new JsonObject();
            u.add("_id", found.get("_id"));
            u.add("username", found.get("username"));
            o.add("user", u);
            return o;
        });
        cloud.register("/giveAccessToUser", (req, user) -> give(cloud, user, req.get("rid"), cloud.find("users", "_id", req.get("userObjId"))));
        cloud.register("/giveAccessTo", (req, user) -> give(cloud, user, req.get("rid"), cloud.find("users", "fbid", req.get("fbId"))));
        cloud.register("/revokeAccessFrom", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("rid"));
            String who = req.get("email");
            JsonObject guest = cloud.find("users", "_id", who);
            if (guest == null) guest = cloud.find("users", "email", who);
            if (room == null || guest == null || !room.getAsJsonArray("guestUsers").remove(guest.get("_id")))
                return CloudServer.fail("No such user in the room");
            return CloudServer.ok("Access revoked");
        });
    }

    private static JsonElement give(CloudServer cloud, JsonObject user, String roomId, JsonObject guest) {
        JsonObject room = cloud.room(user, roomId);
        if (room == null || guest == null) return CloudServer.fail("No such user or room");
        JsonArray guests = room.getAsJsonArray("guestUsers");
        if (!guests.contains(guest.get("_id")) && !room.get("owner").equals(guest.get("_id"))) guests.add(guest.get("_id"));
        return CloudServer.ok("Access given");
    }

    /** One of the user's devices, by its deviceId (what the app sends) or its _id. */
    private static JsonObject device(CloudServer cloud, JsonObject user, String id) {
        for (JsonElement e : cloud.devices(user)) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("deviceId").getAsString().equals(id) || d.get("_id").getAsString().equals(id)) return d;
        }
        return null;
    }

    private static JsonObject newRoom(CloudServer cloud, JsonObject user, String name) {
        if (name == null || name.trim().isEmpty()) return null;
        JsonObject room = new JsonParser().parse("{type:'Other',subType:0,imageId:'',awayActive:false,awayScheduleActive:false,"
                + "awaySchedules:[],imageHistory:[],scenes:[],devices:[],guestUsers:[],shortcuts:[],geoFencing:{active:false,radius:100}}").getAsJsonObject();
        room.addProperty("_id", "r-" + ++next);
        room.add("owner", user.get("_id"));
        room.addProperty("name", name);
        cloud.db.getAsJsonArray("rooms").add(room);
        return room;
    }
}
