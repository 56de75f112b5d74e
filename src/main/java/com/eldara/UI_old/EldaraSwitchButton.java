package com.eldara.UI_old;

import android.content.Context;
import android.util.AttributeSet;

import com.kyleduo.switchbutton.SwitchButton;

/**
 * The app's on/off switch, used in layouts and view holders.
 */
public class EldaraSwitchButton extends SwitchButton {

    public EldaraSwitchButton(Context context) {
        super(context);
    }

    public EldaraSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
