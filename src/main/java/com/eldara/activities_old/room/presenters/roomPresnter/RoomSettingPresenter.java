/*
 * Sends energy-saving rule requests for a room and reports each outcome to the view. Both public
 * entry points first clear the view's call flag with updateEnergySavingCallFlag(false), then build
 * an AddOrEditEnergySavingRuleAPI with the session token from Manager and execute it. The success
 * and failure callbacks each call doEnergySavingStatusCall, with true or false.
 */
package com.eldara.activities_old.room.presenters.roomPresnter;

import android.app.Activity;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.polar.api.AddOrEditEnergySavingRuleAPI;
import com.eldara.protocol_old.room.Room;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomSettingPresenter {

    String TAG = RoomSettingPresenter.class.getSimpleName();
    Activity activity;
    IRoomSettingView iRoomSettingView;

    public RoomSettingPresenter(final Activity activity, IRoomSettingView iRoomSettingView){
        this.activity = activity;
        this.iRoomSettingView = iRoomSettingView;
    }

    /**
     * Adds or edits depending on devicePayLoadForEdit (see addRuleAPICall). If building or
     * executing the request throws, the exception is only printed, so the view keeps the cleared
     * flag and gets no status call.
     */
    public void saveRule(JSONArray devicePayLoadForAdd, JSONObject devicePayLoadForEdit, Room room, int manualTurnOnTime){
        iRoomSettingView.updateEnergySavingCallFlag(false);
        try {
            addRuleAPICall(devicePayLoadForAdd, devicePayLoadForEdit, room, manualTurnOnTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the whole edited rule object with the edit flag set. A failure while starting the
     * request is handled as in saveRule.
     */
    public void editRule(JSONObject updatedEditedRule,  Room room, int manualTurnOnTime){
        iRoomSettingView.updateEnergySavingCallFlag(false);
        try {
            editRuleAPICall(updatedEditedRule, room, manualTurnOnTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addRuleAPICall(JSONArray devicePayLoadForAdd, JSONObject devicePayLoadForEdit, Room room, int manualTurnOnTime) {
        String ruleId =  "";
        boolean isEdit = false;
        // A non-null edit payload switches to edit mode for the rule in its "_id" field, or for an
        // empty id when that field is absent. A null payload means a new rule with an empty id.
        // The add array is sent in both cases.
        if (devicePayLoadForEdit != null) {
            isEdit = true;
            try {
                ruleId = devicePayLoadForEdit.optString("_id", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AddOrEditEnergySavingRuleAPI api = new AddOrEditEnergySavingRuleAPI(Manager.getIntance().sessionToken, manualTurnOnTime,
                devicePayLoadForAdd, 40, 20, 24, 3, 2, room.id, isEdit, ruleId, -1);

        api.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                iRoomSettingView.doEnergySavingStatusCall(true);
            }

            @Override
            public void onFailure(Object error, String message) {
                iRoomSettingView.doEnergySavingStatusCall(false);
            }
        });

    }

    private void editRuleAPICall(JSONObject jsonObject, Room room, int motionCount) {

        // motionCount fills the same argument slot that addRuleAPICall fills with
        // manualTurnOnTime.
        AddOrEditEnergySavingRuleAPI api = new AddOrEditEnergySavingRuleAPI(Manager.getIntance().sessionToken, motionCount, jsonObject, room.id, true);
        api.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                iRoomSettingView.doEnergySavingStatusCall(true);
            }

            @Override
            public void onFailure(Object error, String message) {
                iRoomSettingView.doEnergySavingStatusCall(false);
            }
        });
    }

}
