/*
 * Routes device commands and cloud API calls, and matches incoming UDP replies back to the
 * requests that caused them. A command goes either over the local network, encrypted with the
 * device's encryptor and handed to the manager, or to the cloud on a worker thread that blocks on
 * a PostMethod task. Each UDP request is stored in the ObjectReminder under a "deviceId,messageId"
 * key, and the reminder's event drives eventHappened to resend it while retries remain, then fail
 * it. Incoming UDP data is decrypted, looked up by its message_id and given to the waiting command
 * or, with no match, to the device's broadcast command along with that device's listener event.
 */
package com.eldara.protocol_old;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.eldara.CustomInterface_old.APIInterface;
import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.infra.ObjectReminder;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.infra.EldaraCustomEventListener;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.failure.TimeoutErrorObject;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// particular device communications
public class CommunicationCenter implements EldaraCustomEventListener<Object> {
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static CommunicationCenter instance;
    private Manager manager;
    /**
     * One event per device id, holding the listeners that unmatched UDP messages are passed to; an
     * entry exists only while it has at least one listener.
     */
    private HashMap<String, EldaraCustomEvent<String>> broadcastListeners = new HashMap<>();

    String TAG = CommunicationCenter.class.getCanonicalName();
    /**
     * Static, so it counts re-queued multi-reply requests across the whole process; it only feeds
     * a log message.
     */
    static int count=0;

    /**
     * Holds the last caller-supplied message id given to executeCommand; randomly generated ids
     * are not stored here.
     */
    int messageId = -1;

    /**
     * The objectReminder field is declared further down but is initialized before this body runs,
     * so registering here already routes reminder events to eventHappened.
     */
    private CommunicationCenter() {
        objectReminder.remind.register(this);
        manager = Manager.getIntance();
    }

    public static CommunicationCenter getInstance() {
        if (instance == null) {
            instance = new CommunicationCenter();
        }
        return instance;
    }

    /**
     * Uses the device's own encryptor, so every device needs one set before any UDP send or
     * resend; the piggyback bytes go to the helper alongside the JSON.
     */
    public static byte[] encryptUDPMessage(Device device,JSONObject object,byte[] piggyback){
        return CommonDeviceHelper.JSONtoEncryptedData(object, device.encryptor, piggyback);
    }

    /**
     * Reverse of encryptUDPMessage with the same device encryptor; processInwardUdpMessage drops a
     * packet when this returns null.
     */
    public static JSONObject decryptUDPMessage(Device device, byte[] udpReplyAsBinary){
        return CommonDeviceHelper.getJSONFromBinary(udpReplyAsBinary, device.encryptor);
    }

    /**
     * Stores outstanding UDP requests by key together with the command's timeout value; its remind
     * event is the one eventHappened checks for.
     */
    private ObjectReminder objectReminder = new ObjectReminder();

    /**
     * Stops reminder events from reaching eventHappened until registerObjectReminder is called
     * again.
     */
    public void unregisterObjectReminder() {
        objectReminder.remind.unregister(this);
    }
    public void registerObjectReminder() {
        objectReminder.remind.register(this);
    }

    /**
     * Creates the device's event on first use; two devices with the same id share one event and
     * its listeners.
     */
    public void registerBroadcastListenerForDevice(Device d, EldaraCustomEventListener<String> listener) {
        if (broadcastListeners.containsKey(d.id)) {
            broadcastListeners.get(d.id).register(listener);
        } else {
            EldaraCustomEvent<String> event = new EldaraCustomEvent<String>();
            event.register(listener);
            broadcastListeners.put(d.id, event);
        }
    }

    /**
     * Drops the device's event once its last listener leaves, after which processInwardUdpMessage
     * hands broadcasts a null event for that id; unknown ids are ignored.
     */
    public void unregisterBroadcastListenerForDevice(Device d, EldaraCustomEventListener<String> listener) {
        if (broadcastListeners.containsKey(d.id)) {
            EldaraCustomEvent event = broadcastListeners.get(d.id);
            event.unregister(listener);
            if (event.allListeners.size() <= 0) {
                broadcastListeners.remove(d.id);
            }
        }
    }

    /**
     * Runs the call on a new thread that then waits on the PostMethod result, so the caller
     * returns at once. isExecuting is set true before sending, and each branch below sets it back
     * to false.
     */
    public void executeAPI(final APIInterface apiCall, final int timeout) {
        final HashMap hashMap= apiCall.getHashMap();
        // starting a new thread for the request
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                PostMethod aPostMethod= new PostMethod(hashMap, apiCall.getCloudURL(), Manager.context,60000);
                try {
                    String response;
                    apiCall.setIsExecuting(true);
                    // From API 11 AsyncTask.execute runs tasks one at a time, so executeOnExecutor
                    // with the thread pool lets this request run beside others; get() then blocks
                    // only this worker thread.
                    if (Build.VERSION.SDK_INT >= 11){
                        response = aPostMethod.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR).get();
                    }
                    else
                        response= aPostMethod.execute("").get();
                    if (response != null) {
                        // A network timeout arrives as this literal response string, not as an
                        // exception, so it is turned into a TimeoutErrorObject here.
                        if (response.equals("Failure - Network Timeout")){
                            apiCall.handleFailure(new TimeoutErrorObject("0", "Timeout Error"));
                            apiCall.setIsExecuting(false);
                            return;
                        }
                        // The body is tried as a JSON object first, then as an array; for example
                        // "[1,2]" fails the object parse and succeeds as an array, while a body
                        // that is neither reaches handleFailure with "Object unknown".
                        try {
                            JSONObject objectToReturn=new JSONObject(response);
                            apiCall.handleCloudResponse(objectToReturn);
                            apiCall.setIsExecuting(false);
                        }
                        catch (JSONException e){
                            try {
                                JSONArray objectToReturn = new JSONArray(response);
                                apiCall.handleCloudResponse(objectToReturn);
                                apiCall.setIsExecuting(false);
                            }
                            catch (JSONException e2) {
                                apiCall.handleFailure("Object unknown");
                                apiCall.setIsExecuting(false);
                            }

                        }
                    }
                    else{
                            // A null response clears the flag without calling either handler.
                            apiCall.setIsExecuting(false);
                        }
                }
                catch (Exception e){
                    // Interruption or failure inside get(), or an exception thrown by a handler,
                    // all end here with a generic failure.
                    apiCall.handleFailure("Exeception");
                    apiCall.setIsExecuting(false);
                }

            }

        });
        thread.start();
    }


    /**
     * The auto path picks UDP only when the device is in the local connection state, otherwise the
     * cloud. For UDP, a messageId of -1 asks for a fresh random id, and any other value is reused
     * as given. The request is stored in the reminder before the packet goes out, so even an
     * immediate reply can find it.
     */
    public int executeCommand(final DeviceCommandInterface command, Device device, CommonDeviceHelper.TransportPath path, int messageId) {
        // resolve auto path from the device connection state
        if (path == CommonDeviceHelper.TransportPath.auto) {
            if (device.getConnectionState() == Device.ConnectionState.local) {
                path = CommonDeviceHelper.TransportPath.udp;
            } else {
                path = CommonDeviceHelper.TransportPath.cloud;
            }
        }
        // maintain a tag to verify what is message ID if received
        // by default assigning it to -1 as it should not be the case to tag it -1
        int messageID = -1;
        switch (path) {
            case udp:
                JSONObject localRequest = command.requestJSONForUdp();
                if (messageId==-1){
                        try {
                            // Draws an id from 0 to 999 and keeps redrawing while sentMessages
                            // already has that value as a key.
                            messageID = new Random().nextInt(1000);
                            while (objectReminder.sentMessages.containsKey(messageID)){
                                messageID = new Random().nextInt(1000);
                                Log.i("", "trace out message_id match " + messageID);
                            }
                            localRequest.put("message_id", messageID);
                            // The key joins device id and message id, for example "d1,42", so the
                            // same number can be pending for two devices without colliding.
                            objectReminder.addMessage(makeObjectReminderKey(messageID, device), new EldaraUdpRequest(makeObjectReminderKey(messageID, device),command.getNumberOfRetries(), command, localRequest, device,command.getPiggyback()), command.removeLastTimeOut());
                        } catch (JSONException e) {
                            // If the id cannot be put into the JSON, nothing is stored in the
                            // reminder, but the message is still sent below.
                            messageID = -1;
                            e.printStackTrace();
                        }
                }
                else {
                    this.messageId = messageId;
                    try {
                        localRequest.put("message_id", messageId);
                        objectReminder.addMessage(makeObjectReminderKey(messageId, device), new EldaraUdpRequest(makeObjectReminderKey(messageId,device),command.getNumberOfRetries(), command, localRequest, device,command.getPiggyback()), command.removeLastTimeOut());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("CommunicationTrace", "traceOut: " + localRequest.toString());
                // Sent once here; every resend comes from eventHappened using the JSON kept in the
                // EldaraUdpRequest.
                byte[] message= encryptUDPMessage(device,localRequest,command.getPiggyback());
                manager.sendLocalMessage(message, device);
                break;
            case cloud:
                // The cloud branch never touches the reminder; the reply reaches the command only
                // through handleCloudResponse on the worker thread.
                final HashMap hashMap = command.requestJSONForCloud();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("sendingCommand","Postin command");
                        PostMethod aPostMethod = new PostMethod(hashMap, command.getCloudURL(), Manager.context,15000);
                        try {
                            String response;
                            if (Build.VERSION.SDK_INT >= 11)
                                response = aPostMethod.executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR).get();
                            else
                                response = aPostMethod.execute("").get();
                            // A null response, a body that is not a JSON object, or any exception
                            // all reach handleCloudResponse with null, so commands must accept
                            // null as the failure case.
                            if (response != null) {
                                JSONObject toHandle = new JSONObject(response);
                                command.handleCloudResponse(toHandle);
                            } else
                                command.handleCloudResponse(null);
                        } catch (Exception e) {
                            command.handleCloudResponse(null);
                        }

                    }

                });
                thread.start();
                break;
            // Reached for any path other than udp or cloud once auto has been resolved.
            default:
                Log.e("CommonDeviceHelper", "executeCommand: Some Mistake in transport path");
                break;
        }
        return messageID;
    }

    /**
     * Device "d1" with message id 42 gives "d1,42"; executeCommand and inwardMessageIdProcessor
     * must build keys this same way for replies to match.
     */
    private String makeObjectReminderKey(int messageId, Device device){
        return device.id + "," + messageId;
    }

    /**
     * Removes a matched request from the reminder, so a later reply with the same id finds nothing
     * and is treated as a broadcast. Returns null when message_id is absent, cannot be read as an
     * int, or matches no pending request.
     */
    public EldaraUdpRequest inwardMessageIdProcessor(Device device, JSONObject inwardMessage) {
        if (inwardMessage.has("message_id")){
            try {
                String traceInKey = makeObjectReminderKey(inwardMessage.getInt("message_id"), device);
                EldaraUdpRequest eldaraUdpRequest = (EldaraUdpRequest) this.objectReminder.getObject(traceInKey);
                if (eldaraUdpRequest != null) {
                    objectReminder.removeMessage(traceInKey);
                }
                return eldaraUdpRequest;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            return null;
        return null;
    }

    /**
     * Undecryptable packets are dropped without any callback; others go to the command that sent
     * the matching request, or to the device's broadcast command.
     */
    public void processInwardUdpMessage(byte[] registeredUDPMessage, Device device) {
        JSONObject registeredItem = decryptUDPMessage(device, registeredUDPMessage);
        if(registeredItem!=null) {
            Log.d("CommunicationTrace", "traceIn: " + registeredItem.toString());

            EldaraUdpRequest traceBackObject = inwardMessageIdProcessor(device, registeredItem);

            if (device != null)
                device.updateDeviceLastOnlineTime();
            if (traceBackObject == null){
                // The event passed here is null when no listener is registered for this device id.
                device.getBroadcastCommand().handleUdpResponse(registeredItem, device, broadcastListeners.get(device.id));
            }
            else {
                traceBackObject.getCommand().handleUdpResponse(registeredItem);
                // keep waiting for the request while more replies are expected
                int noOfReply = traceBackObject.getCommand().getNoOfReplies();
                // Each reply lowers the expected count, and while it stays above zero the request
                // is stored again under the same key; for example a count of 3 keeps it waiting
                // for two more replies.
                traceBackObject.getCommand().setNoOfReplies(noOfReply-1);
                if (traceBackObject.getCommand().getNoOfReplies()>0) {
                    Log.d("semaphoreCheck", "For messgae" + count++);

                    objectReminder.addMessage(traceBackObject.getId(), traceBackObject, traceBackObject.getCommand().removeLastTimeOut());
                }
            }
        }
    }

    @Override
    public void eventHappened(Object ob, EldaraCustomEvent<Object> caller) {
        if (objectReminder.remind.isThisSameEvent(caller)) {
            EldaraUdpRequest retryRequest = (EldaraUdpRequest) ob;
            JSONObject requestedMessage = retryRequest.getObject();
            if (retryRequest.getRetries() > 0) {
                Log.d("semaphoreCheck", "Retry no. " + retryRequest.id);
                Log.d("CommunicationTrace", "traceOut: " + requestedMessage.toString());
                byte[] message = encryptUDPMessage(retryRequest.getDevice(), requestedMessage, retryRequest.getPiggyback());
                retryRequest.getCommand().restoreMultipleReplyProperties();
                manager.sendLocalMessage(message, retryRequest.getDevice());
                retryRequest.setRetries(retryRequest.getRetries() - 1);
            } else {
                objectReminder.toBeRemoved.add(retryRequest.getId());
                retryRequest.getCommand().failed(null, "No response");
            }
        } else {
            // Events from any other source are only logged.
            Log.d("UDP____", "eventHappened:253@CommunicationCenter.java ");
        }
    }
}
