/*
 * Handles the server reply to a card color change made from a RoomSettingsFragment. A JSONObject
 * reply whose "rc" is present and not -1 counts as success and starts a user info refresh, and
 * CardColorUserInfoCallback then shows the final message. Any other reply, or a failed request,
 * shows failure feedback. Feedback appears only while the fragment's activity exists and is not
 * finishing.
 */
package com.eldara.activities_old.room;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.utilities_old.Utils;

import org.json.JSONObject;

class CardColorCallback implements SuccessFailureCallback {
    final RoomSettingsFragment fragment;

    CardColorCallback(RoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result, String message) {
        if (result instanceof JSONObject) {
            JSONObject response = (JSONObject) result;
            // optInt returns -1 both for an explicit -1 and for a value that is not a number. So
            // {"rc":0} goes on to the refresh, while {"rc":-1} or {"rc":"x"} is reported as
            // failed.
            if (response.has("rc")) {
                if (response.optInt("rc", -1) != -1) {
                    // The reply is passed along so that its "message" can still be shown after the
                    // refresh completes.
                    Utils.updateUserInfo(new CardColorUserInfoCallback(this, response));
                } else {
                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        if (response.has("message")) {
                            fragment.operationFeedback(response.optString("message"), -1, -1);
                        } else {
                            fragment.operationFeedback("Failed", -1, -1);
                        }
                    }
                }
            } else {
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    fragment.operationFeedback("Failed", -1, -1);
                }
            }
        } else {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                fragment.operationFeedback("Failed", -1, -1);
            }
        }

        switch (message) {
            case "Done":
                break;
        }
    }

    @Override
    public void onFailure(Object result, String message) {
        if (result instanceof JSONObject) {
            JSONObject response = (JSONObject) result;
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                // Shows the reply's own "message" and "rc", falling back to "Failed" and -1 when
                // they are absent.
                Utils.operationFeedback(response.optString("message", "Failed"), response.optInt("rc", -1), -1, fragment.getActivity(), false, 0);
            }
        }
        // This check is independent of the JSON branch above, so with no network a JSON failure
        // can produce two feedback messages.
        if (Manager.currentAppNetConnState == NetworkUtils.ConnectionType.NoNetwork) {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                Utils.operationFeedback("Please check your internet connection", -1, -1, fragment.getActivity(), false, 2);
            }
        }
    }
}
