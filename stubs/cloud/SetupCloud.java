package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The cloud stand-in's endpoints for setting up a new device. */
final class SetupCloud {
    static void install(CloudServer cloud) {
        // For each {deviceId, ssid} the app set up: whether the device is online, on that network and in a room.
        // A device never seen on any network is not on another one. Ids the cloud doesn't know are left out; no seeded
        // device is of the old kind that can't tell its network.
        cloud.register("/device/getDeviceConfigurationDetails", (req, user) -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : new JsonParser().parse(req.get("deviceArray")).getAsJsonArray()) {
                JsonObject d = cloud.find("devices", "deviceId", e.getAsJsonObject().get("deviceId").getAsString());
                if (d == null) continue;
                boolean inRoom = false;
                for (JsonElement r : cloud.db.getAsJsonArray("rooms")) inRoom |= r.getAsJsonObject().getAsJsonArray("devices").contains(d.get("_id"));
                JsonObject o = new JsonObject();
                o.add("deviceId", d.get("deviceId"));
                o.addProperty("online", d.has("online") && d.get("online").getAsBoolean());
                o.addProperty("oldDevice", false);
                o.addProperty("connectedToSameWifi", !d.has("wifi_ssid") || d.get("wifi_ssid").equals(e.getAsJsonObject().get("ssid")));
                o.addProperty("addedToRoom", inRoom);
                data.add(o);
            }
            JsonObject o = CloudServer.ok("Configuration details");
            o.add("deviceData", data);
            return o;
        });
    }
}
