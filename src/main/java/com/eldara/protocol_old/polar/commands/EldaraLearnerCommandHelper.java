/*
 * Runs a learning session on a Polar device over UDP. startLearning sends a record command and
 * maps the numeric rc of the reply to the LearnCommand callbacks. When the reply carries call
 * "MPACK", the recorded code comes in several packets: getTheRecordedData fetches them one at a
 * time through getPacket, which appends each DATA string to the shared code field. When all
 * packets are in, the part of the joined code after the first colon goes to learningCompleted. The
 * shown code only ever appends to code, so one helper instance serves one multi-packet read.
 */
package com.eldara.protocol_old.polar.commands;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.constants.PolarConstants;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.polar.EldaraPolar;

import org.json.JSONObject;

public class EldaraLearnerCommandHelper {
    public EldaraPolar polar;
    /**
     * Collects DATA fragments across packets. It starts empty and is never reset here, so a second
     * multi-packet read on the same helper would add to the first.
     */
    public String code = new String();

    public EldaraLearnerCommandHelper(EldaraPolar polar) {
        this.polar = polar;
    }

    /**
     * Works by recursion: each successful reply asks for packet packetNumber+1 until packetNumber
     * reaches totalPacket. Example: totalPacket 3 fetches packets 0, 1 and 2, and the fourth call
     * (3<=3) finishes.
     */
    public void getPacket(int totalPacket, int packetNumber, final LearnCommand callback)
    {
        if(totalPacket<=packetNumber)
        {
            // If the joined code has no colon, no callback fires at all. If it has one, only the
            // part between the first and second colon is reported, through split(":")[1].
            if (code.contains(":")) {
                callback.learningCompleted(code.split(":")[1]);
            }
            return;
        }

        // Final copy so the anonymous callback can use it.
        final int newPacketNumber = packetNumber+1;

        new EldaraPolarReceiveRecordedCommand(polar,packetNumber).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object obj, String message) {
                try {
                    // A reply that is not a JSONObject, or one with no DATA key, lands in the
                    // catch and stops the whole read with -1.
                    JSONObject response = (JSONObject) obj;
                    code = code.concat(response.getString("DATA"));
                }catch (Exception e)
                {
                    callback.learingFailed(-1);
                    return;
                }
                // The next packet is requested only after this one's data is appended, so the
                // fragments join in packet order.
                getPacket(totalPacket,newPacketNumber,callback);

            }

            @Override
            public void onFailure(Object obj, String message) {

            }
        }, CommonDeviceHelper.TransportPath.udp);
    }

    public void getTheRecordedData(JSONObject obj, final LearnCommand callback)
    {
        // PACKNUM defaults to 0. Then getPacket finishes at once, using whatever code already
        // holds.
        int packetNumber = obj.optInt("PACKNUM",0);
        getPacket(packetNumber,0,callback);
    }

    public void startLearning(final LearnCommand callback)
    {
        new EldaraPolarRecordCommand(polar).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object obj, String message) {
                JSONObject response = (JSONObject) obj;
                // A missing rc becomes -1. An rc string that is not a number makes parseInt throw
                // inside onSuccess.
                Integer rc = Integer.parseInt(response.optString("rc","-1"));
                if(rc == PolarConstants.LEARNING_STARTED)
                {
                    callback.learningStarted();
                }
                else {
                    if(rc == PolarConstants.IS_ALREADY_IN_LEARNING)
                    {
                        callback.learingFailed(PolarConstants.IS_ALREADY_IN_LEARNING);
                    }
                    else if(rc == PolarConstants.COMMAND_CANCELLED)
                    {
                        callback.learingFailed(PolarConstants.COMMAND_CANCELLED);
                    }
                    else if(rc == PolarConstants.MALLOC_CRASHED_AT_POALR)
                    {
                        callback.learingFailed(PolarConstants.MALLOC_CRASHED_AT_POALR);
                    }
                    else {
                        // For any other rc, MPACK means the code must be fetched in packets;
                        // otherwise the code is expected inline in the reply's code field.
                        if (response.optString("call","").equals("MPACK"))
                        {
                            getTheRecordedData(response,callback);
                            return;
                        }
                        String str = response.optString("code","");
                        if (str.contains(":")) {
                            callback.learningCompleted(str.split(":")[1]);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Object obj, String message) {
                // Transport failures are reported as a timeout.
                callback.learingFailed(PolarConstants.TIMEOUT);
            }
        }, CommonDeviceHelper.TransportPath.udp);
    }

    /**
     * Receives the outcome of a session. learingFailed gets either a PolarConstants value or -1
     * when a packet is bad.
     */
    public interface LearnCommand
    {
        void learningStarted();
        void learningCompleted(String code);
        void learingFailed(int rCode);
    }
}
