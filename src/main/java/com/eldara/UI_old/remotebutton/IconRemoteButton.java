/*
 * Builds a remote-control key showing one ImageView that fills the button, less a margin, with its
 * image, padding, scale type and tint taken from optional XML attributes. Each constructor lets
 * RemoteButton set the background, then init creates the icon, applies the attributes and adds it.
 * setImageResource can swap the image later.
 */
package com.eldara.UI_old.remotebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eldara.app.R;

public class IconRemoteButton extends RemoteButton {

    ImageView icon;

    public IconRemoteButton(Context context) {
        super(context);
        init(context, null);
    }

    public IconRemoteButton(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconRemoteButton(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }



    private void init(Context context,  AttributeSet attr){
        icon = new ImageView(context);

        LayoutParams layoutParams = new LayoutParams(0,0);
        layoutParams.startToStart = LayoutParams.PARENT_ID;
        layoutParams.endToEnd = LayoutParams.PARENT_ID;
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;

        // -1 means no image, so the view stays empty unless an attribute supplies one.
        int resource = -1;
        int margin = 0;
        int padding = 0;
        int scaleType = 0;
        int color = Color.WHITE;

        //10dp margin as default
        int max = Math.round(10 * this.getResources().getDisplayMetrics().density);

        if(attr!=null) {
            TypedArray ta = getContext().obtainStyledAttributes(attr, R.styleable.IconRemoteButton);
            resource = ta.getResourceId(3, -1);
            margin = ta.getDimensionPixelSize(0, 0);
            padding = ta.getDimensionPixelSize(1, 0);
            scaleType= ta.getInt(2, 0);
            color = ta.getColor(4, Color.WHITE);
            ta.recycle();
        }

        if(resource!=-1)
            icon.setImageResource(resource);

        if(padding!=0){
            icon.setPadding(padding,padding,padding,padding);
        }
        // A margin of 0, the default, falls back to the 10 dp value converted to pixels, for
        // example 20 px at density 2, so the icon always keeps some distance from the edges.
        if(margin!=0)
            layoutParams.setMargins(margin, margin, margin, margin);
        else {
            layoutParams.setMargins(max, max, max, max);
        }

        // A value of 0, or any value other than 1 or 2, leaves the ImageView's default scale type.
        switch (scaleType){
            case 0:
                break;
            case 1:
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            case 2:
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
        }

        // As in the other buttons, white counts as no tint, so the colour filter is set only for
        // other colours.
        if(color != Color.WHITE){
            icon.setColorFilter(color);
        }


        icon.setLayoutParams(layoutParams);

        this.addView(icon);

    }

    public void setImageResource(int id){
        this.icon.setImageResource(id);
    }



}
