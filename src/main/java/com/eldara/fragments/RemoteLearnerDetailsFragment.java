/*
 * Guides the user through teaching an IR device six fixed air-conditioner remote states, then
 * uploads the captured codes. Each step shows the expected temperature, mode and fan speed from
 * the acr table, indexed by how many entries acremoteInputs already holds. The record button sets
 * inProgress, and the device broadcast listener registered in onResume takes the next reply's
 * button code, marks it with a check or cross and offers a save-or-retry dialog. save turns the
 * code into a JSON entry for the state the pressed key should lead to and moves to the next step;
 * after the sixth entry it calls send, which confirms and runs sendDataToServer on a background
 * thread. A returned remote id opens BlasterDevicesActivity, and the host activity is finished
 * when that activity returns.
 */
package com.eldara.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.CustomInterface_old.DataDownloadedListener;
import com.eldara.CustomInterface_old.DataUpdated;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.polar.BlasterDevicesActivity;
import com.eldara.app.R;
import com.eldara.constants.RemoteConstants;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.infra.EldaraCustomEventListener;
import com.eldara.protocol_old.CommunicationCenter;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.energy.commands.LearnRemoteAPI;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.UserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteLearnerDetailsFragment extends Fragment implements DataDownloadedListener {
    transient Room room;
    transient String deviceType;
    transient Device device;
    transient TextView resulttext;
    transient ProgressBar progressBar;
    transient Button btnRecord, btnSave, btnDiscard, btnSendToServer, record_again;
    transient AppCompatTextView btnCountCommands;
    transient EditText etRecordedCommand, etButtonNAme;
    int cmd = 0;
    /**
     * flag to enable/disable recording clicked from ui
     */
    boolean inProgress = false;
    transient String remoteCompanyName, remoteModelName;
    SharedPreferences sharedPreferences;

    String node;
    /**
     * One expected AC state per step; the off and on fields keep their default false here, because
     * save writes its own off and on flags into each JSON entry.
     */
    class ACRemoteInput{
        int temp;
        int mode;
        int fan_speed;
        boolean off;
        boolean on;


        public ACRemoteInput(){

        }
        public ACRemoteInput(int temp,int fan_speed ,int mode ){
            this.temp = temp;
            this.fan_speed=fan_speed;
            this.mode=mode;
        }
    }
    /**
     * Recorded steps in order; its length doubles as the index of the current step into acr and
     * into the guide text, so replacing it with a new array restarts the sequence at step 0.
     */
    JSONArray acremoteInputs=new JSONArray();
    JSONArray j;


    /**
     * Expected states shown before each press. save stores the state the press leads to: steps 0
     * and 1 store temp one lower (28 to 27, 27 to 26), step 2 raises fan from 2 to 3, step 3
     * raises mode from 1 to 2, and steps 4 and 5 keep the values but set off or on.
     */
    ACRemoteInput acr[] = new ACRemoteInput[]{
            new ACRemoteInput(28,2,1),
            new ACRemoteInput(27,2,1),
            new ACRemoteInput(26,2,1),
            new ACRemoteInput(26,3,1),
            new ACRemoteInput(26,3,2),
            new ACRemoteInput(26,3,2)

    };



    /**
     * Fills this instance's fields rather than building a new fragment, so it must run before the
     * view is created: onCreateView sets the action bar title from deviceType and passes device
     * on, and node goes into the upload and the result intent.
     */
    public void newInstance(Room room, String deviceType, String node, Device device, String remoteCompanyName, String remoteModelName) {
        this.room = room;
        this.node = node;
        this.device = device;
        this.deviceType = deviceType;
        this.remoteCompanyName = remoteCompanyName;
        this.remoteModelName = remoteModelName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    AppCompatTextView Temperature;
    AppCompatTextView Mode;
    AppCompatTextView Fan_speed;
    ImageView Command_recorded;
    transient Button IhaveDone;
    /**
     * Last accepted button code from a broadcast reply; save splits it on ':' and reads element 1,
     * so the code has to contain at least one colon.
     */
    String IR_code;
    CardView cardView1,cardView2,cardView3;
    AppCompatTextView Recording_guilde;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_remote_learner_detail, container, false);
        btnCountCommands = view.findViewById(R.id.count_command);
        btnRecord = view.findViewById(R.id.btn_record);
        btnSave = view.findViewById(R.id.btn_save);
        btnDiscard = view.findViewById(R.id.btn_record_again);


        btnSave.setClickable(false);
        Temperature = view.findViewById(R.id.temp_value);
        Mode = view.findViewById(R.id.mode_value);
        Fan_speed = view.findViewById(R.id.fan_speed_value);
        Command_recorded = view.findViewById(R.id.done_image);
        IhaveDone = view.findViewById(R.id.i_have_done);
        Recording_guilde  = view.findViewById(R.id.guide_record);
        cardView1 = view.findViewById(R.id.cardview1);
        cardView2 = view.findViewById(R.id.cardview2);
        cardView3 = view.findViewById(R.id.cardview3);
        progressBar = view.findViewById(R.id.progressBar);



        cardView2.setVisibility(View.GONE);
        cardView3.setVisibility(View.GONE);


        resulttext = view.findViewById(R.id.resulttext);
        progressBar = view.findViewById(R.id.progressBar);


        record_again = view.findViewById(R.id.record_again);
        // Starts the whole sequence over: the fresh acremoteInputs puts the step index back to 0,
        // so the display shows acr[0] as 28, COOL, MED and the counter reads 0/6.
        record_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                cardView2.setVisibility(View.GONE);
                cardView1.setVisibility(View.VISIBLE);
                acremoteInputs = new JSONArray();

                Temperature.setText(""+acr[acremoteInputs.length()].temp);
                Mode.setText(Mode_map(acr[acremoteInputs.length()].mode));
                Fan_speed.setText(Fan_speed_map(acr[acremoteInputs.length()].fan_speed));

                btnCountCommands.setText("Number of commands saved : ("+acremoteInputs.length()+"/"+acr.length+")" );
                // Puts back the success text and black colour, replacing the red message that
                // showError sets after a failed upload.
                resulttext.setText("Congratulations! Your remote has been successfully recorded.Please wait while we generate your remote.");
                resulttext.setTextColor(Color.BLACK);

            }
        });


        // A new fragment has an empty acremoteInputs, so this first fill always shows acr[0].
        Temperature.setText(""+acr[acremoteInputs.length()].temp);
        Mode.setText(Mode_map(acr[acremoteInputs.length()].mode));
        Fan_speed.setText(Fan_speed_map(acr[acremoteInputs.length()].fan_speed));
        set_recording_guide();
        btnSendToServer = view.findViewById(R.id.btn_send_code_to_server);

        // The send button opens the confirmation at any time, so an upload can carry fewer than
        // six steps.
        btnSendToServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                send();
            }
        });



        // Moves from the expected-state card to the recording card; the guide text stays hidden
        // until the record button calls set_recording_guide again.
        IhaveDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardView1.setVisibility(View.GONE);
                cardView2.setVisibility(View.VISIBLE);
                Recording_guilde.setVisibility(View.GONE);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                save();


            }
        });


        // Attaching an OnClickListener makes an Android view clickable again, so the
        // setClickable(false) made before the listener is repeated here; the broadcast listener
        // re-enables the button once a code is accepted.
        btnSave.setClickable(false);
        btnDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(deviceType);
        // The record button gets its listener only after a background lookup finds this device in
        // the room's device list.
        registerForSendRecordMessage(device);


        // Puts the recorded button map and the dataUpdated callback into the arguments of a new
        // CommandListFragment, both as Serializable extras.
        btnCountCommands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommandListFragment commandListFragment = new CommandListFragment();
                Bundle extras = new Bundle();
                extras.putSerializable(getString(R.string.string_hashmap_object), buttonNamesAndCommands);
                extras.putSerializable(getString(R.string.string_listener), dataUpdated);

                commandListFragment.setArguments(extras);
            }
        });

        return view;

    }

    /**
     * Kept in a field so that onPause can unregister the same instance that onResume registered.
     */
    EldaraCustomEventListener<String> eldaraCustomEventListener;

    @Override
    public void onResume() {
        super.onResume();
        // A new listener is built and registered on every resume and removed on pause, so replies
        // reach this screen only while it is resumed.
        eldaraCustomEventListener = new EldaraCustomEventListener<String>() {
            @Override
            public void eventHappened(String s, EldaraCustomEvent<String> customEvent) {
                // Replies are ignored unless the record button set inProgress; clearing it
                // straight away means one press accepts at most one reply.
                if (inProgress) {
                    inProgress = false;
                    // The device passed to newInstance has to be an EldaraPolar, or this cast
                    // throws.
                    final EldaraPolar eldara = (EldaraPolar) device;

                    JSONObject json = null;
                    try {
                        json = new JSONObject(s);
                        // If the reply is not JSON, json stays null; if it parses but lacks the
                        // button code key, getString throws after json is set. Both cases reach
                        // the failure toast below.
                        eldara.saveLastRecord = json.getString(RemoteConstants.BUTTON_CODE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    if (json == null || !json.has(RemoteConstants.BUTTON_CODE)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "Command recording failed reason ", Toast.LENGTH_SHORT).show();

                            }
                        });
                    } else {
                        // UI changes from the listener are posted with runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // A code of "0,0" counts as an empty capture: the cross icon
                                    // is shown, save is disabled and IR_code keeps its previous
                                    // value.
                                    if (eldara.saveLastRecord.equals("0,0")) {

                                        Command_recorded.setImageResource(R.drawable.ic_close_black_24dp);
                                        btnSave.setClickable(false);
                                        Toast.makeText(getContext(), "Error no data found ", Toast.LENGTH_SHORT).show();

                                        onErrorCall("timeout");


                                    } else {
                                        Toast.makeText(getContext(), "Command successfully recorded", Toast.LENGTH_SHORT).show();
                                        // IR_code changes only here, so save always uses the
                                        // latest non-empty capture.
                                        IR_code = eldara.saveLastRecord;
                                        Command_recorded.setImageResource(R.drawable.ic_check_black_24dp);

                                        // SAVE BUTTON stores the code and advances; RECORD AGAIN
                                        // returns to the first card without touching
                                        // acremoteInputs, so the same step and count are shown
                                        // again.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                        builder.setView(R.layout.ac_remote_learn_popup);
                                        builder.setPositiveButton("SAVE BUTTON ", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                save();
                                            }
                                        });

                                        builder.setNegativeButton("RECORD AGAIN", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                cardView2.setVisibility(View.GONE);
                                                cardView1.setVisibility(View.VISIBLE);


                                                Temperature.setText(""+acr[acremoteInputs.length()].temp);
                                                Mode.setText(Mode_map(acr[acremoteInputs.length()].mode));
                                                Fan_speed.setText(Fan_speed_map(acr[acremoteInputs.length()].fan_speed));

                                                btnCountCommands.setText("Number of commands saved : ("+acremoteInputs.length()+"/"+acr.length+")" );


                                            }
                                        });
                                        AlertDialog dialog = builder.create();


                                        dialog.show();

                                        // Also lets the card's save button store the code, as an
                                        // alternative to the dialog.
                                        btnSave.setClickable(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });

                    }
                }

            }
        };

        // Registration is keyed by device in the CommunicationCenter singleton, which is why
        // onPause has to pass the same device and listener.
        CommunicationCenter.getInstance().registerBroadcastListenerForDevice(device, eldaraCustomEventListener);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters on every pause, matching the registration in onResume.
        CommunicationCenter.getInstance().unregisterBroadcastListenerForDevice(device, eldaraCustomEventListener);
    }


    /**
     * Picks the instruction for the current step from the count of saved entries; counts 0 and 1
     * both ask for Temperature down because steps 0 and 1 each lower the temperature by one.
     */
    public void set_recording_guide(){
        String what_next = "";
        switch(acremoteInputs.length()){
            case 0:
                what_next = "Now press the Temperature down button on your remote";
                break;
            case 1:
                what_next = "Now press the Temperature down button on your remote";
                break;
            case 2:
                what_next = "Now press the Fan speed button on your remote";
                break;
            case 3:
                what_next = "Now press the Mode button on your remote";
                break;
            case 4:
                what_next = "Now press the OFF button on your remote";
                break;
            case 5:
                what_next = "Now press the ON button on your remote";
                break;
            default:
                what_next = "if you see this text please report us . Thank you ";
                break;
        }
        Spannable wordtoSpan = new SpannableString(what_next);

        // Each message starts with "Now press the " (14 chars) and ends with " button on your
        // remote" (22 chars), so the span from 14 to length-21 covers the key name and its
        // trailing space. For "Now press the Mode button on your remote" (40 chars) that is 14 to
        // 19, "Mode ".
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 14, what_next.length()-21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 14, what_next.length()-21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Recording_guilde.setText(wordtoSpan);
        Recording_guilde.setVisibility(View.VISIBLE);

    }


    /**
     * Asks for confirmation; CANCEL only closes the dialog.
     */
    public void send() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("Remote learner");
        alertDialog.setMessage("Send saved commands to server ?");

        alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // sendDataToServer runs on a new thread, and its success and failure callbacks
                // post their UI work back with runOnUiThread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        sendDataToServer();
                    }
                });

                thread.start();
                Log.d("sendtoserver", "executed");
            }
        });

        AlertDialog alertDialog1 = alertDialog.create();

        alertDialog1.show();
    }


    /**
     * Stores the accepted IR_code for the current step, then either shows the next step or, after
     * the sixth entry, switches to the result card and asks to upload.
     */
    public void save() {

        // The key is the displayed temperature plus the step index, for example "28-0" for the
        // first step, so steps showing the same temperature still get distinct keys ("26-2",
        // "26-3").
        buttonNamesAndCommands.put(Temperature.getText().toString()+"-"+acremoteInputs.length(), IR_code);

        // Only the text between the first and second ':' goes into "data".
        String[] separated = IR_code.split(":");
        JSONObject acinput = new JSONObject();
        // Steps 0 and 1 record the state after Temperature down: acr[0] shows 28, so the entry
        // stores temp 27 with fan 2 and mode 1.
        if(acremoteInputs.length()<2) {
            try {
                acinput.put("temp", acr[acremoteInputs.length()].temp - 1);
                acinput.put("fan", acr[acremoteInputs.length()].fan_speed);
                acinput.put("mode", acr[acremoteInputs.length()].mode);
                acinput.put("data", separated[1]);
                acinput.put("off", false);
                acinput.put("on", false);
                acremoteInputs.put(acinput);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(acremoteInputs.length()==2) {
            try {
                acinput.put("temp", acr[acremoteInputs.length()].temp );
                acinput.put("fan", acr[acremoteInputs.length()].fan_speed+1);
                acinput.put("mode", acr[acremoteInputs.length()].mode);
                acinput.put("data", separated[1]);
                acinput.put("off", false);
                acinput.put("on", false);
                acremoteInputs.put(acinput);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(acremoteInputs.length()==3) {
            try {
                acinput.put("temp", acr[acremoteInputs.length()].temp );
                acinput.put("fan", acr[acremoteInputs.length()].fan_speed);
                acinput.put("mode", acr[acremoteInputs.length()].mode+1);
                acinput.put("data", separated[1]);
                acinput.put("off", false);
                acinput.put("on", false);
                acremoteInputs.put(acinput);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(acremoteInputs.length()==4) {
            try {
                acinput.put("temp", acr[acremoteInputs.length()].temp );
                acinput.put("fan", acr[acremoteInputs.length()].fan_speed);
                acinput.put("mode", acr[acremoteInputs.length()].mode);
                acinput.put("data", separated[1]);
                acinput.put("off", true);
                acinput.put("on", false);
                acremoteInputs.put(acinput);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(acremoteInputs.length()==5) {
            try {
                acinput.put("temp", acr[acremoteInputs.length()].temp );
                acinput.put("fan", acr[acremoteInputs.length()].fan_speed);
                acinput.put("mode", acr[acremoteInputs.length()].mode);
                acinput.put("data", separated[1]);
                acinput.put("off", false);
                acinput.put("on", true);
                acremoteInputs.put(acinput);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // True once six entries exist, since acr.length - 1 is 5; otherwise the next step's values
        // fill the first card, for example count 2 shows 26, COOL, MED.
        if(acremoteInputs.length() > acr.length-1){
            cardView1.setVisibility(View.GONE);
            cardView2.setVisibility(View.GONE);
            cardView3.setVisibility(View.VISIBLE);
            send();
        }else{
            Temperature.setText(""+acr[acremoteInputs.length()].temp);
            Mode.setText(Mode_map(acr[acremoteInputs.length()].mode));
            Fan_speed.setText(Fan_speed_map(acr[acremoteInputs.length()].fan_speed));
            cardView2.setVisibility(View.GONE);
            cardView1.setVisibility(View.VISIBLE);
        }



        // The counter shows saved entries against the six steps, for example "(2/6)".
        btnCountCommands.setText("Number of commands saved : ("+acremoteInputs.length()+"/"+acr.length+")" );

    }


    /**
     * Reverse of Fan_speed_map(int): LOW, MED, HIGH give 1 to 3, and any other string is logged
     * and gives 0.
     */
    public int  Fan_speed_map(String fansp){
        switch (fansp){
            case "LOW":
                return 1;
            case "MED":
                return 2;
            case "HIGH":
                return 3;
            default:Log.d("Fan Record Error",fansp); return 0;
        }
    }

    /**
     * Turns a stored fan speed into its label; 1 to 3 give LOW, MED, HIGH and any other value is
     * logged and shown as AUTO.
     */
    public String  Fan_speed_map(int fansp){
        switch (fansp){
            case 1:
                return "LOW";
            case 2:
                return "MED";
            case 3:
                return "HIGH";
            default:Log.d("Fan Record Error",""+fansp); return "AUTO";
        }
    }


    /**
     * Reverse of Mode_map(int): COOL, DRY, HEAT give 1 to 3, and any other string is logged and
     * gives 0.
     */
    public int  Mode_map(String mode){
        switch (mode){
            case "COOL":
                return 1;
            case "DRY":
                return 2;
            case "HEAT":
                return 3;
            default:Log.d("Mode Record Error",mode); return 0;
        }
    }

    /**
     * Turns a stored mode into its label; 1 to 3 give COOL, DRY, HEAT and any other value is
     * logged and shown as AUTO.
     */
    public String  Mode_map(int mode){

        switch (mode){
            case 1:
                return "COOL";
            case 2:
                return "DRY";
            case 3:
                return "HEAT";
            default:Log.d("Fan Record Error",""+mode); return "AUTO";
        }
    }

    /**
     * Replaced by the background lookup in registerForSendRecordMessage with the room's devices.
     */
    transient List<Device> devices = new ArrayList<>();
    transient Handler handler;
    transient EldaraPolar eldaraPolar;
    /**
     * Recorded codes keyed as temperature-step; its toString is sent as the remote text in the
     * upload.
     */
    HashMap<String, String> buttonNamesAndCommands = new HashMap<>();


    /**
     * Replaces the whole button map with the one passed in and shows its size in the counter, so
     * this count can differ from acremoteInputs.length().
     */
    DataUpdated dataUpdated = new DataUpdated() {
        @Override
        public void dataUpdated(HashMap<String, String> buttonNamesAndCommands) {

            RemoteLearnerDetailsFragment.this.buttonNamesAndCommands = buttonNamesAndCommands;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnCountCommands.setText("Number of commands saved : (" + RemoteLearnerDetailsFragment.this.buttonNamesAndCommands.size() + "/"+acr.length+").");
                }
            });

        }
    };

    /**
     * Loads the room's devices off the UI thread and binds the record button for each entry whose
     * id matches device.id; a match only sets inProgress and shows the guide. The handler and
     * shared preferences are set before the thread finishes, and sendDataToServer reads the EMAIL
     * entry from these preferences, so this must run before any upload.
     */
    public void registerForSendRecordMessage(final Device device) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                RemoteLearnerDetailsFragment.this.devices = UserHelper.getDevices(room);

                Iterator<Device> listIterator = devices.iterator();
                while (listIterator.hasNext()) {
                    Device temp = listIterator.next();

                    // device must be non-null here, since its id is read for every entry in the
                    // list.
                    if (device.id.equals(temp.id)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnRecord.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        inProgress = true;
                                        set_recording_guide();
                                    }
                                });
                            }
                        });

                    }
                }
            }
        }).start();

        handler = new Handler();
        sharedPreferences = getActivity().getSharedPreferences("SharedPrefNew",Context.MODE_PRIVATE);


    }




    /*saving details to server*/
    public boolean sendDataToServer() {
        // Runs on the thread started by send; the device has to be an EldaraPolar for the cast and
        // for its id.
        eldaraPolar = (EldaraPolar) device;

        HashMap data = new HashMap<>();
        data.put("name", remoteModelName);
        data.put("userId", sharedPreferences.getString("EMAIL","empty"));
        data.put("remote", buttonNamesAndCommands.toString());
        data.put("model", remoteModelName);
        data.put("company", remoteCompanyName);
        data.put("deviceType", deviceType);
        data.put("devicePhyId", eldaraPolar.id);
        if(acremoteInputs.length()>= 1){
            data.put("remotedata", acremoteInputs.toString());
        }

        // The request carries the button map's toString, the steps array as JSON text and the
        // EMAIL preference, which falls back to "empty" when it is unset.
        LearnRemoteAPI learnRemoteAPI = new LearnRemoteAPI(remoteModelName, sharedPreferences.getString("EMAIL","empty"), node, buttonNamesAndCommands.toString(), remoteModelName, remoteCompanyName, deviceType, eldaraPolar.id,acremoteInputs.toString(),null);

        // Shown when the upload fails or its reply has no "remoteid"; record_again lets the user
        // start over.
        final Runnable showError = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "Error in adding remote", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                record_again.setVisibility(View.VISIBLE);
                resulttext.setText("Error occurred: please try again or contact our support team ");
                resulttext.setTextColor(Color.RED);
            }
        };
        learnRemoteAPI.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object success, String description) {
                // A null activity means the fragment is detached, so the result is dropped rather
                // than touching views.
                if (getActivity() == null) return;
                JSONObject data = (JSONObject) success;
                final Intent intent = new Intent(getActivity(), BlasterDevicesActivity.class);
                // optString with a "" default sends both a missing and an empty "remoteid" to the
                // error branch.
                final String remoteId = data.optString("remoteid", "");
                if (remoteId.equals("")) {
                    getActivity().runOnUiThread(showError);
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("dddd",remoteId);

                            intent.putExtra("b",  remoteId);
                            intent.putExtra("islearned",true);
                            intent.putExtra("nodeId",node);
                            BlasterDevicesActivity.eldaraPolar_learned = eldaraPolar;
                            // Request code 4 is not checked: onActivityResult finishes the host
                            // for any result.
                            startActivityForResult(intent, 4);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object fail, String description) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(showError);
            }
        });

        // The value is false in every case; the real outcome arrives only through the callbacks
        // above.
        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ends the host activity whatever the request or result code, so leaving
        // BlasterDevicesActivity also closes this flow.
        getActivity().finish();
    }

    @Override
    public void onSuccessCall(String response) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }



    @Override
    public void onSuccessCall(String s, Object response) {

    }

    @Override
    public void onErrorCall(String message) {
    }

    @Override
    public void onConnectionTimeout() {

    }

    @Override
    public void onProgress() {

    }

    /**
     * Marks only the first empty field with an error and returns true; returns false when every
     * field has text, including when no fields are passed.
     */
    public boolean isSpaceEmpty(EditText... list) {
        for (EditText e : list) {
            if (e.getText().toString().isEmpty()) {
                e.setError("Please fill the empty space");
                return true;
            }
        }
        return false;
    }

    /**
     * Clears a field's error as soon as its text starts to change, so an error set by isSpaceEmpty
     * disappears on the next edit.
     */
    public void registerTextChangeListener(final EditText... list) {
        for (final EditText editTextSingle : list) {
            editTextSingle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    editTextSingle.setError(null);

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }
}
