/*
 * The base class for a remote paired with a blaster node; it parses the fields every remote shares
 * from remote JSON. The constructor either runs commonRemoteFromJSON or, given null, marks the
 * remote as a noRemote placeholder, and subclasses implement updateFromJSON to refresh from new
 * JSON. Parsing maps deviceType to a RemoteType, cleans the escaped button and channel strings
 * with removeUnwantedCode, and pulls the power-off and power-on codes out of the button list.
 * getType turns the RemoteType back into its integer code.
 */
package com.eldara.protocol_old.polar;

import com.eldara.utilities_old.Utils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class PolarRemote implements Serializable, Comparable {
    public String objectId;
    public String name = new String();
    public String model = new String();
    public String company = new String();
    public String buttons;
    public int swingType = Utils.getSwingCodeFromSwingName("");
    public String powerOff = "";
    public String powerOn = "";
    public String generateFunc = "";
    public boolean togglePresent = false;
    public int toggleBit = 0;
    public int lastToggleBit = 0;
    RemoteType remoteType = RemoteType.Others;
    public boolean bigRemote;
    public boolean noRemote = false;
    public boolean ownRemote = true;
    public String channels, nBytes = "";
    int remoteVersion = 1;
    /**
     * The delays default to 15000 and 4000 and keep their current value when the JSON omits the
     * key.
     */
    public int powerDelay = 15000,okDelay=4000;
    public String freq;
    public String nodeId;
    int type;
    private String imageData;
    private String imageName;
    String TAG = PolarRemote.class.getName();

    /**
     * Null JSON builds a placeholder with noRemote true. EldaraPolar uses this for nodes that
     * have no remote data yet.
     */
    public PolarRemote(JSONObject jObj) {
        if (jObj != null) {
            commonRemoteFromJSON(jObj);
        } else {
            noRemote = true;
        }
    }

    public PolarRemote.RemoteType getRemoteType() {
        return remoteType;
    }

    public void setRemoteType(PolarRemote.RemoteType type) {
        this.remoteType = type;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Others carries the name "Custom", which createNewRemote also maps to a TV remote.
     */
    public enum RemoteType {
        Air_conditioner("Air_conditioner"),
        Television("Television"),
        Set_top_box("Set_top_box"),
        Others("Custom"),
        Learnt("Learnt");

        String type;

        RemoteType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    //Commman remote things are here
    public void commonRemoteFromJSON(JSONObject jObj) {
        objectId = jObj.optString("_id", "-1");
        // ownRemote becomes false when Remote.getRemote returns a Remote_PDATA for this JSON;
        // nothing here sets it back to true.
        if(Remote.getRemote(jObj) instanceof Remote_PDATA){
            ownRemote=false;
        }
        name = jObj.optString("name", "no-name");
        if (jObj.has("model"))
            model = jObj.optString("model", "no-name");
        if (jObj.has("company"))
            company = jObj.optString("company", "no-name");
        if (jObj.has("swingType"))
            swingType = jObj.optInt("swingType", Utils.getSwingCodeFromSwingName(""));
        if (jObj.has("powerDelay"))
            powerDelay = jObj.optInt("powerDelay", 15000);
        if (jObj.has("okDelay"))
            okDelay = jObj.optInt("okDelay", 4000);
        togglePresent = jObj.optBoolean("togglePresent", false);
        toggleBit = jObj.optInt("toggleBit", 0);
        bigRemote = jObj.optBoolean("bigRemote", false);
        remoteVersion = jObj.optInt("remoteVersion", 1);
        nBytes = jObj.optString("nBytes", "");

        if (jObj.has("image")) {
            JSONObject imageJSONObject = jObj.optJSONObject("image");
            if (imageJSONObject != null && imageJSONObject.has("imageData")) {
                setImageData(imageJSONObject.optString("imageData", ""));
            }
            if (imageJSONObject != null && imageJSONObject.has("imageName")) {
                imageName = imageJSONObject.optString("imageName", "");
                setImageName(imageName);
            }
        }
        // deviceType may be a numeric code or a name: "1" or Air_conditioner, "2" or Television,
        // "4" or Set_top_box. Anything else, including "3", Custom and a missing key, gives
        // Others.
        String deviceType = jObj.optString("deviceType", "3");
        setRemoteType((deviceType.equals("1") || deviceType.equals("Air_conditioner")) ? PolarRemote.RemoteType.Air_conditioner
                : (deviceType.equals("2") || deviceType.equals("Television") ? PolarRemote.RemoteType.Television
                : (deviceType.equals("4") || deviceType.equals("Set_top_box") ? PolarRemote.RemoteType.Set_top_box : RemoteType.Others)));

        //CODES
        buttons = jObj.optString("buttons", "");
        // After cleaning, buttons must parse as a JSON array of objects. An entry with state 0
        // supplies powerOff and one with state 60 supplies powerOn, and a later match overwrites
        // an earlier one. Neither field is cleared when no entry matches.
        if (!buttons.equals("")) {
            try {
                buttons = removeUnwantedCode(buttons);
                JSONArray jSONArray = new JSONArray(buttons);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject job = (JSONObject) jSONArray.get(i);
                    if (job.has("state")) {
                        if (job.getInt("state") == 0) {
                            powerOff = job.getString("code");
                        } else if (job.getInt("state") == 60) {
                            powerOn = job.getString("code");
                        }
                    }
                }

            } catch (JSONException e) {
                // If parsing fails, powerOff and powerOn stay as they were, while buttons keeps
                // the cleaned string.
                e.printStackTrace();
            }
        }
        channels = jObj.optString("serviceProviderDetails", "");
        if (!channels.equals("")) {
            channels = removeUnwantedCode(channels);
        }

        freq = jObj.optString("freq","26");
        if (jObj.has("generate"))
            generateFunc = jObj.optString("generate", "");
    }

    /**
     * Orders remotes by the text of objectId; the argument must be a PolarRemote, or the cast
     * throws.
     */
    @Override
    public int compareTo(Object another) {
        PolarRemote anotherremote = (PolarRemote) another;
        return objectId.compareTo(anotherremote.objectId);
    }

    public abstract void updateFromJSON(JSONObject jobj);

    /**
     * Turns an array or object stored as an escaped string into parseable JSON. For example,
     * ["{\"state\":0}"] loses its backslashes to give ["{"state":0}"], then the ["-to-[ and
     * "]-to-] replacements give [{"state":0}]. Backslashes inside values are removed as well.
     */
    public String removeUnwantedCode(String code) {
        code = code.toString().replace("\\", "").replace("[\"", "[").replace("\"]", "]")
                .replace("\"{", "{").replace("}\"", "}");

        return code;
    }

    /**
     * Maps RemoteType back to the integer deviceType codes used in JSON: 1, 2, 4 and 3, with -2
     * for Learnt.
     */
    public int getType() {
        int type;
        switch (getRemoteType()) {
            case Air_conditioner:
                type = 1;
                break;
            case Television:
                type = 2;
                break;
            case Set_top_box:
                type = 4;
                break;
            case Others:
                type = 3;
                break;
            case Learnt:
                type = -2;
                break;
            default:
                type = 1;
        }
        return type;
    }

    public int getRemoteVersion() {
        return remoteVersion;
    }

    public void setRemoteVersion(int remoteVersion) {
        this.remoteVersion = remoteVersion;
    }

    public void setType(int typeOfRemote) {
        type = typeOfRemote;
    }

}
