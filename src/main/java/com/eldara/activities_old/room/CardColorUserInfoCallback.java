/*
 * Second step of the card color flow: it receives the result of the user info refresh started by
 * CardColorCallback and shows the outcome on the UI thread. It keeps the original change reply so
 * that the reply's "message" can replace the default success text. Both refresh outcomes schedule
 * a geofence switch update one second later and show feedback marked with 1.
 */
package com.eldara.activities_old.room;

import android.os.Handler;

import com.eldara.CustomInterface_old.SuccessFailureCallback;

import org.json.JSONObject;

class CardColorUserInfoCallback implements SuccessFailureCallback {
    final CardColorCallback parent;
    final JSONObject response;

    CardColorUserInfoCallback(CardColorCallback o, JSONObject object) {
        parent = o;
        response = object;
    }

    @Override
    public void onSuccess(Object result, String message) {
        try {
            if (parent.fragment.getActivity() != null && !parent.fragment.getActivity().isFinishing()) {
                // The Handler is created inside this UI-thread block so that postDelayed runs the
                // update on the main looper.
                parent.fragment.getActivity().runOnUiThread(() -> {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> parent.fragment.updateGeoFenceSwitch(), 1000);
                    if (response.has("message")) {
                        parent.fragment.operationFeedback(response.optString("message"), 1, -1);
                    } else {
                        parent.fragment.operationFeedback("Card color updated successfully", 1, -1);
                    }
                });
            }
        } catch (Exception exception) {
            // If scheduling the UI work throws, CardColorErrorRunnable runs the same update with
            // the default text instead.
            if (parent.fragment.getActivity() != null && !parent.fragment.getActivity().isFinishing()) {
                parent.fragment.getActivity().runOnUiThread(new CardColorErrorRunnable(this));
            }
        }
    }

    @Override
    public void onFailure(Object result, String message) {
        if (parent.fragment.getActivity() != null && !parent.fragment.getActivity().isFinishing()) {
            parent.fragment.getActivity().runOnUiThread(() -> {
                Handler handler = new Handler();
                handler.postDelayed(() -> parent.fragment.updateGeoFenceSwitch(), 1000);
                parent.fragment.operationFeedback("Card color updated successfully", 1, -1);
            });
        }
    }
}
