/*
 * Receives the user info refresh started after a successful shortcut add and reports it on the
 * fragment. It keeps the add reply so that the reply's "message" can replace the default success
 * text. Every path that passes the activity check schedules a geofence switch update one second
 * later and shows feedback marked 1, whether the refresh succeeded or failed.
 */
package com.eldara.activities_old.room;

import android.os.Handler;

import com.eldara.CustomInterface_old.SuccessFailureCallback;

import org.json.JSONObject;

class ShortcutAddUserInfoCallback implements SuccessFailureCallback {
    final ShortcutAddCallback parent;
    final JSONObject response;

    ShortcutAddUserInfoCallback(ShortcutAddCallback o, JSONObject object) {
        parent = o;
        response = object;
    }

    @Override
    public void onSuccess(Object result, String message) {
        try {
            if (parent.fragment.getActivity() != null && !parent.fragment.getActivity().isFinishing()) {
                // Running on the UI thread lets the new Handler attach to the main looper.
                parent.fragment.getActivity().runOnUiThread(() -> {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> parent.fragment.updateGeoFenceSwitch(), 1000);
                    if (response.has("message")) {
                        parent.fragment.operationFeedback(response.optString("message"), 1, -1);
                    } else {
                        parent.fragment.operationFeedback("Room shortcuts updated successfully", 1, -1);
                    }
                });
            }
        } catch (Exception exception) {
            // If posting to the UI thread throws, the same update and default message run directly
            // on the calling thread. There, new Handler() requires that thread to have a Looper.
            if (parent.fragment.getActivity() != null && !parent.fragment.getActivity().isFinishing()) {
                Handler handler = new Handler();
                handler.postDelayed(() -> parent.fragment.updateGeoFenceSwitch(), 1000);
                parent.fragment.operationFeedback("Room shortcuts updated successfully", 1, -1);
            }
        }
    }

    @Override
    public void onFailure(Object result, String message) {
        if (parent.fragment.getActivity() != null && !parent.fragment.getActivity().isFinishing()) {
            parent.fragment.getActivity().runOnUiThread(() -> {
                Handler handler = new Handler();
                handler.postDelayed(() -> parent.fragment.updateGeoFenceSwitch(), 1000);
                parent.fragment.operationFeedback("Room shortcuts updated successfully", 1, -1);
            });
        }
    }
}
