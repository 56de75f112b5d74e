/*
 * Builds a cloud request that registers a learned remote. The session token is taken from Manager,
 * and the named fields are put into requestHashMap as strings. Three constructors cover a basic
 * form, a form with image and version fields, and the same form with a swing type. Any JSON object
 * reply goes straight to the callback as a success, while an array reply is ignored.
 */
package com.eldara.protocol_old.energy.commands;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearnRemoteAPI extends ParentAPI {
    /**
     * The basic form sends only identity and model fields. remotedata and buttons are added only
     * when non-null, so a null leaves the key out instead of sending an empty value.
     */
    public LearnRemoteAPI(String name, String userId, String nodeId, String remote,
                          String model, String company, String deviceType, String devicePhyId
            , String remotedata, String buttons) {

        // Manager.sessionToken is read when the object is built, so the token current at that
        // moment is the one used.
        super(Manager.sessionToken);
        requestHashMap.put("name", name);
        requestHashMap.put("userId", userId);
        requestHashMap.put("nodeId", nodeId);
        requestHashMap.put("remote", remote);
        requestHashMap.put("model", model);
        requestHashMap.put("company", company);
        requestHashMap.put("deviceType", deviceType);
        requestHashMap.put("devicePhyId", devicePhyId);
        if (remotedata != null) {
            requestHashMap.put("remotedata", remotedata);
        }
        if (buttons != null) {
            requestHashMap.put("buttons", buttons);
        }
    }

    /**
     * Like the image form below, but it also sends swingType. The integers are turned into strings
     * by concatenation, so 3 becomes "3".
     */
    public LearnRemoteAPI(int swingType, String name, String userId, String nodeId, String remote,
                          String model, String company, String deviceType, String devicePhyId,
                          String remotedata, String buttons, String dataImageName,
                          String dataImageContent, int remoteVersion) {
        super(Manager.sessionToken);
        requestHashMap.put("name", name);
        requestHashMap.put("userId", userId);
        requestHashMap.put("nodeId", nodeId);
        requestHashMap.put("remote", remote);
        requestHashMap.put("company", company);
        requestHashMap.put("model", model);
        requestHashMap.put("swingType", swingType + "");
        requestHashMap.put("deviceType", deviceType);

        // The image pair is sent only with non-empty content. For example, content "" or null
        // drops both keys, but non-empty content sends imageName even if the name is null.
        if (dataImageContent != null && !dataImageContent.equals("")) {
            requestHashMap.put("imageName", dataImageName);
            requestHashMap.put("imageData", dataImageContent);
        }
        requestHashMap.put("remoteVersion", remoteVersion + "");
        requestHashMap.put("devicePhyId", devicePhyId);
        if (remotedata != null) {
            requestHashMap.put("remotedata", remotedata);
        }
        if (buttons != null) {
            requestHashMap.put("buttons", buttons);
        }
    }

    /**
     * The parameter is spelled remoteData, but the key sent is still remotedata, the same as in
     * the other constructors.
     */
    public LearnRemoteAPI(String name, String userId, String nodeId, String remote,
                          String model, String company, String deviceType, String devicePhyId
            , String remoteData, String buttons, String dataImageName,
                          String dataImageContent, int remoteVersion) {
        super(Manager.sessionToken);
        requestHashMap.put("name", name);
        requestHashMap.put("userId", userId);
        requestHashMap.put("nodeId", nodeId);
        requestHashMap.put("remote", remote);
        requestHashMap.put("model", model);
        requestHashMap.put("company", company);
        requestHashMap.put("deviceType", deviceType);
        if (dataImageContent != null && !dataImageContent.equals("")) {
            requestHashMap.put("imageName", dataImageName);
            requestHashMap.put("imageData", dataImageContent);
        }
        requestHashMap.put("remoteVersion", remoteVersion + "");
        requestHashMap.put("devicePhyId", devicePhyId);
        if (remoteData != null) {
            requestHashMap.put("remotedata", remoteData);
        }
        if (buttons != null) {
            requestHashMap.put("buttons", buttons);
        }
    }

    /**
     * No rc field is checked here, unlike the geofence APIs, so any object reply is reported as a
     * success.
     */
    @Override
    public void handleCloudResponse(JSONObject jsonObject) {
        callback.onSuccess(jsonObject, "Success");
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {

    }


    @Override
    public String getCloudURL() {
        return "https://203.0.113.49/user/learnRemote";
    }
}
