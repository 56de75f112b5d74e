/*
 * Argument-free yes/no callback pair; implementers decide what each choice does.
 */
package com.eldara.callback;

public interface ConfirmationDialogCallBack {
    void onYesClicked();

    void onNoClicked();
}
