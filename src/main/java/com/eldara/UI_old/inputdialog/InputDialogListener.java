package com.eldara.UI_old.inputdialog;

/**
 * General listener to get results from Input dialog
 */

public interface InputDialogListener {
    /**
     * Called with the saved value and the saveID given for that save.
     */
    public void onSave (String value, String saveID);
}
