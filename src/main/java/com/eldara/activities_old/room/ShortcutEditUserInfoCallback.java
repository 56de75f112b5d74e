/*
 * Shows the shortcut edit success message, marked 1, once the user info refresh started by
 * ShortcutEditCallback succeeds and the fragment's activity is still alive.
 */
package com.eldara.activities_old.room;

import com.eldara.CustomInterface_old.SuccessFailureCallback;

class ShortcutEditUserInfoCallback implements SuccessFailureCallback {
    final ShortcutEditCallback parent;

    ShortcutEditUserInfoCallback(ShortcutEditCallback o) {
        parent = o;
    }

    @Override
    public void onSuccess(Object result, String message) {
        if (parent.fragment.getActivity() != null && !parent.fragment.getActivity().isFinishing()) {
            parent.fragment.getActivity().runOnUiThread(() -> {
                // The activity is checked again inside the posted block because it may start
                // finishing between posting and running.
                if (parent.fragment.getActivity() != null && !parent.fragment.getActivity().isFinishing()) {
                    parent.fragment.operationFeedback(" Room shortcuts edited successfully", 1, -1);
                }
            });
        }
    }

    @Override
    public void onFailure(Object result, String message) {
    }
}
