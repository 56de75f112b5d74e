/*
 * Shows one remote of a polar device as a three-column button grid, sends each pressed button's
 * code through PolarEmitCommandHelper, and, when opened from a scene, records the pressed buttons
 * and returns them as a result. Codes pass through executeCommand into a queue that is sent one
 * code at a time: a successful send removes the head and starts the next, and a failed send clears
 * the queue. Single-digit buttons start a timer task that gathers up to three quickly pressed
 * codes and sends them joined into one code, or one by one if the joined code is too long. The
 * click handler and the timer thread share the combo state under a lock on the activity.
 */
package com.eldara.activities_old.polar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.eldara.UI_old.ButtonGridView.ButtonGridViewAdapter;
import com.eldara.UI_old.ButtonGridView.ButtonGridViewListener;
import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.model.CommandsObject;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.api.SendLocalCommandToServerAPI;
import com.eldara.protocol_old.polar.commands.PolarEmitCommandHelper;
import com.eldara.utilities_old.RemoteUtils;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomRemoteActivity extends ExtendedActivity {

    static String TAG = CustomRemoteActivity.class.getCanonicalName();

    RecyclerView rvCustomButtons;
    private EldaraPolar eldaraPolar;
    private PolarRemote polarRemote;
    private Intent initialIntent;
    private String nodeId;
    private JSONArray jsonArrayButtons;
    /**
     * Keyed by "row,column", the same form the click handler builds; onCreate replaces this empty
     * map with the one from RemoteUtils.
     */
    LinkedHashMap<String, ButtonObject> buttonObjectLinkedHashMap = new LinkedHashMap<String, ButtonObject>();

    //For combo commands
    private ConcurrentLinkedQueue<String> queueCommands = new ConcurrentLinkedQueue<String>();
    /**
     * Alternates between 0 and 1 to pick "code0" or "code1" from a button's toggle codes;
     * restoreToggleBit resets it after a failed send.
     */
    int toggleBit = 0;
    Timer timer = null;
    /**
     * String.matches must match the whole name, so only one-digit names such as "7" start a combo;
     * "10" does not.
     */
    String regex = "\\d";
    TimerTaskComboCommand timerTaskComboCommand = null;
    /**
     * Counted in ticks of the combo timer, which fires every 1500 ms.
     */
    int timerTimeout = 2;
    int maxCommandCount = 3;
    ArrayList<CommandsObject> commandsList;
    /**
     * Set when the intent carries an "isFromScene" extra, whatever its value.
     */
    boolean isFromScene = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_remote);
        initialIntent = getIntent();
        String pId = (String) initialIntent.getSerializableExtra(getString(R.string.polarId));
        nodeId = (String) initialIntent.getSerializableExtra(getString(R.string.nodeId));
        if (initialIntent.hasExtra("isFromScene")) {
            isFromScene = true;
            // commandsList is only created here, so presses are recorded for a scene only on this
            // path.
            commandsList = new ArrayList<>();
        }
        eldaraPolar = (EldaraPolar) Manager.getIntance().getDeviceObjectForId(pId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        polarRemote = eldaraPolar.getPolarRemoteById(nodeId);
        try {
            // The buttons are parsed again from their string form; if parsing fails,
            // jsonArrayButtons stays null and is still handed to RemoteUtils.
            jsonArrayButtons = new JSONArray(polarRemote.buttons.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "error is " + e.getMessage());
        }
        buttonObjectLinkedHashMap = RemoteUtils.getButtonObjects(polarRemote.togglePresent, jsonArrayButtons);
        rvCustomButtons = (RecyclerView) findViewById(R.id.rv_json_buttons);
        ButtonGridViewAdapter buttonGridViewAdapter = new ButtonGridViewAdapter(this, false, Utils.getValuesFromMap(buttonObjectLinkedHashMap), new ButtonGridViewListener() {
            @Override
            public void buttonClicked(int column, int row, View v) {
                Log.i(TAG, "number click " + column + row);
                // The key puts row first although the callback passes column first.
                final ButtonObject clickedObject = buttonObjectLinkedHashMap.get(String.valueOf(row) + "," + String.valueOf(column));
                String commandToSend = "";


                // A button with a null or empty code sends nothing and only shows "Button not
                // available".
                if (clickedObject.getCode() != null && !clickedObject.getCode().equals("")) {
                    boolean forCombo = false;
                    if (polarRemote.togglePresent) {
                        if (clickedObject.getToggleCodes() != null) {
                            // Example: with toggleBit 0 this reads "code0" and flips the bit to 1,
                            // so the next toggle press reads "code1"; a missing key gives "" and
                            // falls back to getCode below.
                            commandToSend = clickedObject.getToggleCodes().optString("code" + toggleBit, "");
                            toggleBit = ((toggleBit == 0) ? 1 : 0);

                        }
                    }
                    if (commandToSend.equals("")) {
                        commandToSend = clickedObject.getCode();
                    }
					
					//For combo commands, if there is a number
                    synchronized (CustomRemoteActivity.this) {
                    if (clickedObject.getName().matches(regex)) {
                        if (timer == null) {
                            startTimer();
                        }
                    }
                    // Any button, digit or not, joins the combo while a timer runs, the idle count
                    // is within timerTimeout and fewer than maxCommandCount codes are gathered; a
                    // digit that just started the timer is added here too.
                    if (timer != null && (timerTaskComboCommand.timerCounter <= timerTimeout) && (timerTaskComboCommand.comboCommands.size() < maxCommandCount)) {
                        forCombo = true;
                        timerTaskComboCommand.timerCounter = 0;
                        timerTaskComboCommand.comboCommands.add(commandToSend);
                    } else {
                        if (timerTaskComboCommand != null) {
                            timerTaskComboCommand.timerCounter = 0;
                        }
                        forCombo = false;
                    }
                    }

                    // Combo codes are not sent now; the timer task sends them when it flushes.
                    if (!forCombo) {
                        executeCommand(commandToSend);
                    }


                    ///For smart scene
                    if (commandsList != null) {//smart scene
                        // "power" carries the remote's powerDelay and "ok" carries 4000; every
                        // other button uses the constructor's default.
                        if (clickedObject.getName().toLowerCase().equals("power")) {
                            commandsList.add(new CommandsObject(clickedObject.getName(), commandToSend, polarRemote.powerDelay));
                        } else if (clickedObject.getName().toLowerCase().equals("ok")) {
                            commandsList.add(new CommandsObject(clickedObject.getName(), commandToSend, 4000));
                        } else {
                            commandsList.add(new CommandsObject(clickedObject.getName(), commandToSend));
                        }

                        Utils.operationFeedback(clickedObject.getName() + " added successfully", 1, -1, CustomRemoteActivity.this, false, 0);
                    }


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CustomRemoteActivity.this, "Button not available", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }

            @Override
            public void buttonLongPressed(int column, int row) {

            }
        });

        rvCustomButtons.setAdapter(buttonGridViewAdapter);


        // Three columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvCustomButtons.setLayoutManager(gridLayoutManager);
    }

    /**
     * Queues a code and starts sending only when the queue held nothing before, that is, when no
     * send is in flight. With ten codes pending, a new code is dropped and nothing is started,
     * because the queue size is then at least 2.
     */
    void executeCommand(String commandToSend) {
        String first = null;
        synchronized (queueCommands) {
            if (queueCommands.size() < 10) {
                queueCommands.add(commandToSend);

            }
            if (queueCommands.size() < 2) {
                first = queueCommands.peek();
            }
        }
        if (first != null) {
            sendCode(first);
        }

    }


    /**
     * On success the code is logged through SendLocalCommandToServerAPI with status 1, and on
     * failure with the numeric err, each time only when the response is a JSONObject.
     */
    public void sendCode(final String commandToSend) {
        new PolarEmitCommandHelper(eldaraPolar, polarRemote.nodeId).sendSingleCode(polarRemote.nBytes, commandToSend, polarRemote.freq, new PolarEmitCommandHelper.EmitCommandCallbacks() {
            @Override
            public void sendingSuccess(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Command sent", Toast.LENGTH_LONG).show();
                    }
                });
                String next;
                synchronized (queueCommands) {
                    // The sent code stayed at the head while sending, which kept executeCommand
                    // from starting a parallel send; it is removed only now.
                    queueCommands.poll();
                    next = queueCommands.peek();
                }
                if (next != null) {
                    Log.d("Sizeofqueue ", "Sizeofqueue" + queueCommands.size());
                    sendCode(next);
                }
                if (response instanceof JSONObject) {
                    // The logged command has the form "freq,code".
                    new SendLocalCommandToServerAPI(eldaraPolar.id, nodeId, polarRemote.freq + "," + commandToSend, false, 1, " json res : " + response.toString()).executeOffline();
                }
            }

            @Override
            public void sendingFailure(final String err, final String errorMessage, final Object response) {
				//For toggle buttons, restore the last toggle bit on failure.
                if (polarRemote.togglePresent) {
                    // This restores the toggle state kept on polarRemote and the activity's own
                    // toggleBit.
                    polarRemote.toggleBit = polarRemote.lastToggleBit;
                    // Example: if the failed code matched some button's "code1", toggleBit becomes
                    // 1, so the next press of that button sends the same code again.
                    restoreToggleBit(commandToSend);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If checkForError returns an empty string, the toast shows err instead.
                        String errMsg = Utils.checkForError((JSONObject) response);
                        errMsg = errMsg.isEmpty() ? err : errMsg;
                        Toast.makeText(getApplicationContext(), "Command failed " + errMsg, Toast.LENGTH_LONG).show();
                    }
                });
                // This drops the failed head and every pending code, so the next executeCommand
                // starts a fresh send.
                queueCommands.clear();
                if (response instanceof JSONObject) {
                    new SendLocalCommandToServerAPI(eldaraPolar.id, nodeId, polarRemote.freq + "," + commandToSend, false, Integer.parseInt(err), " json res : " + response.toString()).executeOffline();
                }
            }
        });
    }

    /**
     * Buttons are scanned in map order and the first button whose "code0" or "code1" equals the
     * command sets the bit; if none matches, toggleBit is left unchanged.
     */
    private void restoreToggleBit(String command) {
        for (ButtonObject buttonObject : buttonObjectLinkedHashMap.values()) {
            if (buttonObject.getToggleCodes() != null) {
                for (int bit = 0; bit < 2; bit++) {
                    if (command.equals(buttonObject.getToggleCodes().optString("code" + bit, ""))) {
                        toggleBit = bit;
                        return;
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The scene result holds the recorded list under "data" and the remote id under "id";
        // super.onBackPressed still runs afterwards.
        if (isFromScene) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", commandsList);
            bundle.putString("id", nodeId);
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
        }
        super.onBackPressed();
    }


    ///For combo commands
    void startTimer() {
        timer = new Timer();
        timerTaskComboCommand = new TimerTaskComboCommand();
        // The first tick comes after 1 ms; because startTimer runs inside the click's lock, that
        // tick waits until the pressed code has been added.
        timer.scheduleAtFixedRate(timerTaskComboCommand, 1, 1500);
    }

    void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Clearing timer lets the next digit press create a new timer and a new task with an
            // empty list.
            timer = null;
        }
    }

    /**
     * timerCounter counts ticks since the last combo press, and comboCommands holds the gathered
     * codes in press order.
     */
    class TimerTaskComboCommand extends TimerTask {

        int timerCounter = 0;
        ArrayList<String> comboCommands = new ArrayList<>();

        @Override
        public void run() {
            synchronized (CustomRemoteActivity.this) {
            // Trace with one digit press: the tick at 1 ms raises the count from 0 to 1, the tick
            // at 1501 ms raises it to 2, and the tick at 3001 ms flushes. Each further press
            // resets the count to 0.
            if ((comboCommands.size() >= maxCommandCount) || (timerCounter >= timerTimeout && comboCommands.size() > 0)) {
                String comboCommand = "";

                String oddCodeSepratrer = "40,0,10,";
                String evenCodeSepratror = "40,0,10,10,";
                int maxCmdLength = 1400;

                if (polarRemote.nBytes != null) {
                    if (polarRemote.nBytes.equals("2")) {
                        // A remote with nBytes "2" uses longer separators and a lower length limit
                        // of 589.
                        oddCodeSepratrer = "0,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,";
                        evenCodeSepratror = "0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,";
                        maxCmdLength = 589;
                    }

                }

                int counter = 0;
                for (int i = 0; i < comboCommands.size(); i++) {
                    counter += 1;
                    String oddCode = "";
                    // Adds a trailing comma if missing so the separator starts a new field.
                    if (comboCommands.get(i).substring(comboCommands.get(i).length() - 1).equals(",")) {
                        oddCode = comboCommands.get(i);
                    } else {
                        oddCode = comboCommands.get(i) + ",";
                    }

                    // The separator depends on whether the raw code has an odd or even number of
                    // fields, and the last code gets none. Example: "1,2,3" then "4,5" gives
                    // "1,2,3,40,0,10,4,5".
                    if (((comboCommands.get(i).split(",").length) % 2 == 1) && counter < comboCommands.size() && comboCommands.size() > 1) {
                        comboCommand += (oddCode + oddCodeSepratrer);
                    } else if (counter < comboCommands.size() && comboCommands.size() > 1) {
                        comboCommand += (oddCode + evenCodeSepratror);
                    } else {
                        comboCommand += comboCommands.get(i);
                    }
                }
                Log.i("combo", "combo command to send " + comboCommand + " length is " + comboCommand.length());
                // A combined code below the limit is queued as one code; otherwise each gathered
                // code is queued on its own.
                if (comboCommand.length() < maxCmdLength) {
                    executeCommand(comboCommand);
                } else {
                    for (int i = 0; i < comboCommands.size(); i++) {
                        executeCommand(comboCommands.get(i));
                    }
                }
                stopTimer();
            }
            // Runs on every tick, including the one that flushed and cancelled the timer.
            timerCounter += 1;
            }
        }
    }
}
