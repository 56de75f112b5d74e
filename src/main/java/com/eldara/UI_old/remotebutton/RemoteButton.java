/*
 * Base class for the remote-control keys: a clickable ConstraintLayout with the shared button
 * background, which subclasses fill with their own child views. Its resize helpers change the size
 * held in the view's existing layout params.
 */
package com.eldara.UI_old.remotebutton;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.eldara.app.R;

public class RemoteButton extends ConstraintLayout {


    public RemoteButton(Context context) {
        super(context);
        init();
    }

    public RemoteButton(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteButton(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        this.setBackgroundResource(R.drawable.remote_button_background);
        setClickable(true);
    }

    /**
     * Needs layout params to exist already, as they do once the view is in a parent; size is in
     * pixels and applies to both width and height.
     */
    public void makeSquare(int size){
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.height = size;
        layoutParams.width = size;
        this.setLayoutParams(layoutParams);
    }

    public void setWidth(int width){
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = width;
        this.setLayoutParams(layoutParams);
    }

}
