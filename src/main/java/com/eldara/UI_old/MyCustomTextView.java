/*
 * A TextView subclass that adds only the constructor used for XML inflation, with no behavior of
 * its own.
 */
package com.eldara.UI_old;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyCustomTextView extends TextView {
    public MyCustomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
