/*
 * Handles the reply to adding room shortcuts in the same way as CardColorCallback. A JSONObject
 * reply whose "rc" is present and not -1 starts a user info refresh, and
 * ShortcutAddUserInfoCallback shows the final message. An rc of -1 shows the reply's "message" or
 * "Failed". A missing rc, a non-JSON reply or a failed request shows "Room shortcuts is not
 * added". Feedback appears only while the fragment's activity exists and is not finishing.
 */
package com.eldara.activities_old.room;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.utilities_old.Utils;

import org.json.JSONObject;

class ShortcutAddCallback implements SuccessFailureCallback {
    final RoomSettingsFragment fragment;

    ShortcutAddCallback(RoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result, String message) {
        if (result instanceof JSONObject) {
            JSONObject response = (JSONObject) result;
            if (response.has("rc")) {
                // Through optInt, an rc that is not a number reads as -1 and is treated as a
                // rejection.
                if (response.optInt("rc", -1) != -1) {
                    Utils.updateUserInfo(new ShortcutAddUserInfoCallback(this, response));
                } else if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    if (response.has("message")) {
                        fragment.operationFeedback(response.optString("message"), -1, -1);
                    } else {
                        fragment.operationFeedback("Failed", -1, -1);
                    }
                }
            } else if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                fragment.operationFeedback("Room shortcuts is not added", -1, -1);
            }
        } else {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                fragment.operationFeedback("Room shortcuts is not added", -1, -1);
            }
        }
    }

    @Override
    public void onFailure(Object result, String message) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.operationFeedback("Room shortcuts is not added", -1, -1);
        }
    }
}
