/*
 * Models a blaster device as a list of Node objects and a map of PolarRemote objects, and keeps
 * both in step with data that arrives through sync. A cloud reply goes to updateFromJSON. It reads
 * either a nodesAndRemotes array, which keys the map by nodeId and keeps one Node per entry, or a
 * blasterDevices array, which keys the map by each remote's _id and creates no nodes. It then
 * drops map entries that the reply no longer lists. An offline result goes to
 * updateAsSuccessResOfLocalCommandInfo, which applies one node or remote write or delete and then
 * asks Manager to save and notify. A node without remote data is paired with a PolarRemoteTV built
 * from null, which marks itself noRemote and is swapped for a real remote once data arrives.
 */
package com.eldara.protocol_old.polar;

import android.util.Log;

import com.eldara.CustomInterface_old.DeviceBroadcastCommandInterface;
import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.CustomInterface_old.DeviceHelperInterface;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.CRUDObject;
import com.eldara.protocol_old.SyncSource;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.commands.EldaraPolarBroadcastCommand;
import com.eldara.protocol_old.polar.commands.EldaraPolarQueryCommand;
import com.eldara.protocol_old.user.User;
import com.eldara.utilities_old.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class EldaraPolar extends Device implements Serializable {

    String TAG = EldaraPolar.class.getName();

    /**
     * The key is the nodeId for nodesAndRemotes payloads and the remote's own _id for
     * blasterDevices payloads. The pruning step and returnRemoteForNode rely on that same key.
     */
    private HashMap<String, PolarRemote> polarRemotes = new HashMap<>();
    /**
     * Nodes are equal when their nodeId matches, so contains, indexOf, set and remove on this list
     * all match by that id alone.
     */
    public ArrayList<Node> nodes = new ArrayList<>();
    public String saveLastRecord;

    /**
     * -1 means no channel has been assigned. Once this is 0 or more, setNewChannelForPolar returns
     * it unchanged.
     */
    private int channel = -1;

    public EldaraPolar(String name, String objectId) {
        super(name, objectId);
    }

    public EldaraPolar(JSONObject jObj) {
        super(jObj);
        updateFromJSON(jObj);

    }

    public void updateFromJSON(JSONObject jobj) {
        updateCommonDevicePropertiesFromJSON(jobj);
        try {
            // Collects every map key (nodeId or _id) listed in the payload. Map keys missing from
            // this list are pruned below.
            ArrayList<String> allNodeIds = new ArrayList<>();
            // There are two payload shapes. nodesAndRemotes pairs each node with optional
            // remoteData. Otherwise blasterDevices must be present, because getJSONArray throws
            // when it is missing and the catch below then skips pruning.
            if (jobj.has("nodesAndRemotes")) {
                JSONArray remoteJsons = jobj.getJSONArray("nodesAndRemotes");
                for (int i = 0; i < remoteJsons.length(); i++) {
                    JSONObject remotejSon = (JSONObject) remoteJsons.get(i);
                    String nodeId = remotejSon.getString("nodeId");
                    String _id=remotejSon.getString("_id");
                    allNodeIds.add(nodeId);
                    JSONObject remoteData = remotejSon.optJSONObject("remoteData");
                    String lastSent = remotejSon.optString("lastIRDATASent");
                    String lastOnOffSent = remotejSon.optString("lastIRDATAOnOffSent");
                    String lastOnline=remotejSon.optString("lastOnline");
                    String lastCheckedBatteryTime=remotejSon.optString("lastCheckedBatteryLifeTime");
                    // -1 records that battery or nodeType was absent from the reply.
                    int battery = remotejSon.optInt("battery",-1);
                    int nodeType = remotejSon.optInt("nodeType",-1);

                    if (remoteData != null) {
                        // For a known node with a map entry, the existing Node is updated in place
                        // rather than replaced, so the remote reference already set on it
                        // survives.
                        if (polarRemotes.containsKey(nodeId) && getNode(nodeId) != null) {
                            PolarRemote remote = polarRemotes.get(nodeId);
                            getNode(nodeId).set_id(_id);
                            getNode(nodeId).setLastIRDATASent(lastSent);
                            getNode(nodeId).setLastIRDATAOnOffSent(lastOnOffSent);
                            getNode(nodeId).setLastOnline(Utils.stringToDate(lastOnline));
                            getNode(nodeId).setLastCheckedBatteryLifeTimeUTC(Utils.stringToDateUTC(lastCheckedBatteryTime));
                            getNode(nodeId).setLastCheckedBatteryLifeTime(Utils.stringToDate(lastCheckedBatteryTime));
                            getNode(nodeId).setBattery(battery);
                            getNode(nodeId).setNodeType(nodeType);


                            // A noRemote placeholder is swapped for a real remote built by
                            // createNewRemote. If deviceType is not recognised, createNewRemote
                            // gives null and the placeholder stays.
                            if (!remote.noRemote) {
                                remote.updateFromJSON(remoteData);
                            } else {
                                PolarRemote remote1 = createNewRemote(remoteData, nodeId);
                                if (remote1 != null) {
                                    remote1.freq = remotejSon.optString("freq","26");
                                    polarRemotes.put(nodeId, remote1);
                                }
                            }
                        } else {
                            // Since Node equality is by nodeId, a list entry with this id is
                            // replaced by the fresh Node and loses its earlier state, including
                            // any remote reference.
                            Node node = new Node(nodeId,_id);

                            Log.i(EldaraPolar.class.getName(),"node created part 1");

                            node.setLastIRDATASent(lastSent);
                            node.setLastIRDATAOnOffSent(lastOnOffSent);
                            node.setLastOnline(Utils.stringToDate(lastOnline));
                            node.setLastCheckedBatteryLifeTimeUTC(Utils.stringToDateUTC(lastCheckedBatteryTime));
                            node.setLastCheckedBatteryLifeTime(Utils.stringToDate(lastCheckedBatteryTime));
                            node.setBattery(battery);
                            node.setNodeType(nodeType);

                            if (nodes.contains(node)) {
                                nodes.set(nodes.indexOf(node), node);
                            }else nodes.add(node);

                            PolarRemote remote = createNewRemote(remoteData, nodeId);
                            if (remote != null) {
                                // freq comes from the outer entry and overrides the value
                                // commonRemoteFromJSON read from remoteData; it defaults to "26".
                                remote.freq = remotejSon.optString("freq","26");
                                polarRemotes.put(nodeId, remote);
                            }
                        }
                    } else {
                        // Without remoteData the node gets a placeholder remote, which overwrites
                        // any real remote previously mapped to this id.
                        Node node = new Node(nodeId,_id);
                        PolarRemoteTV polarRemoteTV = new PolarRemoteTV(null);
                        node.setLastOnline(Utils.stringToDate(lastOnline));
                        node.setLastCheckedBatteryLifeTimeUTC(Utils.stringToDateUTC(lastCheckedBatteryTime));
                        node.setLastCheckedBatteryLifeTime(Utils.stringToDate(lastCheckedBatteryTime));
                        node.setBattery(battery);
                        node.setNodeType(nodeType);
                        polarRemoteTV.nodeId = nodeId;
                        polarRemotes.put(nodeId, polarRemoteTV);
                        // The last-sent IR fields are set only on a newly added node; a
                        // replacement Node keeps their empty defaults.
                        if (!nodes.contains(node)) {
                            Log.i(EldaraPolar.class.getName(),"node created part 2");
                            node.setLastIRDATASent(lastSent);
                            node.setLastIRDATAOnOffSent(lastOnOffSent);
                            nodes.add(node);
                        } else {
                            nodes.set(nodes.indexOf(node), node);
                        }
                    }
                }
            } else {
                // These remotes are keyed by their own _id and get no Node. Entries without an _id
                // are ignored.
                JSONArray jsonArray = jobj.getJSONArray("blasterDevices");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jj = (JSONObject) jsonArray.get(i);
                        String remoteId = jj.optString("_id", "-1");
                        if (!remoteId.equals("-1")) {
                            allNodeIds.add(remoteId);
                            if (polarRemotes.containsKey(remoteId)) {
                                PolarRemote polarRemote = polarRemotes.get(remoteId);
                                polarRemote.updateFromJSON(jj);
                            } else {
                                PolarRemote polarRemote = null;
                                // Only the integer codes 1 (also the default when deviceType is
                                // absent) and 2 build a remote here; any other code adds nothing.
                                switch (jj.optInt("deviceType", 1)) {
                                    case 1:
                                        polarRemote = new PolarRemoteAC(jj);
                                        break;
                                    case 2:
                                        polarRemote = new PolarRemoteTV(jj);
                                        break;
                                }
                                if (polarRemote != null) {
                                    polarRemotes.put(polarRemote.objectId, polarRemote);
                                }
                            }
                        }
                    }
                }
            }
            // Drop remotes and nodes that are no longer listed
            Iterator<String> iterator = polarRemotes.keySet().iterator();
            while (iterator.hasNext()) {
                String nodeId = iterator.next();
                // Only the first Node with a pruned id is removed, and the break stops the
                // for-each before it runs on the modified list. A Node that never got a map entry
                // is not pruned by this loop.
                if (!allNodeIds.contains(nodeId)) {
                    iterator.remove();
                    for (Node node : nodes) {
                        if (node.nodeId.equals(nodeId)) {
                            nodes.remove(node);
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any failure, such as a missing nodeId or _id read with getString, ends the update at
            // that point and skips pruning.
            e.printStackTrace();
        }
    }

    /**
     * Applies the result of one local command. A CRUDObject holding a Node adds or removes that
     * node, one holding remote JSON attaches a remote to a listed node, and one holding a nodeId
     * String resets that node to a placeholder. Manager saves and notifies afterwards even when
     * nothing matched.
     */
    private void updateAsSuccessResOfLocalCommandInfo(Object object) {
        if (object instanceof CRUDObject) {
            CRUDObject crudObject = (CRUDObject) object;
            if (crudObject.getObject() instanceof Node) {
                switch (crudObject.getOperation()) {
                    case write:
                        // A newly added Node starts with a noRemote placeholder, so it has a map
                        // entry like nodes from the cloud.
                        if (!nodes.contains((Node) crudObject.getObject())) {
                            nodes.add((Node) crudObject.getObject());
                            PolarRemoteTV polarRemotetv = new PolarRemoteTV(null);
                            polarRemotetv.nodeId = ((Node) crudObject.getObject()).nodeId;
                            polarRemotes.put(((Node) crudObject.getObject()).nodeId, polarRemotetv);
                        }
                        break;
                    case delete:

                        if (nodes.contains((Node) crudObject.getObject())) {
                            nodes.remove((Node) crudObject.getObject());
                            polarRemotes.remove(((Node) crudObject.getObject()).nodeId);

                        }
                        break;
                }
            } else if (crudObject.getObject() instanceof JSONObject || crudObject.getObject() instanceof String) {
                switch (crudObject.getOperation()) {
                    case write:
                        String nodeId = ((JSONObject) crudObject.getObject()).optString("nodeId", "-1");
                        // getNode returns null for an unknown id, so the contains check below
                        // drops remote JSON for nodes that are not listed.
                        Node node = getNode(nodeId);
                        if(nodes.contains(node)) {
                            PolarRemote polarRemote = createNewRemote((JSONObject) crudObject.getObject(), nodeId);
                            if (polarRemote != null) {
                                polarRemotes.put(nodeId, polarRemote);
                            }
                        }
                        break;
                    case delete:
                        // Only a String nodeId is handled for delete. The node loses its remote
                        // reference and its map entry becomes a placeholder, but the node stays
                        // listed.
                        if (crudObject.getObject() instanceof String) {
                            Node node1 = getNode((String) crudObject.getObject());
                            if(nodes.contains(node1)) {
                                node1.setPolarRemote(null);
                                PolarRemoteTV polarRemoteTV = new PolarRemoteTV(null);
                                polarRemoteTV.nodeId = node1.nodeId;
                                polarRemotes.put(node1.nodeId, polarRemoteTV);
                            }
                        }
                        break;
                }


            }
        }
        Manager.getIntance().saveToDbAndNotifiy();
    }

    /**
     * Returns the assigned channel if there is one. Otherwise it returns one above the highest
     * channel among all of the user's EldaraPolar devices, so channels -1, 0 and 2 give 3. The
     * result is not stored in channel.
     */
    public int setNewChannelForPolar() {
        if (channel > -1) {
            return channel;
        }

        ArrayList<EldaraPolar> eldaraPolars = new ArrayList<EldaraPolar>();
        User user = User.getInstance();
        for (Device device : user.getAllDevices()) {
            if (device instanceof EldaraPolar) {
                eldaraPolars.add((EldaraPolar) device);
            }
        }
        Collections.sort(eldaraPolars, new Comparator<EldaraPolar>() {
            @Override
            public int compare(EldaraPolar o1, EldaraPolar o2) {
                return o1.getChannel() - o2.getChannel();
            }
        });
        return eldaraPolars.get(eldaraPolars.size() - 1).getChannel() + 1;
    }

    /**
     * Builds a remote from a deviceType given either as a name or as an integer code. Unknown
     * types give null, and every caller in this class checks for that. A numeric string such as
     * "2" takes the name branch, matches no case and also yields null.
     */
    public PolarRemote createNewRemote(JSONObject jsonObject, String nodeId) {
        PolarRemote polarRemote = null;
        if(jsonObject.opt("deviceType") instanceof String) {
            String type = jsonObject.optString("deviceType", "");
            switch (type) {
                case "Air_conditioner":
                    polarRemote = new PolarRemoteAC(jsonObject);
                    setBigRemoteValue(polarRemote);
                    polarRemote.nodeId=nodeId;
                    break;
                case "Television":
                case "Custom":
                case "Set_top_box":
                    polarRemote = new PolarRemoteTV(jsonObject);
                    setBigRemoteValue(polarRemote);
                    polarRemote.nodeId=nodeId;

                    break;
            }
        }else {
            switch (jsonObject.optInt("deviceType", 1)) {
                case 1:
                    polarRemote = new PolarRemoteAC(jsonObject);
                    setBigRemoteValue(polarRemote);
                    polarRemote.nodeId=nodeId;
                    break;
                case 2:
                case 3:
                case 4:
                    polarRemote = new PolarRemoteTV(jsonObject);
                    setBigRemoteValue(polarRemote);
                    polarRemote.nodeId=nodeId;
                    break;
            }
        }


        return polarRemote;
    }

    /**
     * commonRemoteFromJSON fills buttons through optString with an empty default, so buttons is
     * set on remotes built from JSON. This therefore marks them bigRemote, overriding the
     * bigRemote value read from JSON.
     */
    private void setBigRemoteValue(PolarRemote polarRemote){
        if(polarRemote.buttons!=null){
            polarRemote.bigRemote =true;
        }
    }

    @Override
    public DeviceHelperInterface getDeviceHelper() {
        return new EldaraPolarHelper();
    }

    @Override
    public DeviceBroadcastCommandInterface getBroadcastCommand() {
        return new EldaraPolarBroadcastCommand();
    }

    @Override
    public DeviceCommandInterface getQueryCommand() {
        // Each call builds a new query command bound to this device.
        return new EldaraPolarQueryCommand(this);
    }

    /** One sync at a time: each cloud reply runs on its own thread, and two at once broke the pruning of nodes. */
    @Override
    public synchronized boolean sync(SyncSource.SOURCE source, Object object) {
        // A null payload is rejected for every source, including discovery, which does not use the
        // payload.
        if (object == null) {
            return false;
        }
        switch (source) {
            case discovery:
                updateDeviceLastOnlineTime();
                return true;
            case local:
                return true;
            case cloud:
                // The cloud payload is cast straight to JSONObject; the offline payload is
                // inspected by type inside the handler.
                updateFromJSON((JSONObject) object);
                return true;
            case offline:
                updateAsSuccessResOfLocalCommandInfo(object);
                return true;


        }
        return false;
    }

    /**
     * Returns the live map, so changes made by callers alter this device's state directly.
     */
    public HashMap<String,PolarRemote>  getPolarRemotes(){
        return this.polarRemotes;
    }

    public PolarRemote getPolarRemoteById(String objectId){
        return polarRemotes.get(objectId);
    }

    public void removePolarRemote(String objectId) {
        polarRemotes.remove(objectId);

    }

    /**
     * Looks up by nodeId alone and returns null when the node has no entry.
     */
    public PolarRemote returnRemoteForNode(String nodeId, String objectId) {
        PolarRemote polarRemote =null;
        if(polarRemotes.containsKey(nodeId)){
            polarRemote = polarRemotes.get(nodeId);
        }
        return polarRemote;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * A linear search that returns the first Node whose nodeId matches, or null.
     */
    public Node getNode(String nodeId){
        for(int i=0;i<nodes.size();i++){
            if (nodes.get(i).nodeId.equals(nodeId)){
                return nodes.get(i);
            }
        }
        return null;
    }
}
