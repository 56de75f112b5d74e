package cloud;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/** The cloud stand-in's endpoints for sign-up, the Facebook and Google accounts, forgotten e-mail and the profile. */
final class AccountCloud {
    static void install(CloudServer cloud) {
        cloud.registerOpen("/user/signupwithemail", (req, user) -> {
            if (cloud.find("users", "email", req.get("email")) != null) return CloudServer.fail("This e-mail is already registered");
            keep(newUser(cloud), req, "email", "password", "firstName", "lastName", "mobileNumber");
            return CloudServer.ok("Signed up");
        });
        cloud.registerOpen("/user/forgotemail", (req, user) -> {
            if (cloud.find("users", "email", req.get("email")) == null) return CloudServer.fail("No account with this e-mail");
            JsonObject o = CloudServer.ok("Mail sent");
            o.addProperty("status", "A link to change the password was sent to " + req.get("email"));
            return o;
        });
        cloud.registerOpen("/user/signup", (req, user) -> account(cloud, user, req, "fbid", "fbtoken", "image"));
        cloud.registerOpen("/user/signupgoogle", (req, user) -> account(cloud, user, req, "gId", "gtoken"));
    }

    /**
     * A Facebook or Google sign-in: the user with this account id, else the signed-in one, else the one with
     * this e-mail, else a new user. Keeps what came and answers with a new session token.
     */
    private static JsonObject account(CloudServer cloud, JsonObject user, Map<String, String> req, String id, String... keys) {
        JsonObject u = cloud.find("users", id, req.get(id));
        if (u == null) u = user != null ? user : cloud.find("users", "email", req.get("email"));
        if (u == null) u = newUser(cloud);
        keep(u, req, id, "username", "email", "firstName", "lastName", "mobileNumber", "gcmToken");
        keep(u, req, keys);
        JsonObject o = CloudServer.ok("Logged in");
        JsonObject token = new JsonObject();
        token.addProperty("token", cloud.newSession(u));
        o.add("token", token);
        return o;
    }

    private static JsonObject newUser(CloudServer cloud) {
        JsonObject u = new JsonObject();
        u.addProperty("_id", "u-" + UUID.randomUUID());
        cloud.db.getAsJsonArray("users").add(u);
        return u;
    }

    /** The request's non-empty values under these keys. */
    private static void keep(JsonObject u, Map<String, String> req, String... keys) {
        for (String key : keys)
            if (req.get(key) != null && !req.get(key).isEmpty()) u.addProperty(key, req.get(key));
    }
}
