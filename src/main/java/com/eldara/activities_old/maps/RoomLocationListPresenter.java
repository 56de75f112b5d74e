/*
 * Saves a chosen room's location onto the room being edited through two chained remote calls, and
 * reports the result to the view. callSaveApis sends the location first. Only after that succeeds
 * does it send the fence radius, and only when the model carries one. Each path that makes a
 * request ends in one operationFeedBackMessage call, with 1 for success and -1 when either request
 * fails.
 */
package com.eldara.activities_old.maps;

import android.content.Context;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.manager_old.Manager;
import com.eldara.model.MapGeofenceModel;
import com.eldara.protocol_old.geofence.GeofenceLocationAPI;
import com.eldara.protocol_old.geofence.GeofenceRadiusAPI;
import com.eldara.protocol_old.room.Room;
import com.eldara.utilities_old.LogHelper;

public class RoomLocationListPresenter {

    Context context;
    IRoomLocationListView iRoomLocationListView;
    String TAG=RoomLocationListPresenter.class.getSimpleName();

    public RoomLocationListPresenter(Context context, IRoomLocationListView iRoomLocationListView) {
        this.context = context;
        this.iRoomLocationListView = iRoomLocationListView;
    }

    /**
     * Does nothing when the model has no location. The radius request starts once the location
     * request succeeds, and the view hears the outcome of both.
     */
    public void callSaveApis(final String room_id, final MapGeofenceModel mapGeofenceModel) {
        if (mapGeofenceModel.getLocation() != null) {
            // Wraps the chosen model's room id and location in a Room, which is sent together with
            // room_id.
            Room room = new Room(mapGeofenceModel.getRoomId());
            room.setLocation(mapGeofenceModel.getLocation());
            new GeofenceLocationAPI(room_id, room, false).execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object result, String message) {
                    // Without a fence there is no radius to send, so the location save alone
                    // counts as success.
                    if (mapGeofenceModel.getGeoFencing() == null) {
                        iRoomLocationListView.operationFeedBackMessage("Room location added successfully", 1);
                        return;
                    }
                    // The fence of the room being saved to takes the chosen room's radius, sent as
                    // text (100 becomes "100").
                    new GeofenceRadiusAPI(Manager.sessionToken,room_id,"true", String.valueOf(mapGeofenceModel.getGeoFencing().getRadius())).execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object result, String message) {
                            iRoomLocationListView.operationFeedBackMessage("Room location added successfully", 1);
                        }

                        @Override
                        public void onFailure(Object error, String message) {
                            // Logged before the view is told, so the server's message is kept even
                            // though the user only sees a generic retry text.
                            LogHelper.d("fence_api_error: " + message);
                            iRoomLocationListView.operationFeedBackMessage("Please try agian", -1);
                        }
                    });
                }

                @Override
                public void onFailure(Object error, String message) {
                    // A location failure stops here, and the radius request is never made.
                    LogHelper.d("fence_api_error: " + message);
                    iRoomLocationListView.operationFeedBackMessage("Please try agian", -1);
                }
            });
        }
    }
}
