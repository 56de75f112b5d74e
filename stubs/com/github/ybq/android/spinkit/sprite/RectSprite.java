// Small replacement for com.github.ybq.android.spinkit (not served): a sprite that fills its bounds.
package com.github.ybq.android.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Filled rectangle in the sprite's colour. */
public abstract class RectSprite extends Sprite {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void drawSelf(Canvas canvas) {
        paint.setColor(color);
        canvas.drawRect(getBounds(), paint);
    }
}
