/*
 * Shows its first child turned a quarter turn anticlockwise, so a horizontal seek bar appears
 * vertical. onMeasure gives the child the width and height specs swapped and reports the child's
 * size back swapped, and onLayout then places and rotates the child so it fills this view.
 */
package com.eldara.UI_old.seekbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

// Simply wrap your seekbar in this class,
// ex. <SeekBarRotator><SeekBar/></SeekBarRotator>
public class SeekBarRotator extends ViewGroup {

    public SeekBarRotator(Context context) {
        super(context);
    }

    public SeekBarRotator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarRotator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeekBarRotator(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the child at index 0 is measured and laid out, and one child must be present.
        final View child = getChildAt(0);
        if (child.getVisibility() != GONE) {
            // Passing the specs swapped lets the child take this view's height as its length.
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(
                    child.getMeasuredHeightAndState(),
                    child.getMeasuredWidthAndState()
            );
        } else {
            setMeasuredDimension(
                    resolveSizeAndState(0, widthMeasureSpec, 0),
                    resolveSizeAndState(0, heightMeasureSpec, 0)
            );
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final View child = getChildAt(0);

        // If the child is marked as GONE, we'll just pretend it doesn't exist.
        if (child.getVisibility() != GONE) {
            // Rotating by -90 degrees about the child's top-left corner, which is laid out at y
            // equal to this view's height, swings the child up into place: in a 60 by 300 view the
            // child is laid out 300 wide and 60 tall at (0, 300), and after rotation it covers
            // 0..60 by 0..300.
            child.setPivotX(0);
            child.setPivotY(0);
            child.setRotation(-90);
            child.layout(
                    0,           // l
                    b - t,                // t
                    b - t,       // r
                    b - t + r - l  // b

            );
        }
    }
}
