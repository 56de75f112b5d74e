/*
 * Sends an IR code to a Polar device by a route chosen from the device's connection state. On the
 * local route the code is prefixed with the frequency and announced by a header command. It is
 * then split into packets that are sent one at a time, each only from the success callback of the
 * one before, so the chain runs strictly in order over UDP. On the cloud route the whole code goes
 * in one command. sendSingleCode chooses between this packet path and a single Huffman-compressed
 * command, and that command falls back to the packet path when compression is not possible or the
 * result is too long. Results reach the caller only through EmitCommandCallbacks.
 */
package com.eldara.protocol_old.polar.commands;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.failure.CommandGreater512Error;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.utilities_old.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PolarEmitCommandHelper {
    /**
     * The device and node id are passed into every header, packet, compressed and cloud command
     * built here.
     */
    public EldaraPolar polar;
    public String nodeId;

    /**
     * Receives the result: sendingSuccess fires once the last packet or the single command
     * succeeds, and sendingFailure carries a result code string, a short stage message and the raw
     * response.
     */
    public interface EmitCommandCallbacks {
        void sendingSuccess(Object response);

        void sendingFailure(String error, String msg, Object response);
    }

    public PolarEmitCommandHelper(EldaraPolar eldaraPolar, String nodeId) {
        polar = eldaraPolar;
        this.nodeId = nodeId;
    }

    /**
     * Every new packet index enters through this overload with one retry, so the retry count
     * resets for each packet rather than being shared across the whole code.
     */
    public void sendPackets(int packetSize, int index, int packNum, String finalCode, EmitCommandCallbacks callback, String irType, int messageId) {
        sendPackets(packetSize, index, packNum, finalCode, callback, 1, irType, messageId);
    }

    /**
     * Sends the packet at a 1-based index; packNum also counts the header, so data packets run
     * from 1 to packNum - 1. Example with a 1200-character code: packetSize is 512 and packNum is
     * 4, index 1 sends characters 0-511, index 2 sends 512-1023, and index 3 is the tail and sends
     * the remaining 176.
     */
    public void sendPackets(final int packetSize, final int index, final int packNum, final String finalCode, final EmitCommandCallbacks callbacks, final int retries, final String irType, final int messageId) {
        String code;
        int startIdx = ((index) - 1) * packetSize;

        // The last data packet has index packNum - 1 and takes everything from startIdx to the
        // end, so it can be shorter than packetSize.
        if (index + 1 == packNum) {
            code = finalCode.substring(startIdx);
            EldaraPolarEmitTailCommand command = new EldaraPolarEmitTailCommand(this.polar,
                    nodeId, packetSize, packNum, code, irType
            );
            command.execute(messageId, new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object response, String message) {
                    callbacks.sendingSuccess(response);
                }

                @Override
                public void onFailure(Object response, String message) {
                    JSONObject jsonObject;
                    if (response != null)
                        jsonObject = (JSONObject) response;
                    else {
                        jsonObject = new JSONObject();
                    }

                    // The tail packet is never retried; a failure reports res, or -2000 when the
                    // response has no res.
                    callbacks.sendingFailure(jsonObject.optString("res", "-2000"), "Last command failed", response);
                }
            }, CommonDeviceHelper.TransportPath.udp);
            return;
        } else {
            // middle packets are always a full 512 characters
            int subevenIndex = startIdx + 512;
            // A middle packet is only reached when packetSize is 512, because a code shorter than
            // 512 gets packNum 2 and its only data packet is the tail; so the fixed 512 matches
            // the stride used for startIdx.
            code = finalCode.substring(startIdx, subevenIndex);
            EldaraPolarEmitCommand command = new EldaraPolarEmitCommand(this.polar,
                    packetSize,
                    nodeId, packNum, index, code, irType
            );
            command.execute(messageId, new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object response, String message) {
                    // When a middle packet succeeds, the next index is sent through the
                    // seven-argument overload, which gives that packet a fresh retry.
                    sendPackets(packetSize, index + 1, packNum, finalCode, callbacks, irType, messageId);
                }

                @Override
                public void onFailure(Object response, String message) {
                    JSONObject jsonObject;
                    if (response != null)
                        jsonObject = (JSONObject) response;
                    else {
                        jsonObject = new JSONObject();
                    }

                    // Only a -4001 reply is retried, and only while retries remain; the retry
                    // resends the same index. Any other failure reports res, or -3000 when res is
                    // absent.
                    if (retries > 0 && jsonObject.optString("res").equals("-4001"))
                        sendPackets(packetSize, index, packNum, finalCode, callbacks, retries - 1, irType, messageId);
                    else
                        callbacks.sendingFailure(jsonObject.optString("res", "-3000"), "Failed in middle packets", response);
                }
            }, CommonDeviceHelper.TransportPath.udp);
            return;
        }

    }

    /**
     * On the local route this builds "freq,irCode", sizes packets at no more than 512 characters,
     * sends the header, and starts packet 1 when the header succeeds. The cloud route sends the
     * same combined text in one command. Any other state fails at once with code -1, -2 or -3.
     */
    public void send(String hexCode, String irCode,  String freq, EmitCommandCallbacks callbacks) {
        final int MAX_SIZE_MTU = 512;
        // A placeholder response passed to sendingFailure in the states where no device reply
        // exists.
        JSONObject responseObject = new JSONObject();
        try {
            responseObject.put("result", "internal android no response from device");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (polar.getConnectionState()) {
            case local: {
                final String finalCode = freq.concat(","+irCode);
                int packetSize = MAX_SIZE_MTU;
                // A code shorter than 512 characters travels in a single packet sized to fit it
                // exactly.
                if (finalCode.length() < MAX_SIZE_MTU)
                    packetSize = finalCode.length();

                final int packetSize1 = packetSize;
                final int lastPacketNumber = (int) Math.ceil(finalCode.length()*1f/packetSize1);
                // One more than the number of data packets, to count the header. Example: a
                // 300-character code gives packetSize 300, one data packet and packNum 2; a code
                // of exactly 512 characters also gives packNum 2.
                final int packNum = lastPacketNumber + 1;

                EldaraPolarEmitHeaderCommand headerCommand = new EldaraPolarEmitHeaderCommand(this.polar, nodeId, packNum, finalCode.length(), packetSize, hexCode);
                headerCommand.execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object response, String message) {
                        // The message_id from the header reply is passed to every packet; -1 is
                        // used when the reply is not a JSONObject or has no such field.
                        int messageId = -1;
                        if (response instanceof JSONObject)
                            messageId = ((JSONObject) response).optInt("message_id", -1);

                        sendPackets(packetSize1, 1, packNum, finalCode, callbacks, hexCode, messageId);

                    }

                    @Override
                    public void onFailure(Object response, String message) {
                        JSONObject jsonObject;
                        if (response != null)
                            jsonObject = (JSONObject) response;
                        else {
                            jsonObject = new JSONObject();
                        }
                        // The error string here comes from Utils.checkForError on the raw
                        // response, not from the res field that the packet failures read.
                        String error = Utils.checkForError((JSONObject) response);
                        if (error.isEmpty())
                            error = "";
                        callbacks.sendingFailure(error, "Failed on Header Sending", response);
                    }
                }, CommonDeviceHelper.TransportPath.udp);

                break;
            }

            case cloud: {
                // Unlike the local route, the cloud receives the whole frequency-prefixed code at
                // once, and every cloud failure is reported as -1001.
                String code = freq.concat(","+irCode);
                EldaraPolarEmitCommand command = new EldaraPolarEmitCommand(this.polar, nodeId, code,  freq, hexCode);
                command.execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object response, String message) {
                        callbacks.sendingSuccess(response);
                    }

                    @Override
                    public void onFailure(Object error, String message) {
                        callbacks.sendingFailure("-1001", "Failed on cloud", error);
                    }
                }, CommonDeviceHelper.TransportPath.cloud);

                break;
            }

            case notConnected: {
                callbacks.sendingFailure("-1", "device is not connected", responseObject);
                break;
            }

            case updating: {
                callbacks.sendingFailure("-2", "device is not found yet ", responseObject);
                break;
            }

            default: {
                callbacks.sendingFailure("-3", "unknown device state", responseObject);
                break;
            }

        }
    }

    /**
     * Returns without firing any callback when irCode is null or empty. Firmware above 149 with no
     * hex code takes the compressed path: firmware 150 with hexCode "" goes to sendByHuffman,
     * while firmware 149, or any non-empty hexCode, goes to send.
     */
    public void sendSingleCode(String hexCode, String irCode, String freq, EmitCommandCallbacks callbacks) {
        if (irCode == null || irCode.isEmpty()) return;

        if (polar.firmwareVersion > 149 && (hexCode == null || hexCode.isEmpty()))
            sendByHuffman(irCode, freq, callbacks);
        else
            send(hexCode, irCode, freq, callbacks);
    }

    public void sendSingleCode(String irCode, String freq, EmitCommandCallbacks callbacks) {
        sendSingleCode("", irCode, freq, callbacks);
    }

    /**
     * On the local route this tries one Huffman-compressed command. If encoding fails, or the
     * device answers with CommandGreater512Error, it resends through send with an empty hex code.
     * The cloud route and the other states mirror send, except that the cloud command gets irCode
     * alone, with freq passed separately.
     */
    public void sendByHuffman(final String irCode, final String freQ, final EmitCommandCallbacks callbacks) {
        JSONObject responseObject = new JSONObject();
        try {
            responseObject.put("result", "internal android no response from device");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (polar.getConnectionState()) {
            case local: {
                final EldaraPolarCompressedCommand compressedCommand = new EldaraPolarCompressedCommand(this.polar, irCode, nodeId, freQ);

                // huffmanEncoding has to run before execute; a false result means there is no
                // compressed form, so the packet path is used instead.
                if (!compressedCommand.huffmanEncoding()) {
                    send("", irCode, freQ, callbacks);
                    return;
                }

                compressedCommand.execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object response, String message) {
                        callbacks.sendingSuccess(response);
                    }

                    @Override
                    public void onFailure(Object error, String message) {
                        // An oversize compressed command is not reported to the caller as a
                        // failure; it switches to the packet path, which reports its own result.
                        if (error instanceof CommandGreater512Error)
                            send("", irCode, freQ, callbacks);
                        else {
                            JSONObject jsonObject;
                            if (error != null)
                                jsonObject = (JSONObject) error;
                            else {
                                jsonObject = new JSONObject();
                            }
                            callbacks.sendingFailure(jsonObject.optString("res", "-2000"), "Last command failed", error);
                        }
                    }
                }, CommonDeviceHelper.TransportPath.udp);
                break;
            }

            case cloud: {
                EldaraPolarEmitCommand command = new EldaraPolarEmitCommand(this.polar, nodeId, irCode, freQ, "");
                command.execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object response, String message) {
                        callbacks.sendingSuccess(response);
                    }

                    @Override
                    public void onFailure(Object error, String message) {
                        callbacks.sendingFailure("-1001", "Failed on cloud", error);
                    }
                }, CommonDeviceHelper.TransportPath.cloud);

                break;
            }

            case notConnected: {
                callbacks.sendingFailure("-1", "device is not connected", responseObject);
                break;
            }

            case updating: {
                callbacks.sendingFailure("-2", "device is not found yet ", responseObject);
                break;
            }

            default: {
                callbacks.sendingFailure("-3", "unknown device state", responseObject);
                break;
            }

        }
    }
}
