/*
 * Emits one TV remote key over UDP or the cloud, using an IR code that a JavaScript function of
 * the remote generates at construction time. The constructor posts the generate call to the
 * activity's UI thread, and the JsCallback stores the result in code and clears
 * generateCodeInProgress. Both request builders first poll that flag until generation ends, then
 * send code with the frequency and IRPIN "7F". A UDP reply with numeric rc 1 reports success with
 * the device as payload; anything else reports failure.
 */
package com.eldara.protocol_old.polar.commands;

import android.app.Activity;
import android.util.Log;

import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemoteTV;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraPolarTVEmitCommand extends DeviceCommandInterface
{
    private String code;
    private PolarRemoteTV tvRemote;

    private int commandToSend;
    private JsEvaluator jsEvaluator;
    private Activity activity;
    /**
     * Set before the JavaScript call is posted and cleared in both JsCallback methods. The request
     * builders spin on it.
     */
    private boolean generateCodeInProgress= false;
    private String frequency;




    public EldaraPolarTVEmitCommand(EldaraPolar device, PolarRemoteTV tvRemote, String frequency,int commandToSend,JsEvaluator jsEvaluator,Activity activity)
    {
        super(device);
        this.tvRemote = tvRemote;
        this.activity = activity;
        this.commandToSend = commandToSend;
        this.frequency = frequency;
        this.jsEvaluator = jsEvaluator;
        // Generation starts here, so when a request is built the code may be ready or still
        // pending.
        generateCode();
    }

    public void generateCode()
    {
        if(this.jsEvaluator == null)
        {
            Log.d("EldaraPolar", "JSE is null");
        }
        else
        {
            Log.d("EldaraPolar", "JSE is not null");
        }

        // With no activity the method returns before setting the flag, so the waits do not block
        // and code stays null.
        if(this.activity == null)
        {
            return;
        }
        // Set on the calling thread before posting, so a request built right after construction
        // sees it true and waits.
        generateCodeInProgress =true;

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // The extra arguments are the name "generate", the key number commandToSend and
                // the remote's toggle bit.
                jsEvaluator.callFunction(tvRemote.generateFunc, new JsCallback() {
                    @Override
                    public void onResult(String s) {
                        Log.d("PolarRemote", "We can emit now " + s);
                        code = s;
                        generateCodeInProgress = false;
                    }

                    @Override
                    public void onError(String s) {
                        // The flag is cleared on error too, so waiting callers go on with code
                        // unchanged, which is null unless set earlier.
                        Log.i("PolarACEmitCommand", "CODE_SEND" + s);
                        generateCodeInProgress = false;
                    }
                }, "generate", commandToSend,tvRemote.getToggleBit());
            }
        });
    }


    private void waitForGenerateCode()
    {
        // Polls every 50 until a callback clears the flag, with no time limit. An interrupt is
        // only printed and does not end the wait.
        while (generateCodeInProgress)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }


    @Override
    public JSONObject requestJSONForUdp()
    {
        // Blocks the calling thread until code generation finishes.
        waitForGenerateCode();
        JSONObject obj = new JSONObject();
        try
        {
            // Making udp Packet
            obj.put("call", "emitIR");
            obj.put("code", code);
            obj.put("Freq", this.frequency);
            obj.put("IRPIN", "7F");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public HashMap<String, String> requestJSONForCloud()
    {
        waitForGenerateCode();
        HashMap<String, String> requestJSON = new HashMap<>();
        requestJSON.put("token", Manager.sessionToken);
        requestJSON.put("deviceId", device.id);
        requestJSON.put("emit", code);
        requestJSON.put("type", "1");
        requestJSON.put("Freq", this.frequency);
        requestJSON.put("IRPIN", "7F");
        // auth and logical_devices hold JSON text built by concatenation, with the token and
        // device id inserted as they are.
        requestJSON.put("auth", "{\"userId\":\"" + Manager.sessionToken + "\"}");
        requestJSON.put("logical_devices","{" + "\"deviceId\":\"" + device.id + "\"}");
        // A fresh random id is made for each built request.
        String id = UUID.randomUUID().toString();
        requestJSON.put("clientRequestId", id);
        requestJSON.put("metadata", "{\"SOURCE\":\"android\",\"Name\":\"" + Manager.getIntance().getFirstName() + " " + Manager.getIntance().getLastName() + "\"}");

        return requestJSON;
    }



    @Override
    public void handleUdpResponse(JSONObject response)
    {
        try
        {
            if(response.has("rc"))
            {
                // getInt throws for a non-numeric rc. The catch below then prints the error, and
                // no callback fires.
                if(response.getInt("rc") ==1)
                {
                    // Both callbacks receive the device, not the reply.
                    callback.onSuccess(this.device,"Executed");
                }
                else
                {
                    callback.onFailure(this.device,"Failed");
                }
            }
            else
            {
                callback.onFailure(this.device,"Failed");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/commands";
    }

    /**
     * Cloud replies fire no callback.
     */
    @Override
    public void handleCloudResponse(JSONObject response) {

    }
}
