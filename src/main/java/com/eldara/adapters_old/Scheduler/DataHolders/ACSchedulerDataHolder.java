/*
 * Holds one air-conditioner row for the scheduler and scene lists: ids and name, the
 * AcDisplayDetails shown and edited by the row, ON/OFF flags that start false, and an optional
 * unchecked callback.
 */
package com.eldara.adapters_old.Scheduler.DataHolders;

import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode.ACDisplayDetails;

@SuppressWarnings("ALL")
public class ACSchedulerDataHolder extends BaseDataHolder {

    public String polarId;
    public String nodeId;
    public String roomId;
    public String name;


    public ACDisplayDetails acDisplayDetails;
    public GetUncheckedCallback getUncheckedCallback;

    public void setGetUncheckedCallback(GetUncheckedCallback getUncheckedCallback) {
        this.getUncheckedCallback = getUncheckedCallback;
    }

    public boolean ON,OFF;


    public ACSchedulerDataHolder() {

        acDisplayDetails=new ACDisplayDetails();
        ON=false;
        OFF=false;

    }


    public interface GetUncheckedCallback {

        /**
         * SchedulerViewHolderAC calls this with false when its always-send-on box is cleared while
         * the row's state text is not OFF.
         */
        void checbox(boolean checbox);
    }
}
