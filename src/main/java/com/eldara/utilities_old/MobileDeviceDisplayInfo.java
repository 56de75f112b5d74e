/*
 * Measures the default display once, from the first Activity given to getInstance(Activity), and
 * keeps the width and height in one process-wide instance. Every later getInstance call returns
 * that same instance, and after construction only the setters change the stored sizes. The
 * no-argument getInstance returns null until the Activity version has run.
 */
package com.eldara.utilities_old;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

public class MobileDeviceDisplayInfo {
    private int heightDisplay;
    private int widthDisplay;
    private static MobileDeviceDisplayInfo mobileDeviceDisplayInfo;
    private Display display;
    private Point point = new Point();



    //getting the display info object from the activity context
    private MobileDeviceDisplayInfo(Activity activity) {
        //getting the default display
        display = activity.getWindowManager().getDefaultDisplay();
        // getSize fills point in place, x with the width and y with the height.
        display.getSize(point);
        setHeightDisplay(point.y);
        setWidthDisplay(point.x);
    }


    public static MobileDeviceDisplayInfo getInstance(Activity context) {
        if (mobileDeviceDisplayInfo == null)
            mobileDeviceDisplayInfo = new MobileDeviceDisplayInfo(context);
        return mobileDeviceDisplayInfo;
    }

    public static MobileDeviceDisplayInfo getInstance() throws NullPointerException {
        return mobileDeviceDisplayInfo;
    }

    public int getHeightDisplay() {
        return heightDisplay;
    }

    public void setHeightDisplay(int heightDisplay) {
        this.heightDisplay = heightDisplay;
    }

    public int getWidthDisplay() {
        return widthDisplay;
    }

    public void setWidthDisplay(int widthDisplay) {
        this.widthDisplay = widthDisplay;
    }
}
