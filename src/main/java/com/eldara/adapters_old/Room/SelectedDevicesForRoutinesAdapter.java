/*
 * Builds a flat list of JSON rows from a room's devices when constructed, then shows them on one
 * of two pages chosen by nextPage. On the first page each row shows a checkbox, and ticking it
 * adds that row object to selectedDevices, which the caller reads back with getSelectedItems. On
 * the next page the checkboxes are hidden and each row shows controls for its deviceType: a switch
 * button, the details layout, or an inflated grid of remote buttons. setSelectedDevices swaps the
 * displayed rows for the given list, and setNextPage flips the page. Neither method notifies the
 * view, so the caller must trigger a redraw after them.
 */
package com.eldara.adapters_old.Room;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.eldara.UI_old.ButtonGridView.ButtonGridViewAdapter;
import com.eldara.UI_old.ButtonGridView.ButtonGridViewListener;
import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.app.R;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.UserHelper;
import com.eldara.utilities_old.RemoteUtils;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row per switch of each EldaraBasic device and per PolarRemote (with noRemote unset) of
 * each EldaraPolar device in the room. Each row is a JSONObject whose "deviceType" is 1
 * (non-dimmable switch), 2 (dimmable switch) or 3 (polar remote).
 */
public class SelectedDevicesForRoutinesAdapter extends RecyclerView.Adapter<SelectedDevicesForRoutinesAdapter.ViewHolder> {
    /**
     * Replaced in the constructor by the room's devices from UserHelper.
     */
    LinkedList<Device> devices = new LinkedList<>();
    ArrayList<JSONObject> finalDevices = new ArrayList<>();
    /**
     * Rows are matched with contains and remove, which rely on equals. JSONObject does not
     * override equals, so a row counts as selected only when the very same instance is in this
     * list.
     */
    ArrayList<JSONObject> selectedDevices = new ArrayList<>();
    Room room;
    /**
     * The last remote button highlighted, shared by every row, so only one button in the whole
     * list is green at a time.
     */
    View lastView;
    boolean nextPage;
    Activity selectDevicesForRoutinesActivity;
    /**
     * Overwritten each time a remote row is bound, so it holds the map of whichever remote row was
     * bound most recently.
     */
    LinkedHashMap<String, ButtonObject> buttonObjectLinkedHashMap;

    public SelectedDevicesForRoutinesAdapter(Room room, Activity selectDevicesForRoutinesActivity) {
        this.room = room;
        this.selectDevicesForRoutinesActivity = selectDevicesForRoutinesActivity;
        devices = UserHelper.getDevices(room);

        for (Device device : devices) {
            if(device instanceof EldaraBasic){
                for (Switch sw : ((EldaraBasic) device).switches){
                    JSONObject jsonObject = new JSONObject();

                    try {
                        if(!sw.dimmable){
                            jsonObject.put("deviceType",1);
                        }else{
                            jsonObject.put("deviceType",2);
                        }

                        jsonObject.put("deviceId",device.id);
                        jsonObject.put("port",sw.port);
                        jsonObject.put("name",sw.name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    finalDevices.add(jsonObject);
                }

            }else if(device instanceof EldaraPolar){

                for (PolarRemote polarRemote : ((EldaraPolar) device).getPolarRemotes().values()){
                    if(!polarRemote.noRemote){
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("deviceType",3);

                            jsonObject.put("nodeId",polarRemote.nodeId);
                            jsonObject.put("remoteId",polarRemote.objectId);
                            // The PolarRemote object itself is stored in the row, and
                            // onBindViewHolder later casts it back to read its buttons and
                            // togglePresent.
                            jsonObject.put("remote",polarRemote);
                            jsonObject.put("deviceId",device.id);
                            jsonObject.put("name",polarRemote.name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        finalDevices.add(jsonObject);
                    }
                }
            }

        }

    }



    @Override
    public SelectedDevicesForRoutinesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.singledevicecheckbox, parent, false);
        return new SelectedDevicesForRoutinesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectedDevicesForRoutinesAdapter.ViewHolder holder, final int position) {
        try{
            JSONObject jsonObject = finalDevices.get(position);
            String deviceName = finalDevices.get(position).get("name").toString();
            holder.deviceName.setText(deviceName);
            // The old listener is removed before setChecked; otherwise a recycled holder's
            // listener would fire and add or remove the row of its previous position.
            holder.deviceCheckbox.setOnCheckedChangeListener(null);
            holder.deviceCheckbox.setChecked(selectedDevices.contains(jsonObject));
            holder.deviceCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        // The listener looks up the row by the position captured at bind time.
                        // Guarding with contains keeps duplicates out when add is called.
                        if(!selectedDevices.contains(finalDevices.get(position))){
                            selectedDevices.add(finalDevices.get(position));
                        }
                    }else{
                        if(selectedDevices.contains(finalDevices.get(position))){
                            selectedDevices.remove(finalDevices.get(position));
                        }
                    }
                }
            });

            // On the next page the checkbox is hidden; on the first page only the details layout is
            // hidden.
            if(nextPage){
                holder.deviceCheckbox.setVisibility(View.GONE);
                holder.r_layout_details.setVisibility(View.VISIBLE);
                holder.linearLayout.setVisibility(View.VISIBLE);
                holder.switchButton.setVisibility(View.VISIBLE);
                if(jsonObject.getInt("deviceType")==1){
                    holder.r_layout_details.setVisibility(View.GONE);
                    holder.linearLayout.setVisibility(View.GONE);
                }else if(jsonObject.getInt("deviceType")==2){

                    holder.linearLayout.setVisibility(View.GONE);


                }else if(jsonObject.getInt("deviceType")==3){
                    holder.r_layout_details.setVisibility(View.GONE);
                    holder.switchButton.setVisibility(View.GONE);
                    JSONArray jsonArray = new JSONArray();
                    // removeAllViews before addView keeps a rebound holder from stacking one
                    // remote grid under another.
                    View view  = selectDevicesForRoutinesActivity.getLayoutInflater().inflate(R.layout.item_fullremoteview,holder.linearLayout,false);
                    holder.linearLayout.removeAllViews();
                    holder.linearLayout.addView(view);
                    String nodeId = jsonObject.getString("nodeId");
                    String remoteId = jsonObject.getString("remoteId");
                    String deviceId=jsonObject.getString("deviceId");

                    PolarRemote polarRemote =(PolarRemote) jsonObject.get("remote");

                    try {
                        // The buttons are parsed from their string form. If parsing fails, the
                        // empty array created above is used, which yields a grid built from no
                        // button data.
                        jsonArray = new JSONArray(polarRemote.buttons.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("SelectedDevices","error is "+e.getMessage());
                    }
                    final LinkedHashMap<String, ButtonObject> rowButtonObjects = RemoteUtils.getButtonObjects(polarRemote.togglePresent,jsonArray);
                    buttonObjectLinkedHashMap = rowButtonObjects;

                    RecyclerView rv_json_buttons = view.findViewById(R.id.rv_json_buttons);
                    ButtonGridViewAdapter adapter = new ButtonGridViewAdapter(selectDevicesForRoutinesActivity, Utils.getValuesFromMap(buttonObjectLinkedHashMap), new ButtonGridViewListener() {
                        @Override
                        public void buttonClicked(int row, int column, View customView) {
                            Log.i("SelectedDevices","number click "+row+column);
                            // Buttons are keyed as "column,row", so a click at row 2, column 1
                            // looks up "1,2".
                            final ButtonObject buttonObject = rowButtonObjects.get(String.valueOf(column) + "," + String.valueOf(row));
                            // A button whose code is null or empty only shows a toast and changes
                            // no highlight.
                            if (buttonObject.getCode() == null || buttonObject.getCode().equals("")) {
                                selectDevicesForRoutinesActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(selectDevicesForRoutinesActivity, "Button not available", Toast.LENGTH_SHORT).show();

                                    }

                                });
                            } else {
                                selectDevicesForRoutinesActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The previously highlighted button is reset to the plain
                                        // ripple before the clicked one turns green.
                                        if(lastView!=null){
                                            lastView.setBackgroundDrawable(selectDevicesForRoutinesActivity.getResources().getDrawable(R.drawable.circle_button_ripple));
                                        }
                                        lastView=customView;
                                        customView.setBackgroundDrawable(selectDevicesForRoutinesActivity.getResources().getDrawable(R.drawable.circle_button_ripple_green));
                                        String code = buttonObject.code;



                                    }
                                });
                            }
                        }

                        @Override
                        public void buttonLongPressed(int row, int column) {

                        }
                    }, true);

                    rv_json_buttons.setAdapter(adapter);
                    // The grid lays the remote buttons out three per row.
                    rv_json_buttons.setLayoutManager(new GridLayoutManager(selectDevicesForRoutinesActivity, 3));

                }
            }else{
                // On the first page only the details layout is hidden here. The linear layout and
                // switch button keep whatever visibility they last had.
                holder.r_layout_details.setVisibility(View.GONE);
            }


        }catch (JSONException ex){
            ex.printStackTrace();
        }

    }

    public void getStates(){
    }

    @Override
    public int getItemCount() {
        return finalDevices.size();

    }

    /**
     * Returns the live list, so later checkbox changes stay visible to the caller holding it.
     */
    public ArrayList<JSONObject> getSelectedItems(){
        return selectedDevices;
    }

    /**
     * Replaces finalDevices, the rows that are displayed, and leaves selectedDevices untouched.
     * Passing the list from getSelectedItems makes the same instances both displayed and selected.
     */
    public void setSelectedDevices(ArrayList<JSONObject> selectedDevices) {
        this.finalDevices = selectedDevices;
    }

    public void setNextPage(boolean nextPage){
        this.nextPage = nextPage;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View mView;
        TextView deviceName;
        CheckBox deviceCheckbox;
        RelativeLayout r_layout_details;
        LinearLayout linearLayout;
        SwitchButton switchButton;

        /**
         * Each view is looked up once per holder. The switch button comes from the view with id
         * onoff.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            deviceName = mView.findViewById(R.id.deviceName);
            deviceCheckbox = mView.findViewById(R.id.deviceCheckbox);
            r_layout_details = mView.findViewById(R.id.r_layout_details);
            switchButton = mView.findViewById(R.id.onoff);
            linearLayout = mView.findViewById(R.id.linearLayout);

        }

    }
}
