/*
 * Handles the reply to editing room shortcuts. Any success, whatever its content, refreshes user
 * info and leaves the final message to ShortcutEditUserInfoCallback. A failure shows an edit
 * failure message marked -1 while the fragment's activity is still alive.
 */
package com.eldara.activities_old.room;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.utilities_old.Utils;

class ShortcutEditCallback implements SuccessFailureCallback {
    final RoomSettingsFragment fragment;

    ShortcutEditCallback(RoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result, String message) {
        Utils.updateUserInfo(new ShortcutEditUserInfoCallback(this));
    }

    @Override
    public void onFailure(Object result, String message) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.operationFeedback(" Room shortcuts is not edited successfully", -1, -1);
        }
    }
}
