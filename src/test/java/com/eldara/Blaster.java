package com.eldara;

import static com.eldara.StandIns.await;

import android.app.Activity;
import android.view.View;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.eldara.UI_old.LearnerDialogFragmentRecordButton;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

/** The seeded IR blaster ("d-blaster") as the stand-ins hold it, for the tests of its nodes and remotes. */
public final class Blaster {
    public static final String ID = "1B1A5000000000D4";

    /** The phone back on mobile data, as the other tests expect it. */
    public static void stop() {
        StandIns.network(ConnectivityManager.TYPE_MOBILE);
    }

    /** The node the cloud lists for the blaster, or null. */
    public static JsonObject node(String nodeId) {
        for (JsonElement n : StandIns.cloud.find("devices", "_id", "d-blaster").getAsJsonArray("nodesAndRemotes"))
            if (n.getAsJsonObject().get("nodeId").getAsString().equals(nodeId)) return n.getAsJsonObject();
        return null;
    }

    /** Adds a node without a remote to the cloud's list; type 5 nodes of this blaster cannot learn remotes. */
    public static JsonObject addNode(String nodeId, int nodeType) {
        JsonObject node = new JsonObject();
        node.addProperty("nodeId", nodeId);
        node.addProperty("_id", "n-" + nodeId);
        node.add("remoteData", JsonNull.INSTANCE);
        node.addProperty("nodeType", nodeType);
        StandIns.cloud.find("devices", "_id", "d-blaster").getAsJsonArray("nodesAndRemotes").add(node);
        return node;
    }

    /** The phone goes on Wi-Fi and the app finds the blaster there. */
    public static void local() {
        StandIns.network(ConnectivityManager.TYPE_WIFI);
        await("the blaster on the local network", 20000,
                () -> Manager.getIntance().getDeviceObjectForId(ID).getConnectionState() == Device.ConnectionState.local);
    }

    /** The room screen of "Living Room", with the blaster on the local network. */
    public static Activity localRoom(Activity home) {
        Activity room = StandIns.room(home, "Living Room");
        local();
        return room;
    }

    /** The view with this id in the dialog showing now, once one shows it. */
    public static View dialog(int id) {
        await("a dialog showing " + id, 15000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The sheet that records a button while the blaster learns, or null. */
    public static LearnerDialogFragmentRecordButton recordSheet(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof LearnerDialogFragmentRecordButton && f.isVisible()) return (LearnerDialogFragmentRecordButton) f;
        return null;
    }
}
