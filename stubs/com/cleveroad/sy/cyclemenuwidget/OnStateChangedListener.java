// Small replacement for com.cleveroad.sy.cyclemenuwidget (not served): told when a CycleMenuWidget opens or closes.
package com.cleveroad.sy.cyclemenuwidget;

public interface OnStateChangedListener {
    void onStateChanged(CycleMenuWidget.STATE state);

    void onOpenComplete();

    void onCloseComplete();
}
