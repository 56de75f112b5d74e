package device;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IR blaster part of the device stand-in (deviceType "2"): answers the blaster's UDP calls, keeps every IR code
 * it is asked to emit, pairs the nodes a test makes discoverable, and "learns" the code a test hands it. A reply may
 * carry the blaster's next reply under "then" (the commands that wait for two replies); the stand-in sends it next,
 * or "after" that many milliseconds.
 */
public class IrBlaster {
    private static final int PACK_SIZE = 512;
    /** Emitted codes as "freq,code", oldest first. */
    public final List<String> emitted = Collections.synchronizedList(new ArrayList<String>());
    /** Nodes in radio range that are not paired; DISC reports them, PAIR takes them, UNPR gives them back. */
    public final List<String> unpairedNodes = Collections.synchronizedList(new ArrayList<String>());
    /** The code the next recordIR learns; while null, recording ends without a code. */
    public volatile String nextLearntCode;
    /** Slices of the MPACK emit being received, by PACKID (0 is the header). */
    private String[] packets;
    /** The last learnt text "freq:code", fetched in MPACK pieces when long. */
    private String recorded;

    /** The first reply to a blaster call (null for calls that are not the blaster's own). */
    JsonObject handle(JsonObject device, JsonObject request, byte[] piggyback) {
        String call = request.has("call") ? request.get("call").getAsString() : "";
        switch (call) {
            case "cd":
                emitted.add(decode(request, piggyback));
                return then(reply("rc", "2"), emittedReply());
            case "emitIR":
                emitted.add(request.get("Freq").getAsString() + "," + request.get("code").getAsString());
                return reply("rc", "1");
            case "IRDA":
                emitted.add(request.get("Freq").getAsString() + "," + request.get("IRDATA").getAsString());
                return reply("rc", "1");
            case "MPACK": {
                if (request.has("NEXTPACK")) {
                    int from = request.get("NEXTPACK").getAsInt() * PACK_SIZE;
                    JsonObject r = reply("rc", "1");
                    r.addProperty("DATA", recorded.substring(from, Math.min(from + PACK_SIZE, recorded.length())));
                    return r;
                }
                int id = request.get("PACKID").getAsInt();
                int count = request.get("PACKNUM").getAsInt();
                if (id == 0) packets = new String[count];
                else packets[id] = request.get("DATA").getAsString();
                if (id < count - 1) return reply("res", "1");
                emitted.add(String.join("", Arrays.asList(packets).subList(1, count)));
                return then(reply("rc", "2"), emittedReply());
            }
            case "DISC": {
                JsonObject found = reply("rc", "1");
                found.addProperty("res", String.join("", unpairedNodes));
                return then(reply("rc", "2"), found);
            }
            case "PAIR": {
                // The blaster keeps its own pairings; the cloud hears of them from the app.
                String nodeId = request.get("nodeId").getAsString();
                boolean reached = unpairedNodes.remove(nodeId);
                if (reached) paired(device).add(nodeId);
                return nodeReply(nodeId, reached);
            }
            case "UNPR": {
                String nodeId = request.get("nodeId").getAsString();
                boolean was = paired(device).remove(new JsonPrimitive(nodeId));
                if (was) unpairedNodes.add(nodeId);
                return nodeReply(nodeId, was);
            }
            case "TEST": {
                String nodeId = request.get("nodeId").getAsString();
                return nodeReply(nodeId, unpairedNodes.contains(nodeId) || paired(device).contains(new JsonPrimitive(nodeId)));
            }
            case "STCH":
                device.add("channel", request.get("CHNL"));
                return reply("rc", "1");
            case "recordIR": {
                // rc 3: recording; the end comes a second later, as when the user presses a button on the remote.
                // The app takes rc 7 at the end as learning stopped without a code.
                if (nextLearntCode == null) return then(reply("rc", "3"), later(reply("rc", "7")));
                recorded = "26:" + nextLearntCode;
                JsonObject learnt = reply("rc", "1");
                if (recorded.length() <= PACK_SIZE) {
                    learnt.addProperty("code", recorded);
                } else {
                    learnt.addProperty("call", "MPACK");
                    learnt.addProperty("PACKNUM", (recorded.length() + PACK_SIZE - 1) / PACK_SIZE);
                }
                return then(reply("rc", "3"), later(learnt));
            }
            case "cancelLrn":
                return reply("rc", "7");
            default:
                return null;
        }
    }

    /**
     * The inverse of the app's Huffman packing: "k" holds each symbol's bits behind a leading 1, "v" the symbol
     * (a code field read as hex), "cl" the bit count of the stream sent MSB first as piggyback, "f" the frequency
     * read as hex. Gives "freq,field,field,...".
     */
    private static String decode(JsonObject request, byte[] bits) {
        JsonArray k = request.getAsJsonArray("k");
        JsonArray v = request.getAsJsonArray("v");
        Map<Integer, Integer> symbols = new HashMap<>();
        for (int i = 0; i < k.size(); i++) symbols.put(k.get(i).getAsInt(), v.get(i).getAsInt());
        StringBuilder out = new StringBuilder(Integer.toHexString(request.get("f").getAsInt()));
        int code = 0;
        for (int i = 0; i < request.get("cl").getAsInt(); i++) {
            code = (code << 1) | ((bits[i / 8] >> (7 - i % 8)) & 1);
            Integer symbol = symbols.get(code);
            if (symbol != null) {
                out.append(',').append(Integer.toHexString(symbol));
                code = 0;
            }
        }
        return out.toString();
    }

    /** The nodes the blaster has paired, kept in its device data; at first those the cloud lists for it. */
    private static JsonArray paired(JsonObject device) {
        if (!device.has("pairedNodes")) {
            JsonArray ids = new JsonArray();
            for (JsonElement e : device.getAsJsonArray("nodesAndRemotes")) ids.add(e.getAsJsonObject().get("nodeId"));
            device.add("pairedNodes", ids);
        }
        return device.getAsJsonArray("pairedNodes");
    }

    /** res "1", or -5001 (node not reachable). */
    private static JsonObject nodeReply(String nodeId, boolean ok) {
        JsonObject r = reply("res", ok ? "1" : "-5001");
        r.addProperty("nodeId", nodeId);
        return r;
    }

    private static JsonObject emittedReply() {
        JsonObject r = reply("rc", "1");
        r.addProperty("res", "1");
        return r;
    }

    private static JsonObject reply(String key, String value) {
        JsonObject r = new JsonObject();
        r.addProperty(key, value);
        return r;
    }

    /** A reply the device sends a second after the one before it. */
    private static JsonObject later(JsonObject reply) {
        reply.addProperty("after", 1000);
        return reply;
    }

    private static JsonObject then(JsonObject first, JsonObject second) {
        first.add("then", second);
        return first;
    }
}
