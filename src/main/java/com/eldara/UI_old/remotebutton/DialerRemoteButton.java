/*
 * Builds a remote-control key showing two stacked, centred labels, a larger one above a smaller
 * one, inside the ConstraintLayout that RemoteButton supplies. Each constructor first lets the
 * superclass set the background and clickability, then calls init, which creates both text views,
 * chains them vertically, reads optional XML attributes and adds the views as children. After
 * construction the getters and setters read and replace either label directly.
 */
package com.eldara.UI_old.remotebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.eldara.app.R;

public class DialerRemoteButton extends RemoteButton {

    /**
     * Upper label, created in init, so it is non-null once any constructor returns; small is the
     * lower label.
     */
    AppCompatTextView big;
    AppCompatTextView small;


    public DialerRemoteButton(Context context) {
        super(context);
        init(context, null);
    }

    public DialerRemoteButton(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DialerRemoteButton(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * attrs is null from the one-argument constructor, so both labels then start empty and keep
     * the text view's own colour.
     */
    private void init(Context context, @Nullable AttributeSet attrs){
        big = new AppCompatTextView(context);
        small = new AppCompatTextView(context);

        // The ids must be generated before the constraints below, because each label anchors to
        // the other by id.
        big.setId(ViewCompat.generateViewId());
        small.setId(ViewCompat.generateViewId());

        // A 0 by 0 size means match constraints, so the weights decide the heights: in an 80 px
        // tall button the upper label gets 5/8, 50 px, and the lower one gets 30 px.
        LayoutParams layoutParamsBig = new LayoutParams(0,0);

        layoutParamsBig.startToStart = LayoutParams.PARENT_ID;
        layoutParamsBig.endToEnd = LayoutParams.PARENT_ID;
        layoutParamsBig.topToTop = LayoutParams.PARENT_ID;
        layoutParamsBig.bottomToTop = small.getId();
        layoutParamsBig.verticalWeight = 5;


        LayoutParams layoutParamsSmall = new LayoutParams(0,0);
        layoutParamsSmall.startToStart = LayoutParams.PARENT_ID;
        layoutParamsSmall.endToEnd = LayoutParams.PARENT_ID;
        layoutParamsSmall.topToBottom = big.getId();
        layoutParamsSmall.bottomToBottom = LayoutParams.PARENT_ID;
        layoutParamsSmall.verticalWeight = 3;

        String bigText="";
        String smallText="";



        int bigColor = Color.WHITE;
        int bigTextSize = 20;

        int smallColor = Color.WHITE;
        int smallTextSize = 14;


        if(attrs!=null){
            // Indices follow the attribute order of the DialerRemoteButton styleable; getString
            // returns null for a missing attribute, which is replaced with an empty string below.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DialerRemoteButton);
            bigText = ta.getString(0);
            bigColor = ta.getColor(1, Color.WHITE);
            bigTextSize = ta.getDimensionPixelSize(2, 20);
            smallText= ta.getString(3);
            smallColor = ta.getColor(4, Color.WHITE);
            smallTextSize = ta.getDimensionPixelSize(5, 14);
            ta.recycle();
        }

        big.setText(bigText==null ? "" : bigText);
        small.setText(smallText==null ? "" : smallText);

        // White is the default, so a colour is applied only when it differs from white; otherwise
        // the text view keeps its own colour.
        if(bigColor!=Color.WHITE)
            big.setTextColor(bigColor);

        if(smallColor!=Color.WHITE)
            small.setTextColor(smallColor);


        big.setGravity(Gravity.CENTER);
        small.setGravity(Gravity.CENTER);

        // Uniform auto-size scales each label's text to fit the height that its weight gives it.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(big, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(small, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        big.setLayoutParams(layoutParamsBig);
        small.setLayoutParams(layoutParamsSmall);

        // Ten pixels of bottom padding lift the lower label off the button's bottom edge.
        small.setPadding(0,0,0,10);

        this.addView(big);
        this.addView(small);
    }

    public CharSequence getSmallText() {
        return small.getText();
    }

    public CharSequence getBigText() {
        return big.getText();
    }

    public void setBigText(String text){
        big.setText(text);
    }

    public void setSmallText(String text){
        small.setText(text);
    }

}
