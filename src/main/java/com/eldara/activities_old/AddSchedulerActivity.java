/*
 * Builds the form for creating or editing one timed schedule for one room device, then sends it to
 * the scheduling APIs. The form is a list of data holders: the first is the device card (switch,
 * curtain, RGB, AC or custom remote) and the last is the time card. `onCreate` chooses how that
 * list is filled: from a device id in the intent, from a saved schedule's JSON, or through a
 * selection fragment. Clicking the time card calls `save`, which turns the chosen weekdays into
 * millisecond offsets through the shared `thatday` calendar. It then calls the API for the device
 * type; in edit mode the old schedule is deleted first.
 */
package com.eldara.activities_old;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.eldara.CustomInterface_old.ColorDataChangeListner;
import com.eldara.CustomInterface_old.OnDataChangeListener;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.room.SchedulerSwitchesSelectionFragment;
import com.eldara.adapters_old.Room.DataHolders.ACIRRemoteData;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.ColorDataHolder;
import com.eldara.adapters_old.Room.DataHolders.CurtainDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SwitchDataHolder;
import com.eldara.adapters_old.Scheduler.DataHolders.ACSchedulerDataHolder;
import com.eldara.adapters_old.Scheduler.DataHolders.CustomRemoteDataHolder;
import com.eldara.adapters_old.Scheduler.DataHolders.TimeSchedulerDataHolder;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.basic.api.ScheduleSwitchAPI;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.PolarRemoteACHelper;
import com.eldara.protocol_old.polar.Remote;
import com.eldara.protocol_old.polar.api.ScheduleFullRemoteAPI;
import com.eldara.protocol_old.polar.api.ScheduleRGBAPI;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.api.DeleteScheduleAPI;
import com.eldara.utilities_old.Utils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts one fragment in `R.id.container_fragment`, either the switch selection screen or the
 * schedule form, and holds the list that the form shows.
 */
public class AddSchedulerActivity extends ExtendedActivity {
    AddScheduleFragment addScheduleFragment;

    /**
     * Holders the form shows and `save` reads: index 0 is the device card and the last index is
     * the time card. The build methods add in that order, and `save` and `deleteSchedule` rely on
     * it.
     */
    ArrayList<BaseDataHolder> baseSchedulerDataHolders = new ArrayList<BaseDataHolder>();
    Manager manager;
    String roomId;

    /**
     * Set only when the intent carries a saved schedule. When it is non-null, `save` deletes the
     * schedule with this `_id` before creating the new one.
     */
    JSONObject schedule = null;
    SchedulerSwitchesSelectionFragment schedulerSwitchesSelectionFragment;
    /**
     * Shared calendar: `setUpTime` writes the chosen hour and minute into it, and each `getTime`
     * call then moves it to one weekday. It is created with the activity, so seconds and
     * milliseconds keep their values from that moment.
     */
    Calendar thatday = Calendar.getInstance();

    /**
     * One week in milliseconds, 604,800,000, which still fits in an int after the casts in
     * `getTime`.
     */
    long weekTime = 7l * 24l * 60l * 60l * 1000l; //miliseconds

    /**
     * Picks one of three start modes from the intent extras. `roomId` is always read and must be
     * present, because every path and every API call uses it.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_fragment_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        manager = Manager.getIntance();
        roomId = this.getIntent().getExtras().getString("roomId");
        Room room = manager.getRoomObjectForId(roomId);

        // Direct mode for a single known device: the holders are built before the fragment is
        // created, so the list passed to `newInstance` is already full.
        if (this.getIntent().hasExtra("deviceId")) {
            buildHoldersForIndividualDevice(room, this.getIntent().getExtras().getString("deviceId"));
            this.addScheduleFragment = new AddScheduleFragment();
            this.addScheduleFragment.newInstance(this.baseSchedulerDataHolders, false);

            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, this.addScheduleFragment, AddScheduleFragment.class.getName()).commit();
            return;
        }

        // Edit mode: the schedule JSON is parsed and kept in `schedule`, so a later `save` becomes
        // delete-then-add. If the JSON is bad, no fragment is added and the container stays empty.
        if (this.getIntent().hasExtra("schedule")) {
            try {
                schedule = new JSONObject(getIntent().getExtras().getString("schedule"));
                buildHoldersForEditSchedules(schedule);
                startSchedulerFragment();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }


        // With neither extra, the user first picks a device from the room in the selection
        // fragment.
        this.schedulerSwitchesSelectionFragment = new SchedulerSwitchesSelectionFragment();
        this.schedulerSwitchesSelectionFragment.setRoom(room);
        getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, this.schedulerSwitchesSelectionFragment, SchedulerSwitchesSelectionFragment.class.getName()).commit();

    }

    public ArrayList<BaseDataHolder> getBaseSchedulerDataHolders() {
        return baseSchedulerDataHolders;
    }

    /**
     * Shows the schedule form over whatever holders are in the list at the time of the call,
     * passing `true` as the second argument of `newInstance`. The direct-device path in `onCreate`
     * passes `false`.
     */
    public void startSchedulerFragment() {

        this.addScheduleFragment = new AddScheduleFragment();
        this.addScheduleFragment.newInstance(this.baseSchedulerDataHolders, true);

        getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, this.addScheduleFragment, AddScheduleFragment.class.getName()).commit();

    }

    /**
     * Resets the list, adds one device card that matches the device's class, and then always
     * appends a time card. A device of another class, or a remote that is not found, leaves only
     * the time card. `save` then finds no device card at index 0 and sends nothing.
     */
    public void buildHoldersForIndividualDevice(Room room, String deviceId) {
        this.baseSchedulerDataHolders.clear();
        Device device = room.getDeviceForId(deviceId);


        if (device instanceof EldaraCurtain) {
            EldaraCurtain eldaraCurtain = (EldaraCurtain) device;
            // If the first curtain port has no known state, it is treated the same as a zero
            // difference and defaults to port 2.
            if (eldaraCurtain.switches.get(0).state == null) {
                buildCurtainHolder(eldaraCurtain, 60, 2);
            } else {
                Integer port1State = eldaraCurtain.switches.get(0).state;
                Integer port2State = eldaraCurtain.switches.get(1).state;
                // Compares the two port states to choose the initial direction. With port1 = 0 and
                // port2 = 60, the difference is 60, which is ≥ 0, so port 2 is used. With port1 =
                // 60 and port2 = 0, the difference is -60, so port 1 is used.
                int differance = port2State - port1State;
                if (differance == 0) {
                    buildCurtainHolder(eldaraCurtain, 60, 2);
                } else {
                    if (differance > 0) {
                        buildCurtainHolder(eldaraCurtain, 60, 2);
                    } else {
                        buildCurtainHolder(eldaraCurtain, 60, 1);
                    }
                }

            }
        } else if (device instanceof EldaraRGBController) {
            EldaraRGBController eldaraRGBController = (EldaraRGBController) device;
            // Passes the current channel values, using 0 for any null state. A fourth (white)
            // channel is read only when the controller has at least four switches, so
            // three-channel controllers get white = 0.
            buildRGBHolder((EldaraRGBController) device, eldaraRGBController.switches.get(0).state == null ? 0 : eldaraRGBController.switches.get(0).state, eldaraRGBController.switches.get(1).state == null ? 0 : eldaraRGBController.switches.get(1).state, eldaraRGBController.switches.get(2).state == null ? 0 : eldaraRGBController.switches.get(2).state, eldaraRGBController.switches.size() < 4 || eldaraRGBController.switches.get(3).state == null ? 0 : eldaraRGBController.switches.get(3).state);
        } else if (device instanceof EldaraBasic) {
            // For basic switches, the port to schedule comes from the intent and must be present
            // there, along with the switch at that port.
            int port = this.getIntent().getExtras().getInt("port");
            EldaraBasic eldaraBasic = (EldaraBasic) device;
            Switch aSwitch = eldaraBasic.getSwitch(port);
            buildSwitchHolder((EldaraBasic) device, this.getIntent().getExtras().getInt("port"), aSwitch.state == null ? 0 : aSwitch.state.intValue(), aSwitch.name, aSwitch.switchExtensionType, aSwitch.dimmable);
        } else if (device instanceof EldaraPolar) {
            EldaraPolar eldaraPolar = (EldaraPolar) device;
            PolarRemote remote = eldaraPolar.getPolarRemoteById(getIntent().getExtras().getString("nodeId"));
            // An AC remote starts from defaults (no edit code, all values 0) and takes its initial
            // display from the node. Any other remote type gets a button picker with nothing
            // selected yet.
            if (remote != null)
                if (remote.getRemoteType() == PolarRemote.RemoteType.Air_conditioner) {
                    buildACHolder((EldaraPolar) device, false, getIntent().getExtras().getString("nodeId"), 0, 0, 0, 0, false, false, "", false);
                } else {
                    buildCustomRemoteHolder(((EldaraPolar) device), remote, "");
                }
        }

        // Added last so that it stays the final element. The switch, RGB and AC builders clear the
        // list, so calling them after this line would drop the time card.
        addTimeCard();
    }


    /**
     * Replaces the list contents with a single switch card. `port` and `deviceId` are stored as
     * tags, and `addScheduleForSwitch` reads them back through `toString` and `parseInt`.
     */
    public void buildSwitchHolder(EldaraBasic device, int port, int state, String deviceName, int switchExensionType, boolean dim) {
        this.baseSchedulerDataHolders.clear();

        final SwitchDataHolder switchSchedulerDataHolder = new SwitchDataHolder();
        switchSchedulerDataHolder.addTAG("port", port);
        switchSchedulerDataHolder.addTAG("deviceId", device.id);
        switchSchedulerDataHolder.name = deviceName;
        switchSchedulerDataHolder.state = state;
        switchSchedulerDataHolder.showState = false;
        switchSchedulerDataHolder.activate = true;


        // Extension type 1 gets icon 1 and a slider division of 1, and type 2 gets icon 2. Other
        // types keep the holder defaults. Whether a slider is shown at all depends only on `dim`.
        if (switchExensionType == 1) {
            switchSchedulerDataHolder.iconType = 1;
            switchSchedulerDataHolder.sliderDivision = 1;
        } else if (switchExensionType == 2) {
            switchSchedulerDataHolder.iconType = 2;
        }

        switchSchedulerDataHolder.slider = dim;

        // Keeps the holder's state in step with the UI, so `save` reads the value the user last
        // chose. The adapter is refreshed only if the fragment has created it.
        switchSchedulerDataHolder.setStateChangeListener(new OnDataChangeListener<Integer>() {
            @Override
            public void onDataChange(Integer data) {
                switchSchedulerDataHolder.state = data;

                if (addScheduleFragment.roomSchedulerAdapter != null)
                    addScheduleFragment.roomSchedulerAdapter.notifyDataSetChanged();
            }
        });

        this.baseSchedulerDataHolders.add(switchSchedulerDataHolder);

    }

    /**
     * Replaces the list contents with one color card. Raw channel values are divided by each
     * port's scale factor for display, and `addScheduleForRGB` multiplies them back when sending.
     */
    public void buildRGBHolder(EldaraRGBController rgbDevice, int redData, int greenData, int blueData, int whiteData) {
        this.baseSchedulerDataHolders.clear();

        final ColorDataHolder colorDataHolder = new ColorDataHolder();
        colorDataHolder.addTAG("deviceId", rgbDevice.id);
        colorDataHolder.name = rgbDevice.deviceName;
        colorDataHolder.rgbType = rgbDevice.rgbType;

        // Example: a raw red of 510 with scale factor 2 shows as 255. On save, 255 × 2 sends 510
        // again. The white channel is neither scaled nor given a scale factor.
        colorDataHolder.red = (int) (redData / rgbDevice.switches.get(0).scaleFactor);
        colorDataHolder.green = (int) (greenData / rgbDevice.switches.get(1).scaleFactor);
        colorDataHolder.blue = (int) (blueData / rgbDevice.switches.get(2).scaleFactor);
        colorDataHolder.white = whiteData;
        colorDataHolder.port1ScaleFactor = rgbDevice.switches.get(0).scaleFactor;
        colorDataHolder.port2ScaleFactor = rgbDevice.switches.get(1).scaleFactor;
        colorDataHolder.port3ScaleFactor = rgbDevice.switches.get(2).scaleFactor;


        // Caps each displayed channel at 255, the top of the color picker range. A raw value above
        // 255 × scale factor comes back smaller when saved.
        if (colorDataHolder.red > 255)
            colorDataHolder.red = 255;

        if (colorDataHolder.green > 255)
            colorDataHolder.green = 255;

        if (colorDataHolder.blue > 255)
            colorDataHolder.blue = 255;

        if (colorDataHolder.white > 255)
            colorDataHolder.white = 255;

        // The card counts as on when any channel, white included, is non-zero.
        if (colorDataHolder.red == 0 && colorDataHolder.green == 0 && colorDataHolder.blue == 0 && colorDataHolder.white == 0) {
            colorDataHolder.on = false;
        } else {
            colorDataHolder.on = true;
        }

        // White mode is flagged only for controllers with `rgbType` 2 where white is the only lit
        // channel. For example, (0, 0, 0, 200) sets it, and (10, 0, 0, 200) does not.
        if (rgbDevice.rgbType == 2 && colorDataHolder.red == 0 && colorDataHolder.green == 0 && colorDataHolder.blue == 0 && colorDataHolder.white != 0) {
            colorDataHolder.isWhiteSet = true;
        } else {
            colorDataHolder.isWhiteSet = false;
        }

        colorDataHolder.showState = false;
        colorDataHolder.activate = true;


        // Switch toggle: on goes to all zero, and off goes to full RGB white (255, 255, 255) with
        // the white channel left at 0. Then the flag flips. The refresh is posted to the UI
        // thread.
        colorDataHolder.setOnSwitchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorDataHolder.on) {

                    colorDataHolder.red = 0;
                    colorDataHolder.green = 0;
                    colorDataHolder.blue = 0;
                    colorDataHolder.white = 0;

                } else {

                    colorDataHolder.red = 255;
                    colorDataHolder.green = 255;
                    colorDataHolder.blue = 255;
                    colorDataHolder.white = 0;
                }
                colorDataHolder.on = !colorDataHolder.on;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (addScheduleFragment.roomSchedulerAdapter != null)
                            addScheduleFragment.roomSchedulerAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


        // Copies the picked color into the holder as display values, before scaling. The adapter
        // refresh runs on the UI thread because the callback may arrive on another thread.
        colorDataHolder.setOnColorDataChangeListener(new ColorDataChangeListner() {
            @Override
            public void OnColorDataChange(int red, int green, int blue, int white) {
                colorDataHolder.red = red;
                colorDataHolder.green = green;
                colorDataHolder.blue = blue;
                colorDataHolder.white = white;

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (addScheduleFragment.roomSchedulerAdapter != null)
                            addScheduleFragment.roomSchedulerAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        this.baseSchedulerDataHolders.add(colorDataHolder);

    }

    /**
     * Replaces the list with an AC card for the remote at `nodeId`, or leaves the list empty if
     * that remote is not of AC type. The remote must exist, because `getRemoteType` is called on
     * it directly. The temperature and other arguments are used only when editing.
     */
    public void buildACHolder(EldaraPolar device, boolean isForEdit, String nodeId, int temp, int fan, int swing, int mode, boolean powerValue, boolean isACStuck, String editCodeString, boolean multiCommand) {
        this.baseSchedulerDataHolders.clear();
        PolarRemote remote = device.getPolarRemoteById(nodeId);
        if (remote.getRemoteType() == PolarRemote.RemoteType.Air_conditioner) {
            ACSchedulerDataHolder acSchedulerDataHolder = new ACSchedulerDataHolder();
            acSchedulerDataHolder.showState = false;
            acSchedulerDataHolder.activate = true;

            ACIRRemoteData acirRemoteData = PolarRemoteACHelper.convertButtonToTemperatureData(remote.buttons, remote.getRemoteVersion());
            // A new schedule takes its starting display from the node. An edit decodes the display
            // from the saved code string first.
            if (!isForEdit) {
                PolarRemoteACHelper.setInitialDisplay(device.getNode(nodeId), acirRemoteData, acSchedulerDataHolder.acDisplayDetails);
            } else {
                PolarRemoteACHelper.getDisplayDetailsFromCode(acSchedulerDataHolder.acDisplayDetails, acirRemoteData, editCodeString);
                // Falls back to the stored numeric fields when decoding gave a default or empty
                // display. The mode code is turned back into its name here, and
                // `addScheduleForPolar` converts it to a code again.
                if (acSchedulerDataHolder.acDisplayDetails.defaultState || acSchedulerDataHolder.acDisplayDetails.isEmpty()) {
                    acSchedulerDataHolder.acDisplayDetails.temperature = temp;
                    acSchedulerDataHolder.acDisplayDetails.fanspeed = fan;
                    acSchedulerDataHolder.acDisplayDetails.mode = Utils.getModeStringFromModeCode(mode);
                    acSchedulerDataHolder.acDisplayDetails.code = editCodeString;
                    acSchedulerDataHolder.acDisplayDetails.onlyPower = false;
                    acSchedulerDataHolder.acDisplayDetails.power = powerValue;
                    acSchedulerDataHolder.acDisplayDetails.swingValue = swing;
                }
            }
            // Copied from the saved `multiCommand` flag, and read back as `multiCommand` when
            // saving.
            acSchedulerDataHolder.acDisplayDetails.alwaysSendOn = multiCommand;

            // Each flag is true when the matching on or off data from the remote's buttons is
            // empty.
            acSchedulerDataHolder.OFF = acirRemoteData.OffData.isEmpty();
            acSchedulerDataHolder.ON = acirRemoteData.OnData.isEmpty();

            acSchedulerDataHolder.name = remote.name;
            acSchedulerDataHolder.roomId = roomId;
            acSchedulerDataHolder.nodeId = nodeId;
            acSchedulerDataHolder.polarId = device.id;
            acSchedulerDataHolder.addTAG("deviceId", device.id);
            acSchedulerDataHolder.addTAG("nodeId", nodeId);
            this.baseSchedulerDataHolders.add(acSchedulerDataHolder);

        }

    }

    /**
     * Adds a curtain card without clearing the list. The card's state is 1 only for port 1 with
     * state 60, and -1 for every other combination. `addScheduleForSwitch` maps these back to
     * ports 1 and 2.
     */
    public void buildCurtainHolder(EldaraCurtain device, int curtainState, int port) {

        final CurtainDataHolder curtainDataHolder = new CurtainDataHolder();
        curtainDataHolder.addTAG("deviceId", device.id);
        // Curtains with fewer than two switches get no card, leaving only the time card and
        // nothing to save.
        if (device.switches.size() >= 2) {
            if (port == 1 && curtainState == 60) {
                curtainDataHolder.state = 1;
            } else {
                curtainDataHolder.state = -1;
            }
            curtainDataHolder.showState = false;
            curtainDataHolder.activate = true;
            curtainDataHolder.animatePB = false;
            curtainDataHolder.hidePause = true;


            // Updates only the holder's state. Unlike the switch card, no adapter refresh is
            // triggered here.
            curtainDataHolder.setStateChangeListener(new OnDataChangeListener<Integer>() {
                @Override
                public void onDataChange(Integer state) {
                    curtainDataHolder.state = state;
                }
            });
            this.baseSchedulerDataHolders.add(curtainDataHolder);
        }

    }

    /**
     * Adds a button-picker card without clearing the list. The remote's buttons are wrapped as
     * `{"buttons": ...}` so that `Remote.getRemote` can parse them. The parsed `Remote` is kept as
     * a tag, and `selectedButton` starts with the given name, which is empty for a new schedule.
     */
    public void buildCustomRemoteHolder(EldaraPolar device, PolarRemote polarRemote, String selectedButton) {
        CustomRemoteDataHolder customRemoteDataHolder = new CustomRemoteDataHolder();
        customRemoteDataHolder.addTAG("deviceId", device.id);
        customRemoteDataHolder.addTAG("nodeId", polarRemote.nodeId);
        customRemoteDataHolder.name = polarRemote.name;
        customRemoteDataHolder.selectedButton = selectedButton;
        // If building the JSON throws, the card is still added, but without button names or the
        // `Remote` tag.
        JSONObject object = new JSONObject();
        try {
            object.put("buttons", polarRemote.buttons);
            Remote remote = Remote.getRemote(object);
            customRemoteDataHolder.buttons = remote.getAllButtonNames();
            customRemoteDataHolder.addTAG("Remote", remote);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        this.baseSchedulerDataHolders.add(customRemoteDataHolder);
    }


    /**
     * Starts the time card at the current local hour and minute, with only today selected and
     * whatever `repeat` the holder defaults to.
     */
    public void addTimeCard() {
        TimeSchedulerDataHolder timeSchedulerDataHolder = new TimeSchedulerDataHolder();
        timeSchedulerDataHolder.hour = new Time(System.currentTimeMillis()).getHours();
        timeSchedulerDataHolder.minute = new Time(System.currentTimeMillis()).getMinutes();
        // `daysSelected` is indexed Sunday = 0 through Saturday = 6. `Calendar.DAY_OF_WEEK` runs
        // from 1 for Sunday, hence the -1. On a Wednesday (4), index 3 is set.
        timeSchedulerDataHolder.daysSelected[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] = true;
        timeSchedulerDataHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        this.baseSchedulerDataHolders.add(timeSchedulerDataHolder);
    }


    /**
     * Restores a saved time. `days` must use the same Sunday-first order of seven entries, because
     * the array is used as given and not copied.
     */
    public void editTimeCard(int hour, int minute, boolean[] days, boolean repeat) {
        TimeSchedulerDataHolder timeSchedulerDataHolder = new TimeSchedulerDataHolder();
        timeSchedulerDataHolder.hour = hour;
        timeSchedulerDataHolder.minute = minute;
        timeSchedulerDataHolder.daysSelected = days;
        timeSchedulerDataHolder.repeat = repeat;
        timeSchedulerDataHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        this.baseSchedulerDataHolders.add(timeSchedulerDataHolder);
    }


    /**
     * Sends the form: reads the time card from the end of the list and the device card from the
     * start, then either replaces the saved schedule or creates a new one through the API that
     * matches the card's type.
     */
    public void save() {
        TimeSchedulerDataHolder timeSchedulerDataHolder = new TimeSchedulerDataHolder();
        // Only a time card in the last slot updates `thatday`. Otherwise a blank time holder is
        // used and `thatday` keeps its previous hour and minute.
        BaseDataHolder baseDataHolder = this.baseSchedulerDataHolders.get(this.baseSchedulerDataHolders.size() - 1);
        if (baseDataHolder instanceof TimeSchedulerDataHolder) {
            timeSchedulerDataHolder = (TimeSchedulerDataHolder) baseDataHolder;
            setUpTime((TimeSchedulerDataHolder) baseDataHolder);
        }


        // If the list holds only a time card, this is that same card. No branch below matches it,
        // so nothing is sent.
        final BaseDataHolder holder = this.baseSchedulerDataHolders.get(0);


        // Edit mode: the old entry is removed first, and the new one is created only after the
        // delete succeeds.
        if (this.schedule != null) {
            try {
                editSchedule(this.schedule.getString("_id"), roomId, timeSchedulerDataHolder, holder);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            // Switch and curtain cards share the switch API, AC and custom-remote cards share the
            // polar API, and color cards use the RGB API.
            if (holder instanceof SwitchDataHolder) {
                addScheduleForSwitch(timeSchedulerDataHolder, holder);
            } else if (holder instanceof ACSchedulerDataHolder) {
                addScheduleForPolar(timeSchedulerDataHolder, holder);

            } else if (holder instanceof CurtainDataHolder) {
                addScheduleForSwitch(timeSchedulerDataHolder, holder);
            } else if (holder instanceof CustomRemoteDataHolder) {
                addScheduleForPolar(timeSchedulerDataHolder, holder);
            } else if (holder instanceof ColorDataHolder) {
                addScheduleForRGB(timeSchedulerDataHolder, holder);
            }

        }

    }


    /**
     * Deletes the schedule with `id` in room `roomdata`, then re-adds it with the same dispatch by
     * type as `save`. If the delete fails, nothing is added and the screen stays open.
     */
    public void editSchedule(String id, String roomdata, final TimeSchedulerDataHolder timeSchedulerDataHolder, final BaseDataHolder dataHolder) {
        DeleteScheduleAPI schedulerAPI = new DeleteScheduleAPI(id, roomdata);
        schedulerAPI.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object requestId, String result) {

                if (dataHolder instanceof SwitchDataHolder) {
                    addScheduleForSwitch(timeSchedulerDataHolder, dataHolder);
                } else if (dataHolder instanceof ACSchedulerDataHolder || dataHolder instanceof CustomRemoteDataHolder) {
                    addScheduleForPolar(timeSchedulerDataHolder, dataHolder);

                } else if (dataHolder instanceof CurtainDataHolder) {
                    addScheduleForSwitch(timeSchedulerDataHolder, dataHolder);
                } else if (dataHolder instanceof ColorDataHolder) {
                    addScheduleForRGB(timeSchedulerDataHolder, dataHolder);
                }
            }


            @Override
            public void onFailure(Object requestId, String message) {

            }
        });

    }


    /**
     * Builds a `ScheduleSwitchAPI` for a switch or curtain card. Days are passed from Monday to
     * Sunday, so Sunday reads index 0 last. Each day is a millisecond offset from `getTime`, or -1
     * when the day is off. Any other card type sends nothing.
     */
    public void addScheduleForSwitch(TimeSchedulerDataHolder timeSchedulerDataHolder, BaseDataHolder dataHolder) {

        ScheduleSwitchAPI scheduleSwitchAPI = null;
        if (dataHolder instanceof SwitchDataHolder)
            scheduleSwitchAPI = new ScheduleSwitchAPI(timeSchedulerDataHolder.repeat, getTime(Calendar.MONDAY, timeSchedulerDataHolder.daysSelected[1]), getTime(Calendar.TUESDAY, timeSchedulerDataHolder.daysSelected[2]), getTime(Calendar.WEDNESDAY, timeSchedulerDataHolder.daysSelected[3]), getTime(Calendar.THURSDAY, timeSchedulerDataHolder.daysSelected[4]), getTime(Calendar.FRIDAY, timeSchedulerDataHolder.daysSelected[5]), getTime(Calendar.SATURDAY, timeSchedulerDataHolder.daysSelected[6]), getTime(Calendar.SUNDAY, timeSchedulerDataHolder.daysSelected[0]), dataHolder.getTAG("deviceId").toString(), Integer.parseInt(dataHolder.getTAG("port").toString()), roomId, ((SwitchDataHolder) dataHolder).state, timeSchedulerDataHolder.hour, timeSchedulerDataHolder.minute);
        else if (dataHolder instanceof CurtainDataHolder) {
            // Curtain state chooses the port to fire: 1 gives port 1, and -1 or 0 (pause) leave
            // port 2. Every curtain schedule sends state 60 on that port.
            int curtainPort = 2;
            switch (((CurtainDataHolder) dataHolder).state) {
                case -1:
                    curtainPort = 2;
                    break;
                case 0:
                    //pause
                    break;
                case 1:
                    curtainPort = 1;
            }

            scheduleSwitchAPI = new ScheduleSwitchAPI(timeSchedulerDataHolder.repeat, getTime(Calendar.MONDAY, timeSchedulerDataHolder.daysSelected[1]), getTime(Calendar.TUESDAY, timeSchedulerDataHolder.daysSelected[2]), getTime(Calendar.WEDNESDAY, timeSchedulerDataHolder.daysSelected[3]), getTime(Calendar.THURSDAY, timeSchedulerDataHolder.daysSelected[4]), getTime(Calendar.FRIDAY, timeSchedulerDataHolder.daysSelected[5]), getTime(Calendar.SATURDAY, timeSchedulerDataHolder.daysSelected[6]), getTime(Calendar.SUNDAY, timeSchedulerDataHolder.daysSelected[0]), dataHolder.getTAG("deviceId").toString(), curtainPort, roomId, 60, timeSchedulerDataHolder.hour, timeSchedulerDataHolder.minute);
        }
        // On success, shows a toast and closes the activity from the UI thread.
        if (scheduleSwitchAPI != null) {
            scheduleSwitchAPI.execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object requestId, String result) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(AddSchedulerActivity.this, "Schedule set", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });

                }


                @Override
                public void onFailure(Object requestId, String message) {

                }
            });
        }
    }

    /**
     * Builds a color schedule by multiplying each displayed RGB value back by its port's scale
     * factor. White is sent unscaled. The holder must be a `ColorDataHolder`, because it is cast
     * without a check.
     */
    public void addScheduleForRGB(TimeSchedulerDataHolder timeSchedulerDataHolder, BaseDataHolder dataHolder) {

        final ScheduleRGBAPI scheduleRGBAPI = new ScheduleRGBAPI(timeSchedulerDataHolder.repeat, getTime(Calendar.MONDAY, timeSchedulerDataHolder.daysSelected[1]), getTime(Calendar.TUESDAY, timeSchedulerDataHolder.daysSelected[2]), getTime(Calendar.WEDNESDAY, timeSchedulerDataHolder.daysSelected[3]), getTime(Calendar.THURSDAY, timeSchedulerDataHolder.daysSelected[4]), getTime(Calendar.FRIDAY, timeSchedulerDataHolder.daysSelected[5]), getTime(Calendar.SATURDAY, timeSchedulerDataHolder.daysSelected[6]), getTime(Calendar.SUNDAY, timeSchedulerDataHolder.daysSelected[0]), dataHolder.getTAG("deviceId").toString(), (int) (((ColorDataHolder) dataHolder).red * ((ColorDataHolder) dataHolder).port1ScaleFactor), (int) (((ColorDataHolder) dataHolder).green * ((ColorDataHolder) dataHolder).port2ScaleFactor), (int) (((ColorDataHolder) dataHolder).blue * ((ColorDataHolder) dataHolder).port3ScaleFactor), ((ColorDataHolder) dataHolder).white, roomId, timeSchedulerDataHolder.hour, timeSchedulerDataHolder.minute);


        scheduleRGBAPI.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object requestId, String result) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(AddSchedulerActivity.this, "Schedule set", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

            }


            @Override
            public void onFailure(Object requestId, String message) {

            }
        });
    }

    /**
     * Builds an IR schedule for an AC or custom-remote card. It looks up the polar device and
     * remote from the card's tags and works out the code and settings. Then it sends the remote's
     * frequency and the code as one `freq,code` string, along with the room, device, node and
     * time.
     */
    public void addScheduleForPolar(TimeSchedulerDataHolder timeSchedulerDataHolder, BaseDataHolder dataHolder) {
        String picoId = dataHolder.getTAG("deviceId").toString();
        EldaraPolar eldaraPolar = (EldaraPolar) manager.getDeviceObjectForId(picoId);
        PolarRemote remote = eldaraPolar.getPolarRemoteById(dataHolder.getTAG("nodeId").toString());
        String code = "";
        String selectedButton = "";
        int mode = 0;
        int fanspeed = 0;
        int temp = 0;
        int power = 0;
        int swingValue = 0;
        boolean multiCommand = false;

        if (dataHolder instanceof ACSchedulerDataHolder) {

            ACSchedulerDataHolder holder = (ACSchedulerDataHolder) dataHolder;
            // An empty AC display leaves every value at its default. The code sent is then just
            // the frequency followed by a comma.
            if (!holder.acDisplayDetails.isEmpty()) {

                mode = Utils.getModeCodeFromModeName(((ACSchedulerDataHolder) dataHolder).acDisplayDetails.mode);
                temp = ((ACSchedulerDataHolder) dataHolder).acDisplayDetails.temperature;
                fanspeed = ((ACSchedulerDataHolder) dataHolder).acDisplayDetails.fanspeed;
                // Power is sent as 100 for on and 0 for off.
                power = (((ACSchedulerDataHolder) dataHolder).acDisplayDetails.power) ? 100 : 0;
                swingValue = ((ACSchedulerDataHolder) dataHolder).acDisplayDetails.swingValue;
                multiCommand = holder.acDisplayDetails.alwaysSendOn;

                // A power-only command never sends the extra on command, whatever `alwaysSendOn`
                // says.
                if (((ACSchedulerDataHolder) dataHolder).acDisplayDetails.onlyPower)
                    multiCommand = false;

                code = ((ACSchedulerDataHolder) dataHolder).acDisplayDetails.code;
            }
        } else {
                // Any card that is not AC is treated as a custom remote. The remote's buttons are
                // parsed again so the IR code for the selected button can be looked up.
                selectedButton = ((CustomRemoteDataHolder) dataHolder).selectedButton;
                JSONObject object = new JSONObject();
                try {
                    object.put("buttons", remote.buttons);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Remote remote1 = Remote.getRemote(object);
                code = remote1.getIRCode(selectedButton, 1);
        }
            // The node id fills two argument slots, followed by the remote's object id and the AC
            // values, which stay zero for custom remotes.
            ScheduleFullRemoteAPI scheduleFullRemoteAPI = new ScheduleFullRemoteAPI(timeSchedulerDataHolder.repeat, getTime(Calendar.MONDAY, timeSchedulerDataHolder.daysSelected[1]), getTime(Calendar.TUESDAY, timeSchedulerDataHolder.daysSelected[2]), getTime(Calendar.WEDNESDAY, timeSchedulerDataHolder.daysSelected[3]), getTime(Calendar.THURSDAY, timeSchedulerDataHolder.daysSelected[4]), getTime(Calendar.FRIDAY, timeSchedulerDataHolder.daysSelected[5]), getTime(Calendar.SATURDAY, timeSchedulerDataHolder.daysSelected[6]), getTime(Calendar.SUNDAY, timeSchedulerDataHolder.daysSelected[0]), roomId, remote.freq + "," + code, dataHolder.getTAG("deviceId").toString(), dataHolder.getTAG("nodeId").toString(), dataHolder.getTAG("nodeId").toString(), remote.objectId, timeSchedulerDataHolder.hour, timeSchedulerDataHolder.minute, power, temp, fanspeed, mode, selectedButton, swingValue, multiCommand);

            scheduleFullRemoteAPI.execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object requestId, String result) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(AddSchedulerActivity.this, "Schedule set", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });

                }


                @Override
                public void onFailure(Object requestId, String message) {

                }
            });
    }


    /**
     * Must run before the `getTime` calls, because `getTime` only changes the weekday of this
     * shared calendar.
     */
    public void setUpTime(TimeSchedulerDataHolder dataHolder) {
        thatday.set(Calendar.HOUR_OF_DAY, dataHolder.hour);
        thatday.set(Calendar.MINUTE, dataHolder.minute);
    }

    /**
     * Returns the milliseconds from now until the next `day` at the time stored in `thatday`,
     * minus 30 seconds, or -1 when the day is not selected. A time already past this week wraps to
     * next week. Example: on Monday at 10:00, Monday 9:00 gives 604,800,000 − 3,600,000 − 30,000 =
     * 601,170,000. Wednesday 9:00 gives 169,200,000 − 30,000 = 169,170,000.
     */
    public int getTime(int day, boolean enabled) {
        int time = -1;

        if (enabled) {
            long now = System.currentTimeMillis();
            // `Calendar.set(DAY_OF_WEEK)` stays inside the calendar's current week, so the result
            // can be earlier than now. The branch below handles that case.
            thatday.set(Calendar.DAY_OF_WEEK, day);
            long then = thatday.getTimeInMillis();
            if (then <= now) {
                time = (int) (weekTime - (now - then) - 30000);
            } else {
                time = (int) (then - now - 30000);
            }
        }
        return time;
    }

    /**
     * The action bar's up arrow acts like the back button.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Rebuilds the holders from a saved schedule: one device card chosen by the device's class,
     * then a time card from the saved hour, minute, weekday flags and optional `repeat`. A missing
     * `deviceID` or an unknown device leaves the list empty. A required key that is missing
     * throws, and the exception is caught here, so the list keeps whatever was built before the
     * throw.
     */
    public void buildHoldersForEditSchedules(JSONObject data) {
        try {
            if (data.has("deviceID")) {
                Device device = manager.getDeviceObjectForId(data.getString("deviceID"));
                if (device != null) {
                    if (device instanceof EldaraCurtain) {
                        buildCurtainHolder((EldaraCurtain) device,
                                data.has("state") ? data.getInt("state") : 60,
                                data.has("port") ? data.getInt("port") : 2);

                    } else if (device instanceof EldaraRGBController) {
                        // RGB values are stored as strings under `port1` to `port4` and parsed to
                        // ints. `port4` is required here, even though `buildRGBHolder` lets it be
                        // absent in direct mode.
                        JSONObject multiData = data.getJSONObject("multiportData");
                        buildRGBHolder((EldaraRGBController) device, Integer.parseInt(multiData.getString("port1")), Integer.parseInt(multiData.getString("port2")), Integer.parseInt(multiData.getString("port3")), Integer.parseInt(multiData.getString("port4")));
                    } else if (device instanceof EldaraBasic) {

                        Switch aSwitch = ((EldaraBasic) device).getSwitch(data.getInt("port"));
                        buildSwitchHolder((EldaraBasic) device, data.getInt("port"), data.getInt("state"), aSwitch.name, aSwitch.switchExtensionType, aSwitch.dimmable);
                    } else if (device instanceof EldaraPolar) {

                        PolarRemote polarRemote = ((EldaraPolar) device).getPolarRemoteById(data.getString("nodeId"));
                        // A missing remote or a remote with no type gets no device holder, but the
                        // time card is still added below.
                        if (polarRemote != null && polarRemote.getRemoteType() != null) {
                            if (polarRemote.getRemoteType() == PolarRemote.RemoteType.Air_conditioner) {
                                String emitcode = "";
                                if (data.has("emitcode"))
                                    emitcode = data.optString("emitcode", "");

                                // Codes of five or more characters lose their first three before
                                // decoding. Shorter codes are passed on unchanged.
                                if (emitcode.length() >= 5)
                                    emitcode = emitcode.substring(3);

                                buildACHolder((EldaraPolar) device, true, data.getString("nodeId"),
                                        data.optInt("temperature", 0),
                                        data.optInt("fanspeed", 0),
                                        data.optInt("swingValue", 0),
                                        data.optInt("modeValue", 0),
                                        data.optBoolean("power", false), false,
                                        emitcode,
                                        data.optBoolean("multiCommand", false)
                                );
                            } else {
                                buildCustomRemoteHolder(((EldaraPolar) device), polarRemote, data.has("selectedButton") ? data.getString("selectedButton") : "");
                            }
                        }
                    }

                    // Listed Sunday first to match the `daysSelected` indexing. All seven weekday
                    // keys must be present.
                    boolean[] days = {data.getBoolean("sunday"), data.getBoolean("monday"), data.getBoolean("tuesday"), data.getBoolean("wednesday"), data.getBoolean("thursday"), data.getBoolean("friday"), data.getBoolean("saturday")};
                    editTimeCard(data.getInt("hour"), data.getInt("minute"), days, data.optBoolean("repeat", false));
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Removes the saved schedule and closes the activity on success. It does nothing when the
     * screen was not opened in edit mode.
     */
    public void deleteSchedule() {
        BaseDataHolder dataHolder = this.baseSchedulerDataHolders.get(this.baseSchedulerDataHolders.size() - 1);

        if (this.schedule != null) {
            try {
                DeleteScheduleAPI schedulerAPI = new DeleteScheduleAPI(this.schedule.getString("_id"), roomId);
                schedulerAPI.execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object requestId, String result) {
                        finish();
                    }

                    @Override
                    public void onFailure(Object requestId, String message) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the fragment whose adapter the card listeners refresh. Until one is set, those
     * listeners would fail on a null fragment.
     */
    public void setAddScheduleFragment(AddScheduleFragment addScheduleFragment) {
        this.addScheduleFragment = addScheduleFragment;
    }
}
