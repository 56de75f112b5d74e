/*
 * Receives taps and long presses from grid cells by row and column.
 */
package com.eldara.UI_old.ButtonGridView;

import android.view.View;

public interface ButtonGridViewListener {
    void buttonClicked(int row, int col, View v);
    void buttonLongPressed(int row, int col);
}
