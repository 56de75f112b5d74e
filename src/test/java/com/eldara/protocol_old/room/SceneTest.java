package com.eldara.protocol_old.room;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.home;
import static com.eldara.StandIns.network;
import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.app.Activity;

import com.eldara.StandIns;
import com.eldara.manager_old.Manager;
import com.eldara.model.CommandsObject;
import com.eldara.model.MultiPortData;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Running a scene (Scene.executeScene) against the devices on the local network. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    /**
     * Device ids used both as scene.parts keys and for lookups in Manager and the cloud.
     */
    static final String BOARD = "BA5E0000000000A1", RGB = "56B00000000000C3", BLASTER = "1B1A5000000000D4";

    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /**
     * A part that sets one switch port to a state, as used for the board.
     */
    static Scene.SceneData part(int port, int state) {
        Scene.SceneData d = new Scene.SceneData();
        d.port = port;
        d.state = state;
        return d;
    }

    /**
     * Reads the cloud's switch states in array order, under the cloud.db lock.
     */
    static List<Integer> states(String id) {
        List<Integer> out = new ArrayList<>();
        synchronized (StandIns.cloud.db) {
            for (JsonElement s : StandIns.cloud.find("devices", "deviceId", id).getAsJsonArray("switches"))
                out.add(s.getAsJsonObject().get("state").getAsInt());
        }
        return out;
    }

    /**
     * Reads the same states as the app's Manager holds them; this assumes the id belongs to an
     * EldaraBasic.
     */
    static List<Integer> appStates(String id) {
        List<Integer> out = new ArrayList<>();
        for (Switch s : ((EldaraBasic) Manager.getIntance().getDeviceObjectForId(id)).switches) out.add(s.state);
        return out;
    }

    @Test
    public void aSceneSwitchesOnlyWhatDiffersAndSendsTheColourAndTheAcOnCodeBeforeItsCode() {
        // The strip joins the living room, so one scene holds a board, a strip and an AC.
        StandIns.cloud.find("rooms", "_id", "r-living").getAsJsonArray("devices").add(new JsonPrimitive("d-rgb"));
        // Wi-Fi is set before the home screen opens; the waits below then require each device to
        // become local.
        network(ConnectivityManager.TYPE_WIFI);
        Activity home = home();
        for (String id : new String[]{BOARD, RGB, BLASTER})
            await(id + " on the local network", 20000,
                    () -> Manager.getIntance().getDeviceObjectForId(id).getConnectionState() == Device.ConnectionState.local);
        Room living = Manager.getIntance().getRoomObjectForId("r-living");
        await("the strip in the app's living room", 20000, () -> living.deviceIdBelongsToRoom(RGB));
        // The scene sends only what differs from the app's states, so these must match the cloud
        // first, or extra actions could be sent.
        for (String id : new String[]{BOARD, RGB})
            await("the app to know " + id + "'s states", 20000, () -> states(id).equals(appStates(id)));

        Scene scene = new Scene();
        scene.name = "Evening";
        // Ceiling light off -> on; lamp stays off; fan stays on.
        scene.parts.put(BOARD, new ArrayList<>(Arrays.asList(part(1, 1), part(2, 0), part(3, 60))));
        // Colour part: port1 200 and port2 40 are expected to read back as RGB states [200, 40, 0,
        // 0].
        Scene.SceneData colour = new Scene.SceneData();
        colour.multiPortData = new MultiPortData();
        colour.multiPortData.port1 = 200;
        colour.multiPortData.port2 = 40;
        scene.parts.put(RGB, new ArrayList<>(Arrays.asList(colour)));
        // AC part with both a code and an onCode, for node N0AC1.
        Scene.SceneData ac = new Scene.SceneData();
        ac.nodeId = "N0AC1";
        ac.blasterDeviceId = "rm-ac";
        ac.code = "11,22,33,44";
        ac.onCode = "55,66,77,88";
        scene.parts.put(BLASTER, new ArrayList<>(Arrays.asList(ac)));

        // Clears the recorders so that only this run's calls and codes are counted.
        StandIns.devices.received.clear();
        StandIns.devices.irBlaster.emitted.clear();
        scene.executeScene(living, home, Manager.getIntance());

        // The board has five switches. Only port 1 changes from off to on, so the end states are
        // [1, 0, 60, 0, 0].
        await("the scene's states on the devices", 15000, () -> states(BOARD).equals(Arrays.asList(1, 0, 60, 0, 0))
                && states(RGB).equals(Arrays.asList(200, 40, 0, 0)) && StandIns.devices.irBlaster.emitted.size() == 2);
        // The onCode is emitted before the code, and each is prefixed "26," as the blaster records
        // them.
        assertEquals(Arrays.asList("26,55,66,77,88", "26,11,22,33,44"), StandIns.devices.irBlaster.emitted);
        JsonArray actions = new JsonArray();
        // Holds the received list's lock while iterating, so that concurrent additions do not
        // break the loop.
        synchronized (StandIns.devices.received) {
            for (JsonObject r : StandIns.devices.received) if (r.get("call").getAsString().equals("action")) actions.add(r.get("port"));
        }
        // Exactly one action call, for port 1, reached the board; ports 2 and 3 already had the
        // scene's states.
        assertEquals("[1]", actions.toString());
    }

    @Test
    public void aTvCodeTheBlasterNeverAnsweredDoesNotHoldBackTheSceneNextTime() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity home = home();
        await("the blaster on the local network", 20000,
                () -> Manager.getIntance().getDeviceObjectForId(BLASTER).getConnectionState() == Device.ConnectionState.local);
        Room living = Manager.getIntance().getRoomObjectForId("r-living");
        Scene scene = new Scene();
        scene.name = "Quiet";
        Scene.SceneData tv = new Scene.SceneData();
        tv.isTv = true;
        tv.nodeId = "N0TV2";
        tv.tvCommands = new ArrayList<>(Arrays.asList(new CommandsObject("mute", "")));
        scene.parts.put(BLASTER, new ArrayList<>(Arrays.asList(tv)));

        // While the blaster id is in silent, the first run's TV command gets no reply and ends in
        // failure.
        StandIns.devices.silent.add(BLASTER);
        scene.executeScene(living, home, Manager.getIntance());
        // The code is sent and resent three times, 3 s apart, before it fails.
        Thread.sleep(15000);
        StandIns.devices.silent.remove(BLASTER);
        StandIns.devices.irBlaster.emitted.clear();
        // A second run on the same Scene object must still reach the blaster once it answers
        // again, within 20 s.
        scene.executeScene(living, home, Manager.getIntance());
        await("the code of the second run", 20000, () -> StandIns.devices.irBlaster.emitted.contains("26,4500,4500,560,1002"));
    }
}
