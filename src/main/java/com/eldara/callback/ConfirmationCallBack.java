/*
 * Yes/no callback; the yes branch carries the affected list position.
 */
package com.eldara.callback;

public interface ConfirmationCallBack {
    void onClickYes(int listPosition);

    void onClickNo();
}
