/*
 * Draws a wave spinner whose subclass supplies the bar count and whether the bars animate.
 * onCreateChild makes one bar per count, each starting 100 ms later than the one before.
 * onBoundsChange lays the bars out in a square cut from the bounds: equal-width bars separated by
 * gaps of the same width, with the row centred horizontally.
 */
package com.eldara.UI_old.PicoSpinKit;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;

import com.github.ybq.android.spinkit.animation.SpriteAnimatorBuilder;
import com.github.ybq.android.spinkit.sprite.RectSprite;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Wave;

public abstract class PicoWave extends Wave
{
	@Override
	public Sprite[] onCreateChild()
	{
		WaveItem[] items=new WaveItem[getCount()];
		for(int i=0;i<items.length;i++){
			items[i]=new WaveItem(getAnimation());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				// With a step of 100 per bar, bar 2 gets 800 on N and later and -1000 on earlier
				// versions.
				items[i].setAnimationDelay(600+i*100);
			}else{
				items[i].setAnimationDelay(-1200+i*100);
			}
		}

		return items;
	}

	@Override
	protected void onBoundsChange(Rect bounds)
	{
		super.onBoundsChange(bounds);

		bounds = clipSquare(bounds);
		// getCount() must be positive; a count of zero makes this integer division throw
		// ArithmeticException.
		int oneWidth = bounds.width() / getCount();
		// Works out to 3/25 of the square's width using integer steps; a width of 100 gives
		// (20*3)/5 = 12.
		int lineWidth = ((bounds.width()/5)*3)/5;
		// count bars plus count-1 gaps take (2*count-1)*lineWidth, and the rest is split evenly on
		// both sides. Width 100 and count 3 give (100-60)/2 = 20.
		int xOffset = (bounds.width()-(getCount()*2-1)*lineWidth)/2;
		xOffset+=bounds.left;

		for (int i = 0; i < getCount(); i++) {
			Sprite waveItem = getChildAt(i);
			waveItem
					.setDrawBounds(
							xOffset,
							bounds.top,
							xOffset+lineWidth,
							bounds.bottom
					);
			xOffset+=lineWidth*2;
		}
	}

	private class WaveItem extends RectSprite{
		WaveItem(boolean animation){
			super();
			// Bars start at 40% height, which matches the 0.4 at the start and end of the scale
			// keyframes.
			this.setScaleY(0.4f);
			this.animation=animation;
		}

		/**
		 * Set from the constructor argument; false makes onCreateAnimation return null, so the bar
		 * stays at its starting scale.
		 */
		boolean animation=true;
		public void setAnimation(boolean animation){

		}

		@Override
		public ValueAnimator onCreateAnimation() {
			if (!animation){
				return null;
			}
			// Over 1200 ms the bar grows from 0.4 to full height by 240 ms, falls back to 0.4 by
			// 480 ms, then holds until the cycle ends.
			float fractions[] = new float[]{0f, 0.2f, 0.4f, 1f};
			return new SpriteAnimatorBuilder(this)
					.scaleY(fractions, 0.4f, 1f, 0.4f,0.4f)
					.duration(1200)
					.easeInOut(fractions)
					.build();
		}
	}

	public abstract int getCount();
	public abstract boolean getAnimation();
}
