/*
 * Gives a SpinKitView an indeterminate drawable built from a PicoWave, whose bar count and
 * animation switch come from setSpin. setSpin skips the rebuild when both values match the
 * previous call.
 */
package com.eldara.UI_old.PicoSpinKit;

import android.content.Context;
import android.util.AttributeSet;

import com.github.ybq.android.spinkit.SpinKitView;

public class PicoSpinKitView extends SpinKitView
{
	public PicoSpinKitView(Context context)
	{
		super(context);
	}
	
	public PicoSpinKitView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public PicoSpinKitView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	public PicoSpinKitView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Both fields stay null until the first setSpin, so the first call always installs a drawable.
	 */
	Boolean animate=null;
	Integer count=null;

	public void setSpin(final int count,final boolean animate){
		// The rebuild is skipped only when both values equal the stored ones; calling setSpin(5,
		// true) twice creates one drawable.
		if ((this.animate!=null && animate==this.animate)&&
			(this.count!=null && count==this.count))
			return;

		this.setIndeterminateDrawable(new PicoWave() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public boolean getAnimation() {
				return animate;
			}
		});
		this.animate=new Boolean(animate);
		this.count=count;
	}
}
