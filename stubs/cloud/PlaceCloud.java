package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The cloud stand-in's endpoints for room locations and geofences. A room keeps its location as an object
 * {_id, latitude, longitude, name, TAG, address, city, state, country, postalCode, landmark} (read back by
 * /user/syncrooms) and its fence in geoFencing {active, radius} (read back in /user/getUser's roomProperties).
 */
final class PlaceCloud {
    static void install(CloudServer cloud) {
        // A new place (GeofenceLocationAPI's full form, GeofencingCommandAPI's latitude/longitude), or the
        // location of another of the user's rooms by its id.
        cloud.register("/room/setLocation", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            JsonObject location = null;
            if (req.containsKey("locationId")) {
                for (JsonElement r : cloud.rooms(user)) {
                    JsonObject l = r.getAsJsonObject().getAsJsonObject("location");
                    if (l != null && l.get("_id").getAsString().equals(req.get("locationId"))) location = l.deepCopy();
                }
                if (location == null) return CloudServer.fail("Location not found");
            } else {
                location = new JsonObject();
                location.addProperty("_id", UUID.randomUUID().toString());
                location.addProperty("latitude", Double.parseDouble(req.get("latitude")));
                location.addProperty("longitude", Double.parseDouble(req.get("longitude")));
                for (String key : new String[]{"name", "TAG", "address", "city", "state", "country", "landmark"})
                    if (req.containsKey(key)) location.addProperty(key, req.get(key));
                if (req.containsKey("postalCode")) location.addProperty("postalCode", Integer.parseInt(req.get("postalCode")));
            }
            room.add("location", location);
            if (req.containsKey("geoFencing")) fence(room).addProperty("active", Boolean.parseBoolean(req.get("geoFencing")));
            return CloudServer.ok("Room location saved");
        });
        // GeofenceActivateDeactive and GeofenceRadiusAPI: the fence's state and radius (metres).
        cloud.register("/room/setGeoFencing", (req, user) -> {
            JsonObject room = cloud.room(user, req.get("roomId"));
            if (room == null) return CloudServer.fail("Room not found");
            boolean active = Boolean.parseBoolean(req.get("active"));
            fence(room).addProperty("active", active);
            fence(room).addProperty("radius", Integer.parseInt(req.get("radius")));
            return CloudServer.ok(active ? "Geofencing is on" : "Geofencing is off");
        });
    }

    private static JsonObject fence(JsonObject room) {
        if (!room.has("geoFencing")) room.add("geoFencing", new JsonObject());
        return room.getAsJsonObject("geoFencing");
    }
}
