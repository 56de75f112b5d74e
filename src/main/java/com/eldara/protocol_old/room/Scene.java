/*
 * Stores a scene as lists of SceneData keyed by device id, and replays them for one room on a
 * background thread. RGB controllers get one multi-port command, basic boards get per-port switch
 * commands, and IR blasters either send a stored code or, for TV entries, get timed button
 * sequences after the first pass over the devices. Channel and volume sequences are turned into
 * lists of button codes and either sent through cloud APIs or joined into one combined IR string.
 * IR codes go through a queue of at most ten entries that sends one code at a time, each send's
 * callback starting the next. A pass ends by reporting an empty scene and counts of offline and
 * not-present devices through Utils.operationFeedback.
 */
package com.eldara.protocol_old.room;

import android.app.Activity;
import android.util.Log;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.manager_old.Manager;
import com.eldara.model.CommandsObject;
import com.eldara.model.MultiPortData;
import com.eldara.model.SceneExecutionData;
import com.eldara.model.SceneQueue;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.basic.commands.EldaraBasicActionCommand;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.Node;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.api.RemoteChannelAPI;
import com.eldara.protocol_old.polar.api.RemoteVolumeAPI;
import com.eldara.protocol_old.polar.api.SendLocalCommandToServerAPI;
import com.eldara.protocol_old.polar.commands.PolarEmitCommandHelper;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.rgb.commands.EldaraRGBMultipleActionCommand;
import com.eldara.utilities_old.RemoteUtils;
import com.eldara.utilities_old.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scene Class
 */
public class Scene implements Serializable {

    /**
     * Maps a device id to that device's scene entries; executeScene walks its keys and
     * getSceneDetailsForDevice reads one device's list.
     */
    public HashMap<String, ArrayList<SceneData>> parts = new HashMap<>();
    public String sceneImageData = "1";
    public String name;
    public int pictureNo;
    String TAG = Scene.class.getName();

    /**
     * TV entries gathered during one executeScene pass, keyed by nodeId; a later entry with the
     * same nodeId replaces the earlier one.
     */
    private HashMap<String, SceneExecutionData> sceneData = new HashMap<>();
    /**
     * Transient, so it is not serialized; reassigned with the parsed button array of each TV
     * remote before it is turned into button objects.
     */
    private transient JSONArray jsonArrayButtons;
    /**
     * Either 0 or 1; getCode flips it on each toggle lookup, so it alternately picks the "code0"
     * and "code1" toggle codes.
     */
    private int toggleBit = 0;
    private String _id;
    /**
     * FIFO of pending IR codes whose head is the code currently being sent; executeCommand and
     * sendNextCode change it only under this Scene's lock.
     */
    private ConcurrentLinkedQueue<SceneQueue> queueCommands = new ConcurrentLinkedQueue<>();
    private String objectId;

    public Scene() {

    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Returns null when the scene holds no entries for the device's id.
     */
    public ArrayList<SceneData> getSceneDetailsForDevice(Device device) {


        return parts.get(device.id);
    }

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    /**
     * Executes scene associated with the room
     *
     * @param room         ref to the room which has to be executed
     * @param roomActivity ref to room activity
     * @param manager      Manager class instance reference
     */
    public void executeScene(final Room room, final Activity roomActivity, final Manager manager) {

        // The whole pass runs on a new thread, so the caller returns at once and the feedback
        // calls below are made from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Drops TV entries left from an earlier pass so only this pass's entries are
                // scheduled.
                sceneData.clear();
                //executing devices that are part of the scene

                int offlineCount = 0;
                // Counts connected devices for which nothing in this pass counted as a sent
                // command.
                int notPresentCount = 0;

                // HashMap keys come in no set order, so devices are handled in an unspecified
                // order.
                for (String sceneDeviceId : parts.keySet()) {
                    boolean isCommandSent = false;

                    ArrayList<SceneData> sceneDataList = parts.get(sceneDeviceId);

                    // Devices that are not in this room are skipped and add to neither count.
                    if (room.deviceIdBelongsToRoom(sceneDeviceId)) {
                        Device d = manager.getDeviceObjectForId(sceneDeviceId);
                        // Expects the manager to return a device for every id that belongs to the
                        // room, since the device is used without a null check.
                        if (d.getConnectionState() == Device.ConnectionState.notConnected) {
                            offlineCount++;
                        }
                        if (d instanceof EldaraRGBController) {
                            EldaraRGBController rgbController = (EldaraRGBController) d;
                            if (rgbController.getConnectionState() != Device.ConnectionState.notConnected) {
                                // Each loop pass overwrites all four ports, so the ports of the
                                // last entry in the list are the ones sent; with entries A then B,
                                // B's four values go out.
                                int port1 = 0, port2 = 0, port3 = 0, port4 = 0;
                                for (SceneData sceneData : sceneDataList) {
                                    port1 = sceneData.multiPortData.port1;
                                    port2 = sceneData.multiPortData.port2;
                                    port3 = sceneData.multiPortData.port3;
                                    port4 = sceneData.multiPortData.port4;

                                }
                                // One command carries all four port values to the controller.
                                EldaraRGBMultipleActionCommand command = new EldaraRGBMultipleActionCommand(rgbController, port1, port2, port3, port4);

                                command.execute(new SuccessFailureCallback() {
                                    @Override
                                    public void onSuccess(Object object, String message) {
                                        // On success the changed device state is saved and
                                        // listeners are notified.
                                        Manager.getIntance().saveToDbAndNotifiy();
                                    }

                                    @Override
                                    public void onFailure(Object object, String error) {

                                    }
                                }, CommonDeviceHelper.TransportPath.auto);

                            }
                            // Set even when the controller is offline; offline devices are left
                            // out of the not-present count anyway.
                            isCommandSent = true;
                        } else if (d instanceof EldaraBasic) {
                            EldaraBasic basic = (EldaraBasic) d;
                            // Each entry names one switch port and the state it should be in.
                            for (SceneData sceneData : sceneDataList) {
                                Switch sw = basic.getSwitch(sceneData.port);
                                // The connection check sits inside the loop, so an offline board
                                // skips every entry.
                                if (basic.getConnectionState() == Device.ConnectionState.notConnected) {
                                    //board in offline mode do nothing
                                    continue;
                                }
                                // A null switch state is treated as unknown, and no command is
                                // sent for that port.
                                if (sw.state != null) {
                                    // Switches whose switchExtensionType is 5 are skipped even
                                    // when their state differs.
                                    if (sw.state != sceneData.state) {
                                        //optimization - send command only if the scene state is differnt from current state
                                        if (sw.switchExtensionType != 5) {

                                            // Sends the scene state for this port; the callback
                                            // saves and notifies only on success.
                                            EldaraBasicActionCommand command = new
                                                    EldaraBasicActionCommand(basic, sw.port,
                                                    sceneData.state);
                                            command.execute(new SuccessFailureCallback() {
                                                @Override
                                                public void onSuccess(Object object, String message) {
                                                    Manager.getIntance().saveToDbAndNotifiy();
                                                }

                                                @Override
                                                public void onFailure(Object object, String error) {

                                                }
                                            }, CommonDeviceHelper.TransportPath.auto);

                                            // Pauses this thread 120 ms after each switch command,
                                            // spacing sends to the same board.
                                            try {
                                                Thread.sleep(120L);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                            isCommandSent = true;
                        } else if (d instanceof EldaraPolar) {
                            for (final SceneData sdata : sceneDataList) {
                                // TV entries, and entries missing a blaster id or node id, take
                                // this branch; only TV entries with a node id do anything in it.
                                if (sdata.isTv || sdata.blasterDeviceId.equals("") || sdata.nodeId.equals("")) {
                                    if (sdata.isTv) {
                                        if (!sdata.nodeId.equals("")) {
                                            // The remote's button JSON is parsed here, but its
                                            // commands are only scheduled after every device has
                                            // been handled.
                                            EldaraPolar eldaraPolar1 = (EldaraPolar) d;
                                            Node node1 = eldaraPolar1.getNode(sdata.nodeId);
                                            if (node1 != null) {
                                                PolarRemote polarRemote1 = eldaraPolar1.getPolarRemoteById(sdata.nodeId);
                                                if (polarRemote1 != null && polarRemote1.buttons != null) {
                                                    try {
                                                        jsonArrayButtons = new JSONArray(polarRemote1.buttons);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();

                                                        Log.i(TAG, "error is " + e.getMessage());
                                                    }
                                                    final LinkedHashMap<String, ButtonObject> buttonObjects = RemoteUtils.getButtonObjects
                                                            (polarRemote1.togglePresent,
                                                                    jsonArrayButtons);
                                                    SceneExecutionData data = new SceneExecutionData();
                                                    data.buttonObjectLinkedHashMap = buttonObjects;
                                                    data.sceneData = sdata;
                                                    data.polarRemote = polarRemote1;
                                                    data.eldaraPolar = eldaraPolar1;
                                                    // Stored for the TV phase below, which reads it back
                                                    // by nodeId.
                                                    sceneData.put(sdata.nodeId, data);

                                                    // A remote marked noRemote is still stored but does
                                                    // not count as a sent command.
                                                    if (!polarRemote1.noRemote) {
                                                        isCommandSent = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {

                                    EldaraPolar eldaraPolar = (EldaraPolar) d;
                                    Node node = eldaraPolar.getNode(sdata.nodeId);

                                    if (node != null) {
                                        PolarRemote polarRemote = eldaraPolar.getPolarRemoteById(sdata.nodeId);
                                        // A direct code is sent only when the node has a remote,
                                        // that remote is not marked noRemote, and its objectId
                                        // matches the entry's blasterDeviceId.
                                        if (polarRemote != null && !polarRemote.noRemote && polarRemote.objectId.equals(sdata.blasterDeviceId)) {
                                            if (!sdata.code.equals("")) {
                                                if (!sdata.onlyPower) {
                                                    // With a non-empty onCode and onlyPower false, the
                                                    // private overload sends onCode first and the main
                                                    // code only after onCode succeeds.
                                                    if (sdata.onCode == null || sdata.onCode.isEmpty()) {
                                                        executePolarCommand(eldaraPolar, polarRemote, sdata.code, sdata.onlyPower);
                                                    } else
                                                        executePolarCommand(eldaraPolar, polarRemote, sdata.code, sdata.onlyPower, sdata.onCode);
                                                } else {
                                                    executePolarCommand(eldaraPolar, polarRemote, sdata.code, sdata.onlyPower);
                                                }

                                                // Entries with an empty code send nothing and leave
                                                // isCommandSent unchanged.
                                                isCommandSent = true;
                                            }
                                        }
                                    }
                                }
                                //end of for loop
                            }

                        }

                        //DEVICE convenience
                        if ((d.getConnectionState() != Device.ConnectionState.notConnected && d.getConnectionState() != Device.ConnectionState.updating)) {
                            // Only devices that are neither notConnected nor updating can be
                            // counted as not present.
                            if (!isCommandSent) {
                                notPresentCount++;
                            }
                        }


                    }
                }

                // TV commands are scheduled only once every device has had its direct commands
                // issued.
                if (!sceneData.isEmpty()) {
                    for (String nodeId : sceneData.keySet()) {
                        final SceneExecutionData sceneExecutionData = sceneData.get(nodeId);
                        if (sceneExecutionData != null) {
                            final PolarRemote polarRemote = sceneExecutionData.polarRemote;
                            final EldaraPolar eldaraPolar = sceneExecutionData.eldaraPolar;

                            if (polarRemote != null && !polarRemote.noRemote) {
                                final SceneData sceneData = sceneExecutionData.sceneData;
                                if (sceneData.tvCommands != null && sceneData.tvCommands.size() > 0) {
                                    // Delays accumulate from the previous command: 4000 ms after
                                    // "ok", 15000 ms after "power", 1000 ms otherwise; for power,
                                    // ok, 1 the timers fire at 0, 15000 and 19000 ms.
                                    int delay = 0;
                                    CommandsObject previousTvCommand = null;
                                    for (final CommandsObject commandsObject : sceneData.tvCommands) {
                                        // The first command has no previous one, so its delay
                                        // stays 0.
                                        if (previousTvCommand != null && previousTvCommand.name.toLowerCase().equals("ok")) {
                                            delay = delay + 4000;
                                            Log.d("SceneSendingCommand", "Delay " + "OK " + delay);
                                        } else if (previousTvCommand != null && previousTvCommand.name.toLowerCase().equals("power")) {
                                            delay = delay + 15000;
                                            Log.d("SceneSendingCommand", "Delay " + "Power " + delay);
                                        } else if (previousTvCommand != null) {
                                            delay = delay + 1000;
                                            Log.d("SceneSendingCommand", "Delay " + delay);
                                        }

                                        // All timers are scheduled at once, so delays are measured
                                        // from this moment, not from the previous send.
                                        final Timer timer = new Timer();//at this line a new Thread will be created
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                // The one task runs to its end, then the timer's thread ends.
                                                timer.cancel();
                                                // A channel name is split into characters, each
                                                // looked up as a button, so "105" becomes the codes
                                                // for 1, 0 and 5.
                                                if (commandsObject.isChannel) {
                                                    char[] chars = commandsObject.name.toCharArray();
                                                    executeComboCommands(1, String.valueOf(chars), combineCommands(chars, polarRemote.togglePresent, sceneExecutionData.buttonObjectLinkedHashMap), eldaraPolar, polarRemote);
                                                } else if (commandsObject.isVolume) {
                                                    try {
                                                        // The volume value is read from code as a signed
                                                        // step count; a value that is not a number sends
                                                        // nothing.
                                                        int integerValue = Integer.parseInt(commandsObject.code);
                                                        executeComboCommands(2, commandsObject.code, combineCommandsForVolume(integerValue, polarRemote.togglePresent, sceneExecutionData.buttonObjectLinkedHashMap), eldaraPolar, polarRemote);

                                                    } catch (NumberFormatException nfe) {
                                                    }
                                                } else {
                                                    // Any other command is looked up by its lowercased
                                                    // name among the remote's buttons and queued as a
                                                    // single code.
                                                    executeCommand(getCode(commandsObject.name.toLowerCase(), polarRemote.togglePresent, sceneExecutionData.buttonObjectLinkedHashMap), eldaraPolar, polarRemote);
                                                }
                                            }
                                        }, delay);
                                        Log.d("SceneSendingCommand", "" + delay);
                                        previousTvCommand = commandsObject;
                                    }

                                }
                            }
                        }
                    }
                }


                // Reached with no devices handled at all, so the user is told the scene is empty.
                if ((parts != null && parts.isEmpty()) || parts.size() == 0) {
                    Utils.operationFeedback("Scene is empty", -1, -1, roomActivity, false, 0);
                }

                if (offlineCount > 0 || notPresentCount > 0) {
                    // Builds the message from both counts; offline 2 and not-present 1 gives "2
                    // devices are offline and 1 device is not present", while offline 0 and
                    // not-present 3 gives "3 devices are not present".
                    String offlineString = offlineCount > 1 ? offlineCount + " devices are offline" : "";
                    offlineString = offlineCount == 1 ? offlineCount + " device is offline" : offlineString;
                    String notPresentString = notPresentCount > 1 ? (offlineString.isEmpty() ? "" : " and ") + notPresentCount + " devices are not present" : "";
                    notPresentString = notPresentCount == 1 ? offlineString.isEmpty() ? "1 device is not present" : " and 1 device is not present" : notPresentString;
                    // Feedback is skipped when there is no activity or it is finishing.
                    if (roomActivity != null && !roomActivity.isFinishing()) {
                        Utils.operationFeedback(offlineString + notPresentString,
                                -1,
                                -1,
                                roomActivity,
                                false, 0);
                    }
                }


                Log.i(TAG, "Call submitted all scene commands to Communication centre");
            }
        }).start();


    }

    /**
     * Sends one code to the node with the fixed argument "26". On success it records frequency and
     * code on the node, in the on/off slot alone for an on/off command and in both slots
     * otherwise, then reports the send to the server through executeOffline. Failures are ignored.
     */
    public void executePolarCommand(final EldaraPolar eldaraPolar, final PolarRemote polarRemote, final String code,
                                    final boolean isItONOFFCommand) {

        final PolarEmitCommandHelper helper = new PolarEmitCommandHelper(eldaraPolar, polarRemote.nodeId);
        helper.sendSingleCode(code, "26", new PolarEmitCommandHelper.EmitCommandCallbacks() {
            @Override
            public void sendingSuccess(Object res1) {

                Node node = eldaraPolar.getNode(polarRemote.nodeId);

                if (node != null) {
                    if (isItONOFFCommand) {
                        node.setLastIRDATAOnOffSent(polarRemote.freq + "," + code);
                    } else {
                        node.setLastIRDATASent(polarRemote.freq + "," + code);
                        node.setLastIRDATAOnOffSent(polarRemote.freq + "," + code);
                    }
                }

                //sending to cloud
                new SendLocalCommandToServerAPI(eldaraPolar.id, polarRemote.nodeId, polarRemote.freq + "," + code, isItONOFFCommand, 1, "").executeOffline();


            }

            @Override
            public void sendingFailure(String callbackCode, String error, Object res1) {

            }
        });
    }

    /**
     * Sends sendingCode first, and only after it succeeds sends code through the public overload;
     * if the first send fails, code is never sent.
     */
    private void executePolarCommand(final EldaraPolar eldaraPolar,
                                     final PolarRemote polarRemote,
                                     final String code,
                                     final boolean isItONOFFCommand,
                                     final String sendingCode) {
        final PolarEmitCommandHelper helper = new PolarEmitCommandHelper(eldaraPolar, polarRemote.nodeId);
        helper.sendSingleCode(sendingCode, "26", new PolarEmitCommandHelper.EmitCommandCallbacks() {
            @Override
            public void sendingSuccess(Object res1) {
                executePolarCommand(eldaraPolar, polarRemote, code, isItONOFFCommand);
            }

            @Override
            public void sendingFailure(String callbackCode, String error, Object res1) {

            }
        });
    }

    /**
     * Returns the code of the first button whose lowercased name equals commandName, so callers
     * must pass a lowercase name; returns "" when no button matches or the match has no code. When
     * toggles apply, the code comes from "code0" or "code1" by toggleBit, which flips even if that
     * toggle code is missing, in which case the plain code is used.
     */
    public String getCode(String commandName, boolean togglePresent, LinkedHashMap<String, ButtonObject> buttonObjects) {

        for (Map.Entry<String, ButtonObject> items : buttonObjects.entrySet()) {
            if (items.getValue().getName().toLowerCase().equals(commandName)) {
                ButtonObject buttonObject = items.getValue();
                if (buttonObject.getCode() != null && !buttonObject.getCode().equals("")) {
                    String toggleBitString = "";

                    if (togglePresent && buttonObject.getToggleCodes() != null) {
                        toggleBitString = buttonObject.getToggleCodes().optString("code" + toggleBit, "");
                        toggleBit = (toggleBit == 0) ? 1 : 0;
                    }
                    if (toggleBitString.equals("")) {
                        return buttonObject.getCode();
                    }
                    return toggleBitString;
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * A signed step count becomes that many copies of one button code: -3 gives three "vol-"
     * codes, 2 gives two "vol+" codes, and 0 gives an empty list.
     */
    public ArrayList<String> combineCommandsForVolume(int commandName, boolean togglePresent, LinkedHashMap<String, ButtonObject> buttonObjects) {
        ArrayList<String> codes = new ArrayList<>();
        if (commandName < 0) {
            //vol-
            String volDownCode = getCode("vol-", togglePresent, buttonObjects);
            for (int i = 0; i > commandName; i--) {
                codes.add(volDownCode);
            }
        } else {
            //vol+
            String volUpCode = getCode("vol+", togglePresent, buttonObjects);
            for (int i = 0; i < commandName; i++) {
                codes.add(volUpCode);
            }

        }

        return codes;
    }

    /**
     * One code per character, in order; each lookup goes through getCode, so toggle variants
     * alternate from character to character and a character with no button adds "".
     */
    public ArrayList<String> combineCommands(char[] commandName, boolean togglePresent, LinkedHashMap<String, ButtonObject> buttonObjects) {
        ArrayList<String> codes = new ArrayList<>();
        for (int i = 0; i < commandName.length; i++) {
            String commandCode = getCode(String.valueOf(commandName[i]), togglePresent, buttonObjects);
            codes.add(commandCode);
        }

        return codes;
    }

    /**
     * The queue holds at most 10 entries, and further codes are dropped. A send starts here only
     * when the new entry is the only one queued. Otherwise the callbacks in sendCode send it in
     * turn. The queue is read and changed under this Scene's lock; sends start outside it.
     */
    void executeCommand(String code, EldaraPolar eldaraPolar, PolarRemote polarRemote) {
        SceneQueue first = null;
        synchronized (this) {
            //add queue
            if (queueCommands.size() < 10) {
                queueCommands.add(new SceneQueue(code, eldaraPolar, polarRemote));
            }
            if (queueCommands.size() < 2) {
                first = queueCommands.peek();
            }
        }
        if (first != null) {
            sendCode(first);
        }


    }

    /**
     * When the blaster is reached over the cloud, kind 1 sends the channel text and kind 2 the
     * volume text to server APIs, leaving the code list unused; any other kind, or any other
     * connection state, joins the codes and sends them locally. Both API callbacks ignore the
     * result.
     */
    public void executeComboCommands(int commandName, String originalCommandName, ArrayList<String> code,
                                     EldaraPolar eldaraPolar, PolarRemote polarRemote) {

        if (eldaraPolar.getConnectionState() == Device.ConnectionState.cloud) {
            switch (commandName) {
                case 1: {
                    //channel commands
                    new RemoteChannelAPI(originalCommandName, polarRemote.nodeId, polarRemote.name, eldaraPolar.id, polarRemote.nBytes)
                            .execute(new SuccessFailureCallback() {

                                @Override
                                public void onFailure(Object object, String error) {

                                }

                                @Override
                                public void onSuccess(Object object, String response) {

                                }
                            });
                    break;
                }
                case 2: {
                    //volume commands
                    new RemoteVolumeAPI(String.valueOf(originalCommandName), polarRemote.nodeId, polarRemote.name, eldaraPolar.id, polarRemote.nBytes)
                            .execute(new SuccessFailureCallback() {

                                @Override
                                public void onFailure(Object object, String error) {

                                }

                                @Override
                                public void onSuccess(Object object, String response) {

                                }
                            });
                    break;
                }
                default: {
                    combineAndExeCode(code, eldaraPolar, polarRemote);
                }
            }
        } else {
            combineAndExeCode(code, eldaraPolar, polarRemote);
        }
    }

    /**
     * Joins button codes into one comma-separated IR string, putting a gap sequence after every
     * code except the last. Codes with an odd value count get newOdd and even ones newEven, so
     * each code plus its gap has an even count. For ["1,2,3", "4,5"] with default settings the
     * result is "1,2,3,40,0,10,4,5".
     */
    public void combineAndExeCode(ArrayList<String> code, EldaraPolar eldaraPolar, PolarRemote polarRemote) {

        int maxIRData = 1400;
        String newOdd = "40,0,10,";
        String newEven = "40,0,10,10,";

        // Remotes whose nBytes is "2" use a smaller value limit and longer gap sequences; the
        // counts stay matched, 17 values after odd codes and 16 after even ones.
        if (polarRemote.nBytes != null && polarRemote.nBytes.equals("2")) {
            maxIRData = 589;
            newOdd = "0,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,";
            newEven = "0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,";
        }

        String combo = "";
        int startNo = 0;
        for (int i = 0; i < code.size(); i++) {
            // startNo counts every code, including empty ones, so a trailing empty code leaves the
            // previous code with a gap appended.
            startNo = startNo + 1;
            String codeToMerge = "";
            if (code.get(i).length() > 0) {
                if (code.get(i).substring(code.get(i).length() - 1).equals(",")) {
                    codeToMerge = code.get(i);
                } else {
                    codeToMerge = code.get(i) + ",";
                }
                if ((i + 1) <= code.size()) {
                    // When the built string plus the next code would reach maxIRData values, the
                    // built part is queued as its own send and building starts again.
                    if (combo.split(",").length + code.get(i).split(",").length >= maxIRData) {
                        executeCommand(combo, eldaraPolar, polarRemote);
                        combo = "";
                    }
                }
                if (code.get(i).split(",").length % 2 == 1) {
                    if (startNo < code.size() && code.size() > 1) {
                        combo = combo + codeToMerge + newOdd;
                    } else {
                        // The last code, or a lone code, is appended without a gap sequence.
                        combo = combo + code.get(i);
                    }
                } else {
                    if (startNo < code.size() && code.size() > 1) {
                        combo = combo + codeToMerge + newEven;
                    } else {
                        combo = combo + code.get(i);
                    }
                }
            }
        }
        Log.i("SceneSendingCommand", "combo command to send " + combo + " length is " + combo.length());
        // Whatever remains after the loop is queued as the final part.
        executeCommand(combo, eldaraPolar, polarRemote);
    }

    /**
     * Drops the head whose send has finished and sends the next entry, if any. The queue is read
     * and changed under this Scene's lock, and the send starts outside it.
     */
    private void sendNextCode() {
        SceneQueue next;
        synchronized (this) {
            queueCommands.poll();
            next = queueCommands.peek();
        }
        if (next != null) {
            Log.d("Sizeofqueue ", "Sizeofqueue" + queueCommands.size());
            sendCode(next);
        }
    }

    /**
     * Sends one queued code using the remote's nBytes and frequency. Success and failure both
     * advance the queue before reporting a JSON response to the server, with status 1 on success
     * and the parsed callback code on failure.
     */
    public void sendCode(final SceneQueue sceneQueue) {
        if (sceneQueue != null) {
            Log.d("sendingCommand", "sending command " + sceneQueue.code);

            PolarEmitCommandHelper helper = new PolarEmitCommandHelper(sceneQueue.eldaraPolar, sceneQueue.polarRemote.nodeId);

            helper.sendSingleCode(
                    sceneQueue.polarRemote.nBytes,
                    sceneQueue.code,
                    sceneQueue.polarRemote.freq,
                    new PolarEmitCommandHelper.EmitCommandCallbacks() {
                        @Override
                        public void sendingSuccess(Object res) {

                            Log.d("sendingCommand", "done with command " + sceneQueue.code);

                            // A finished send, here or in sendingFailure, removes the head and
                            // moves on to the next entry, so queued codes go out one at a time in
                            // order.
                            sendNextCode();
                            if (res instanceof JSONObject) {
                                new SendLocalCommandToServerAPI(sceneQueue.eldaraPolar.id, sceneQueue.polarRemote.nodeId, sceneQueue.polarRemote.freq + "," + sceneQueue.code, false, 1, " json res : " + res.toString()).executeOffline();
                            }
                        }

                        @Override
                        public void sendingFailure(String callbackCode, String error, Object res1) {

                            // A failed send puts the remote's toggleBit back to lastToggleBit, so
                            // the next toggle code uses the same variant again.
                            if (sceneQueue.polarRemote.togglePresent) {
                                sceneQueue.polarRemote.toggleBit = sceneQueue.polarRemote.lastToggleBit;
                            }

                            Log.d("sendingCommand", "command failed " + sceneQueue.code);

                            sendNextCode();

                            if (res1 instanceof JSONObject) {
                                new SendLocalCommandToServerAPI(sceneQueue.eldaraPolar.id, sceneQueue.polarRemote.nodeId, sceneQueue.polarRemote.freq + "," + sceneQueue.code, false, Integer.parseInt(callbackCode), " json res : " + res1.toString()).executeOffline();
                            }
                        }
                    }


            );
        } else {
            // A null entry sends nothing and does not advance the queue.
            Log.d("SceneSendingCommand", "SceneQueue null");
        }
    }


    //inner class
    public static class SceneData implements Serializable {

        /**
         * -1 marks an unset value in this and the other int fields.
         */
        public int port = -1;
        public int state = -1;
        //replace blasterDeviceId with polarRemote objectId
        public String blasterDeviceId = "";
        public String frequency = "";
        public int mode = -1; //FOR AIR CONDT
        public int fanspeed = -1;   //FOR AIR CONDT
        public int temperature = -1;   //FOR AIR CONDT
        public boolean power = false;   //FOR AIR CONDT
        public boolean onlyPower = false;   //FOR AIR CONDT POWER toggle
        /**
         * Read directly for RGB controllers, so an RGB entry needs it set.
         */
        public MultiPortData multiPortData;
        /**
         * executeScene treats an empty code, nodeId or blasterDeviceId as absent.
         */
        public String code = "";
        public String nodeId = "";   //replace with node
        public String onCode = ""; //This will be used only for air conditioner for now.
        public boolean isTv = false;
        /**
         * May be null; executeScene schedules nothing when it is null or empty.
         */
        public ArrayList<CommandsObject> tvCommands;


        public SceneData() {

        }


    }
}
