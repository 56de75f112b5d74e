package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;

/** The cloud stand-in's endpoints for IR remotes: channels and volume, favourite channel lists, what the blaster reports. */
final class RemoteCloud {
    static void install(CloudServer cloud) {
        // What the app sent locally: kept on the node as the last codes, which the next device sync hands back.
        cloud.register("/localcommandFomMob", (req, user) -> {
            JsonObject node = node(cloud, user, req.get("deviceId"), req.get("nodeId"));
            if (node == null) return CloudServer.fail("Node not found");
            if ("1".equals(req.get("result"))) {
                if (req.containsKey("IRDATAOnOff")) node.addProperty("lastIRDATAOnOffSent", req.get("IRDATAOnOff"));
                if (req.containsKey("IRDATATemp")) {
                    node.addProperty("lastIRDATASent", req.get("IRDATATemp"));
                    node.addProperty("lastIRDATAOnOffSent", req.get("IRDATATemp"));
                }
            }
            return CloudServer.ok("Command saved");
        });
        cloud.register("/command/setChannelByNumber", (req, user) -> keep(cloud, user, req, "channelNumber"));
        cloud.register("/command/executeVolumeDeltaCommand", (req, user) -> keep(cloud, user, req, "volumeDelta"));
        cloud.register("/blaster/addServiceProviderDetails", (req, user) -> channels(cloud, user, req, "add"));
        cloud.register("/blaster/editServiceProviderDetails", (req, user) -> channels(cloud, user, req, "edit"));
        cloud.register("/blaster/deleteChannelData", (req, user) -> channels(cloud, user, req, "delete"));
    }

    /** The blaster asked to set a channel or step the volume: the value is kept on the node. */
    private static JsonElement keep(CloudServer cloud, JsonObject user, Map<String, String> req, String key) {
        JsonObject node = node(cloud, user, req.get("deviceId"), req.get("node_id"));
        if (node == null) return CloudServer.fail("Node not found");
        node.addProperty(key, req.get(key));
        return CloudServer.ok("Command sent");
    }

    /**
     * The remote's serviceProviderDetails {providerName, providerArea, channelData:[{channelNumber, channelName, _id}]}:
     * add appends the channels sent, edit renames the channel whose _id is serviceProviderDetailsId (else the one of
     * the same number), delete drops the channels of the numbers sent.
     */
    private static JsonElement channels(CloudServer cloud, JsonObject user, Map<String, String> req, String how) {
        JsonObject node = node(cloud, user, req.get("deviceId"), req.get("nodeId"));
        JsonElement data = node == null ? null : node.get("remoteData");
        JsonObject remote = data == null || !data.isJsonObject() ? null : data.getAsJsonObject();
        if (remote == null || !remote.get("_id").getAsString().equals(req.get("remoteId"))) return CloudServer.fail("Remote not found");
        if (!remote.has("serviceProviderDetails")) remote.add("serviceProviderDetails", new JsonObject());
        JsonObject details = remote.getAsJsonObject("serviceProviderDetails");
        if (req.containsKey("providerName")) details.addProperty("providerName", req.get("providerName"));
        if (req.containsKey("providerArea")) details.addProperty("providerArea", req.get("providerArea"));
        if (!details.has("channelData")) details.add("channelData", new JsonArray());
        JsonArray list = details.getAsJsonArray("channelData");
        for (JsonElement e : new JsonParser().parse(req.get("channelData")).getAsJsonArray()) {
            JsonObject sent = e.getAsJsonObject();
            JsonObject same = null;
            for (JsonElement c : list) {
                JsonObject channel = c.getAsJsonObject();
                if (how.equals("edit") && req.containsKey("serviceProviderDetailsId")
                        ? channel.get("_id").getAsString().equals(req.get("serviceProviderDetailsId"))
                        : channel.get("channelNumber").getAsInt() == sent.get("channelNumber").getAsInt()) same = channel;
            }
            if (how.equals("add")) {
                if (same != null) return CloudServer.fail("Channel " + sent.get("channelNumber") + " is already a favourite");
                sent.addProperty("_id", "ch-" + UUID.randomUUID());
                list.add(sent);
            } else if (same == null) {
                return CloudServer.fail("Channel not found");
            } else if (how.equals("edit")) {
                same.add("channelName", sent.get("channelName"));
            } else {
                list.remove(same);
            }
        }
        return CloudServer.ok("Channels saved");
    }

    /** The node of the user's blaster (by its deviceId), or null. */
    private static JsonObject node(CloudServer cloud, JsonObject user, String deviceId, String nodeId) {
        for (JsonElement d : cloud.devices(user)) {
            JsonObject device = d.getAsJsonObject();
            if (!device.get("deviceId").getAsString().equals(deviceId) || !device.has("nodesAndRemotes")) continue;
            for (JsonElement n : device.getAsJsonArray("nodesAndRemotes"))
                if (n.getAsJsonObject().get("nodeId").getAsString().equals(nodeId)) return n.getAsJsonObject();
        }
        return null;
    }
}
