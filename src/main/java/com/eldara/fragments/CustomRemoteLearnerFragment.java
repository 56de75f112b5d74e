/*
 * Lets the user lay out the buttons of a remote, record a code for each one through a polar
 * device, and save the result. The grid shows buttonObjectsUIList, a name-keyed map of tiles that
 * is seeded per remote type or loaded from the stored remote when editing, with an Add Button tile
 * kept after the last cell. A long press starts learning on the polar; once learning starts, a
 * record dialog opens and reports the recorded button back through onSuccessCall, which fills
 * linkedHashmapLearnerButtons and the JSON array remote. Saving turns those into a LearnRemoteAPI
 * request, runs it offline, syncs it to the polar and finishes the activity. newInstance must run
 * before onCreateView, and onCreateOptionsMenu must run before any save.
 */
package com.eldara.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eldara.CustomInterface_old.DataDownloadedListener;
import com.eldara.UI_old.ButtonGridView.ButtonGridViewAdapter;
import com.eldara.UI_old.ButtonGridView.ButtonGridViewListener;
import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.UI_old.ButtonGridView.ButtonObjectAC;
import com.eldara.UI_old.LearnerDialogFragmentRecordButton;
import com.eldara.app.R;
import com.eldara.constants.PolarConstants;
import com.eldara.protocol_old.CRUDObject;
import com.eldara.protocol_old.CRUDOperation;
import com.eldara.protocol_old.LearnerButtonCustomRemote;
import com.eldara.protocol_old.SyncSource;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.energy.commands.LearnRemoteAPI;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.commands.EldaraLearnerCommandHelper;
import com.eldara.protocol_old.room.Room;
import com.eldara.utilities_old.RemoteUtils;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomRemoteLearnerFragment extends Fragment implements DataDownloadedListener {
    /**
     * Kept from onCreateOptionsMenu. sendDataToServer re-enables its save item through it, so it
     * must be set before any save runs.
     */
    Menu menu;
    String TAG = CustomRemoteLearnerFragment.class.getName();
    private RecyclerView rvCustomButtons;
    private ButtonGridViewAdapter buttonGridViewAdapter;
    Button btnRecordLater, btnRecordNext;
    private TextView tvMessage;
    /**
     * Recorded buttons keyed by button name, in recording order. onSuccessCall adds or replaces an
     * entry, the test dialog's NO removes one, and in edit mode addToLinkedHashMap seeds one per
     * loaded tile. Its size, compared with sectionSize - 1, decides whether saving is allowed, and
     * sendDataToServer serializes every entry.
     */
    private LinkedHashMap<String, LearnerButtonCustomRemote> linkedHashmapLearnerButtons =
            new LinkedHashMap<>();
    /**
     * Tiles shown in the grid, keyed by name, with the add tile stored under its own name. Because
     * the key is the name, a second tile with an existing name would replace the first; the add
     * dialog rejects repeated names for that reason. Insertion order is the order handed to the
     * adapter.
     */
    private LinkedHashMap<String, ButtonObject> buttonObjectsUIList = new LinkedHashMap<>();
    /**
     * Number of tiles in buttonObjectsUIList with the add tile counted, so sectionSize - 1 is the
     * number of buttons that must be recorded. It is set at the end of loadSection and raised by
     * one for each button added in the dialog.
     */
    private int sectionSize;
    private PolarRemote.RemoteType deviceType;
    private Room room;
    private LinearLayout llSkipNext;
    private ProgressDialog progressDialog;
    private String nodeId;
    private String remoteCompanyName;
    private String remoteModelName;
    /**
     * The device from newInstance, cast to EldaraPolar. Learning, the stored-remote lookups in
     * edit mode and the final sync all go through it.
     */
    private EldaraPolar eldaraPolarCurrent;
    /**
     * The tile that opens the add dialog. It moves to the cell after the last real tile each time
     * addAddButton runs. Once it is non-null, loadSection has already run for this retained
     * instance.
     */
    private ButtonObject addButton;
    /**
     * Section given to new tiles. The add tile reacts only when this is 1, and nothing in this
     * class assigns it after this line.
     */
    private int sectionCount = 1;
    private int rowCount = 1;
    private int colCount = 1;
    /**
     * True when an existing remote is being changed. loadSection then loads its stored buttons
     * instead of a preset, and addToLinkedHashMap counts all of them as recorded.
     */
    private boolean edit = false;
    private SharedPreferences sharedPreferences;
    /**
     * Static, so one value is shared by every instance and can be set from other classes.
     * sendDataToServer sends both imageName and imageData with the remote.
     */
    public static String imageData = "";
    public static String imageName = "";
    /**
     * Record dialog created by showRecordButtonDialog. learningCompleted hands the recorded code
     * to the most recently created one.
     */
    LearnerDialogFragmentRecordButton learnerDialogFragRecordButton;
    View view;
    private Bundle bundle;
    /**
     * Holds one key/data object per recorded button name, built in onSuccessCall. Its string form
     * fills two arguments of the LearnRemoteAPI request.
     */
    private JSONArray remote = new JSONArray();
    Device device;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes, so the tile maps and
        // addButton survive when the view is rebuilt.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.learner_fragment_custom_remote, container, false);
        setHasOptionsMenu(true);
        // Arguments must be set and must hold both name keys. The company and model names are used
        // only when sendDataToServer builds the request.
        remoteCompanyName = getArguments().getString(getString(R.string.string_remote_company_name));
        remoteModelName = getArguments().getString(getString(R.string.string_remote_model_name));
        // This preferences file supplies the EMAIL value for the save request.
        sharedPreferences = getContext().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
        llSkipNext = (LinearLayout) view.findViewById(R.id.ll_skip_next);
        rvCustomButtons = (RecyclerView) view.findViewById(R.id.rv_learner_custom_buttons);
        tvMessage = (TextView) view.findViewById(R.id.txt_message);
        btnRecordLater = (Button) view.findViewById(R.id.btn_record_later);
        btnRecordNext = (Button) view.findViewById(R.id.btn_record_next);
        btnRecordLater.setVisibility(View.GONE);

        // Runs after the views are found, because it installs the adapter on rvCustomButtons and
        // the listener on btnRecordNext.
        registerOnClick();
        return view;
    }

    /**
     * Must run before the view is created, because onCreateView builds the grid from deviceType,
     * edit and the polar. The device is cast to EldaraPolar, so any other device class throws
     * ClassCastException.
     */
    public void newInstance(Room room, String nodeId, Device device, PolarRemote.RemoteType
            deviceType, boolean edit) {
        this.room = room;
        this.nodeId = nodeId;
        this.device = device;
        this.eldaraPolarCurrent = (EldaraPolar) device;
        this.deviceType = deviceType;
        this.edit = edit;
    }

    public void registerOnClick() {
        // Builds the button map and the add button on the first view, because the adapter and the
        // click handlers below rely on both. A retained instance keeps them for later views.
        if (addButton == null) {
            loadSection();
        }
        // The adapter receives a list that Utils builds from the map's values. When tiles are
        // added later, the dialog hands the adapter a new list through setList before notifying
        // it.
        buttonGridViewAdapter = new ButtonGridViewAdapter(getActivity(),
                true, Utils.getValuesFromMap(buttonObjectsUIList),
                new ButtonGridViewListener() {
                    @Override
                    public void buttonClicked(int row, int column, View view) {
                        // Tiles are looked up by grid cell; a tap on a cell with no tile does
                        // nothing.
                        final ButtonObject buttonObjectSingle = getButtonForRowAndColumn(row, column);
                        if (buttonObjectSingle != null) {
                            // The add tile opens the dialog for a new tile instead of testing a
                            // code.
                            if (row == addButton.row && column == addButton.col && sectionCount == 1) {
                                AddCustomButtonDialog addCustomButtonDialog = new
                                        AddCustomButtonDialog(getContext());
                                addCustomButtonDialog.show();
                            } else {
                                Log.i(TAG, "button clicked " + row + " " + column);

                                // A tile without a code has not been recorded yet, so the tap only
                                // explains that recording starts with a long press.
                                if(buttonObjectSingle.code == null){
                                    Toast.makeText(getActivity(), "Long press the button to start recording", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    testPolarRemoteButton(buttonObjectSingle, nodeId, "24");
                                    testPolarRemoteButton(buttonObjectSingle, nodeId, "26");
                                    testPolarRemoteButton(buttonObjectSingle, nodeId, "28");
                                    AlertDialog.Builder builder;
                                    // Theme_DeviceDefault_Dialog is passed only on API 21 and
                                    // later; older versions use the default dialog theme.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_DeviceDefault_Dialog);
                                    } else {
                                        builder = new AlertDialog.Builder(getContext());
                                    }
                                    builder.setTitle("Testing button")
                                            .setMessage("Did the button work?")
                                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // the recorded code did not work, so it has to be learned again
                                                    buttonObjectSingle.code = null;
                                                    // Dropping the recording lowers the recorded count
                                                    // below sectionSize - 1. The save item then refuses
                                                    // to save until this button is recorded again.
                                                    linkedHashmapLearnerButtons.remove(buttonObjectSingle.getName());
                                                    // Only the tile's fields changed, not which tiles
                                                    // exist, so the adapter is just notified rather than
                                                    // handed a new list.
                                                    buttonGridViewAdapter.notifyDataSetChanged();
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .show();
                                }
                            }
                        }
                    }

                    @Override
                    public void buttonLongPressed(final int row, final int column) {

                        // A long press on the add tile only shows a hint and never starts
                        // learning.
                        if(addButton!=null && row == addButton.row && column==addButton.col && sectionCount==1){
                            Toast.makeText(getContext(), "Click to add extra button configurations", Toast.LENGTH_SHORT).show();
                        }else {
                            ButtonObject buttonObject = getButtonForRowAndColumn(row, column);
                            if (buttonObject != null) {
                                // AC tiles pass their own temperature, fan, mode and swing to the
                                // learning request.
                                if (buttonObject instanceof ButtonObjectAC) {
                                    String modestring;
                                    int tempint = 0, fanspeedint = 0, swingValue = 5;
                                    if (buttonObject instanceof ButtonObjectAC) {
                                        tempint = ((ButtonObjectAC) buttonObject).getTemp();
                                        fanspeedint = ((ButtonObjectAC) buttonObject).getFan();
                                        modestring = ((ButtonObjectAC) buttonObject).getMode();
                                        swingValue = ((ButtonObjectAC) buttonObject).getSwingValue();

                                    } else {
                                        modestring = "unknown";
                                    }
                                    // The row goes in as x and the column as y, and colour and
                                    // shape are always 1.
                                    startLearningOnPolar(((ButtonObjectAC) buttonObject).getName(),
                                            buttonObject.section, ((ButtonObjectAC) buttonObject).row, ((ButtonObjectAC) buttonObject).col,
                                            1, 1, tempint, fanspeedint, modestring, swingValue, buttonObject.getIsValid());

                                } else {
                                    // Non-AC tiles send temperature and fan 0, mode unknown, and
                                    // the swing code that Utils gives for an empty swing name.
                                    String swingstring = "";
                                    int swingValue = Utils.getSwingCodeFromSwingName(swingstring);
                                    startLearningOnPolar(buttonObject.getName(),
                                            buttonObject.section, buttonObject.row, buttonObject.col,
                                            1, 1, 0, 0, "unknown", swingValue, buttonObject.getIsValid());
                                }
                            }
                        }
                    }
                });
        rvCustomButtons.setAdapter(buttonGridViewAdapter);
        // Three columns, matching setRow and setCol, which start a new row after column 3.
        rvCustomButtons.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        btnRecordNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the save menu item, this sends at once without checking that every button
                // has been recorded.
                sendDataToServer();
            }
        });
    }

    /**
     * Scans the map in insertion order and returns the first tile at the given cell, or null if
     * there is none. Example with the television preset: row 6, column 2 returns OK.
     */
    public ButtonObject getButtonForRowAndColumn(int rowInt, int colInt) {
        for (Map.Entry<String, ButtonObject> entry : buttonObjectsUIList.entrySet()) {
            if (entry.getValue().row == rowInt && entry
                    .getValue().col == colInt) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void testPolarRemoteButton(ButtonObject buttonObject1, String remoteId, String keyId){}

    /**
     * Starts learning only when the polar is reachable locally. The helper's learningStarted
     * callback opens the record dialog for this button, and learningCompleted passes the code into
     * that dialog, which later reports back through onSuccessCall. With no polar nothing happens;
     * with a cloud or unconnected polar, a toast says why recording stopped.
     */
    public void startLearningOnPolar(final String name, final int section, final int x, final int y,
                                     final int color, final int shape, final int temperature,
                                     final int fanspeed, final String mode, final int swing, final ButtonObject.IsValidEnum isValid) {
        if (eldaraPolarCurrent != null) {
            if (eldaraPolarCurrent.getConnectionState() == Device.ConnectionState.local) {
                new EldaraLearnerCommandHelper(eldaraPolarCurrent)
                        .startLearning(new EldaraLearnerCommandHelper.LearnCommand() {
                            @Override
                            public void learningCompleted(String code) {
                                Log.d("RemoteLearner", "learningCompleted: ");
                                learnerDialogFragRecordButton.learningCompleted(code);
                            }

                            @Override
                            public void learningStarted() {
                                Log.d("RemoteLearner", "learningStarted: ");
                                showRecordButtonDialog(name, section, x, y, color, shape,
                                        temperature, fanspeed, mode, swing, isValid);
                            }

                            @Override
                            public void learingFailed(final int errorCode) {
                                Log.d("RemoteLearner", "learningFailed: ");
                                // The fragment may be detached by the time a failure arrives, so
                                // the toast is shown only while an activity is attached.
                                // runOnUiThread puts the toast on the main thread, whichever
                                // thread makes the callback.
                                if(getActivity()!=null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // codes without their own message keep the default one
                                            String errorString = "polar is already in learning mode";
                                            // Example: TIMEOUT and the crash code show please try
                                            // again., and COMMAND_CANCELLED shows cancelled.
                                            switch (errorCode) {
                                                case PolarConstants.COMMAND_CANCELLED:
                                                    errorString = "cancelled";
                                                    break;
                                                case PolarConstants.MALLOC_CRASHED_AT_POALR:
                                                case PolarConstants.TIMEOUT:
                                                    errorString = "please try again.";
                                                    break;
                                            }
                                            Toast.makeText(getActivity().getBaseContext(), errorString, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
            }
            else {
                String connectionState = null;
                if (eldaraPolarCurrent != null) {
                    if (eldaraPolarCurrent.getConnectionState().ordinal() == Device.ConnectionState.notConnected.ordinal()) {
                        connectionState = "not connected";
                    } else if (eldaraPolarCurrent.getConnectionState().ordinal() == Device.ConnectionState.cloud.ordinal()) {
                        connectionState = "cloud";
                    }
                    Toast.makeText(getContext(), "Recording stopped because Connection state is " + connectionState, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Packs the button's details into a LearnerButtonCustomRemote and opens
     * LearnerDialogFragmentRecordButton with it. Example: a long press on VOL+ at row 2, column 1
     * gives positionx 2, positiony 1, colour 1, shape 1, temperature 0, fanspeed 0 and mode
     * unknown. Television and Set_top_box remotes also set multiReadings on the dialog.
     */
    public void showRecordButtonDialog(String name, final int section, int x, int y, int color, int
            shape, int temperature, int fanspeed, String mode, int swingValue, ButtonObject.IsValidEnum isValid) {
        learnerDialogFragRecordButton = new LearnerDialogFragmentRecordButton();
        if(deviceType== PolarRemote.RemoteType.Television || deviceType== PolarRemote.RemoteType.Set_top_box) {
            learnerDialogFragRecordButton.multiReadings = true;
        }
        LearnerButtonCustomRemote remoteObject = new LearnerButtonCustomRemote();
        remoteObject.setName(name);
        remoteObject.setPositionx(x);
        remoteObject.setPositiony(y);
        remoteObject.setColor(color);
        remoteObject.setShape(shape);
        remoteObject.setSection(section);
        remoteObject.setTemperature(temperature);
        remoteObject.setFanspeed(fanspeed);
        remoteObject.setMode(mode);
        remoteObject.setSwingValue(swingValue);
        remoteObject.setIsValid(isValid);
        bundle = new Bundle();
        bundle.putParcelable(getString(R.string.string_custom_button_object), remoteObject);
        // The dialog gets this fragment as its listener, which is how the recorded button returns
        // through onSuccessCall.
        bundle.putSerializable(getString(R.string.string_dataDownloadedListener_obj), this);
        learnerDialogFragRecordButton.newInstance(room , device);
        learnerDialogFragRecordButton.setArguments(bundle);
        // Needs an attached activity, because the dialog is shown through that activity's support
        // fragment manager.
        learnerDialogFragRecordButton.show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Inner dialog for adding a tile, which reads and writes the fragment's tile map, addButton,
     * sectionSize and adapter directly. Air conditioners pick temperature, fan and mode from
     * spinners; every other remote type enters a name instead.
     */
    public class AddCustomButtonDialog extends Dialog implements android.view.View.OnClickListener{
        public Context c;
        Button newCustomButton;
        Spinner temp;
        Spinner fanspeed;
        Spinner mode;
        int tempint;
        int fanspeedint;
        String modestring;
        /**
         * The dialog offers no swing choice, so every AC tile added here gets the swing code for
         * none.
         */
        String swingstring = "none";
        Button customRemoteButton;
        EditText name_editText;
        String name;
        public AddCustomButtonDialog(Context c) {
            super(c);
            this.c = c;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (deviceType == PolarRemote.RemoteType.Air_conditioner) {
                setContentView(R.layout.extra_custom_button);
                newCustomButton = (Button) findViewById(R.id.newCustomButton);
                newCustomButton.setOnClickListener(this);
                temp = (Spinner) findViewById(R.id.temp);
                fanspeed = (Spinner) findViewById(R.id.fanspeed);
                mode = (Spinner) findViewById(R.id.mode);
                List <Integer>tempArray = new ArrayList<>();
                int temp1 = 15;
                // The post-increment makes the list run from 16 through 32. The first check sees
                // 15 and adds 16, and the last pass sees 31 and adds 32.
                while(temp1++<=31){
                    tempArray.add(temp1);
                }
                ArrayAdapter<Integer> arrayAdapter = new ArrayAdapter<Integer>(c, android.R.layout.test_list_item, tempArray);
                temp.setAdapter(arrayAdapter);
                List <Integer> fanspeedArraylist = new ArrayList<>();
                int fanspeed1 = 0;
                // The same pattern gives fan speeds 1, 2 and 3.
                while(fanspeed1++<=2){
                    fanspeedArraylist.add(fanspeed1);
                }
                ArrayAdapter<Integer> fanspeedArrayAdapter = new ArrayAdapter<Integer>(c, android.R.layout.test_list_item, fanspeedArraylist);
                fanspeed.setAdapter(fanspeedArrayAdapter);
                List <String> modeArrayList = new ArrayList<>();
                modeArrayList.add("cool");
                modeArrayList.add("auto");
                ArrayAdapter<String> modeArrayAdapter = new ArrayAdapter<>(c, android.R.layout.test_list_item, modeArrayList);
                mode.setAdapter(modeArrayAdapter);
            }
            else {
                setContentView(R.layout.dialog_customremote);
                customRemoteButton = (Button) findViewById(R.id.customremote_button);
                customRemoteButton.setOnClickListener(this);
                name_editText = (EditText) findViewById(R.id.customremote_name);
            }
        }

        /**
         * Looks for an AC tile with the same temperature, fan and mode whose swing name, taken
         * from Utils, is contained in this dialog's swing name. Example: picking 20, 1 and cool
         * matches the TEMP20 fan 1 preset on the first three values, so only the swing test
         * decides.
         */
        public boolean checkIfSameValuesPresent() {
            boolean sameValuesPresent = false;
            ButtonObjectAC buttonObjectAC;
            for (ButtonObject buttonObject : buttonObjectsUIList.values()) {
                if (buttonObject instanceof ButtonObjectAC) {
                    buttonObjectAC = (ButtonObjectAC) buttonObject;
                    // The && chain stops before getMode when temperature or fan differ. The add
                    // tile's mode is null, but its temperature 0 never equals a spinner value,
                    // since those run from 16 to 32.
                    if (buttonObjectAC.getTemp() == tempint && buttonObjectAC.getFan() == fanspeedint
                            && buttonObjectAC.getMode().equals(modestring) && swingstring.toLowerCase().contains(Utils.getSwingStringFromSwingCode(buttonObjectAC.getSwingValue()))) {
                        sameValuesPresent = true;
                        break;
                    }
                }
            }
            return sameValuesPresent;
        }

        /**
         * Must run before checkIfSameValuesPresent and before the tile is created, because both
         * read the three fields filled here. parseInt always gets digits, because both spinners
         * hold Integers.
         */
        public void checkIfAllValuePresent() {
            tempint = Integer.parseInt(temp.getSelectedItem().toString());
            fanspeedint = Integer.parseInt(fanspeed.getSelectedItem().toString());
            modestring = mode.getSelectedItem().toString();
        }

        /**
         * Compares trimmed names against every tile, the add tile included. So POWER with a
         * trailing space is rejected when POWER exists, and so is the name Add Button.
         */
        public boolean checkIfSameValuesPresentCustomRemote() {
            boolean sameValuesPresent = false;
            for (ButtonObject buttonObject : buttonObjectsUIList.values()) {
                if (buttonObject instanceof ButtonObject) {
                    if(buttonObject.getName().trim().equals(name.trim())){
                        sameValuesPresent = true;
                        break;
                    }
                }
            }
            return sameValuesPresent;
        }

        /**
         * Fills name for the duplicate check and the new tile, so it must run first.
         */
        public void checkIfAllValuePresentCustomRemote() {
            name = name_editText.getText().toString();
        }

        /**
         * Both branches place the new tile with setRow and setCol, which ignore the add tile, and
         * then move the add tile behind it. Television example: the last preset tile, 0, sits at
         * (12,2), so the add tile is at (12,3); a new tile takes (12,3) and the add tile moves to
         * (13,1).
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.newCustomButton:
                    checkIfAllValuePresent();
                    if (checkIfSameValuesPresent())
                        Toast.makeText(c, "Button with same values already present", Toast.LENGTH_SHORT).show();
                    else {
                        // The name is built from temperature and fan only. For example, 26 with
                        // fan 3 gives TEMP26 \n fan 3.
                        ButtonObjectAC buttonObjectAC = new ButtonObjectAC("TEMP" + tempint + " \n fan " + fanspeedint, sectionCount, setRow(), setCol(), tempint, fanspeedint, modestring, new SpannableStringBuilder());
                        buttonObjectAC.setSwingValue(Utils.getSwingCodeFromSwingName(swingstring));
                        // Removing the add tile before addAddButton puts it back matters.
                        // LinkedHashMap keeps an existing key in its old place, so only a removed
                        // key is appended after the new tile.
                        if (buttonObjectsUIList.containsKey(addButton.getName())) {
                            buttonObjectsUIList.remove(addButton.getName());
                        }
                        buttonObjectsUIList.put(buttonObjectAC.getName(), buttonObjectAC);
                        addAddButton();
                        sectionSize = sectionSize + 1;
                        // The set of tiles changed, so the adapter needs a fresh list and not just
                        // a notify.
                        buttonGridViewAdapter.setList(Utils.getValuesFromMap(buttonObjectsUIList));
                        buttonGridViewAdapter.notifyDataSetChanged();
                        dismiss();
                    }
                    break;
                case R.id.customremote_button:
                    checkIfAllValuePresentCustomRemote();
                    if (checkIfSameValuesPresentCustomRemote())
                        Toast.makeText(c, "Button with same name already present", Toast.LENGTH_SHORT).show();
                    else {
                        ButtonObject buttonObject = new ButtonObject(name, sectionCount, setRow(), setCol());
                        if (buttonObjectsUIList.containsKey(addButton.getName())) {
                            buttonObjectsUIList.remove(addButton.getName());
                        }
                        buttonObjectsUIList.put(buttonObject.getName(), buttonObject);
                        addAddButton();
                        sectionSize = sectionSize + 1;
                        buttonGridViewAdapter.setList(Utils.getValuesFromMap(buttonObjectsUIList));
                        buttonGridViewAdapter.notifyDataSetChanged();
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public void onSuccessCall(String callName, Object extraString) {

        LearnerButtonCustomRemote extra = (LearnerButtonCustomRemote) extraString;
        linkedHashmapLearnerButtons.put(extra.getName(), extra);
        Log.i(TAG, "values of buttons :" + Arrays.asList(linkedHashmapLearnerButtons.toString()));
        buttonObjectsUIList.get(extra.getName()).setCode(extra.getCode());
        buttonObjectsUIList.get(extra.getName()).setIsValid(extra.getIsValid());
        // Hands the adapter a new list so the changed tile is shown.
        buttonGridViewAdapter.setList(Utils.getValuesFromMap(buttonObjectsUIList));
        JSONObject jsonObject = new JSONObject();
        try {
            // Example: recording VOL+ appends an object whose key is VOL+ and whose data is the
            // recorded code.
            jsonObject.put("key", extra.getName());
            jsonObject.put("data", extra.getCode());
            // Earlier entries for the same key are dropped first, so a button recorded twice has
            // one entry here, as in the map above.
            JSONArray kept = new JSONArray();
            for (int i = 0; i < remote.length(); i++) {
                JSONObject entry = remote.optJSONObject(i);
                if (entry == null || !extra.getName().equals(entry.optString("key"))) {
                    kept.put(entry);
                }
            }
            remote = kept;
            remote.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ((sectionSize-1 == linkedHashmapLearnerButtons.size()) || edit) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onProgress() {

    }

    @Override
    public void onErrorCall(String errorMessage) {

    }

    @Override
    public void onConnectionTimeout() {
    }

    @Override
    public void onSuccessCall(String callName) {
        // do nothing
    }

    private void hideSkipNextButton() {
         llSkipNext.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (learnerDialogFragRecordButton!=null && learnerDialogFragRecordButton.isVisible())
            learnerDialogFragRecordButton.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds and sends the save request, then finishes the activity. Both callers, the save item
     * and the record-next button, run on the main thread, where runOnUiThread runs its action at
     * once, so the progress dialog shows before the work below.
     */
    void sendDataToServer() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
            }
        });

        Gson gson = new Gson();
        JSONArray jsonArray = new JSONArray();
        // Each recorded button becomes a Gson JSON string, so the array holds strings rather than
        // objects, and its text carries escaped quotes.
        for (Map.Entry<String, LearnerButtonCustomRemote> entry : linkedHashmapLearnerButtons.entrySet()) {
            Log.i(TAG, "json conversion is " + gson.toJson(entry.getValue()));
            jsonArray.put(gson.toJson((entry.getValue())));
        }
        Log.i(TAG, "json conversion is " + jsonArray.toString());
        // Strips those escapes and turns the string delimiters into escaped brackets and braces.
        // Example: for one element that Gson writes as {"k":1}, the array text ["{\"k\":1}"]
        // becomes \[{"k":1}\]. With nothing recorded the text stays [].
        String buttonDictCode = jsonArray.toString()
                .replace("\\", "")
                .replace("[\"", "\\[")
                .replace("\"]", "\\]")
                .replace("\"{", "\\{")
                .replace("}\"", "\\}");

        // remoteModelName and the text of remote each fill two arguments. The email falls back to
        // the word empty when SharedPrefNew has no EMAIL entry.
        LearnRemoteAPI learnRemoteAPI = new LearnRemoteAPI(remoteModelName,
                sharedPreferences.getString("EMAIL", "empty"),
                nodeId,
                remote.toString(),
                remoteModelName,
                remoteCompanyName,
                deviceType.getType(),
                eldaraPolarCurrent.id,
                remote.toString(),
                buttonDictCode,
                imageName,
                imageData,
                1);
        // The request runs offline first; its hash map is then wrapped as a write operation and
        // synced to the polar.
        learnRemoteAPI.executeOffline();
        eldaraPolarCurrent.sync(SyncSource.SOURCE.offline,
                new CRUDObject(CRUDOperation.OPERATION.write, new JSONObject(learnRemoteAPI.getHashMap())));

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // menu comes from onCreateOptionsMenu, so the options menu must exist by now.
                menu.findItem(R.id.save).setEnabled(true);
                dismissProgressDialog();
                getActivity().finish();
            }
        });
    }

    /**
     * Each call replaces the field with a new dialog. The dialog is cancelable, so the user can
     * close it with back.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Please wait while we process the remote");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Posted to the main thread, and does nothing if the dialog is missing or already closed.
     */
    public void dismissProgressDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog!=null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    private void showSkipNextButton() {
        llSkipNext.setVisibility(View.VISIBLE);
        tvMessage.setText("All Buttons recorded successfully.");
        btnRecordNext.setText("Finish");
        btnRecordNext.setVisibility(View.VISIBLE);
    }

    /**
     * Fills buttonObjectsUIList for the remote type and places the add tile. Air conditioners get
     * seven preset tiles and television or set-top boxes get twenty-five, unless edit loads the
     * stored buttons instead. Other types start with only the add tile. sectionSize is taken last,
     * with the add tile counted.
     */
    public void loadSection() {
        if (deviceType == PolarRemote.RemoteType.Air_conditioner) {
            // Starts with mode null and temperature and fan 0; addAddButton below replaces its
            // starting cell.
            addButton = new ButtonObjectAC("Add Button", 1, 1, 1, 0, 0, null, new SpannableStringBuilder());
            ((ButtonObjectAC) addButton).setSwingValue(Utils.getSwingCodeFromSwingName(""));
            buttonObjectsUIList = new LinkedHashMap<>();
            if (!edit) {
                String swingstring = "none".toLowerCase();
                // Each preset takes the cell that setRow and setCol give after the ones before it.
                // The seven land at (1,1), (1,2), (1,3), (2,1), (2,2), (2,3) and (3,1), and the
                // add tile then goes to (3,2).
                ButtonObjectAC buttonObjectAC = new ButtonObjectAC("TEMP20 \n fan 1", 1, setRow(), setCol(), 20, 1, "cool", new SpannableStringBuilder());
                buttonObjectAC.setSwingValue(Utils.getSwingCodeFromSwingName(swingstring));
                buttonObjectsUIList.put(buttonObjectAC.getName(), buttonObjectAC);
                buttonObjectAC = new ButtonObjectAC("TEMP20 \n fan 2", 1, setRow(), setCol(), 20, 2, "cool", new SpannableStringBuilder());
                buttonObjectAC.setSwingValue(Utils.getSwingCodeFromSwingName(swingstring));
                buttonObjectsUIList.put(buttonObjectAC.getName(), buttonObjectAC);
                buttonObjectAC = new ButtonObjectAC("TEMP22 \n fan 1", 1, setRow(), setCol(), 22, 1, "cool", new SpannableStringBuilder());
                buttonObjectAC.setSwingValue(Utils.getSwingCodeFromSwingName(swingstring));
                buttonObjectsUIList.put(buttonObjectAC.getName(), buttonObjectAC);
                buttonObjectAC = new ButtonObjectAC("TEMP22 \n fan 2", 1, setRow(), setCol(), 22, 2, "cool", new SpannableStringBuilder());
                buttonObjectAC.setSwingValue(Utils.getSwingCodeFromSwingName(swingstring));
                buttonObjectsUIList.put(buttonObjectAC.getName(), buttonObjectAC);
                buttonObjectAC = new ButtonObjectAC("TEMP24 \n fan 2", 1, setRow(), setCol(), 24, 2, "cool", new SpannableStringBuilder());
                buttonObjectAC.setSwingValue(Utils.getSwingCodeFromSwingName(swingstring));
                buttonObjectsUIList.put(buttonObjectAC.getName(), buttonObjectAC);
                // OFF and ON use temperatures 0 and 100, outside the 16 to 32 the add dialog
                // offers, so no dialog tile can count as their duplicate.
                buttonObjectAC = new ButtonObjectAC("OFF", 1, setRow(), setCol(), 0, 2, "cool", new SpannableStringBuilder());
                buttonObjectAC.setSwingValue(Utils.getSwingCodeFromSwingName(swingstring));
                buttonObjectsUIList.put(buttonObjectAC.getName(), buttonObjectAC);
                buttonObjectAC = new ButtonObjectAC("ON", 1, setRow(), setCol(), 100, 2, "cool", new SpannableStringBuilder());
                buttonObjectAC.setSwingValue(Utils.getSwingCodeFromSwingName(swingstring));
                buttonObjectsUIList.put(buttonObjectAC.getName(), buttonObjectAC);
            } else {
                try {
                    // Rebuilds the tiles from the stored remote's buttons JSON and marks every one
                    // as recorded. If the JSON fails to parse, the map stays the empty one made
                    // above and only the add tile is shown.
                    buttonObjectsUIList = RemoteUtils.getButtonObjectsForEdit(eldaraPolarCurrent.getPolarRemoteById(nodeId).togglePresent, PolarRemote.RemoteType.Air_conditioner, new JSONArray(eldaraPolarCurrent.getPolarRemoteById(nodeId).buttons));
                    addToLinkedHashMap();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            addAddButton();
            // AC preset example: seven tiles plus the add tile give sectionSize 8, so saving needs
            // 7 recordings.
            sectionSize = buttonObjectsUIList.size();
        } else if (deviceType == PolarRemote.RemoteType.Television || deviceType == PolarRemote.RemoteType.Set_top_box) {
            addButton = new ButtonObject("Add Button", 1, 1, 1);
            buttonObjectsUIList = new LinkedHashMap<>();
            if (!edit) {
                // Television presets use fixed cells in the three-column layout instead of setRow
                // and setCol, and some cells stay empty. The last tile, 0, is at (12,2), so the
                // add tile lands at (12,3).
                ButtonObject button = new ButtonObject("POWER", 1, 1, 3);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("VOL+", 1, 2, 1);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("VOL-", 1, 4, 1);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("Mute", 1, 3, 2);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("CHL+", 1, 2, 3);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("CHL-", 1, 4, 3);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("UP", 1, 5, 2);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("LEFT", 1, 6, 1);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("OK", 1, 6, 2);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("RIGHT", 1, 6, 3);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("DOWN", 1, 7, 2);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("GUIDE", 1, 8, 1);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("INFO", 1, 8, 2);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("BACK", 1, 8, 3);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("1", 1, 9, 1);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("2", 1, 9, 2);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("3", 1, 9, 3);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("4", 1, 10, 1);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("5", 1, 10, 2);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("6", 1, 10, 3);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("7", 1, 11, 1);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("8", 1, 11, 2);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("9", 1, 11, 3);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("SRC", 1, 12, 1);
                buttonObjectsUIList.put(button.getName(), button);
                button = new ButtonObject("0", 1, 12, 2);
                buttonObjectsUIList.put(button.getName(), button);
            } else {
                try {
                    buttonObjectsUIList = RemoteUtils.getButtonObjectsForEdit(eldaraPolarCurrent.getPolarRemoteById(nodeId).togglePresent, PolarRemote.RemoteType.Television, new JSONArray(eldaraPolarCurrent.getPolarRemoteById(nodeId).buttons));
                    addToLinkedHashMap();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            addAddButton();
            // Television preset example: twenty-five tiles plus the add tile give sectionSize 26.
            sectionSize = buttonObjectsUIList.size();
        } else {
            // Other types get stored buttons only when editing; if parsing fails, the map keeps
            // whatever it already held.
            if (edit) {
                try {
                    buttonObjectsUIList = RemoteUtils.getButtonObjectsForEdit(eldaraPolarCurrent.getPolarRemoteById(nodeId).togglePresent, PolarRemote.RemoteType.Others, new JSONArray(eldaraPolarCurrent.getPolarRemoteById(nodeId).buttons));
                    addToLinkedHashMap();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            addButton = new ButtonObject("Add Button", 1, 1, 1);
            addAddButton();
            sectionSize = buttonObjectsUIList.size();
        }
    }

    /**
     * Mirrors every tile into linkedHashmapLearnerButtons, so an edited remote counts as already
     * recorded and can be saved at once. It is called before addAddButton, so the add tile is not
     * mirrored. AC tiles carry their temperature, fan, mode and swing with empty readings. Other
     * tiles carry their two readings with temperature and fan -1, an empty mode and the swing code
     * for an empty name. Colour is 1 in both cases.
     */
    public void addToLinkedHashMap() {
        for (ButtonObject buttonObject : buttonObjectsUIList.values()) {
            if (buttonObject instanceof ButtonObjectAC) {
                linkedHashmapLearnerButtons.put((buttonObject).getName(), new LearnerButtonCustomRemote(buttonObject.getName(), buttonObject.getPositionX(), buttonObject.getPositionY(), buttonObject.code, "", "", 1, buttonObject.shape, buttonObject.section, ((ButtonObjectAC) buttonObject).getTemp(), ((ButtonObjectAC) buttonObject).getFan(), ((ButtonObjectAC) buttonObject).getMode(), ((ButtonObjectAC) buttonObject).getSwingValue(), buttonObject.getIsValid()));
            } else {
                linkedHashmapLearnerButtons.put((buttonObject).getName(), new LearnerButtonCustomRemote(buttonObject.getName(), buttonObject.getPositionX(), buttonObject.getPositionY(), buttonObject.code, buttonObject.reading1, buttonObject.reading2, 1, buttonObject.shape, buttonObject.section, -1, -1, "", Utils.getSwingCodeFromSwingName(""), buttonObject.getIsValid()));
            }
        }
    }

    /**
     * Row for the next tile: finds the highest row in use and the highest column within it,
     * skipping the add tile, and moves to a new row when that column is 3. An empty map gives row
     * 1. Example: after the AC presets reach (2,3), the next row is 3.
     */
    public int setRow() {
        int rowValue = 1;
        int col = 1;
        for (ButtonObject buttonObject : buttonObjectsUIList.values()) {
            // An identity check, so the add tile's own cell never counts.
            if (buttonObject != addButton)
                if (buttonObject.row > rowValue) {
                    rowValue = buttonObject.row;
                    col = buttonObject.col;
                } else if (buttonObject.row == rowValue) {
                    if (buttonObject.col > col) {
                        col = buttonObject.col;
                    }
                }
        }
        if (col == 3) {
            rowValue = rowValue + 1;
        }
        return rowValue;
    }

    /**
     * Column partner of setRow, using the same scan: column 3 wraps to 1, otherwise the next
     * column is used. An empty map gives column 1. The size check leaves out the add button, so a
     * map holding only the add button gives column 1. Example: after (2,1) the next column is 2.
     */
    public int setCol() {
        int rowValue = 1;
        int col = 1;
        for (ButtonObject buttonObject : buttonObjectsUIList.values()) {
            if (buttonObject != addButton)
                if (buttonObject.row > rowValue) {
                    rowValue = buttonObject.row;
                    col = buttonObject.col;
                } else if (buttonObject.row == rowValue) {
                    if (buttonObject.col > col) {
                        col = buttonObject.col;
                    }
                }
        }
        if (col == 3) {
            col = 1;
        } else if (buttonObjectsUIList.size() > (buttonObjectsUIList.containsValue(addButton) ? 1 : 0)) {
            col = col + 1;
        }
        return col;
    }

    /**
     * Moves the add tile to the next free cell and puts it in the map under its name. setRow and
     * setCol skip the add tile, so its old cell does not matter. If it is still in the map, put
     * keeps its old place in the order, so callers that want it last remove it first.
     */
    public void addAddButton() {
        int row = rowCount;
        int col = colCount;
        addButton.setRow(setRow());
        addButton.setCol(setCol());
        rowCount = row;
        colCount = col;
        buttonObjectsUIList.put(addButton.getName(), addButton);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The delete item is hidden, and the menu is kept so sendDataToServer can re-enable save.
        inflater.inflate(R.menu.save_delete_menu, menu);
        menu.findItem(R.id.delete).setVisible(false);
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.save:
                // Disabled until the send finishes or the check below fails, so repeated taps do
                // not start a second send.
                item.setEnabled(false);
                // Allows saving only when every tile except the add tile has a recording and at
                // least one recording exists. Example: a new other-type remote has sectionSize 1,
                // so a tile must be added and recorded before anything can be saved; an edited
                // remote passes at once because addToLinkedHashMap seeded every tile.
                if ((sectionSize - 1 == linkedHashmapLearnerButtons.size()) && (linkedHashmapLearnerButtons != null && linkedHashmapLearnerButtons.size() != 0)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendDataToServer();
                        }
                    });
                } else {
                    menu.findItem(R.id.save).setEnabled(true);
                    Utils.operationFeedback("Please learn the minimum required buttons", -1, -1, getActivity(), false, 0);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
