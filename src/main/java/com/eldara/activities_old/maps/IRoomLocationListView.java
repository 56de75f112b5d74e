package com.eldara.activities_old.maps;

/**
 * View side of RoomLocationListPresenter: shows the result of saving a room location.
 */
public interface IRoomLocationListView {
    void operationFeedBackMessage(String message, int stateOfOperationFeedback);
}
