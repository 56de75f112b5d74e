/*
 * Shows the buttons of a remote control as grouped rows, lets the user record a code for each
 * button on the device, and saves the recorded set. The host calls newInstance first. onCreateView
 * then reads the arguments, and registerOnClick runs loadSection, which fills buttonObjectsUIList
 * (every displayed button, keyed by name) and rowObjectsArrayList (the label and button rows the
 * adapter draws). A long press starts learning through EldaraLearnerCommandHelper and opens a
 * record dialog, which hands the result back through onSuccessCall; that stores the button in
 * linkedHashmapLearnerButtons and its code in the remote JSON array. New grid positions come from
 * setRow and setCol, which scan buttonObjectsUIList for the last filled cell of a three-column
 * grid. The save menu item filters the learned buttons by swing, checks that the required ones are
 * present, and passes them to LearnRemoteAPI and a device sync before closing the activity.
 */
package com.eldara.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eldara.CustomInterface_old.DataDownloadedListener;
import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.UI_old.ButtonGridView.ButtonObjectAC;
import com.eldara.UI_old.ButtonGridView.ChildRecyclerViewListener;
import com.eldara.UI_old.LearnerDialogFragmentRecordButton;
import com.eldara.UI_old.parentRecyclerView.ParentRecyclerViewAdapter;
import com.eldara.UI_old.parentRecyclerView.RowObject;
import com.eldara.UI_old.parentRecyclerView.RowObjectButtons;
import com.eldara.UI_old.parentRecyclerView.RowObjectSection;
import com.eldara.UI_old.parentRecyclerView.RowObjectSubSection;
import com.eldara.app.R;
import com.eldara.constants.PolarConstants;
import com.eldara.constants.RemoteConstants;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataDownloadedListener so the record dialog, which receives this fragment in its
 * arguments, can return each recorded button through onSuccessCall(String, Object); the other
 * listener callbacks have empty bodies here.
 */
public class CustomRemoteLearnerNewFragment extends Fragment implements DataDownloadedListener {

    /**
     * Log tag, set to the fully qualified class name.
     */
    String TAG = CustomRemoteLearnerNewFragment.class.getName();
    private Room room;
    private String nodeId;
    Button btnRecordLater, btnRecordNext;
    Device device;
    private EldaraPolar eldaraPolarCurrent;
    private PolarRemote.RemoteType deviceType;
    LearnerDialogFragmentRecordButton learnerDialogFragRecordButton;
    /**
     * Buttons that have a recorded (or, in edit mode, previously saved) code, keyed by button name
     * in insertion order; this map, after filtering, is what the save step serializes.
     */
    private LinkedHashMap<String, LearnerButtonCustomRemote> linkedHashmapLearnerButtons = new LinkedHashMap<>();

    View view;
    RecyclerView.LayoutManager layoutManager;
    private String remoteCompanyName;
    private String remoteModelName;
    private LinearLayout llSkipNext;
    private SharedPreferences sharedPreferences;
    /**
     * Every button shown on screen, keyed by name; setRow and setCol scan it to place new buttons,
     * and getButtonObject looks up entries in it by lowercased name.
     */
    private LinkedHashMap<String, ButtonObject> buttonObjectsUIList = new LinkedHashMap<>();
    /**
     * Rows in display order: section labels, subsection labels and rows of buttons. The adapter is
     * given this same list, so rows appended later appear after setList or notifyDataSetChanged.
     */
    private ArrayList<RowObject> rowObjectsArrayList = new ArrayList<>();

    private ParentRecyclerViewAdapter parentRecyclerViewAdapter;
    private RecyclerView rvCustomButtons;
    private TextView tvMessage;
    private Bundle bundle;
    /**
     * Static, so the values are shared by every instance; sendDataToServer passes these two fields
     * to LearnRemoteAPI, while imgName and imgData hold the values read from the arguments.
     */
    public static String imageName = "", imageData = "";
    private String imgName, imgData;

    /**
     * Learned codes as objects of the form {"key": name, "data": code}; removeFromRemote runs
     * before each put, so each name has at most one entry.
     */
    private JSONArray remote = new JSONArray();
    private ProgressDialog progressDialog;

    /**
     * sectionCount becomes the section of buttons created by the dialog's newCustomButton branch;
     * rowCount and colCount are saved and restored around each placement of the add button.
     */
    private int sectionCount = 1;
    private int rowCount = 1;
    private int colCount = 1;
    private ButtonObjectAC addButton;
    /**
     * Size of buttonObjectsUIList once loadSection ends, raised by one for each custom button; the
     * save check compares sectionSize - 1 with the number of learned buttons.
     */
    private int sectionSize;
    /**
     * True when an existing remote is opened; loadSection then rebuilds the buttons from the
     * remote stored on the device under nodeId.
     */
    private boolean edit = false;
    /**
     * Starts as the code for an empty swing name and is replaced from the arguments. It decides
     * which swing rows addButtonsForAC builds and which swing buttons filterAcRemoteList keeps.
     */
    private int swingValue = Utils.getSwingCodeFromSwingName("");
    /**
     * A button's fan value is the index into this array; for example, k = 2 gives "high" in the
     * name and fan speed 2 on the ButtonObjectAC.
     */
    String fanValueArray[] = {"low", "medium", "high", "auto"};

    /**
     * This is not a static factory. It must be called on the instance before onCreateView, because
     * loadSection reads deviceType, edit, nodeId and eldaraPolarCurrent. The device must be a
     * EldaraPolar or the cast fails.
     */
    public void newInstance(Room room, String nodeId, Device device, PolarRemote.RemoteType deviceType, boolean edit) {
        this.room = room;
        this.nodeId = nodeId;
        this.device = device;
        this.eldaraPolarCurrent = (EldaraPolar) device;
        this.deviceType = deviceType;
        this.edit = edit;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.learner_fragment_custom_remote, container, false);


        // With no arguments, the remote names and sharedPreferences stay null and swingValue keeps
        // its field default.
        Bundle bundle = getArguments();

        if (bundle != null) {
            remoteCompanyName = bundle.getString(getString(R.string.string_remote_company_name));
            remoteModelName = bundle.getString(getString(R.string.string_remote_model_name));
            if (getContext() != null) {
                sharedPreferences = getContext().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
            }
            imgName = bundle.getString("IMAGENAME");
            imgData = bundle.getString("IMAGEDATA");
            // Bundle.getInt returns 0 when the key is missing, so an argument bundle without a
            // swing entry replaces the field default with 0.
            swingValue = bundle.getInt(getString(R.string.string_remote_swing));
        }

        llSkipNext = view.findViewById(R.id.ll_skip_next);
        rvCustomButtons = view.findViewById(R.id.rv_learner_custom_buttons);
        tvMessage = view.findViewById(R.id.txt_message);
        btnRecordLater = view.findViewById(R.id.btn_record_later);
        btnRecordNext = view.findViewById(R.id.btn_record_next);
        // Only the record-next button stays in the layout; record-later is hidden.
        btnRecordLater.setVisibility(View.GONE);


        // Without this call, onCreateOptionsMenu is not invoked and the save item that leads to
        // sendDataToServer never exists.
        setHasOptionsMenu(true);
        // Must come after the findViewById calls, because registerOnClick attaches the adapter to
        // rvCustomButtons.
        registerOnClick();

        return view;
    }

    /**
     * Builds all rows through loadSection before creating the adapter, so the adapter starts with
     * the full list of rows. A tap on the add button opens AddCustomButtonDialog. A tap on a
     * button with no code only shows a hint. A tap on a recorded button runs the test calls and
     * asks whether the button worked; answering no discards its code. A long press starts
     * recording that button.
     */
    public void registerOnClick() {
        loadSection();
        parentRecyclerViewAdapter = new ParentRecyclerViewAdapter(getActivity(), true, rowObjectsArrayList, new ChildRecyclerViewListener() {
            @Override
            public void buttonClicked(ButtonObject buttonObjectSingle) {
                // The add button is recognized by comparing the button's name with the lowercased
                // SECTION_AC_CUSTOM_ADD_BUTTON constant; any other name goes to the test or record
                // path.
                if (buttonObjectSingle != null) {
                    //buttonClicked
                    if (buttonObjectSingle.getName().equals(RemoteConstants.SECTION_AC_CUSTOM_ADD_BUTTON.toLowerCase())) {

                        CustomRemoteLearnerNewFragment.AddCustomButtonDialog cdd = new CustomRemoteLearnerNewFragment.AddCustomButtonDialog(getContext());
                        cdd.show();

                    } else {
                        // A null code means the button has not been recorded yet, or its code was
                        // discarded after a failed test.
                        if (buttonObjectSingle.code == null) {
                            Toast.makeText(getActivity(), "Long press the button to start recording", Toast.LENGTH_SHORT).show();
                        } else {
                            testPolarRemoteButton(buttonObjectSingle, nodeId, "24");
                            testPolarRemoteButton(buttonObjectSingle, nodeId, "26");
                            testPolarRemoteButton(buttonObjectSingle, nodeId, "28");

                            AlertDialog.Builder builder;
                            // From API 21 the dialog uses the platform's device-default dialog
                            // theme; older versions use the default AlertDialog theme.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_DeviceDefault_Dialog);
                            } else {
                                builder = new AlertDialog.Builder(getContext());
                            }
                            builder.setTitle("Testing button")
                                    .setMessage("Did the button work?")
                                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // the button did not work, so its code is discarded
                                            buttonObjectSingle.code = null;
                                            // Removing the button from both stores means neither
                                            // the save validation nor the uploaded remote JSON
                                            // counts it, and the refresh shows it as unrecorded
                                            // again.
                                            linkedHashmapLearnerButtons.remove(buttonObjectSingle.getName());
                                            removeFromRemote(buttonObjectSingle.getName());
                                            parentRecyclerViewAdapter.notifyDataSetChanged();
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
            public void buttonLongPressed(ButtonObject buttonObjectSingle) {

                if (buttonObjectSingle != null) {
                    //Long pressed
                    int temp = 0; //OFF = 0 and ON = 100
                    // Non-AC buttons keep these defaults: temperature 0, fan 0, mode "unknown" and
                    // the swing code for an empty name; only ButtonObjectAC overrides them below.
                    int fan = 0 ;
                    String mode = "unknown";
                    int swingCode = Utils.getSwingCodeFromSwingName("");
                    if(buttonObjectSingle instanceof ButtonObjectAC) {
                        temp = ((ButtonObjectAC) buttonObjectSingle).getTemp();
                        fan = ((ButtonObjectAC) buttonObjectSingle).getFan();
                        mode = ((ButtonObjectAC) buttonObjectSingle).getMode();
                        swingCode = ((ButtonObjectAC) buttonObjectSingle).getSwingValue();
                    }
                    
                    if (buttonObjectSingle instanceof ButtonObjectAC) {

                            // Both branches pass the same fields, and color and shape are passed
                            // as 1 in each; the AC branch only reaches row and col through the
                            // cast.
                            startLearningOnPolar(((ButtonObjectAC) buttonObjectSingle).getName(), buttonObjectSingle.section, ((ButtonObjectAC) buttonObjectSingle).row, ((ButtonObjectAC) buttonObjectSingle).col, 1, 1, temp, fan, mode, swingCode, buttonObjectSingle.getIsValid());
                        } else {
                        startLearningOnPolar(buttonObjectSingle.getName(), buttonObjectSingle.section, buttonObjectSingle.row, buttonObjectSingle.col, 1, 1, temp, fan, mode, swingCode, buttonObjectSingle.getIsValid());
                    }
                }
            }
        });
        rvCustomButtons.setAdapter(parentRecyclerViewAdapter);
        layoutManager = new LinearLayoutManager(getActivity());
        rvCustomButtons.setLayoutManager(layoutManager);
    }

    /**
     * Linear scan of buttonObjectsUIList in insertion order; returns the first button at the given
     * row and column, or null if that cell is empty.
     */
    public ButtonObject getButtonForRowAndColumn(int row, int column) {
        for (Map.Entry<String, ButtonObject> entry : buttonObjectsUIList.entrySet()) {
            if (entry.getValue().row == row && entry.getValue().col == column) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Learning starts only while the device's connection state is local; any other state shows a
     * toast and nothing is recorded. Opening the record dialog waits for learningStarted, and a
     * captured code reaches that dialog through learningCompleted. All arguments are copied into
     * the LearnerButtonCustomRemote that the dialog later returns through onSuccessCall.
     */
    public void startLearningOnPolar(String name, int section, int row, int col, int color, int shape, int temperature, int fanspeed, String mode, int swingCode, ButtonObject.IsValidEnum isValid) {
        if (eldaraPolarCurrent != null) {
            if (eldaraPolarCurrent.getConnectionState() == Device.ConnectionState.local) {
                new EldaraLearnerCommandHelper(eldaraPolarCurrent).startLearning(new EldaraLearnerCommandHelper.LearnCommand() {
                    @Override
                    public void learningCompleted(String code) { // to display the learned code in the dialog
                        Log.d("RemoteLearner", "learningCompleted: ");
                        // learnerDialogFragRecordButton is assigned in showRecordButtonDialog,
                        // which runs from learningStarted, so this relies on learningStarted
                        // having been delivered before learningCompleted.
                        learnerDialogFragRecordButton.learningCompleted(code);
                    }

                    @Override
                    public void learningStarted() {  // to show the fragment
                        Log.d("RemoteLearner", "learningStarted: ");
                        showRecordButtonDialog(name, section, row, col, color, shape, temperature, fanspeed, mode, swingCode, isValid);
                    }

                    @Override
                    public void learingFailed(final int errorCode) {
                        Log.d("RemoteLearner", "learningFailed: ");
                        if (getActivity() != null) {
                            // The toast is posted to the UI thread whatever thread reports the
                            // failure, and it is skipped if the fragment is no longer attached to
                            // an activity.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Used for any error code not matched by the switch cases
                                    // below.
                                    String message = "polar is already in learning mode";
                                    switch (errorCode) {
                                        case PolarConstants.TIMEOUT:
                                            message = "Please try again after 30 seconds";
                                            break;
                                        case PolarConstants.IS_ALREADY_IN_LEARNING:
                                            message = "polar is already in learning mode";
                                            break;
                                        case PolarConstants.MALLOC_CRASHED_AT_POALR:
                                            message = "please try again.";
                                            break;
                                        case PolarConstants.COMMAND_CANCELLED:
                                            message = "cancelled";
                                            break;
                                    }
                                    Toast.makeText(getActivity().getBaseContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }
                });
            } else {
                if (eldaraPolarCurrent != null) {
                    // States other than notConnected and cloud leave connectionString null, and
                    // string concatenation then prints it as "null".
                    String connectionString = null;
                    if (eldaraPolarCurrent.getConnectionState() == Device.ConnectionState.notConnected) {
                        connectionString = "not connected";
                    } else if (eldaraPolarCurrent.getConnectionState() == Device.ConnectionState.cloud) {
                        connectionString = "cloud";
                    }
                    Toast.makeText(getContext(), "Recording stopped because Connection state is " + connectionString, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Packs the button's data into a LearnerButtonCustomRemote and opens the record dialog with
     * it. Row is stored as positionx and column as positiony. The dialog also receives this
     * fragment as its listener, so it can report the recorded button back through onSuccessCall.
     */
    public void showRecordButtonDialog(String name, int section, int row, int col, int color, int shape, int temperature, int fanspeed, String mode, int swingCode, ButtonObject.IsValidEnum isValid) {
        learnerDialogFragRecordButton = new LearnerDialogFragmentRecordButton();
        // Television and set-top box remotes turn on the dialog's multiReadings flag; all other
        // types leave it at its default.
        if (deviceType == PolarRemote.RemoteType.Television || deviceType == PolarRemote.RemoteType.Set_top_box) {
            learnerDialogFragRecordButton.multiReadings = true;
        }

        LearnerButtonCustomRemote buttonObject = new LearnerButtonCustomRemote();
        buttonObject.setName(name);
        buttonObject.setPositionx(row);
        buttonObject.setPositiony(col);
        buttonObject.setColor(color);
        buttonObject.setShape(shape);
        buttonObject.setSection(section);
        buttonObject.setTemperature(temperature);
        buttonObject.setFanspeed(fanspeed);
        buttonObject.setMode(mode);
        buttonObject.setSwingValue(swingCode);
        buttonObject.setIsValid(isValid);

        bundle = new Bundle();
        bundle.putParcelable(getString(R.string.string_custom_button_object), buttonObject);
        bundle.putSerializable(getString(R.string.string_dataDownloadedListener_obj), this);

        // newInstance on the dialog must run before show so that it has the room and device when
        // it is created.
        learnerDialogFragRecordButton.newInstance(room, device);
        learnerDialogFragRecordButton.setArguments(bundle);
        learnerDialogFragRecordButton.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onSuccessCall(String command, Object object) {

        // The object comes from the record dialog and holds the same name that was shown on
        // screen. Putting it under that name replaces any earlier recording of the same button.
        // The name is then looked up in buttonObjectsUIList to copy the code and validity onto the
        // displayed button.
        LearnerButtonCustomRemote buttonObject = (LearnerButtonCustomRemote) object;
        linkedHashmapLearnerButtons.put(buttonObject.getName(), buttonObject);
        Log.i(TAG, "values of buttons :" + Arrays.asList(new String[]{linkedHashmapLearnerButtons.toString()}));

        //Find the button in the list and update the code in the same button object
        buttonObjectsUIList.get(buttonObject.getName()).setCode(buttonObject.getCode());
        buttonObjectsUIList.get(buttonObject.getName()).setIsValid(buttonObject.getIsValid());
        // setList receives the same list object again, so the refresh lets recorded buttons be
        // drawn with their new state.
        parentRecyclerViewAdapter.setList(rowObjectsArrayList);
        // Mirrors the learned code into the remote array, which sendDataToServer passes to
        // LearnRemoteAPI as remote.toString().
        JSONObject object1 = new JSONObject();
        try {
            object1.put("key", buttonObject.getName());
            object1.put("data", buttonObject.getCode());
            // A button recorded again keeps only its new code.
            removeFromRemote(buttonObject.getName());
            remote.put(object1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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

    @Override
    public void onSuccessCall(String message) {
    }

    /**
     * A record dialog that is still visible is dismissed when the fragment pauses, so it does not
     * stay open over a fragment that has left the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (learnerDialogFragRecordButton != null && learnerDialogFragRecordButton.isVisible()) {
            learnerDialogFragRecordButton.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void testPolarRemoteButton(ButtonObject buttonObject, String nodeId, String remoteAction) {
    }

    /**
     * Builds a new array that holds every entry except those whose "key" equals name, then
     * replaces the field. For example, removing "on" from [{"key":"on"},{"key":"off"}] leaves
     * [{"key":"off"}]. Elements that are not JSON objects are carried over unchanged.
     */
    private void removeFromRemote(String name) {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < remote.length(); i++) {
            JSONObject entry = remote.optJSONObject(i);
            if (entry == null || !name.equals(entry.optString("key"))) {
                kept.put(entry);
            }
        }
        remote = kept;
    }

    /**
     * Called from the save item through runOnUiThread, so it runs on the UI thread, and each
     * runOnUiThread call inside it runs its Runnable at once. Each learned button is turned into a
     * Gson JSON string. The quoting that JSONArray adds around those strings is then removed by
     * the string replacements below.
     */
    void sendDataToServer() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
            }
        });
        Gson gson = new Gson();
        JSONArray buttonObjectList = new JSONArray();
        for (Map.Entry<String, LearnerButtonCustomRemote> entry : linkedHashmapLearnerButtons.entrySet()) {
            Log.i(TAG, "json conversion is " + gson.toJson(entry.getValue()));
            buttonObjectList.put(gson.toJson(entry.getValue()));
        }
        Log.i(TAG, "json conversion is " + buttonObjectList.toString());
        // Trace for two buttons {"a":1} and {"b":2}. toString gives ["{\"a\":1}","{\"b\":2}"].
        // Stripping backslashes gives ["{"a":1}","{"b":2}"]. The four replacements then give
        // \[{"a":1\},\{"b":2}\].
        String str = buttonObjectList.toString().replace("\\", "");
        String custom_button_list = str.replace("[\"", "\\[");
        String custom_buttons = custom_button_list.replace("\"]", "\\]");
        String custom_buttons1 = custom_buttons.replace("\"{", "\\{");
        String custom_remote_buttons = custom_buttons1.replace("}\"", "\\}");
        Log.i(TAG, "json conversion is " + custom_remote_buttons);

        // The learned codes appear twice as remote.toString(), and remoteCompanyName is also
        // passed twice. The email comes from the "EMAIL" preference, defaulting to "empty", and
        // the device id comes from casting device to EldaraPolar.
        LearnRemoteAPI learnRemoteAPI = new LearnRemoteAPI(swingValue, remoteCompanyName, sharedPreferences.getString("EMAIL", "empty"), nodeId, remote.toString(), remoteModelName, remoteCompanyName, deviceType.getType(), ((EldaraPolar) device).id, remote.toString(), custom_remote_buttons, imageName, imageData,2);
        // After the offline execution, the request's hash map is written to the device as a JSON
        // object through an offline sync.
        learnRemoteAPI.executeOffline();

        ((EldaraPolar) device).sync(SyncSource.SOURCE.offline, new CRUDObject(CRUDOperation.OPERATION.write, new JSONObject(learnRemoteAPI.getHashMap())));
        // Re-enables save, which was turned off when the item was tapped, removes the progress
        // dialog and closes the activity, but only if the activity is still present and not
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> {
                menu.findItem(R.id.save).setEnabled(true);
                dismissProgressDialog();
                getActivity().finish();
            });

        }

    }

    /**
     * Creates a new dialog on each call and replaces the field; the user can cancel it, and
     * dismissProgressDialog closes whichever dialog the field holds then.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Please wait while we process the remote");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Posts the dismissal to the UI thread and only dismisses a dialog that exists and is showing.
     */
    public void dismissProgressDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Colors the whole text; for example, ("cool", c) returns "cool" drawn entirely in color c.
     */
    SpannableStringBuilder getSpannableString(String value, int color) {
        String text = value;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString red = new SpannableString(text);
        red.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
        builder.append(red);
        return builder;
    }

    /**
     * Only the second part is colored; for example, ("TEMPERATURE ", "24", c) leaves "TEMPERATURE
     * " plain and draws "24" in color c.
     */
    SpannableStringBuilder getHalfSpannableString(String value, String value1, int color) {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(value);
        SpannableString red = new SpannableString(value1);
        red.setSpan(new ForegroundColorSpan(color), 0, value1.length(), 0);
        builder.append(red);
        return builder;
    }

    /**
     * Adds one mode section: a label, then for each temperature from 16 to 32 (17 values) a
     * subsection label and a row of four fan buttons. After each temperature come the swing rows
     * that match swingValue. Button names join "temp", the temperature, the fan name and the mode;
     * for example, j = 24, k = 2 and mode "cool" give "temp24highcool".
     */
    void addButtonsForAC(String mode, int color) {
        RowObjectSection onlyLabel = new RowObjectSection(getSpannableString(mode, color));

        rowObjectsArrayList.add(onlyLabel);
        for (int j = 16; j < 33; j++) {


            String temp = "temp" + j;

            RowObjectSubSection onlyLabel1 = new RowObjectSubSection(getHalfSpannableString("TEMPERATURE ", j + "", color));
            rowObjectsArrayList.add(onlyLabel1);
            ArrayList<ButtonObject> itemsList = new ArrayList<>();
            for (int k = 0; k < 4; k++) {
                String fan = fanValueArray[k];
                SpannableStringBuilder builder2 = new SpannableStringBuilder();
                builder2.append(temp + fan);
                SpannableString red = new SpannableString(mode);
                red.setSpan(new ForegroundColorSpan(color), 0, mode.length(), 0);
                builder2.append(red);
                // In edit mode, buttonObjectsUIList already holds the saved buttons, so an
                // existing button with this name is reused with its code and position; only
                // missing names create new objects.
                ButtonObjectAC buttonObject = (ButtonObjectAC) getButtonObject(builder2.toString(), true);

                if (buttonObject == null) {
                    // Both setRow() and setCol() are evaluated before the put below, so the new
                    // button takes the next free cell after the buttons already in the map.
                    buttonObject = new ButtonObjectAC(builder2.toString(), 1, setRow(), setCol(), j, k, mode, builder2);
                    buttonObject.setSwingValue(Utils.getSwingCodeFromSwingName(""));
                }
                // Putting a reused object back under its existing key keeps its original position
                // in the LinkedHashMap's order.
                buttonObjectsUIList.put(buttonObject.getName(), buttonObject);
                itemsList.add(buttonObject);
            }
            RowObjectButtons c = new RowObjectButtons(itemsList);
            rowObjectsArrayList.add(c);
            
            RowObjectSubSection horizontal = new RowObjectSubSection(getHalfSpannableString("SWING " + "horizontal".toUpperCase() + " ", " ", color));
            RowObjectSubSection vertical = new RowObjectSubSection(getHalfSpannableString("SWING " + "vertical".toUpperCase() + " ", " ", color));
            RowObjectSubSection auto = new RowObjectSubSection(getHalfSpannableString("SWING " + "auto".toUpperCase() + " ", " ", color));
            RowObjectSubSection both = new RowObjectSubSection(getHalfSpannableString("SWING " + "horizontal".toUpperCase() + " " + "vertical".toUpperCase(), " ", color));
            
            // "none" adds no swing rows; "horizontal", "vertical" and "auto" add one row each;
            // "both" adds three rows (horizontal, vertical and both), 12 more buttons for each
            // temperature.
            String swingFromCode = Utils.getSwingStringFromSwingCode(swingValue);
            if (swingFromCode != null && !TextUtils.isEmpty(swingFromCode)) {
                switch (swingFromCode.toLowerCase()) {
                    case "none":
                        //Add nothing since there is no swing support
                        break;
                    case "horizontal":
                        rowObjectsArrayList.add(horizontal);
                        addDataOfSwing(color, j, temp, swingFromCode, mode);
                        break;
                    case "vertical":
                        rowObjectsArrayList.add(vertical);
                        addDataOfSwing(color, j, temp, swingFromCode, mode);
                        break;

                    case "both":
                        rowObjectsArrayList.add(horizontal);
                        addDataOfSwing(color, j, temp, "horizontal", mode);

                        rowObjectsArrayList.add(vertical);
                        addDataOfSwing(color, j, temp, "vertical", mode);

                        rowObjectsArrayList.add(both);
                        addDataOfSwing(color, j, temp, "both", mode);
                        break;
                    case "auto":
                        rowObjectsArrayList.add(auto);
                        addDataOfSwing(color, j, temp, swingFromCode, mode);
                        break;
                }
            }
            
            
            

        }


    }

    /**
     * Adds one row of four fan buttons for a single swing at one temperature. The swing name is
     * appended to the mode in the name, so j = 24, k = 0, mode "cool" and swing "horizontal" give
     * "temp24lowcoolhorizontal". The button's swing code is derived from that swing name.
     */
    private void addDataOfSwing(int color, int j, String temp, String swingFromCode, String mode) {
        String m = mode + swingFromCode;
        ArrayList<ButtonObject> itemsList = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            String fan = fanValueArray[k];
            SpannableStringBuilder builder2 = new SpannableStringBuilder();
            builder2.append(temp + fan);
            SpannableString red = new SpannableString(m);
            red.setSpan(new ForegroundColorSpan(color), 0, m.length(), 0);
            builder2.append(red);
            ButtonObjectAC buttonObject = (ButtonObjectAC) getButtonObject(builder2.toString(), true);
            if(buttonObject==null) {
                buttonObject = new ButtonObjectAC(builder2.toString(), 1, setRow(), setCol(), j, k, mode, builder2);
                buttonObject.setSwingValue(Utils.getSwingCodeFromSwingName(swingFromCode));
            }
            buttonObjectsUIList.put(buttonObject.getName(), buttonObject);
            itemsList.add(buttonObject);

        }
        RowObjectButtons c = new RowObjectButtons(itemsList);
        rowObjectsArrayList.add(c);
    }

    /**
     * Adds a single row of four buttons for the fan-only mode, named from the fan and the mode,
     * for example "lowfanonly". They get temperature 33, which lies outside the 16 to 32 range
     * that canSaveValues counts.
     */
    void addButtonsForACFanOnly(String mode, int color) {
        RowObjectSection onlyLabel = new RowObjectSection(getSpannableString(mode, color));
        rowObjectsArrayList.add(onlyLabel);
        ArrayList<ButtonObject> itemsList = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            String fan = fanValueArray[k];


            SpannableStringBuilder builder2 = new SpannableStringBuilder();
            builder2.append(fan);
            SpannableString red = new SpannableString(mode);
            red.setSpan(new ForegroundColorSpan(color), 0, mode.length(), 0);
            builder2.append(red);
            ButtonObjectAC buttonObject = (ButtonObjectAC) getButtonObject(builder2.toString(), true);

            if (buttonObject == null) {
                buttonObject = new ButtonObjectAC(builder2.toString(), 1, setRow(), setCol(), 33, k, mode, builder2);
                buttonObject.setSwingValue(Utils.getSwingCodeFromSwingName(""));
            }
            buttonObjectsUIList.put(buttonObject.getName(), buttonObject);
            itemsList.add(buttonObject);
        }
        RowObjectButtons c = new RowObjectButtons(itemsList);
        rowObjectsArrayList.add(c);
    }


    /**
     * Places the off and on buttons at the top, with temperatures 0 and 100, which are the values
     * canSaveValues looks for. Existing ones from an edited remote are reused as they stand; new
     * ones get mode "cool", fan 2 and the swing code for "none".
     */
    void addButtonsForACStartSection(boolean edit) {
        ButtonObjectAC buttonObjectOFF = (ButtonObjectAC) getButtonObject("off", false);
        if (buttonObjectOFF == null) {
            buttonObjectOFF = new ButtonObjectAC("off", 1, setRow(), setCol(), 0, 2, "cool", new SpannableStringBuilder().append("OFF"));
            buttonObjectOFF.setSwingValue(Utils.getSwingCodeFromSwingName("none".toLowerCase()));
            buttonObjectsUIList.put(buttonObjectOFF.getName(), buttonObjectOFF);
        }

        ButtonObjectAC buttonObjectON = (ButtonObjectAC) getButtonObject("on", false);
        if (buttonObjectON == null) {
            buttonObjectON = new ButtonObjectAC("on", 1, setRow(), setCol(), 100, 2, "cool", new SpannableStringBuilder().append("ON"));
            buttonObjectON.setSwingValue(Utils.getSwingCodeFromSwingName("none".toLowerCase()));
            buttonObjectsUIList.put(buttonObjectON.getName(), buttonObjectON);
        }

        RowObjectSection startSectionName = new RowObjectSection(getSpannableString("Start Section", Color.BLACK));
        rowObjectsArrayList.add(startSectionName);
        ArrayList<ButtonObject> itemsList2 = new ArrayList<>();
        itemsList2.add(buttonObjectOFF);
        itemsList2.add(buttonObjectON);


        RowObjectButtons startSection = new RowObjectButtons(itemsList2);
        rowObjectsArrayList.add(startSection);
    }

    /**
     * The lookup key is lowercased; a name stored with capital letters is not found by this
     * method, which then returns null.
     */
    ButtonObject getButtonObject(String str, boolean edit) {
        if (buttonObjectsUIList.containsKey(str.toLowerCase())) {
            return buttonObjectsUIList.get(str.toLowerCase());
        }
        return null;
    }


    /**
     * Builds the "Custom Section" for air conditioners. In edit mode it first collects every AC
     * button whose mode is the custom-button key and gives each a fresh grid cell in map order.
     * The add button is placed after them and ends the row. rowCount and colCount are restored
     * after placement.
     */
    public void addAddButtonForAC() {
        if (deviceType == PolarRemote.RemoteType.Air_conditioner) {
            addButton = new ButtonObjectAC(RemoteConstants.SECTION_AC_CUSTOM_ADD_BUTTON, RemoteConstants.SECTION_AC_CUSTOM_BUTTON, 0, 0, 1, 1, RemoteConstants.SECTION_AC_CUSTOM_BUTTON_KEY, new SpannableStringBuilder(RemoteConstants.SECTION_AC_CUSTOM_ADD_BUTTON));
            addButton.setSwingValue(Utils.getSwingCodeFromSwingName("none".toLowerCase()));
            ArrayList<ButtonObject> itemsList2 = new ArrayList<>();
            if (edit) {
                for (ButtonObject button : buttonObjectsUIList.values()) {
                    if (!(button instanceof ButtonObjectAC) || !((ButtonObjectAC) button).getMode().equals(RemoteConstants.SECTION_AC_CUSTOM_BUTTON_KEY)) {
                        continue;
                    }
                    button.setRow(setRow());
                    button.setCol(setCol());
                    itemsList2.add(button);
                }
            }

            int row = rowCount;
            int col = colCount;
            addButton.setRow(setRow());
            addButton.setCol(setCol());
            addButton.setSection(RemoteConstants.SECTION_AC_CUSTOM_BUTTON);
            rowCount = row;
            colCount = col;

            buttonObjectsUIList.put(addButton.getName(), addButton);
            RowObjectSection onlyLabel = new RowObjectSection(getSpannableString("Custom Section", Color.BLACK));
            rowObjectsArrayList.add(onlyLabel);
            itemsList2.add(addButton);

            RowObjectButtons customButtonsRow = new RowObjectButtons(itemsList2);
            rowObjectsArrayList.add(customButtonsRow);
        }
    }
    /**
     * Used after a custom button is added through the dialog. It creates a new add button, places
     * it after the last filled cell and puts it under the same name as before. It is appended to
     * the last row only when that row is a row of buttons.
     */
    public void addNewAddButtonForAC() {
        if (deviceType == PolarRemote.RemoteType.Air_conditioner) {
            addButton = new ButtonObjectAC(RemoteConstants.SECTION_AC_CUSTOM_ADD_BUTTON, RemoteConstants.SECTION_AC_CUSTOM_BUTTON, 0, 0, 1, 1, RemoteConstants.SECTION_AC_CUSTOM_BUTTON_KEY, new SpannableStringBuilder(RemoteConstants.SECTION_AC_CUSTOM_ADD_BUTTON));
            addButton.setSwingValue(Utils.getSwingCodeFromSwingName("none".toLowerCase()));

            int row = rowCount;
            int col = colCount;
            addButton.setRow(setRow());
            addButton.setCol(setCol());
            addButton.setSection(RemoteConstants.SECTION_AC_CUSTOM_BUTTON);
            rowCount = row;
            colCount = col;

            buttonObjectsUIList.put(addButton.getName(), addButton);
            if (rowObjectsArrayList.get(rowObjectsArrayList.size() - 1).getRowType() == RowObject.RowType.childRecyclerButtons) {
                ((RowObjectButtons)rowObjectsArrayList.get(rowObjectsArrayList.size() - 1)).getItemList().add(addButton);
            }

        }
    }




    /**
     * Builds both maps for the device type. For air conditioners, the add button is created before
     * any placement, so that setRow and setCol skip it. Saved buttons are loaded next in edit
     * mode, so the section builders reuse their codes. Then come the sections in a fixed order:
     * start, cool, dry, normal, fan-only and custom. A JSONException while loading leaves the map
     * empty, because it was reset just before.
     */
    public void loadSection() {

        if (deviceType == PolarRemote.RemoteType.Air_conditioner) {
            new SpannableStringBuilder().append(RemoteConstants.SECTION_AC_CUSTOM_ADD_BUTTON);
            addButton = new ButtonObjectAC(RemoteConstants.SECTION_AC_CUSTOM_ADD_BUTTON, RemoteConstants.SECTION_AC_CUSTOM_BUTTON, 1, 1, 0, 0, RemoteConstants.SECTION_AC_CUSTOM_BUTTON_KEY, new SpannableStringBuilder().append(RemoteConstants.SECTION_AC_CUSTOM_ADD_BUTTON));
            addButton.setSwingValue(Utils.getSwingCodeFromSwingName("none".toLowerCase()));


            buttonObjectsUIList = new LinkedHashMap<>();
            if (edit) {
                try {
                    // Replaces the map with the buttons RemoteUtils builds from the stored JSON of
                    // the remote under nodeId. addToLinkedHashMap then copies them into the
                    // learned map, so already saved buttons count as learned when saving.
                    buttonObjectsUIList = RemoteUtils.getButtonObjectsForEdit(eldaraPolarCurrent.getPolarRemoteById(nodeId).togglePresent, PolarRemote.RemoteType.Air_conditioner, new JSONArray(eldaraPolarCurrent.getPolarRemoteById(nodeId).buttons));
                    addToLinkedHashMap();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                buttonObjectsUIList = new LinkedHashMap<>();
            }
            addButtonsForACStartSection(edit);
            String modeCool = "cool";
            addButtonsForAC(modeCool, Utils.getModeColorFromModeName(modeCool));

            String modeDry = "dry";
            addButtonsForAC(modeDry, Utils.getModeColorFromModeName(modeDry));

            String modeNormal = "normal";
            addButtonsForAC(modeNormal, Utils.getModeColorFromModeName(modeNormal));

            String mode = "fanonly";
            addButtonsForACFanOnly(mode, Utils.getModeColorFromModeName(mode));
            addAddButtonForAC();

            // Counted here, the map holds the add button as well, which is why the save check uses
            // sectionSize - 1.
            sectionSize = buttonObjectsUIList.size();
        } else if (deviceType == PolarRemote.RemoteType.Television || deviceType == PolarRemote.RemoteType.Set_top_box) {

            // A new television or set-top box remote starts from a fixed 25-button layout, placed
            // directly by row and column. An edited one loads its saved buttons instead.
            buttonObjectsUIList = new LinkedHashMap<>();

            if (!edit) {
                ButtonObject POWER = new ButtonObject("POWER", 1, 1, 3);
                buttonObjectsUIList.put(POWER.getName(), POWER);
                ButtonObject VOL_UP = new ButtonObject("VOL+", 1, 2, 1);
                buttonObjectsUIList.put(VOL_UP.getName(), VOL_UP);
                ButtonObject VOL_DOWN = new ButtonObject("VOL-", 1, 4, 1);
                buttonObjectsUIList.put(VOL_DOWN.getName(), VOL_DOWN);
                ButtonObject Mute = new ButtonObject("Mute", 1, 3, 2);
                buttonObjectsUIList.put(Mute.getName(), Mute);
                ButtonObject CHL_UP = new ButtonObject("CHL+", 1, 2, 3);
                buttonObjectsUIList.put(CHL_UP.getName(), CHL_UP);
                ButtonObject CHL_DOWN = new ButtonObject("CHL-", 1, 4, 3);
                buttonObjectsUIList.put(CHL_DOWN.getName(), CHL_DOWN);

                ButtonObject UP = new ButtonObject("UP", 1, 5, 2);
                buttonObjectsUIList.put(UP.getName(), UP);
                ButtonObject LEFT = new ButtonObject("LEFT", 1, 6, 1);
                buttonObjectsUIList.put(LEFT.getName(), LEFT);
                ButtonObject OK = new ButtonObject("OK", 1, 6, 2);
                buttonObjectsUIList.put(OK.getName(), OK);
                ButtonObject RIGHT = new ButtonObject("RIGHT", 1, 6, 3);
                buttonObjectsUIList.put(RIGHT.getName(), RIGHT);
                ButtonObject DOWN = new ButtonObject("DOWN", 1, 7, 2);
                buttonObjectsUIList.put(DOWN.getName(), DOWN);

                ButtonObject GUIDE = new ButtonObject("GUIDE", 1, 8, 1);
                buttonObjectsUIList.put(GUIDE.getName(), GUIDE);
                ButtonObject INFO = new ButtonObject("INFO", 1, 8, 2);
                buttonObjectsUIList.put(INFO.getName(), INFO);
                ButtonObject BACK = new ButtonObject("BACK", 1, 8, 3);
                buttonObjectsUIList.put(BACK.getName(), BACK);

                ButtonObject NUMBER_1 = new ButtonObject("1", 1, 9, 1);
                buttonObjectsUIList.put(NUMBER_1.getName(), NUMBER_1);
                ButtonObject NUMBER_2 = new ButtonObject("2", 1, 9, 2);
                buttonObjectsUIList.put(NUMBER_2.getName(), NUMBER_2);
                ButtonObject NUMBER_3 = new ButtonObject("3", 1, 9, 3);
                buttonObjectsUIList.put(NUMBER_3.getName(), NUMBER_3);
                ButtonObject NUMBER_4 = new ButtonObject("4", 1, 10, 1);
                buttonObjectsUIList.put(NUMBER_4.getName(), NUMBER_4);
                ButtonObject NUMBER_5 = new ButtonObject("5", 1, 10, 2);
                buttonObjectsUIList.put(NUMBER_5.getName(), NUMBER_5);
                ButtonObject NUMBER_6 = new ButtonObject("6", 1, 10, 3);
                buttonObjectsUIList.put(NUMBER_6.getName(), NUMBER_6);
                ButtonObject NUMBER_7 = new ButtonObject("7", 1, 11, 1);
                buttonObjectsUIList.put(NUMBER_7.getName(), NUMBER_7);
                ButtonObject NUMBER_8 = new ButtonObject("8", 1, 11, 2);
                buttonObjectsUIList.put(NUMBER_8.getName(), NUMBER_8);
                ButtonObject NUMBER_9 = new ButtonObject("9", 1, 11, 3);
                buttonObjectsUIList.put(NUMBER_9.getName(), NUMBER_9);
                ButtonObject SRC = new ButtonObject("SRC", 1, 12, 1);
                buttonObjectsUIList.put(SRC.getName(), SRC);
                ButtonObject NUMBER_0 = new ButtonObject("0", 1, 12, 2);
                buttonObjectsUIList.put(NUMBER_0.getName(), NUMBER_0);
            } else {
                try {
                    buttonObjectsUIList = RemoteUtils.getButtonObjectsForEdit(eldaraPolarCurrent.getPolarRemoteById(nodeId).togglePresent, PolarRemote.RemoteType.Television, new JSONArray(eldaraPolarCurrent.getPolarRemoteById(nodeId).buttons));
                    addToLinkedHashMap();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // addAddButton only acts when the addButton field has been set; this branch does not
            // assign it itself.
            addAddButton();

            sectionSize = buttonObjectsUIList.size();
        } else {
            // For other device types, the map keeps its current contents unless edit mode loads
            // the saved buttons.
            if (edit) {
                try {
                    buttonObjectsUIList = RemoteUtils.getButtonObjectsForEdit(eldaraPolarCurrent.getPolarRemoteById(nodeId).togglePresent, PolarRemote.RemoteType.Others, new JSONArray(eldaraPolarCurrent.getPolarRemoteById(nodeId).buttons));
                    addToLinkedHashMap();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            addAddButton();
            sectionSize = buttonObjectsUIList.size();
        }

    }

    /**
     * Converts every button now in buttonObjectsUIList into a learned-button record. AC buttons
     * carry temperature, fan, mode and swing, with empty readings. Other buttons carry their two
     * readings, temperature and fan -1, an empty mode and the swing code for "none". It runs right
     * after loading, before the add button is put into the map.
     */
    public void addToLinkedHashMap() {
        for (ButtonObject button : buttonObjectsUIList.values()) {

            if (button instanceof ButtonObjectAC) {
                linkedHashmapLearnerButtons.put(button.getName(), new LearnerButtonCustomRemote(button.getName(), button.getPositionX(), button.getPositionY(), button.code, "", "", 1, button.shape, button.section, ((ButtonObjectAC) button).getTemp(), ((ButtonObjectAC) button).getFan(), ((ButtonObjectAC) button).getMode(), ((ButtonObjectAC) button).getSwingValue(), button.getIsValid()));
            }else {
                linkedHashmapLearnerButtons.put(button.getName(), new LearnerButtonCustomRemote(button.getName(), button.getPositionX(), button.getPositionY(), button.code, button.reading1, button.reading2, 1, button.shape, button.section, -1, -1, "", Utils.getSwingCodeFromSwingName("none".toLowerCase()), button.getIsValid()));

            }
        }
    }

    /**
     * Finds the last filled cell, the highest row and the highest column on that row, while
     * ignoring the add button. It returns the next row only when that column is 3, which gives
     * three columns per row. For example, a last cell at row 4, column 3 gives row 5, and at row
     * 4, column 2 it gives row 4; an empty map gives row 1.
     */
    public int setRow() {
        int columnS = 1;
        int rowS = 1;
        for (ButtonObject btnObj : buttonObjectsUIList.values()) {
            if (btnObj == addButton) {
                continue;
            }
            if (btnObj.row > rowS) {
                rowS = btnObj.row;
                columnS = btnObj.col;
            } else if (btnObj.row == rowS) {
                if (btnObj.col > columnS) {
                    columnS = btnObj.col;
                }
            }
        }

        if (columnS == 3) {
            return rowS + 1;
        }

        return rowS;

    }

    /**
     * Uses the same scan as setRow. A last column of 3 wraps to column 1; otherwise the result is
     * one past the last column, or 1 for an empty map. Paired with setRow, a last cell at row 4,
     * column 2 gives (4, 3), and at row 4, column 3 it gives (5, 1).
     */
    public int setCol() {
        int columnS = 1;
        int rowS = 1;
        for (ButtonObject btnObj : buttonObjectsUIList.values()) {

            if (btnObj == addButton) {
                continue;
            }

            if (btnObj.row > rowS) {
                rowS = btnObj.row;
                columnS = btnObj.col;
            } else if (btnObj.row == rowS) {
                if (btnObj.col > columnS) {
                    columnS = btnObj.col;
                }
            }
        }

        if (columnS == 3) {
            return 1;
        }

        if (buttonObjectsUIList.size() > 0) {
            return columnS + 1;
        } else {
            return columnS;
        }

    }

    /**
     * Places the add button on the cell after the last filled one and puts it into the map;
     * rowCount and colCount are saved and restored around the placement.
     */
    public void addAddButton() {
        int row = rowCount;
        int col = colCount;
        if (addButton != null) {
            addButton.setRow(setRow());
            addButton.setCol(setCol());
            rowCount = row;
            colCount = col;
            buttonObjectsUIList.put(addButton.getName(), addButton);
        }
    }

    /**
     * Assigned in onCreateOptionsMenu and used to re-enable the save item after a rejected or
     * finished save.
     */
    Menu menu;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The shared save/delete menu is reused with delete hidden, so save is the only action
        // this fragment handles.
        inflater.inflate(R.menu.save_delete_menu, menu);
        menu.findItem(R.id.delete).setVisible(false);
        menu.findItem(R.id.save).setTitle("save");
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return true;

            // Save is disabled at once so repeated taps do not start a second upload; every
            // failing path below turns it back on. If filtering leaves no buttons, the unfiltered
            // map is kept.
            case R.id.save:
                item.setEnabled(false);
                LinkedHashMap<String, LearnerButtonCustomRemote> filteredList = filterAcRemoteList(linkedHashmapLearnerButtons);
                if(filteredList.size()>0) {
                    linkedHashmapLearnerButtons.clear();
                    linkedHashmapLearnerButtons.putAll(filteredList);
                }


                if (canSaveValues()) {
                    // Passes when every button except the add button is learned, when editing, or
                    // when an air conditioner has at least 7 learned buttons. For example, a new
                    // AC remote with 7 learned entries that also passed canSaveValues is sent.
                    if ((sectionSize - 1 == linkedHashmapLearnerButtons.size() || edit) || (linkedHashmapLearnerButtons.size() >= 7 && deviceType == PolarRemote.RemoteType.Air_conditioner)) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(this::sendDataToServer);
                        }
                    } else {
                        menu.findItem(R.id.save).setEnabled(true);
                        Utils.operationFeedback(getString(R.string.min_required_buttons_validation), -1, -1, getActivity(), false,0);
                    }
                } else {
                    menu.findItem(R.id.save).setEnabled(true);
                    Utils.operationFeedback(getString(R.string.minimum_required_buttons_validation), -1, -1, getActivity(), false,0);
                }
                return true;


            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Filters learned AC buttons by their names. A name with both "horizontal" and "vertical", or
     * with "both", is kept. A name with only one of those is kept when the remote's swing is
     * "both", otherwise only when the button's swing equals the remote's; the same match rule
     * applies to "none". Every other name is kept. Null values are dropped, and an empty input is
     * returned unchanged.
     */
    private LinkedHashMap<String, LearnerButtonCustomRemote> filterAcRemoteList(LinkedHashMap<String, LearnerButtonCustomRemote> linkedHashmapLearnerButtons) {
        if(linkedHashmapLearnerButtons.size()>0) {
            LinkedHashMap<String, LearnerButtonCustomRemote> filteredLearnedButtons = new LinkedHashMap<>();

            for (Map.Entry<String, LearnerButtonCustomRemote> entry : linkedHashmapLearnerButtons.entrySet()) {
                LearnerButtonCustomRemote learnedButton = entry.getValue();

                if (learnedButton != null) {
                    String name = learnedButton.getName().toLowerCase();
                    if (name.contains("horizontal".toLowerCase()) && name.contains("vertical".toLowerCase())) {
                        //This has to be added(It contains both horizontal and vertical in the name)
                        addValidSwingInData(filteredLearnedButtons, entry, learnedButton, true);
                    } else if (name.contains("horizontal".toLowerCase())) {
                        if(Utils.getSwingStringFromSwingCode(swingValue).equalsIgnoreCase("both".toLowerCase())) {
                            //This has to be added (the remote's swing value is BOTH)
                            addValidSwingInData(filteredLearnedButtons, entry, learnedButton, true);
                        }else {
                            addValidSwingInData(filteredLearnedButtons, entry, learnedButton, false);
                        }
                    } else if (name.contains("vertical".toLowerCase())) {
                        if (Utils.getSwingStringFromSwingCode(swingValue).equalsIgnoreCase("both".toLowerCase())) {
                            //This has to be added (the remote's swing value is BOTH)
                            addValidSwingInData(filteredLearnedButtons, entry, learnedButton, true);
                        } else {
                            addValidSwingInData(filteredLearnedButtons, entry, learnedButton, false);
                        }
                    } else if (name.contains("both".toLowerCase())) {
                        addValidSwingInData(filteredLearnedButtons, entry, learnedButton, true);
                    } else if (name.contains("none".toLowerCase())) {
                        addValidSwingInData(filteredLearnedButtons, entry, learnedButton, false);

                    }else {
                        filteredLearnedButtons.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            return filteredLearnedButtons;
        }
        return linkedHashmapLearnerButtons;
    }

    /**
     * When the flag is false, the entry is kept only when the button's swing name equals the
     * remote's swing name, ignoring case. For example, with remote swing "horizontal", a button
     * recorded with "vertical" is dropped.
     */
    private void addValidSwingInData(LinkedHashMap<String, LearnerButtonCustomRemote> filteredLearnedButtons, Map.Entry<String, LearnerButtonCustomRemote> entry, LearnerButtonCustomRemote learnedButton, boolean bothHorizontalAndVerticalShouldBeAdded) {
        if (!bothHorizontalAndVerticalShouldBeAdded) {
            if (Utils.getSwingStringFromSwingCode(learnedButton.getSwingValue()).equalsIgnoreCase(Utils.getSwingStringFromSwingCode(swingValue).toLowerCase())) {
                filteredLearnedButtons.put(entry.getKey(), entry.getValue());
            }
        }else {
            filteredLearnedButtons.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Requires at least 7 learned buttons with temperatures 16 to 32, plus one at 0 (off) and one
     * at 100 (on). For example, 6 temperature buttons with on and off give false, while 7 give
     * true. Fan-only buttons at 33 do not count.
     */
    boolean canSaveValues() {
        boolean canSave = false;
        boolean havTemp = false;
        boolean hasON = false;
        boolean hasOFF = false;
        int tempCount = 0;
        for (LearnerButtonCustomRemote buttonObjects : linkedHashmapLearnerButtons.values()) {
            if (buttonObjects.getTemperature() >= 16 && buttonObjects.getTemperature() <= 32) {
                tempCount++;
                if (tempCount >= 7) {
                    havTemp = true;
                }
            }

            if (buttonObjects.getTemperature() == 0) {
                hasOFF = true;
            }

            if (buttonObjects.getTemperature() == 100) {
                hasON = true;
            }
        }

        if (havTemp && hasON && hasOFF) {
            canSave = true;
        }
        return canSave;
    }


    /**
     * Dialog opened from the add button. It reads and changes the fragment's own
     * buttonObjectsUIList, rowObjectsArrayList, addButton and sectionSize directly. onCreate only
     * binds the name field and the customremote_button click handler.
     */
    public class AddCustomButtonDialog extends Dialog implements android.view.View.OnClickListener {
        public Context c;

        Button customRemoteButton, newCustomButton;
        Spinner temp, fanspeed, mode, swing;
        EditText name_editText;

        public AddCustomButtonDialog(Context a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_customremote);
            customRemoteButton = (Button) findViewById(R.id.customremote_button);
            customRemoteButton.setOnClickListener(this);
            name_editText = (EditText) findViewById(R.id.customremote_name);
        }

        int tempint;
        int fanspeedint;
        String modestring;
        String swingstring;

        /**
         * Looks for an AC button with the same temperature, fan and mode, whose swing name appears
         * inside the selected swing text, ignoring case; non-AC buttons are skipped.
         */
        public boolean checkIfSameValuesPresent() {
            boolean isPresent = false;
            for (ButtonObject buttonObject : buttonObjectsUIList.values()) {
                if (!(buttonObject instanceof ButtonObjectAC)) {
                    continue;
                }

                ButtonObjectAC button = (ButtonObjectAC) buttonObject;
                if (button.getTemp() == tempint && button.getFan() == fanspeedint && button.getMode().equals(modestring) && swingstring.toLowerCase().contains(Utils.getSwingStringFromSwingCode(button.getSwingValue()).toLowerCase())) {
                    isPresent = true;
                    break;
                }
            }
            return isPresent;
        }


        /**
         * Reads the four spinner selections into fields; the temperature and fan items must parse
         * as integers, or Integer.parseInt throws NumberFormatException.
         */
        public void checkIfAllValuePresent() {
            tempint = Integer.parseInt(temp.getSelectedItem().toString());
            fanspeedint = Integer.parseInt(fanspeed.getSelectedItem().toString());
            modestring = mode.getSelectedItem().toString();
            swingstring = swing.getSelectedItem().toString();
        }

        String name;

        /**
         * Compares trimmed names, case-sensitively, against every displayed button, the add button
         * included.
         */
        public boolean checkIfSameValuesPresentCustomRemote() {
            boolean isPresent = false;
            for (ButtonObject buttonObject : buttonObjectsUIList.values()) {
                if (!(buttonObject instanceof ButtonObject)) {
                    continue;
                }

                if (buttonObject.getName().trim().equals(name.trim())) {
                    isPresent = true;
                    break;
                }
            }
            return isPresent;
        }

        public void checkIfAllValuePresentCustomRemote() {
            name = name_editText.getText().toString();
        }

        @Override
        public void onClick(View v) {
            // For customremote_button, a name that is already present is rejected. Otherwise the
            // add button leaves the map, the new button takes the add button's place in the last
            // row, and a fresh add button is appended after it.
            switch (v.getId()) {
                case R.id.customremote_button:
                    checkIfAllValuePresentCustomRemote();
                    if (checkIfSameValuesPresentCustomRemote()) {
                        Toast.makeText(c, "Button with same name already present", Toast.LENGTH_SHORT).show();
                    } else {
                        // Removing and later re-putting the add button moves it to the end of the
                        // LinkedHashMap's order, after the new button.
                        if (buttonObjectsUIList.containsKey(addButton.getName())) {
                            buttonObjectsUIList.remove(addButton.getName());
                        }
                        if (deviceType == PolarRemote.RemoteType.Air_conditioner) {
                            // The mode is the custom-button key, the same value addAddButtonForAC
                            // uses to find custom buttons when the remote is edited again; setRow
                            // and setCol place it after the last filled cell.
                            ButtonObjectAC buttonObject = new ButtonObjectAC(name, RemoteConstants.SECTION_AC_CUSTOM_BUTTON, setRow(), setCol(), 0, 0, RemoteConstants.SECTION_AC_CUSTOM_BUTTON_KEY, new SpannableStringBuilder().append(name));
                            buttonObject.setSwingValue(Utils.getSwingCodeFromSwingName("none".toLowerCase()));
                            buttonObjectsUIList.put(buttonObject.getName(), buttonObject);

                            // the last item of the last button row is replaced by the new button
                            if (rowObjectsArrayList.get(rowObjectsArrayList.size() - 1).getRowType() == RowObject.RowType.childRecyclerButtons) {
                                ArrayList<ButtonObject> buttonObjectsList = (ArrayList<ButtonObject>) ((RowObjectButtons)rowObjectsArrayList.get(rowObjectsArrayList.size() - 1)).getItemList();
                                // A row with no buttons is left unchanged, so nothing is removed
                                // from an empty list.
                                if(buttonObjectsList.size()>0) {
                                    buttonObjectsList.remove(buttonObjectsList.size() - 1);
                                    buttonObjectsList.add(buttonObject);
                                }
                            }

                            addNewAddButtonForAC();
                        } else {
                            addAddButton();
                        }
                        // The count grows so that the all-buttons-learned check on save includes
                        // the new button.
                        sectionSize = sectionSize+1;
                        parentRecyclerViewAdapter.setList(rowObjectsArrayList);
                        parentRecyclerViewAdapter.notifyDataSetChanged();
                        dismiss();
                    }
                    break;

                case R.id.newCustomButton:
                    checkIfAllValuePresent();
                    if (checkIfSameValuesPresent()) {
                        Toast.makeText(c, "Button with same values already present", Toast.LENGTH_SHORT).show();
                    } else {
                        // The name and label are built as "TEMP", the temperature, " \n fan " and
                        // the fan speed, so, for example, 24 and 2 give "TEMP24 \n fan 2"; the
                        // section comes from sectionCount.
                        ButtonObjectAC buttonObject = new ButtonObjectAC("TEMP" + tempint + " \n fan " + fanspeedint, sectionCount, setRow(), setCol(), tempint, fanspeedint, modestring, new SpannableStringBuilder().append("TEMP" + tempint + " \n fan " + fanspeedint));
                        buttonObject.setSwingValue(Utils.getSwingCodeFromSwingName(swingstring));
                        // As in the other branch, the add button is taken out first and put back
                        // afterwards, so it ends up after the new button in map order.
                        if (buttonObjectsUIList.containsKey(addButton.getName())) {
                            buttonObjectsUIList.remove(addButton.getName());
                        }
                        buttonObjectsUIList.put(buttonObject.getName(), buttonObject);

                        if (deviceType == PolarRemote.RemoteType.Air_conditioner) {
                            addNewAddButtonForAC();


                        } else {
                            addAddButton();
                        }
                        sectionSize = sectionSize+1;
                        parentRecyclerViewAdapter.setList(rowObjectsArrayList);
                        parentRecyclerViewAdapter.notifyDataSetChanged();
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
