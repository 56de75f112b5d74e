/*
 * Holds the time, weekday choices and repeat flag edited by the scheduler time row, plus a click
 * listener that starts null.
 */
package com.eldara.adapters_old.Scheduler.DataHolders;

import android.view.View;

import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;

@SuppressWarnings("ALL")
public class TimeSchedulerDataHolder extends BaseDataHolder{

    public int hour = 0;
    public int minute = 0;
    /**
     * Index 0 is Sunday and 1 to 6 are Monday to Saturday, matching how SchedulerViewHolderTime
     * reads and writes the array.
     */
    public boolean[] daysSelected = {false,false,false,false,false,false,false};
    public boolean repeat = false;
    public View.OnClickListener onClickListener;

    public TimeSchedulerDataHolder(){

        onClickListener = null;

    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
