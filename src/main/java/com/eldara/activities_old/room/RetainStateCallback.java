/*
 * Reports the result of a retain state request on a RoomSettingsFragment. On success it logs the
 * result serialized with the supplied Gson and shows a fixed message marked 1; on failure it shows
 * the failure's own message marked -1.
 */
package com.eldara.activities_old.room;

import com.google.gson.Gson;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.utilities_old.LogHelper;

class RetainStateCallback implements SuccessFailureCallback {
    final RoomSettingsFragment fragment;
    final Gson gson;

    RetainStateCallback(RoomSettingsFragment fragment, Gson gson) {
        this.fragment = fragment;
        this.gson = gson;
    }

    @Override
    public void onSuccess(Object result, String message) {
        LogHelper.d("retain state: " + gson.toJson(result));
        fragment.showFeedback("Retain state execute successfully", 1);
    }

    @Override
    public void onFailure(Object result, String message) {
        fragment.showFeedback(message, -1);
    }
}
