package com.eldara.activities_old.maps;

import com.eldara.model.MapGeofenceModel;

/**
 * Answers of RoomLocationListAdapter when the chosen location is asked for.
 */
public interface IRoomLocationListAdapterCallback {
    void onClickCallBack(MapGeofenceModel mapGeofenceModel);

    void onError(String message);
}
