/*
 * Reports the result of a follow switch request on a RoomSettingsFragment. On success it logs the
 * result serialized with the supplied Gson and shows a fixed message marked 1; on failure it shows
 * the failure's own message marked -1.
 */
package com.eldara.activities_old.room;

import com.google.gson.Gson;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.utilities_old.LogHelper;

class FollowStateCallback implements SuccessFailureCallback {
    final RoomSettingsFragment fragment;
    final Gson gson;

    FollowStateCallback(RoomSettingsFragment fragment, Gson gson) {
        this.fragment = fragment;
        this.gson = gson;
    }

    @Override
    public void onSuccess(Object result, String message) {
        LogHelper.d("follow state: " + gson.toJson(result));
        fragment.showFeedback("Follow switch execute successfully", 1);
    }

    @Override
    public void onFailure(Object result, String message) {
        fragment.showFeedback(message, -1);
    }
}
