/*
 * Single no-argument callback for an action button's click.
 */
package com.eldara.callback;

public interface IActionSnackBarCallBack {
    void onclickAction();
}
