/*
 * Receives taps and long presses from child cells as button objects.
 */
package com.eldara.UI_old.ButtonGridView;

public interface ChildRecyclerViewListener {
    void buttonClicked(ButtonObject button);
    void buttonLongPressed(ButtonObject button);
}
