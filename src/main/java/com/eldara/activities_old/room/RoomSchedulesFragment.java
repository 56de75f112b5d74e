/*
 * Shows a room's schedules as a list with sticky day headers, ordered from today round the week.
 * setRooms asks GetRoomSchedulesAPI for the schedules of every device in the room. On the UI
 * thread, getSeperateLists files each schedule into a day bucket by the weekday of its timeArray
 * times, and setOrder rotates the seven days so the list starts at today. buildSchedules then
 * turns each bucket into holders with a time, a device-specific description and a long-click
 * action. The holders go into seperateLists, the one list shared with RoomSchedulesAdapter, so it
 * is refilled in place and the adapter is notified after each change. A long click opens
 * AddSchedulerActivity to edit a schedule, or asks to delete it through DeleteScheduleAPI;
 * cancelling or a failed delete reloads with setRooms.
 */
package com.eldara.activities_old.room;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.AddSchedulerActivity;
import com.eldara.adapters_old.Room.DataHolders.LogListDataHolder;
import com.eldara.adapters_old.Room.DataHolders.LogsDataHolder;
import com.eldara.adapters_old.RoomSchedulesAdapter;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.api.DeleteScheduleAPI;
import com.eldara.protocol_old.room.api.GetRoomSchedulesAPI;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import lt.neworld.spanner.Spanner;
import lt.neworld.spanner.Spans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class RoomSchedulesFragment extends Fragment {

    Room roomCurrent;
    RoomSchedulesAdapter roomSchedulesAdapter;
    /**
     * Schedules from the last successful fetch. On success the whole field is replaced by the API
     * result; on failure it is cleared.
     */
    ArrayList<JSONObject> roomSchedules = new ArrayList<>();
    /**
     * The same list object is given to RoomSchedulesAdapter in onCreateView. It must be refilled
     * with clear and addAll, never reassigned, or the adapter would keep showing the old list.
     */
    ArrayList<LogListDataHolder> seperateLists = new ArrayList<>();
    ProgressBar pb;
    RecyclerView scheduleList;
    String TAG= RoomSettingsFragment.class.getName();
    /**
     * Set by getSeperateLists to true once any schedule has a non-null time entry. The success
     * callback reads it to pick the list or the empty-text view.
     */
    boolean visibleSchedules= false;
    /**
     * Per-weekday buckets, reused on every load. getSeperateLists clears them before filling, so
     * one load's schedules never carry into the next.
     */
    ArrayList<JSONObject> monday=new ArrayList<>(),tuesday=new ArrayList<>(),wednesday=new ArrayList<>(),thursday=new ArrayList<>(),friday=new ArrayList<>(),saturday=new ArrayList<>(),sunday=new ArrayList<>();
    TextView textView;
    Manager manager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden while this fragment's activity window is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedule_fragment, container, false);
        manager= Manager.getIntance();
        textView= (TextView) view.findViewById(R.id.noSchedulesText);
        textView.setVisibility(View.GONE);
        pb = (ProgressBar) view.findViewById(R.id.progressBarSchedules);
        scheduleList = (RecyclerView) view.findViewById(R.id.scheduleList);
        final StickyHeaderLayoutManager layoutManager = new StickyHeaderLayoutManager();
        scheduleList.setLayoutManager(layoutManager);
        // The room id comes from the arguments set by newInstance. A fragment created any other
        // way has no "roomId" argument.
        roomCurrent= manager.getRoomObjectForId(getArguments().getString("roomId"));
        // The adapter holds seperateLists itself, which is why later updates mutate that list and
        // then notify.
        roomSchedulesAdapter= new RoomSchedulesAdapter(seperateLists);
        scheduleList.setAdapter(roomSchedulesAdapter);
        // Starts the first load. onResume also calls setRooms once the adapter exists, so showing
        // the fragment for the first time runs two loads.
        setRooms();

        return view;
    }




    /**
     * Reloads schedules for the current room and updates the progress bar, the empty-text view and
     * the list. The UI changes run through runOnUiThread, and each is skipped when the activity is
     * gone or finishing.
     */
    public void setRooms(){

        // Both lists are emptied and the adapter notified first, so the old rows disappear while
        // the request runs.
        roomSchedules.clear();
        seperateLists.clear();
        // onCreateView calls this only after the adapter is created, so the null check matters
        // only for other callers.
        if(roomSchedulesAdapter!=null) {
            roomSchedulesAdapter.notifyAllSectionsDataSetChanged();

        }
        // A room with no devices makes no request and goes straight to the empty-text state.
        if(roomCurrent.getDeviceIds().size()>0) {
            new GetRoomSchedulesAPI(roomCurrent.getDeviceIds(), roomCurrent.id).execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object result, String event) {


                    // The API result is taken to be a list of schedule JSON objects, each with a
                    // timeArray and hour and minute fields, as read by the methods below.
                    roomSchedules = (ArrayList<JSONObject>) result;
                    if (roomSchedules.size() > 0) {


                        // Building the sections touches views and the adapter's list, so it is
                        // posted to the UI thread and dropped if the activity is closing.
                        if(getActivity()!=null&& !getActivity().isFinishing())
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pb.setVisibility(View.GONE);
                                    textView.setVisibility(View.GONE);
                                    seperateLists.clear();
                                    // getSeperateLists also resets visibleSchedules, so the test
                                    // just below reflects this result only.
                                    seperateLists.addAll(getSeperateLists(roomSchedules));
                                    // visibleSchedules can be false even when schedules exist, if
                                    // none of them has a non-null time entry. That case clears the
                                    // sections again and shows the empty text.
                                    if(visibleSchedules){
                                        if(getActivity()!=null&&!getActivity().isFinishing())
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pb.setVisibility(View.GONE);
                                                    textView.setVisibility(View.GONE);
                                                    if(roomSchedulesAdapter!=null)
                                                        roomSchedulesAdapter.notifyAllSectionsDataSetChanged();
                                                }
                                            });
                                    }
                                   else{
                                        if(getActivity()!=null&& !getActivity().isFinishing())
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Undoes the addAll above, so no empty day headers
                                                    // stay on screen beside the no-schedules text.
                                                    seperateLists.clear();
                                                    pb.setVisibility(View.GONE);
                                                    textView.setVisibility(View.VISIBLE);
                                                    if(roomSchedulesAdapter!=null)
                                                        roomSchedulesAdapter.notifyAllSectionsDataSetChanged();
                                                }
                                            });
                                    }

                                }
                            });
                    }
                    else {
                        // An empty result is handled like "no schedules": clear the sections and
                        // show the empty text.
                        if(getActivity()!=null&& !getActivity().isFinishing())
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    seperateLists.clear();
                                    if(roomSchedulesAdapter!=null)
                                        roomSchedulesAdapter.notifyAllSectionsDataSetChanged();
                                    pb.setVisibility(View.GONE);
                                    textView.setVisibility(View.VISIBLE);
                                }
                            });
                    }

                }

                @Override
                public void onFailure(Object result, String event) {
                    // On failure the lists are cleared off the UI thread, and only the adapter
                    // notify and the view changes are posted.
                    roomSchedules.clear();
                    seperateLists.clear();
                    if(getActivity()!=null&& !getActivity().isFinishing())
                        getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            roomSchedulesAdapter.notifyAllSectionsDataSetChanged();
                            pb.setVisibility(View.GONE);
                            textView.setVisibility(View.VISIBLE);

                        }
                    });
                }
            });
        }
        else {
            // No request is made in this branch, so the views are updated directly on the calling
            // thread.
            pb.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Only swaps the room used by the next setRooms call or edit intent; nothing is reloaded here.
     */
    public void notifyData(Room room) {
        roomCurrent = room;
    }

    /**
     * Stores the room id in the arguments Bundle, where onCreateView reads it back under the same
     * "roomId" key.
     */
    public static final RoomSchedulesFragment newInstance(String roomId)
    {
        RoomSchedulesFragment f = new RoomSchedulesFragment();
        Bundle bdl = new Bundle(1);
        bdl.putString("roomId", roomId);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until onCreateView has run, so this keeps a resume before the view
        // exists from starting a load.
        if(roomSchedulesAdapter!=null)
            setRooms();
    }

    /**
     * Splits schedules into the seven day buckets and returns them as header sections, starting
     * from today. A schedule is added to a day once for each of its timeArray entries on that day,
     * so two Monday times put it in Monday twice.
     */
    public ArrayList<LogListDataHolder> getSeperateLists(ArrayList<JSONObject>items){
        monday.clear();
        tuesday.clear();
        wednesday.clear();
        thursday.clear();
        friday.clear();
        saturday.clear();
        sunday.clear();
        // Reset before the loop, so only entries seen in this call can set it.
        visibleSchedules=false;
        for(int i =0;i<items.size();i++){

            JSONObject jsonObject=items.get(i);
            // timeArray holds UTC time values. Each one is converted to local time before its
            // weekday is read, so a time near midnight can land on a different local day than in
            // UTC.
            JSONArray jsonArray= (JSONArray) jsonObject.opt("timeArray");
            for(int k=0;k<jsonArray.length();k++) {
                Calendar date=Calendar.getInstance();
                try {
                    // jsonArray.get throws JSONException for an unreadable entry; the catch below
                    // logs it and goes on with the next entry, so one bad time does not drop the
                    // whole schedule.
                    if(jsonArray.get(k)!=null) {
                        visibleSchedules = true;
                        date.setTimeInMillis(Utils.UTCTolocal(jsonArray.get(k).toString()));
                        // Calendar weekdays run from SUNDAY = 1 to SATURDAY = 7, so each of the
                        // seven cases fills its own bucket.
                        switch (date.get(Calendar.DAY_OF_WEEK)){
                            case Calendar.MONDAY :
                                monday.add(jsonObject);
                                break;
                            case Calendar.TUESDAY :
                                tuesday.add(jsonObject);
                                break;
                            case Calendar.WEDNESDAY :
                                wednesday.add(jsonObject);
                                break;
                            case Calendar.THURSDAY :
                                thursday.add(jsonObject);
                                break;
                            case Calendar.FRIDAY :
                                friday.add(jsonObject);
                                break;
                            case Calendar.SATURDAY:
                                saturday.add(jsonObject);
                                break;
                            case Calendar.SUNDAY:
                                sunday.add(jsonObject);
                                break;

                        }
                    }
                } catch (JSONException e) {
                    Log.d("Exception",""+e);

                }
            }

        }
        // Today's weekday in the device's default time zone picks the first section.
        Calendar date=Calendar.getInstance();
        int day_of_week=  date.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK is 1 to 7 with Sunday at 1, so subtracting 1 gives setOrder's 0 =
        // Sunday scale. For a Wednesday, 4 - 1 = 3, and the sections come out Wednesday to
        // Saturday, then Sunday to Tuesday.
        return setOrder(day_of_week-1);
    }

    // Lists the days of the week starting from the given day (0 = Sunday)
    public ArrayList<LogListDataHolder> setOrder(int day_of_week){

        ArrayList<LogListDataHolder> placeItems=new ArrayList<>();
        // First pass covers the given day up to Saturday (6). The second loop wraps round from
        // Sunday (0), so every day appears exactly once.
        for(int items=day_of_week;items<7;items++){
            placeItems.add(addScheduleForDay(items));

        }

        for( int items=0;items<day_of_week;items++)
        {
            placeItems.add(addScheduleForDay(items));

        }

        return placeItems;

    }

    /**
     * Builds one section: a header name and the built holders for the bucket that matches a 0 =
     * Sunday day index. An index outside 0 to 6 gives a holder with no header or items.
     */
    public LogListDataHolder addScheduleForDay(int day_of_week){
        LogListDataHolder logListDataHolder=new LogListDataHolder();
        switch (day_of_week){
            case 0:
                logListDataHolder.header="Sunday";
                logListDataHolder.logItems= buildSchedules(sunday);
                break;
            case 1:
                logListDataHolder.header="Monday";
                logListDataHolder.logItems= buildSchedules(monday);
                break;
            case 2:
                logListDataHolder.header="Tuesday";
                logListDataHolder.logItems= buildSchedules(tuesday);
                break;
            case 3:
                logListDataHolder.header="Wednesday";
                logListDataHolder.logItems= buildSchedules(wednesday);
                break;
            case 4:
                logListDataHolder.header="Thursday";
                logListDataHolder.logItems= buildSchedules(thursday);
                break;
            case 5:
                logListDataHolder.header="Friday";
                logListDataHolder.logItems= buildSchedules(friday);
                break;
            case 6:
                logListDataHolder.header="Saturday";
                logListDataHolder.logItems= buildSchedules(saturday);
                break;

        }

        return  logListDataHolder;
    }

    /**
     * Converts one day bucket into display holders, sorted by time. Inside this method
     * roomSchedules is the parameter, not the field, so every lookup and the long-click index
     * below refer to this sorted day list.
     */
    public ArrayList<LogsDataHolder> buildSchedules(ArrayList<JSONObject> roomSchedules){

        // Sorts the bucket itself in place, so the index i used by the long-click listener matches
        // the position after sorting.
        Collections.sort(roomSchedules,new OrderByTime());
        final ArrayList<LogsDataHolder> logsArrayList=new ArrayList<>();
        for (int i = 0; i < roomSchedules.size(); i++) {
            final LogsDataHolder logs=new LogsDataHolder();

            try {

                final JSONObject jobb= roomSchedules.get(i);

                // Order is Sunday to Saturday, the same 0 = Sunday order setOrder uses. A missing
                // day key counts as false through optBoolean.
                logs.daySelections=new boolean[]{jobb.optBoolean("sunday"),jobb.optBoolean("monday"),jobb.optBoolean("tuesday"),jobb.optBoolean("wednesday"),jobb.optBoolean("thursday"),jobb.optBoolean("friday"),jobb.optBoolean("saturday")};
                int selected_day=0;
                for(int k=0;k<logs.daySelections.length;k++){
                    if(logs.daySelections[k])
                        selected_day++;
                }

                // getBoolean throws when "repeat" is absent. The holder is then still added with
                // only its day selections set, and it gets no long-click listener.
                logs.repeatWeekly= jobb.getBoolean("repeat");
                // Set when more than one weekday is chosen. For example, monday and friday both
                // true give selected_day 2, so repeat is true; a single day gives false.
                logs.repeat=selected_day>1;
                logs.repeatButton=selected_day>1|| logs.repeatWeekly;

                // The device id picks the description branch below through the device's class. A
                // device the manager does not know falls to the last else, with no description.
                final String deviceId = roomSchedules.get(i).getString("deviceID");
                logs.timeText=setTime(roomSchedules.get(i));
                final boolean finalEditable;

                Device deviceCurrent= Manager.getIntance().getDeviceObjectForId(deviceId);
                if(deviceCurrent instanceof EldaraPolar){
                    // A Polar schedule with an empty or missing emitcode is marked not editable,
                    // so a long click offers deletion instead of editing.
                    if(!roomSchedules.get(i).optString("emitcode","").equals("")) {
                        EldaraPolar polarCurrent = (EldaraPolar) manager.getDeviceObjectForId(deviceId);
                        Spanner spanner = new Spanner().append("Turn remote on polar ").append(polarCurrent.id).append(" ");

                        // Only schedules that carry blasterdeviceId are matched to a remote,
                        // looked up by nodeId. Without that key the schedule stays editable but
                        // gets no description here.
                        if (roomSchedules.get(i).has("blasterdeviceId")) {
                            PolarRemote remote = polarCurrent.getPolarRemoteById(roomSchedules.get(i).getString("nodeId"));
                            if (remote != null && !remote.noRemote) {
                                // A remote that exists but has no type is treated like a missing
                                // one: not editable, with a "not found" note.
                                if (remote.getRemoteType() == null) {
                                    finalEditable = false;
                                    logs.timeLineIconType=1;
                                    logs.descriptionText =(Spanned) TextUtils.concat(new Spanner().append("Polar Remote not found"));

                                } else if (remote.getRemoteType() == PolarRemote.RemoteType.Air_conditioner) {
                                    finalEditable = true;
                                    Spanner spanner1 = new Spanner().append(Spans.image(getContext(), R.drawable.ic_air_conditioner_black_shortcut)).append("   ").append("Turn ").append(remote.name).append(" ");
                                    logs.timeLineIconType=2;
                                    // OFF is the default. It becomes ON only when "power" is
                                    // present and true, which also switches the timeline icon type
                                    // from 2 to 1.
                                    Spanner spanner2 = new Spanner().append("OFF\n\n",Spans.bold());
                                    Spanner spanner3 = new Spanner();
                                    boolean addingMode=false;
                                    // Without a "power" key the text reads as setting the remote
                                    // to its required configuration, and no settings line is
                                    // added.
                                    if (roomSchedules.get(i).has("power")){
                                        boolean power = roomSchedules.get(i).getBoolean("power");
                                        if (power) {
                                            spanner2 = new Spanner().append("ON\n\n",Spans.bold());
                                            logs.timeLineIconType=1;

                                            // The settings line is added only when temperature and
                                            // fanspeed are both present; a missing modeValue or
                                            // swingValue still goes through the Utils lookups.
                                            if (roomSchedules.get(i).has("temperature") && roomSchedules.get(i).has("fanspeed") ) {
                                                addingMode=true;
                                                String mode = "";
                                                if (roomSchedules.get(i).has("modeValue")) {
                                                    mode = Utils.getModeStringFromModeCode(roomSchedules.get(i).optInt("modeValue"));
                                                }
                                                String fanspeed = "";
                                                if (roomSchedules.get(i).has("fanspeed")) {
                                                    fanspeed = Utils.getFanSpeedStringFromFanspeedCode(roomSchedules.get(i).optInt("fanspeed"));
                                                }
                                                String swing = Utils.getSwingStringFromSwingCode(roomSchedules.get(i).optInt("swingValue", 0));
                                                // An empty mode string falls back to "cool", so the
                                                // mode icon lookup always gets a name.
                                                if (TextUtils.isEmpty(mode)) {
                                                    mode = "cool";
                                                }
                                                int modeIcon = Utils.getModeIconGrayFromModeName(mode);
                                                int swingIcon = Utils.getSwingIconGreyFromSwingName(swing);



                                                spanner3 = new Spanner().append(Spans.image(getContext(), R.drawable.temp_icon)).append(" ").append("" + roomSchedules.get(i).optInt("temperature")).append("  ").append(Spans.image(getContext(), R.drawable.fanspeed_icon)).append("  ")
                                                        .append(fanspeed + "\n\n")
                                                        .append(Spans.image(getContext(), modeIcon)).append("  ").append(mode).append("  ")
                                                        .append(Spans.image(getContext(), swingIcon)).append("  ").append(swing);

                                            }

                                        }

                                    }
                                    else{
                                        spanner2=new Spanner().append("to required configuration\n").append("");
                                    }
                                    // addingMode is true only when the power-on settings line was
                                    // built, so an off or bare schedule shows just the action
                                    // text.
                                    if (addingMode) {

                                        logs.descriptionText =(Spanned) TextUtils.concat(spanner1, spanner2, spanner3);
                                    } else {
                                        logs.descriptionText =(Spanned) TextUtils.concat(spanner1, spanner2);
                                    }
                                } else {
                                    // Other remote types are described by the stored
                                    // selectedButton label; without it the schedule is not
                                    // editable and offers deletion.
                                    if (roomSchedules.get(i).has("selectedButton")) {
                                       logs.timeLineIconType = 1;
                                       logs.descriptionText =(Spanned) TextUtils.concat(new Spanner().append(Spans.image(getContext(), R.drawable.ic_air_conditioner_black_shortcut)).append("   ").append("Set ").append(remote.name).append(" to ").append(roomSchedules.get(i).getString("selectedButton")));
                                        finalEditable = true;
                                    } else {
                                        finalEditable = false;
                                          logs.timeLineIconType = 1;
                                            logs.descriptionText =(Spanned) TextUtils.concat(new Spanner().append(Spans.image(getContext(), R.drawable.ic_air_conditioner_black_shortcut)).append("   ").append("Incomplete data for the remote"));

                                    }
                                }
                            } else {
                                finalEditable = false;
                                logs.timeLineIconType=1;
                                logs.descriptionText=(Spanned) TextUtils.concat(new Spanner().append("Polar Remote not found"));

                            }
                        } else {
                            // This branch sets finalEditable but no descriptionText, so the
                            // holder's description keeps whatever LogsDataHolder starts with.
                            finalEditable = true;
                        }
                    }
                    else{
                        finalEditable = false;
                                logs.timeLineIconType=1;
                                logs.descriptionText=(Spanned) TextUtils.concat(new Spanner().append("Schedule data incorrect"));
                    }
                }
                 else if (deviceCurrent instanceof EldaraCurtain) {

                    finalEditable = true;
                    EldaraCurtain pb = (EldaraCurtain) deviceCurrent;
                    Spanner spanner = new Spanner();
                    // Port 1 is shown as opening and port 2 as closing. Any other port leaves the
                    // description empty but the schedule still editable.
                    if (roomSchedules.get(i).getInt("port") == 1) {
                        spanner = new Spanner().append(Spans.image(getContext(), R.drawable.curtain)).append("   ").append("Open the curtain");
                    } else if (roomSchedules.get(i).getInt("port") == 2) {
                        spanner = new Spanner().append(Spans.image(getContext(), R.drawable.curtain)).append("   ").append("Close the curtain");
                    }
                    logs.timeLineIconType=2;

                    // A state string above zero switches the icon type to 1, otherwise it stays 2;
                    // a non-numeric state throws NumberFormatException, which the JSONException
                    // catch does not handle.
                    if (Integer.parseInt(roomSchedules.get(i).getString("state")) > 0) {
                        logs.timeLineIconType=1;
                    }
                    logs.timeText=setTime(roomSchedules.get(i));

                    logs.descriptionText=spanner;

                }

                else if (deviceCurrent instanceof EldaraRGBController) {
                    finalEditable = true;
                    EldaraRGBController rgb = (EldaraRGBController) deviceCurrent;


                    Spanner spanner = new Spanner();
                    // The four port values arrive as strings inside multiportData and are parsed
                    // to ints. All four equal to zero means the schedule turns the light off.
                    JSONObject multiJObject = roomSchedules.get(i).getJSONObject("multiportData");
                    logs.port1 = Integer.parseInt(multiJObject.getString("port1"));
                    logs.port2 = Integer.parseInt(multiJObject.getString("port2"));
                    logs.port3 = Integer.parseInt(multiJObject.getString("port3"));
                    logs.port4 = Integer.parseInt(multiJObject.getString("port4"));
                    logs.rgbType=((EldaraRGBController) deviceCurrent).rgbType;

                    // When every port is zero the holder keeps isRGB false and the raw zero ports,
                    // and the text reads OFF.
                    if ((logs.port1 == 0) && (logs.port2 == 0) && (logs.port3 == 0) && (logs.port4 == 0)) {
                        spanner = new Spanner().append(Spans.image(getContext(), R.drawable.ic_bulb_on_24dp)).append("   ").append("Turn ").append(rgb.deviceName).append(" OFF",Spans.bold());
                    } else {
                            logs.isRGB=true;

                            // Scale the stored port values back to the 0-255 colour range
                            if (logs.port1 != 0) {
                                // Only ports 1 to 3 are divided by the scale factor of switches 0
                                // to 2; port 4 stays as stored. For example, a stored 500 with
                                // scaleFactor 2 gives 250, and a result above 255 is capped at
                                // 255.
                                logs.port1 =  (int) (logs.port1 / (((EldaraRGBController) deviceCurrent).switches.get(0).scaleFactor));
                                if(logs.port1>255)
                                 logs.port1=255;
                            }
                            if (logs.port2 != 0) {
                                logs.port2 =  (int) (logs.port2 / (((EldaraRGBController) deviceCurrent).switches.get(1).scaleFactor));
                                if(logs.port2>255)
                                    logs.port2=255;
                            }
                            if (logs.port3 != 0) {
                                logs.port3 =  (int) (logs.port3 / (((EldaraRGBController) deviceCurrent).switches.get(2).scaleFactor));
                                if(logs.port3>255)
                                    logs.port3=255;
                            }
                            spanner = new Spanner().append(Spans.image(getContext(), R.drawable.ic_bulb_on_24dp)).append("   ").append("Turn ").append(rgb.deviceName).append(" ON",Spans.bold());
                        }
                    logs.timeText=setTime(roomSchedules.get(i));

                   logs.timeLineIconType=2;
                    logs.descriptionText=spanner;

                    }

                 else if (deviceCurrent instanceof EldaraBasic) {
                    // The schedule's port string picks the switch on the device; its name goes
                    // into the description.
                    final Switch switchCurrent = ((EldaraBasic) deviceCurrent).getSwitch(Integer.parseInt(roomSchedules.get(i).getString("port")));
                    finalEditable = true;
                    Spanner spanner = new Spanner().append(Spans.image(getContext(), R.drawable.ic_bulb_on_24dp)).append("   ").append("Turn ").append(switchCurrent.name).append(" ");

                    Spanner spanner2 = new Spanner().append("OFF\n",Spans.bold());
                    logs.timeText=setTime(roomSchedules.get(i));
                    logs.timeLineIconType=2;
                    int state=Integer.parseInt(roomSchedules.get(i).getString("state"));
                    if(state>0){
                        spanner2 = new Spanner().append("ON\n",Spans.bold());
                    }
                    // No dim line is added for state 0, for state 60, or, on devices below version
                    // 3, for state 1. These states read as plain on or off.
                    if(((deviceCurrent.version< 3)&&state==1)||state==60||state==0){
                        logs.descriptionText=(Spanned) TextUtils.concat(spanner,spanner2);
                    }
                    else {
                       // The percentage scale depends on the firmware version. Below version 3 the
                       // state is multiplied by 100, so state 1 shows 100 %. From version 3 on,
                       // the state is taken out of 60, so state 30 gives 30 * 100 / 60 = 50 %.
                       logs.descriptionText=(Spanned) TextUtils.concat(spanner, spanner2,new Spanner().append("\n\t").append("Dim to ",Spans.scaleSize(0.9f)).append(" " + ((deviceCurrent.version < 3) ? state * 100 : state * 100 / 60) + " %",Spans.scaleSize(0.9f)));
                    }

                }
                 else{
                    finalEditable=true;
                }
                // Copies the loop index so the listener can reach this schedule in the sorted day
                // list when it fires later.
                final int finalI = i;
                logs.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Log.d("Logd","Clicked");
                        // Editable schedules open the editor. The others are removed from this
                        // day's holder list before the confirm dialog, and the dialog's cancel
                        // paths reload to put them back.
                        if(finalEditable)
                            editSchedule(roomSchedules.get(finalI));
                        else {
                            logsArrayList.remove(logs);
                            processDeleteSchedule(roomSchedules.get(finalI).optString("_id"),roomCurrent.getId());

                        }
                        // Returning false does not consume the long press, so other handlers of
                        // the event still receive it.
                        return false;
                    }
                });


            } catch (JSONException e) {

            }

            // Added even when a JSONException cut the setup short, so a malformed schedule still
            // takes a row with whatever fields were set before the error.
            logsArrayList.add(logs);


        }
        return logsArrayList;
    }
    /**
     * Formats a schedule's hour and minute for display, as "hour:minute" in 24-hour mode or
     * through Utils.timeformat24To12 otherwise. For example, "14" and "05" give "14:05" with the
     * 24-hour setting on.
     */
    public String setTime(JSONObject schedule) throws JSONException{
        String hr = schedule.getString("hour");
        String minute = schedule.getString("minute");

        // Throws on a non-numeric hour
        Integer.parseInt(hr);
        // The 24-hour setting is read through the context, so a missing or finishing activity
        // returns an empty string instead.
        if(getActivity()!=null&& !getActivity().isFinishing()){
            if(DateFormat.is24HourFormat(getContext()))
                return  hr + ":" + minute;
            return Utils.timeformat24To12(hr + ":" + minute);
        }
        return "";
    }


    public void notifyUpdate(ArrayList<JSONObject> items){

    }

    /**
     * Asks for confirmation before deleting one schedule. The delete runs only on YES; the result
     * callbacks post back to the UI thread and do nothing if the activity is gone.
     */
    public void processDeleteSchedule( final String roomScheduleId,final String roomId) {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        // set dialog message
        alertDialogBuilder.setTitle("Delete Schedule").setMessage("Do you really want to delete this schedule?").setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The schedule's "_id" and the room id identify what the API deletes.
                new DeleteScheduleAPI(roomScheduleId, roomId).execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object result, String event) {
                        if (getActivity() != null && !getActivity().isFinishing())
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The long-click handler already removed the holder from its
                                    // list, so a successful delete only needs the adapter
                                    // refreshed.
                                    roomSchedulesAdapter.notifyAllSectionsDataSetChanged();
                                }
                            });
                    }

                    @Override
                    public void onFailure(Object result, String event) {
                        if (getActivity() != null && !getActivity().isFinishing())
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed delete reloads from the server, which brings back
                                    // the row that was removed before the request.
                                    setRooms();
                                }
                            });
                    }
                });

            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Reloading restores the row that the long-click handler removed before the dialog
                // opened.
                setRooms();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Back or a tap outside keeps the schedule too, so the list is reloaded as on CANCEL.
        alertDialog.setOnCancelListener(dialog -> setRooms());
        // show it
        alertDialog.show();


    }

    /**
     * Opens AddSchedulerActivity for this room, with the whole schedule passed as a JSON string
     * under "schedule".
     */
    public void editSchedule(final JSONObject object){

        Intent intent= new Intent(getActivity(),AddSchedulerActivity.class);
        intent.putExtra("roomId",roomCurrent.id);
        intent.putExtra("schedule",object.toString());
        startActivity(intent);

    }


    /**
     * Orders schedules by time of day: hour and minute strings are joined and parsed as one
     * number, so "08" and "45" give 845, which sorts before 1305 from "13" and "05".
     */
    public static class OrderByTime implements Comparator<JSONObject> {

        @Override
        public int compare(JSONObject roomSchedule, JSONObject roomSchedule1) {
            int result=0;

            try {
                // The joined value is parsed again in the else branch rather than reused, so each
                // comparison parses up to four times.
                if (Integer.parseInt(roomSchedule.getString("hour") + roomSchedule.getString("minute")) > Integer.parseInt(roomSchedule1.getString("hour") + roomSchedule1.getString("minute")))
                    result = 1;
                else if(Integer.parseInt(roomSchedule.getString("hour") + roomSchedule.getString("minute")) < Integer.parseInt(roomSchedule1.getString("hour") + roomSchedule1.getString("minute")))
                {
                    result=-1;
                }
                else
                    result=0;

                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSONException, which happens when either schedule lacks hour or
            // minute; such pairs compare as equal and keep their relative order in the sort.
            return 0;
        }
    }

}
