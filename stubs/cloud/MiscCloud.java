package cloud;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The cloud stand-in's endpoints for firmware updates and the rest. */
final class MiscCloud {
    static void install(CloudServer cloud) {
        // The firmware image of an update (seed "firmware", by _id), as raw bytes; an unknown id gets the failure.
        cloud.registerBinary("/device/update", (req, user) -> {
            JsonObject update = cloud.find("firmware", "_id", String.valueOf(req.get("updateId")));
            return update == null ? CloudServer.fail("Update not found").toString().getBytes(StandardCharsets.UTF_8)
                    : Base64.getDecoder().decode(update.get("image").getAsString());
        });
    }
}
