/*
 * Builds a remote-control key with one centred text label that fills the button in a thin
 * sans-serif face. Init reads the text, colour, size and an auto-size flag from optional XML
 * attributes, applies them and adds the label. setText and getText then act on that label.
 */
package com.eldara.UI_old.remotebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.eldara.app.R;

public class TextRemoteButton extends RemoteButton {

    AppCompatTextView textView;

    public TextRemoteButton(Context context) {
        super(context);
        init(context, null);
    }

    public TextRemoteButton(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextRemoteButton(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }



    private void init(Context context,  AttributeSet attr){
        textView = new AppCompatTextView(context);

        LayoutParams layoutParams = new LayoutParams(0,0);
        layoutParams.startToStart = LayoutParams.PARENT_ID;
        layoutParams.endToEnd = LayoutParams.PARENT_ID;
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;

        String text = "";
        int color = Color.WHITE;
        int size = 16;
        boolean enhanceSize=false;
        if(attr!=null) {
            TypedArray ta = getContext().obtainStyledAttributes(attr, R.styleable.TextRemoteButton);
            // getString returns null when the attribute is missing, so the label is then left
            // unset rather than given null.
            text = ta.getString(1);
            color = ta.getColor(2, Color.WHITE);
            size = ta.getDimensionPixelSize(3, 16);
            enhanceSize = ta.getBoolean(0, false);
            ta.recycle();
        }

        if(text!=null)
            textView.setText(text);

        if(color != Color.WHITE){
            textView.setTextColor(color);
        }

        // The size is read in pixels but setTextSize takes sp, so it is divided by the scaled
        // density: 48 px at a scaled density of 3 becomes 16 sp.
        textView.setTextSize(size / this.getResources().getDisplayMetrics().scaledDensity);

        // When enabled, auto-size overrides the fixed size above and scales the text to the
        // label's bounds.
        if(enhanceSize){
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);

        textView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));

        this.addView(textView);

    }

    public void setText(String text){
        this.textView.setText(text);
    }

    public CharSequence getText(){
        return this.textView.getText();
    }

}
