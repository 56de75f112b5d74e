package com.eldara.UI_old.inputdialog;

/**
 * Contains all the Constants and Key Names needed to make our Input Dialog general
 * & customizable enough
 */

public interface InputDialogConstants {
    /**
     * Keys are plain strings, so both sides must use these constants.
     */
    String INITIAL_VALUE = "initial_value";
    String HINT = "hint";
}
