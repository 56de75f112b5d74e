package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;

/**
 * The cloud stand-in's endpoints for scenes, schedules and away mode. Scenes live in their room's "scenes", the
 * away schedule in the room ("awaySchedule" with its "onTime"/"offTime", the ids in "awaySchedules"), switch,
 * RGB and remote schedules in the table "schedules".
 */
final class ScheduleCloud {
    static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

    static void install(final CloudServer cloud) {
        cloud.register("/room/addScene", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            JsonObject scene = new JsonParser().parse(req.get("scene")).getAsJsonObject();
            if (scene(room, scene.get("name").getAsString()) != null) return CloudServer.fail("Scene name already exists");
            if (!scene.has("_id")) scene.addProperty("_id", "sc-" + UUID.randomUUID());
            room.getAsJsonArray("scenes").add(scene);
            return CloudServer.ok("Scene added");
        });
        cloud.register("/room/editEntireScene", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            JsonObject old = room == null ? null : scene(room, req.get("sceneName"));
            if (old == null) return CloudServer.fail("Scene not found");
            JsonObject scene = new JsonParser().parse(req.get("scene")).getAsJsonObject();
            scene.add("_id", old.get("_id"));
            JsonArray scenes = room.getAsJsonArray("scenes");
            scenes.set(indexOf(scenes, old), scene);
            return CloudServer.ok("Scene edited");
        });
        cloud.register("/room/deleteScene", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            JsonObject old = room == null ? null : scene(room, req.get("sceneName"));
            if (old == null) return CloudServer.fail("Scene not found");
            room.getAsJsonArray("scenes").remove(old);
            return CloudServer.ok("Scene deleted");
        });

        cloud.register("/user/addSchedule", (req, user) -> {
            if (cloud.room(user, req.get("roomId")) == null) return CloudServer.fail("Room not found");
            JsonObject s = new JsonObject();
            s.addProperty("_id", "sch-" + UUID.randomUUID());
            s.addProperty("deviceID", req.get("deviceId"));
            JsonArray times = new JsonArray();
            for (String day : DAYS) {
                s.addProperty(day, req.containsKey(day));
                if (req.containsKey(day)) times.add(CloudServer.iso(System.currentTimeMillis() + Long.parseLong(req.get(day)) + 30000));
            }
            s.add("timeArray", times);
            s.addProperty("repeat", "true".equals(req.get("repeat")));
            if (req.containsKey("port1")) {
                JsonObject ports = new JsonObject();
                for (int p = 1; p <= 4; p++) ports.addProperty("port" + p, req.get("port" + p));
                s.add("multiportData", ports);
            }
            if (req.containsKey("emitcode")) {
                s.addProperty("blasterdeviceId", req.get("remoteId"));
                s.addProperty("power", "true".equals(req.get("power")));
                s.addProperty("multiCommand", "true".equals(req.get("multiCommand")));
            }
            for (String key : new String[]{"roomId", "hour", "minute", "port", "state", "emitcode", "nodeId", "temperature",
                    "fanspeed", "modeValue", "swingValue", "selectedButton"})
                if (req.containsKey(key) && !(key.equals("selectedButton") && req.get(key).isEmpty())) s.addProperty(key, req.get(key));
            table(cloud, "schedules").add(s);
            return CloudServer.ok("Schedule added");
        });
        cloud.register("/user/viewRoomSchedule", (req, user) -> {
            if (cloud.room(user, req.get("roomId")) == null) return CloudServer.fail("Room not found");
            JsonArray out = new JsonArray();
            for (JsonElement s : table(cloud, "schedules"))
                if (s.getAsJsonObject().get("roomId").getAsString().equals(req.get("roomId"))) out.add(s);
            return out;
        });
        cloud.register("/user/deleteSchedule", (req, user) -> {
            if (cloud.room(user, req.get("roomId")) == null) return CloudServer.fail("Room not found");
            JsonObject s = cloud.find("schedules", "_id", req.get("scheduleId"));
            if (s == null) return CloudServer.fail("Schedule not found");
            table(cloud, "schedules").remove(s);
            return CloudServer.ok("Schedule deleted");
        });

        cloud.register("/room/setAwayNow", (req, user) -> flag(cloud, req, user, "awayActive", "Away mode updated"));
        cloud.register("/room/enableDisableSchedules", (req, user) -> flag(cloud, req, user, "awayScheduleActive", "Away schedule updated"));
        cloud.register("/room/addAwaySchedule", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            JsonObject away = new JsonObject();
            away.add("onTime", new JsonParser().parse(req.get("onTime")));
            away.add("offTime", new JsonParser().parse(req.get("offTime")));
            room.add("awaySchedule", away);
            JsonArray ids = new JsonArray();
            ids.add("aw-" + UUID.randomUUID());
            ids.add("aw-" + UUID.randomUUID());
            room.add("awaySchedules", ids);
            room.addProperty("awayScheduleActive", true);
            JsonObject o = CloudServer.ok("Away schedule set");
            o.add("data", ids);
            return o;
        });
        cloud.register("/room/getAwayScheduleForRoom", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            if (!room.has("awaySchedule")) return CloudServer.ok("No away schedule");
            JsonArray out = new JsonArray();
            for (String time : new String[]{"onTime", "offTime"}) {
                JsonObject t = room.getAsJsonObject("awaySchedule").getAsJsonObject(time), o = new JsonObject();
                o.add("hour", t.get("hour"));
                o.add("minute", t.get("minute"));
                for (String day : DAYS) o.addProperty(day, t.has(day));
                out.add(o);
            }
            return out;
        });
        cloud.register("/room/deleteAwaySchedules", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            room.remove("awaySchedule");
            room.add("awaySchedules", new JsonArray());
            room.addProperty("awayScheduleActive", false);
            return CloudServer.ok("Away schedule deleted");
        });
    }

    private static JsonObject scene(JsonObject room, String name) {
        for (JsonElement e : room.getAsJsonArray("scenes"))
            if (e.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(name)) return e.getAsJsonObject();
        return null;
    }

    private static int indexOf(JsonArray array, JsonElement e) {
        for (int i = 0; i < array.size(); i++) if (array.get(i) == e) return i;
        return -1;
    }

    private static JsonArray table(CloudServer cloud, String name) {
        if (!cloud.db.has(name)) cloud.db.add(name, new JsonArray());
        return cloud.db.getAsJsonArray(name);
    }

    /** Sets the room's boolean flag of that name from the request field of the same name. */
    private static JsonElement flag(CloudServer cloud, Map<String, String> req, JsonObject user, String name, String message) {
        JsonObject room = cloud.room(user, req.get("roomId"));
        if (room == null) return CloudServer.fail("Room not found");
        room.addProperty(name, Boolean.parseBoolean(req.get(name)));
        return CloudServer.ok(message);
    }
}
