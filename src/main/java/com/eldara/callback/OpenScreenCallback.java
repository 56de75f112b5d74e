/*
 * Single no-argument callback an implementer uses to open a screen.
 */
package com.eldara.callback;

public interface OpenScreenCallback {
    void openScreen();
}
