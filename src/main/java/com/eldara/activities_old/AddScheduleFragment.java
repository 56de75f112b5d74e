/*
 * Hosts the screen where a schedule is set up or edited: it shows a list of schedule data holders
 * through RoomSchedulerAdapter and hands save and delete to its AddSchedulerActivity host. The
 * host must call newInstance before the view is created, because onCreateView builds the adapter
 * from that list and the title and delete item depend on the edit flag. Saving is allowed only
 * when the last holder in the list is a time holder with at least one day picked. The adapter
 * reports an unchecked AC command back through the GetUncheckedCallback, and the fragment answers
 * with a warning sheet.
 */
package com.eldara.activities_old;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Scheduler.DataHolders.ACSchedulerDataHolder;
import com.eldara.adapters_old.Scheduler.DataHolders.TimeSchedulerDataHolder;
import com.eldara.adapters_old.Scheduler.RoomSchedulerAdapter;
import com.eldara.app.R;
import com.eldara.constants.FirebaseConstants;
import com.eldara.fragments.ScheduleBottomSheet;
import com.eldara.protocol_old.analytics.LogEventCustomAnalytics;

import java.util.ArrayList;

public class AddScheduleFragment extends Fragment implements ACSchedulerDataHolder.GetUncheckedCallback {

    RoomSchedulerAdapter roomSchedulerAdapter;
    ArrayList<BaseDataHolder> baseSchedulerDataHolders;
    RecyclerView recyclerView;
    View view;
    View menuItem;

    boolean edit = false;

    /**
     * Despite its name this sets fields on an existing instance rather than creating one; the list
     * is shared with the adapter, so edits made through the adapter are what checkIfTimeSet later
     * reads.
     */
    public void newInstance(ArrayList<BaseDataHolder> baseSchedulerDataHolders, boolean edit){
        this.baseSchedulerDataHolders = baseSchedulerDataHolders;
        this.edit = edit;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.scheduler, container, false);

        setHasOptionsMenu(true);

        // The edit flag picks the title: true gives "Edit the Schedule", false gives "Set the
        // Schedule".
        getActivity().setTitle((edit)?("Edit the Schedule"):("Set the Schedule"));

        // Passing this lets the adapter's AC holder call checbox when its command box is cleared.
        roomSchedulerAdapter = new RoomSchedulerAdapter(baseSchedulerDataHolders,this);

        recyclerView = (RecyclerView) view.findViewById(R.id.scheduleRecyclerView);
        recyclerView.setAdapter(roomSchedulerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_delete_menu, menu);
        // Delete is shown only when editing an existing schedule; a new one has nothing to delete.
        menu.findItem(R.id.delete).setVisible(edit);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case R.id.delete:
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.SCHEDULE_DELETED);
                LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.SCHEDULE_DELETED, bundle);
                if (getActivity() != null) {
                    // The spinner replaces the menu icon while the host deletes; it is not put
                    // back here, since the delete call is left to finish the screen.
                    item.setActionView(new ProgressBar(getActivity()));
                    ((AddSchedulerActivity) getActivity()).deleteSchedule();
                }
                break;

            case R.id.save:
                Bundle bundle2 = new Bundle();
                bundle2.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ADD_SCHEDULER_CREATED);
                LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.ADD_SCHEDULER_CREATED, bundle2);
                if (getActivity() != null)
                {
                    // The current action view is kept so it can be restored if validation fails.
                    menuItem  = item.getActionView();
                    item.setActionView(new ProgressBar(getActivity()));
                    // Save goes ahead only when at least one day is chosen; otherwise the user is
                    // told and the original action view returns in place of the spinner.
                    if(checkIfTimeSet())
                    {
                        ((AddSchedulerActivity) getActivity()).save();
                    }
                    else
                    {
                        Toast.makeText(getActivity(),"Set days for the schedule",Toast.LENGTH_SHORT).show();
                        item.setActionView(menuItem);
                    }
                }
                break;


        }
        // Both handled items still fall through to the superclass result rather than returning
        // true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only if the list's last holder is a TimeSchedulerDataHolder whose daysSelected
     * has any true entry. For example, seven days with only the second set gives true; all false,
     * or a last holder of another type, gives false. The list must be non-empty, since the last
     * index is size minus one.
     */
    public boolean checkIfTimeSet()
    {
        BaseDataHolder item = baseSchedulerDataHolders.get(baseSchedulerDataHolders.size()-1);
        if(item instanceof TimeSchedulerDataHolder) {
            boolean[] arr = ((TimeSchedulerDataHolder) item).daysSelected;
            for(boolean itm:arr)
            {
                if(itm)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void checbox(boolean isChecked) {
        if (!isChecked){
            openMsgDialogSheet("If your AC requires an ON command always by disabling this command your AC may not turn ON");
        }
    }

    private void openMsgDialogSheet(String msg) {
        // The sheet is shown only while the activity is present and not finishing, so a late
        // callback does not try to show it on a closing screen.
        if(getActivity() != null && !getActivity().isFinishing()) {
            if (getActivity().getSupportFragmentManager() != null) {
                ScheduleBottomSheet scheduleBottomSheet = ScheduleBottomSheet.newInstance(msg, true);
                // Not cancelable, so the warning must be dismissed through the sheet's own
                // control.
                scheduleBottomSheet.setCancelable(false);
                scheduleBottomSheet.show(getActivity().getSupportFragmentManager(), scheduleBottomSheet.getTag());
            }
        }
    }
}
