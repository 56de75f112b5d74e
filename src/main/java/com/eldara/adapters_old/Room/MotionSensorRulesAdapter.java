/*
 * Lists the motion-sensor rules that belong to one switch port and lets the user edit or remove
 * them. The constructor keeps the full rules array as names and looks up the switch; setList then
 * copies into rulesList only those rules whose invokerEvent names this device id and port. Every
 * display getter reads from that filtered list by position. onBindViewHolder fills each row from
 * the getters and wires the edit button to SwitchSettingsActivity.gotoEditRule, while
 * removeRuleFromList drops a rule from both the switch's stored motion rules and rulesList.
 */
package com.eldara.adapters_old.Room;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldara.activities_old.room.SwitchSettingsActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.room.Room;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotionSensorRulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    SwitchSettingsActivity switchSettingsActivity;
    JSONArray names = new JSONArray();
    JSONObject param, constraint, rulejsonObject, invokerJsonObj, jsonObject;
    JSONArray jsonArray;
    ViewGroup parent;
    Switch thisSwitch;
    String startTime = "", endTime = "";
    List<JSONObject> rulesList = new ArrayList<>();
    Room room;
    String devideID;
    int port;

    public MotionSensorRulesAdapter(SwitchSettingsActivity switchSettingsActivity, JSONArray mutterList,
                                    Room room, String deviceId, JSONArray motionSensedList, int port)
    {
        this.switchSettingsActivity = switchSettingsActivity;
        this.names = motionSensedList;
        this.room = room;
        this.devideID = deviceId;
        this.port = port;
        // thisSwitch is set only when the device found for deviceId is an EldaraBasic; otherwise
        // it stays null.
        Device device = Manager.getIntance().getDeviceObjectForId(deviceId);
        if (device instanceof EldaraBasic)
            this.thisSwitch = ((EldaraBasic) device).getSwitch(port);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        this.parent = parent;
        View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.switch_setting_rules_layout, parent, false);
        RecyclerView.ViewHolder holder = new MotionSensorViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // Binds nothing for positions outside rulesList.
        if (rulesList.size() > 0 && position >= 0  && position < rulesList.size())
        {
            // Hides the divider on the first row only; both branches are needed because a recycled
            // row may arrive with either visibility.
            if (position == 0)
            {
                ((MotionSensorViewHolder) holder).line.setVisibility(View.GONE);
            }
            else
            {
                ((MotionSensorViewHolder) holder).line.setVisibility(View.VISIBLE);
            }
            MotionSensorViewHolder rulesViewHolder = ((MotionSensorViewHolder) holder);

            if (getObject(position, true) != null)
            {
                // State 0 is the not-sensed rule and shows its hold time, while states 60 and 1
                // both show the sensed text with the hold time hidden; the state must parse as an
                // integer or parseInt throws NumberFormatException.
                if (Integer.parseInt(getState(position)) == 0)
                {
                    rulesViewHolder.layout_motion_hold_time.setVisibility(View.VISIBLE);
                    rulesViewHolder.text_on_off_motion_sensed.setText(R.string.on_motion_not_sensed);
                    // standByTime is in minutes (the editor sends and reads it so); getTimeInString takes seconds.
                    rulesViewHolder.stand_by_time.setText(Utils.getTimeInString(Long.parseLong(getStandbyTime(position)) * 60));
                }
                else if (Integer.parseInt(getState(position)) == 60)
                {
                    rulesViewHolder.layout_motion_hold_time.setVisibility(View.GONE);
                    rulesViewHolder.text_on_off_motion_sensed.setText(R.string.on_motion_sensed);
                }
                else if (Integer.parseInt(getState(position)) == 1)
                {
                    rulesViewHolder.layout_motion_hold_time.setVisibility(View.GONE);
                    rulesViewHolder.text_on_off_motion_sensed.setText(R.string.on_motion_sensed);
                }
                rulesViewHolder.motionsensed_scene_name.setText(getSceneName(position));

                // A rule with alwaysActivated true shows "All day" instead of its time range.
                if (!isAlwaysActivated(position))
                {
                    rulesViewHolder.motion_time.setText(getTime(position));
                }
                else
                {
                    rulesViewHolder.motion_time.setText("All day");
                }
            }
            ((MotionSensorViewHolder) holder).edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row's values when the button is clicked. The port state comes from
                    // portState when that key is present and otherwise from the parsed invoker
                    // state, and the standby value gets " minutes" appended, for example "5
                    // minutes".
                    switchSettingsActivity.gotoEditRule(
                            ((MotionSensorViewHolder) holder).motion_time.getText()
                                    .toString(),
                            getStartTime(position),
                            getEndTime(position),
                            ((MotionSensorViewHolder) holder).motionsensed_scene_name.getText()
                                    .toString(),
                            getRuledId(position),
                            names,
                            getObject(position, true).optInt("portState", Integer.parseInt(getState(position))),
                            getStandbyTime(position) + " minutes",
                            isAlwaysActivated(position));
                }
            });
        }
    }

    /**
     * The loop count comes from the argument's length, but each element is read from names through
     * getObject(i, false). Matches are appended to whatever rulesList already holds, and the
     * adapter is notified even when none are added.
     */
    public void setList(JSONArray jsonArray)
    {
        if (jsonArray != null && jsonArray.length() > 0)
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                rulejsonObject = getObject(i, false);

                if (rulejsonObject != null)
                {
                    invokerJsonObj = rulejsonObject.optJSONObject("invokerEvent");

                    // optInt gives 0 when port is missing, so a rule without a port matches only
                    // when this adapter's port is 0.
                    if (invokerJsonObj != null && invokerJsonObj.optString("deviceId") != null
                            && invokerJsonObj.optString("deviceId").equals(devideID)
                            && invokerJsonObj.optInt("port") == port)
                    {
                        // Every entry in rulesList therefore has a non-null invokerEvent, which
                        // getState and getPort rely on.
                        rulesList.add(rulejsonObject);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() { return rulesList != null ? rulesList.size() : 0; }

    /**
     * Rebuilds the switch's motion-rule array without the given rule rather than removing the rule
     * in place.
     */
    public void removeRuleFromList(JSONObject ruleObject) {
        JSONArray tempArray = new JSONArray();
        JSONArray motionSensedArray = thisSwitch.getMotionRules();
        if (motionSensedArray != null) {
            int size = motionSensedArray.length();
            for (int i = 0; i < size; i++) {
                try {
                    // != compares references, so only the same JSONObject instance is dropped; a
                    // different object with equal content is kept.
                    if(motionSensedArray.get(i) != ruleObject) {
                        tempArray.put(motionSensedArray.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stores the rebuilt array back on the switch, which requires thisSwitch to be non-null at
        // this point.
        thisSwitch.putMotionRules(tempArray);
        rulesList.remove(ruleObject);
        notifyDataSetChanged();
    }

    class MotionSensorViewHolder extends RecyclerView.ViewHolder
    {
        TextView text_on_off_motion_sensed,
                motionsensed_scene_name,
                edit,
                motion_time,
                stand_by_time;
        ConstraintLayout layout_motion_hold_time;
        View line;

        public MotionSensorViewHolder(View view)
        {
            super(view);
            layout_motion_hold_time = (ConstraintLayout) view.findViewById(R.id.layout_on_motion_hold_time);
            text_on_off_motion_sensed = (TextView) view.findViewById(R.id.onoffmotionsensed);
            motionsensed_scene_name = (TextView) view.findViewById(R.id.tv_setmotionsensed);
            edit = (TextView) view.findViewById(R.id.btn_edit);
            motion_time = (TextView) view.findViewById(R.id.tv_setTime);
            stand_by_time = (TextView) view.findViewById(R.id.tv_setmotionhold_time);
            line = view.findViewById(R.id.line);
        }
    }

    // flag false reads from the names array, true from the filtered rules list
    public JSONObject getObject(int position, boolean flag)
    {
        // An index outside names makes names.get throw JSONException, which is caught and yields
        // null; an element that is not a JSONObject throws an uncaught ClassCastException.
        if (!flag)
        {
            try
            {
                return (JSONObject) names.get(position);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // rulesList.get throws IndexOutOfBoundsException for a bad position instead of
            // returning null.
            return rulesList.get(position);
        }
        return null;
    }

    public String getSceneName(int position)
    {
        // A rule with no action object, or an action with no name, gives "".
        JSONObject jsonObject = getObject(position, true).optJSONObject("action");
        if (jsonObject != null)
        {
            return jsonObject.optString("name", "");
        }
        return "";
    }

    public String getTime(int position)
    {
        // Overwrites the startTime and endTime fields on each call; a missing key gives "", which
        // the padding loops leave empty.
        startTime =  getObject(position, true).optString("startTime");
        endTime =  getObject(position, true).optString("endTime");

        // Pads short times before conversion, e.g. "930" becomes "0930" and "30" becomes "0030".
        while (startTime.length() > 0 && startTime.length() < 4)
        {
            startTime = "0"+startTime;
        }
        while (endTime.length() > 0 && endTime.length() < 4)
        {
            endTime = "0"+endTime;
        }

        startTime = Utils.getTime(startTime);
        endTime = Utils.getTime(endTime);
        // If either conversion returns null the result is ""; otherwise the two converted times
        // are joined with " to ".
        if (startTime != null && endTime != null)
        {
            return startTime + " to " + endTime;
        }
        return "";
    }

    public String getStartTime(int position)
    {
        return getObject(position, true).optString("startTime");
    }

    public String getEndTime(int position)
    {
        return getObject(position, true).optString("endTime");
    }


    public String getStandbyTime(int position)
    {
        // Stores into the shared jsonObject field rather than a local variable.
        jsonObject = getObject(position, true).optJSONObject("pendingEventConstraint");
        if (jsonObject != null)
        {
            // Returns the raw standByTime only if it parses as a long. A missing value ("" from
            // optString), text such as "abc", or a rule without pendingEventConstraint all give
            // "1".
            String time = "" + jsonObject.optString("standByTime");

            try
            {
                Long.parseLong(time);
                return time;
            }
            catch (NumberFormatException e)
            {
                return "1";
            }
        }
        return "1";
    }

    public String getState(int position)
    {
        // Depends on invokerEvent being present, which setList guarantees for every rulesList
        // entry.
        return getObject(position, true).optJSONObject("invokerEvent").optString("state");
    }

    public String getPort(int position)
    {
        return getObject(position, true).optJSONObject("invokerEvent").optString("port");
    }

    public String getRuledId(int position)
    {
        // Returns the _id string, or "" when the key is missing, because optString defaults to "".
        if (getObject(position, true) != null)
        {
            if (getObject(position, true).optString("_id") != null)
            {
                return getObject(position, true).optString("_id");
            }
        }
        return "";
    }

    public boolean isAlwaysActivated(int position)
    {
        if (getObject(position, true) != null)
        {
            if (getObject(position, true).optString("_id") != null)
            {
                // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
                // different value gives false and the row shows its time range.
                return Boolean.parseBoolean(getObject(position, true).optString("alwaysActivated"));
            }
        }
        return false;
    }
}
