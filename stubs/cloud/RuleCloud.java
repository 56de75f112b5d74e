package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The cloud stand-in's endpoints for motion-sensor rules (/ruleEngine), logs (/notification, /changelogs_new)
 * and energy saving (/cycling). Rule times are kept as sent (UTC "HHmm" as a number's text), the hold time in
 * minutes; a cycling rule runs (has an endTimeDate) from enableCyclingRule until stopCycling.
 */
final class RuleCloud {
    static void install(CloudServer cloud) {
        cloud.register("/ruleEngine/getRules", (req, user) -> {
            if (device(cloud, user, req.get("deviceId")) == null) return CloudServer.fail("Device not found");
            JsonObject o = CloudServer.ok("rules");
            JsonArray rules = new JsonArray();
            for (JsonElement r : cloud.db.getAsJsonArray("rules")) {
                JsonObject on = r.getAsJsonObject().getAsJsonObject("invokerEvent");
                if (on.get("deviceId").getAsString().equals(req.get("deviceId")) && on.get("port").getAsString().equals(req.get("port")))
                    rules.add(r);
            }
            o.add("rules", rules);
            return o;
        });
        cloud.register("/ruleEngine/insertRule", (req, user) -> {
            if (device(cloud, user, req.get("deviceId")) == null) return CloudServer.fail("Device not found");
            JsonObject rule = new JsonObject();
            rule.addProperty("_id", UUID.randomUUID().toString());
            rule.add("owner", user.get("_id"));
            JsonObject on = new JsonObject();
            on.addProperty("deviceId", req.get("deviceId"));
            on.addProperty("port", Integer.parseInt(req.get("port")));
            on.addProperty("state", Integer.parseInt(req.get("state")));
            rule.add("invokerEvent", on);
            rule.addProperty("consumable", Boolean.parseBoolean(req.get("consumable")));
            String error = setRule(cloud, user, rule, req);
            if (error != null) return CloudServer.fail(error);
            cloud.db.getAsJsonArray("rules").add(rule);
            JsonObject o = CloudServer.ok("Rule added");
            o.add("message", rule);
            return o;
        });
        cloud.register("/ruleEngine/editRule", (req, user) -> {
            JsonObject rule = cloud.find("rules", "_id", req.get("ruleId"));
            if (rule == null || !rule.get("owner").equals(user.get("_id"))) return CloudServer.fail("Rule not found");
            String error = setRule(cloud, user, rule, req);
            if (error != null) return CloudServer.fail(error);
            JsonObject o = CloudServer.ok("Rule edited");
            o.add("message", rule);
            return o;
        });
        cloud.register("/ruleEngine/deleteRule", (req, user) -> {
            JsonObject rule = cloud.find("rules", "_id", req.get("ruleId"));
            if (rule == null || !rule.get("owner").equals(user.get("_id"))) return CloudServer.fail("Rule not found");
            cloud.db.getAsJsonArray("rules").remove(rule);
            return CloudServer.ok("Rule deleted");
        });

        // Logs: type "1" is one device's port, type "2" every device of the user; newest first.
        cloud.register("/notification/getNotifications", (req, user) -> {
            JsonObject filter = new JsonParser().parse(req.get("types")).getAsJsonArray().get(0).getAsJsonObject();
            boolean one = filter.get("type").getAsString().equals("1");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : cloud.db.getAsJsonArray("logs")) {
                JsonObject log = e.getAsJsonObject();
                if (device(cloud, user, log.get("deviceId").getAsString()) != null && (!one
                        || log.get("deviceId").equals(filter.get("deviceId")) && log.get("port").equals(filter.get("port"))))
                    found.add(log);
            }
            found.sort((a, b) -> b.get("createdAt").getAsString().compareTo(a.get("createdAt").getAsString()));
            JsonArray logs = new JsonArray();
            for (JsonObject log : found.subList(0, Math.min(found.size(), Integer.parseInt(req.get("noOfEntries")))))
                logs.add(log);
            JsonObject o = CloudServer.ok("logs");
            o.add("logs", logs);
            return o;
        });
        cloud.register("/changelogs_new", (req, user) -> {
            JsonArray out = new JsonArray();
            if (device(cloud, user, req.get("deviceId")) != null)
                for (JsonElement e : cloud.db.getAsJsonArray("changelogs")) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("deviceId").getAsString().equals(req.get("deviceId")) && c.get("port").getAsString().equals(req.get("port")))
                        out.add(c);
                }
            return out;
        });

        cloud.register("/cycling/getCyclingRules", (req, user) -> {
            if (cloud.room(user, req.get("roomId")) == null) return CloudServer.fail("Room not found");
            JsonObject o = CloudServer.ok("rules");
            JsonArray rules = new JsonArray();
            JsonObject rule = cloud.find("cyclingRules", "roomId", req.get("roomId"));
            if (rule != null) rules.add(rule);
            o.add("message", rules);
            return o;
        });
        CloudServer.Endpoint save = (req, user) -> {
            if (cloud.room(user, req.get("roomId")) == null) return CloudServer.fail("Room not found");
            JsonObject rule = cloud.find("cyclingRules", "roomId", req.get("roomId"));
            if (req.containsKey("cyclingId") != (rule != null) || rule != null && !rule.get("_id").getAsString().equals(req.get("cyclingId")))
                return CloudServer.fail(rule == null ? "Rule not found" : "The room has a rule");
            if (rule == null) {
                rule = new JsonObject();
                rule.addProperty("_id", UUID.randomUUID().toString());
                rule.addProperty("roomId", req.get("roomId"));
                cloud.db.getAsJsonArray("cyclingRules").add(rule);
            }
            for (String key : new String[]{"endTime", "onCycleTime", "offCycleTime", "preferredTemperature", "offCycleStrategy", "strategy", "fanOnTime"})
                rule.addProperty(key, req.get(key));
            rule.add("devices", new JsonParser().parse(req.get("devices")));
            if (rule.has("endTimeDate")) run(rule);
            JsonObject o = CloudServer.ok("Rule saved");
            o.add("data", rule);
            return o;
        };
        cloud.register("/cycling/addRule", save);
        cloud.register("/cycling/editCyclingRule", save);
        cloud.register("/cycling/enableCyclingRule", (req, user) -> {
            JsonObject rule = cycling(cloud, user, req.get("cyclingId"));
            if (rule == null) return CloudServer.fail("Rule not found");
            run(rule);
            return CloudServer.ok("Rule activated");
        });
        cloud.register("/cycling/stopCycling", (req, user) -> {
            JsonObject rule = cycling(cloud, user, req.get("cyclingId"));
            if (rule == null) return CloudServer.fail("Rule not found");
            rule.remove("endTimeDate");
            rule.remove("cycleTiming");
            return CloudServer.ok("Rule deactivated");
        });
    }

    /** The user's device with this deviceId, or null. */
    private static JsonObject device(CloudServer cloud, JsonObject user, String deviceId) {
        for (JsonElement d : cloud.devices(user))
            if (d.getAsJsonObject().get("deviceId").getAsString().equals(deviceId)) return d.getAsJsonObject();
        return null;
    }

    /** Sets the scene, time window and hold time of a motion rule; an error text if the scene is unknown. */
    private static String setRule(CloudServer cloud, JsonObject user, JsonObject rule, java.util.Map<String, String> req) {
        JsonObject scene = null;
        for (JsonElement r : cloud.rooms(user))
            for (JsonElement s : r.getAsJsonObject().getAsJsonArray("scenes"))
                if (s.getAsJsonObject().get("_id").getAsString().equals(req.get("action"))) scene = s.getAsJsonObject();
        if (scene == null) return "Scene not found";
        JsonObject action = new JsonObject();
        action.add("_id", scene.get("_id"));
        action.add("name", scene.get("name"));
        action.addProperty("type", req.get("actionIdentifier"));
        rule.add("action", action);
        rule.addProperty("alwaysActivated", Boolean.parseBoolean(req.get("alwaysActivated")));
        rule.addProperty("startTime", req.get("startTime"));
        rule.addProperty("endTime", req.get("endTime"));
        JsonObject hold = new JsonObject();
        hold.addProperty("standByTime", req.get("standByTime"));
        rule.add("pendingEventConstraint", hold);
        return null;
    }

    private static JsonObject cycling(CloudServer cloud, JsonObject user, String id) {
        JsonObject rule = cloud.find("cyclingRules", "_id", id);
        return rule == null || cloud.room(user, rule.get("roomId").getAsString()) == null ? null : rule;
    }

    /** Runs the rule until its end time (UTC HHmm) comes next; the expected saving is the off share of a cycle. */
    private static void run(JsonObject rule) {
        int end = Integer.parseInt(rule.get("endTime").getAsString());
        long day = 24 * 3600_000L, now = System.currentTimeMillis();
        long at = now - now % day + (end / 100 * 60 + end % 100) * 60_000L;
        rule.addProperty("endTimeDate", CloudServer.iso(at > now ? at : at + day));
        int on = Integer.parseInt(rule.get("onCycleTime").getAsString()), off = Integer.parseInt(rule.get("offCycleTime").getAsString());
        JsonObject timing = new JsonObject();
        timing.addProperty("energyPercentageSave", on + off == 0 ? 0 : 100 * off / (on + off));
        JsonArray timings = new JsonArray();
        timings.add(timing);
        rule.add("cycleTiming", timings);
    }
}
