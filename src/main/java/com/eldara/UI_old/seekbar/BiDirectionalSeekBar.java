/*
 * Draws a seek bar whose fill grows outward from the centre, to the left for values below half of
 * max and to the right for values above, so the midpoint reads as zero. onDraw paints a background
 * track and the centre-anchored fill, then lets the superclass draw on top. The two-argument
 * constructor, which XML inflation uses, also installs a touch listener so that an enclosing
 * scrolling parent does not take over drags.
 */
package com.eldara.UI_old.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldara.app.R;

public class BiDirectionalSeekBar extends AppCompatSeekBar{

    private Rect rect = new Rect();
    private Paint paint = new Paint();
    /**
     * Track thickness in pixels, centred vertically in the view.
     */
    private int seekbar_height = 6;

    public BiDirectionalSeekBar(Context context)
    {
        super(context);
    }

    public BiDirectionalSeekBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        // Only this constructor installs the listener; the other two leave touch handling to the
        // superclass.
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:

                        // Disallow ScrollView to intercept touch events.
                        v.getParent()
                                .requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:

                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(
                                false);
                        break;

                }

                // Handle seekbar touch events.
                v.onTouchEvent(event);
                // Returning true consumes the event after it has been passed to the seek bar's own
                // onTouchEvent, which moves the thumb.
                return true;
            }
        });

    }

    public BiDirectionalSeekBar(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected synchronized void onDraw(final Canvas canvas)
    {

            // The track is inset by twice the thumb offset on each side, and right minus left is
            // the length that the fill calculation below scales against.
            final int left = getThumbOffset() + getThumbOffset();
            final int right = (getWidth() - getThumbOffset()-getThumbOffset());
            rect.set(left, (getHeight() / 2) - seekbar_height / 2, right, (getHeight() / 2) + seekbar_height / 2);

            paint.setColor(ContextCompat.getColor(this.getContext(), R.color.seekbar_background));
            canvas.drawRect(rect, paint);

            // The fill length is the track length times the steps from the midpoint, divided by
            // max. With a 200 px track and max 100, progress 75 gives 50 px right of
            // centre.
            if(getProgress()>getMax()/2){
                rect.set( this.getWidth()/2, (getHeight() / 2) - seekbar_height / 2,  this.getWidth()/2+ (right-left)*(getProgress() - getMax()/2)/getMax(),  (getHeight() / 2) + seekbar_height / 2);
                paint.setColor(ContextCompat.getColor(this.getContext(), R.color.black));
                canvas.drawRect(rect, paint);
            }
            // Progress equal to max/2 matches neither branch, so only the background track is
            // drawn; max/2 is integer division, so with an odd max of 101 the centre is 50.
            if(getProgress()<getMax()/2){
                rect.set( this.getWidth()/2 - (right -left ) * (getMax()/2-getProgress())/getMax(), (getHeight() / 2) - seekbar_height / 2,  this.getWidth()/2,  (getHeight() / 2) + seekbar_height / 2);
                paint.setColor(ContextCompat.getColor(this.getContext(), R.color.black));
                canvas.drawRect(rect, paint);
            }

        // Called last so the thumb is drawn over the custom track and fill.
        super.onDraw(canvas);
    }

}
