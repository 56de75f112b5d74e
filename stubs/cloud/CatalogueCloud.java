package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

/**
 * The cloud stand-in's endpoints for the remote catalogue, learnt remotes and the IR nodes of a blaster.
 * seed.json "catalogue": brands by category (1 AC, 2 TV, 3 custom, 4 set-top box), models (type, brand and
 * remote data with buttons), and the remotes users learnt (owner, remote data). A node's remote is a copy
 * of one of these under the blaster's nodesAndRemotes.
 */
final class CatalogueCloud {
    static void install(CloudServer cloud) {
        cloud.register("/blaster/getBrands", (req, user) -> {
            JsonElement brands = catalogue(cloud).getAsJsonObject("brands").get(req.get("type"));
            return brands == null ? new JsonArray() : brands;
        });
        cloud.register("/blaster/getTestBlaster", (req, user) -> {
            // Models of the type and brand that have the asked button, each with that button alone, a page of them.
            JsonArray out = new JsonArray();
            int skip = Integer.parseInt(req.get("startIndex")), max = Integer.parseInt(req.get("max"));
            for (JsonElement e : catalogue(cloud).getAsJsonArray("models")) {
                JsonObject model = e.getAsJsonObject();
                JsonObject button = button(model, req.get("btnname"));
                if (!model.get("type").getAsString().equals(req.get("type")) || !model.get("brand").getAsString().equals(req.get("brand"))
                        || button == null || skip-- > 0 || out.size() == max) continue;
                JsonObject remote = remote(model);
                remote.add("buttons", new JsonArray());
                remote.getAsJsonArray("buttons").add(button);
                out.add(remote);
            }
            return out;
        });
        cloud.register("/blaster/getRemotesForUser", (req, user) -> {
            JsonObject o = CloudServer.ok("remotes");
            JsonArray remotes = new JsonArray();
            for (JsonElement e : catalogue(cloud).getAsJsonArray("learnt"))
                if (e.getAsJsonObject().get("owner").equals(user.get("_id"))) remotes.add(remote(e.getAsJsonObject()));
            o.add("message", remotes);
            return o;
        });
        cloud.register("/blaster/replaceNodeRemoteInPolar", (req, user) -> {
            JsonObject node = node(cloud, user, req.get("polarId"), req.get("nodeId"));
            JsonObject remote = byId(catalogue(cloud), req.get("remoteId"));
            if (node == null || remote == null) return CloudServer.fail("Node or remote not found");
            node.add("remoteData", remote(remote));
            // The frequency on the node and in its remote's data, both of which the app reads.
            node.addProperty("freq", req.get("freq"));
            node.getAsJsonObject("remoteData").addProperty("freq", req.get("freq"));
            return CloudServer.ok("Remote added to node");
        });
        cloud.register("/blaster/removeRemoteFromNode", (req, user) -> {
            JsonObject node = node(cloud, user, req.get("polarId"), req.get("nodeId"));
            if (node == null) return CloudServer.fail("Node not found");
            node.add("remoteData", JsonNull.INSTANCE);
            return CloudServer.ok("Remote removed");
        });
        cloud.register("/blaster/renameRemote", (req, user) -> {
            JsonObject node = node(cloud, user, req.get("deviceId"), req.get("nodeId"));
            if (node == null || !node.get("remoteData").isJsonObject()) return CloudServer.fail("Remote not found");
            node.getAsJsonObject("remoteData").addProperty("name", req.get("name"));
            return CloudServer.ok("Remote renamed");
        });
        cloud.register("/blaster/addNodeRemoteToPolar", (req, user) -> {
            JsonArray nodes = nodes(cloud, user, req.get("polarId"));
            if (nodes == null) return CloudServer.fail("Blaster not found");
            if (node(cloud, user, req.get("polarId"), req.get("nodeId")) == null) {
                JsonObject node = new JsonObject();
                node.addProperty("nodeId", req.get("nodeId"));
                node.addProperty("_id", "n-" + req.get("nodeId"));
                node.add("remoteData", JsonNull.INSTANCE);
                node.addProperty("nodeType", 5);
                node.addProperty("freq", req.get("freq"));
                node.addProperty("battery", 100);
                nodes.add(node);
            }
            return CloudServer.ok("Node added");
        });
        cloud.register("/blaster/removeNodeFromPolar", (req, user) -> {
            JsonArray nodes = nodes(cloud, user, req.get("polarId"));
            JsonObject node = node(cloud, user, req.get("polarId"), req.get("nodeId"));
            if (node != null) nodes.remove(node);
            return node == null ? CloudServer.fail("Node not found") : CloudServer.ok("Node removed");
        });
        cloud.register("/user/learnRemote", (req, user) -> {
            // The buttons come as the learner's JSON text with its brackets escaped ("\[{...}\]").
            JsonObject remote = new JsonObject();
            remote.addProperty("_id", "lr-" + UUID.randomUUID());
            remote.add("owner", user.get("_id"));
            for (String key : new String[]{"name", "model", "company", "deviceType", "remoteVersion"}) remote.addProperty(key, req.get(key));
            if (req.containsKey("swingType")) remote.addProperty("swingType", Integer.parseInt(req.get("swingType")));
            if (req.containsKey("buttons")) remote.add("buttons", new JsonParser().parse(req.get("buttons").replace("\\", "")));
            if (req.containsKey("remotedata")) remote.addProperty("remotedata", req.get("remotedata"));
            if (req.containsKey("imageData")) {
                JsonObject image = new JsonObject();
                image.addProperty("imageName", req.get("imageName"));
                image.addProperty("imageData", req.get("imageData"));
                remote.add("image", image);
            }
            catalogue(cloud).getAsJsonArray("learnt").add(remote);
            JsonObject node = node(cloud, user, req.get("devicePhyId"), req.get("nodeId"));
            if (node != null) node.add("remoteData", remote(remote));
            JsonObject o = CloudServer.ok("Remote learnt");
            o.add("remoteid", remote.get("_id"));
            return o;
        });
    }

    private static JsonObject catalogue(CloudServer cloud) {
        return cloud.db.getAsJsonObject("catalogue");
    }

    /** A catalogue model or learnt remote as remote data, without the catalogue's own keys. */
    private static JsonObject remote(JsonObject entry) {
        JsonObject remote = entry.deepCopy();
        for (String key : new String[]{"type", "brand", "owner"}) remote.remove(key);
        return remote;
    }

    private static JsonObject button(JsonObject model, String name) {
        for (JsonElement b : model.getAsJsonArray("buttons"))
            if (b.getAsJsonObject().get("name").getAsString().equals(name)) return b.getAsJsonObject();
        return null;
    }

    private static JsonObject byId(JsonObject catalogue, String id) {
        for (String table : new String[]{"models", "learnt"})
            for (JsonElement e : catalogue.getAsJsonArray(table))
                if (e.getAsJsonObject().get("_id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The nodes of the user's blaster with this device id, or null. */
    private static JsonArray nodes(CloudServer cloud, JsonObject user, String deviceId) {
        for (JsonElement d : cloud.devices(user))
            if (d.getAsJsonObject().get("deviceId").getAsString().equals(deviceId) && d.getAsJsonObject().has("nodesAndRemotes"))
                return d.getAsJsonObject().getAsJsonArray("nodesAndRemotes");
        return null;
    }

    private static JsonObject node(CloudServer cloud, JsonObject user, String deviceId, String nodeId) {
        JsonArray nodes = nodes(cloud, user, deviceId);
        if (nodes != null)
            for (JsonElement n : nodes)
                if (n.getAsJsonObject().get("nodeId").getAsString().equals(nodeId)) return n.getAsJsonObject();
        return null;
    }
}
