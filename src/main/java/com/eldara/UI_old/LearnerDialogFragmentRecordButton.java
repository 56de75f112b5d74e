/*
 * Runs a bottom-sheet dialog that records one IR button from a learner device and hands the result
 * back to a listener. onCreateView reads the button object and the listener from the fragment
 * arguments, wires the buttons, and starts a one-second Timer that fills a 30-step ring. Recorded
 * codes arrive through onSuccessCall, learningCompleted or the callback set up in
 * startLearningAgain. Each of them stores the code on learnerButtonCustomRemote, stops the timer
 * and switches to the success view. Next then either starts a second reading or returns the
 * button. Timer ticks and command callbacks run off the UI thread and post every view change with
 * runOnUiThread, so getActivity() must still be attached when they fire.
 */
package com.eldara.UI_old;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.CustomInterface_old.DataDownloadedListener;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.app.EldaraApp;
import com.eldara.app.R;
import com.eldara.protocol_old.LearnerButtonCustomRemote;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.commands.EldaraLearnerCommandHelper;
import com.eldara.protocol_old.polar.commands.EldaraPolarCancelCommand;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.UserHelper;
import com.eldara.utilities_old.Utils;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LearnerDialogFragmentRecordButton extends BottomSheetDialogFragment implements DataDownloadedListener {


    String TAG = LearnerDialogFragmentRecordButton.class.getName();
    public Room room;
    /**
     * Device whose learning this dialog drives: cancel sends its command here, and
     * startLearningAgain looks up the room's device with the same id.
     */
    public Device device;
    private TextView txtButtonName;
    private RingProgressBar pbTimer;

    private Button cancel;
    private Button btnStartRecording;
    LinearLayout llButtonsSuccess;
    LinearLayout llShowMe;
    TextView txtRecordSuccess;
    private Button btnNext;
    private Button btnRecordAgain;
    LinearLayout llShowHowToRecord;

    AlertDialog alertDialogShowHowToRecord;


    private DataDownloadedListener dataDownloadedListener;
    /**
     * Number of one-second ticks in a reading window; ProgressTimerTask resets it to 30, so a
     * window lasts about 30 seconds.
     */
    private int maxCount = 30;
    ProgressTimerTask progressTimerTask;
    Timer timer;
    /**
     * Gates automatic restarts: only when true can a timed-out window start again instead of
     * showing the failure view.
     */
    boolean firstPacketReceived = false;
    public int packnum = 0;
    /**
     * Ticks elapsed in the current window; reset both by displayRecordView and by each new
     * ProgressTimerTask.
     */
    int count = 0;
    int totalPackets = 0;
    public LearnerButtonCustomRemote learnerButtonCustomRemote;
    /**
     * Automatic restarts already made after a timeout; the timer allows another only while this is
     * below 3.
     */
    int trials = 0;
    /**
     * Which reading (1 or 2) is in progress; it picks reading1 or reading2 for a stored code and
     * feeds the "Reading n/m" label.
     */
    public int readings = 1;
    /**
     * When true, two readings are collected before Next returns the button; when false, one
     * reading ends the flow.
     */
    public boolean multiReadings = false;

    /**
     * Only stores room and device on this existing instance; it must run before cancel or
     * relearning, since both read these fields.
     */
    public void newInstance(Room room, Device device) {
        this.room = room;
        this.device = device;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learner_dialog_record_button, container, false);
        // The arguments bundle must already hold both objects under these string-resource keys;
        // other stored types make the casts throw.
        learnerButtonCustomRemote = (LearnerButtonCustomRemote) getArguments().get(getString(R.string.string_custom_button_object));
        dataDownloadedListener = (DataDownloadedListener) getArguments().get(getString(R.string.string_dataDownloadedListener_obj));
        // Back press and outside touches cannot close the sheet, so only cancel, Next or the code
        // paths below dismiss it.
        setCancelable(false);


        cancel = (Button) view.findViewById(R.id.cancel);
        btnStartRecording = (Button) view.findViewById(R.id.btn_start_recording);

        llButtonsSuccess = (LinearLayout) view.findViewById(R.id.ll_buttons_success);

        llShowMe = (LinearLayout) view.findViewById(R.id.ll_show_me);
        txtRecordSuccess = (TextView) view.findViewById(R.id.txt_recorded_success);
        btnNext = (Button) view.findViewById(R.id.btn_next_save);
        btnRecordAgain = (Button) view.findViewById(R.id.btn_record_again);
        txtButtonName = (TextView) view.findViewById(R.id.txt_button_Name);
        pbTimer = (RingProgressBar) view.findViewById(R.id.pb_timer);
        llShowHowToRecord = (LinearLayout) view.findViewById(R.id.ll_show_how_to_record);

        // buttons with a valid AC temperature show their settings instead of the name.

        if (learnerButtonCustomRemote.getTemperature() > 16 && learnerButtonCustomRemote.getTemperature() < 33) {

            // The bounds are exclusive, so 17 to 32 qualify: 24 gives four lines (TEMP 24, FAN,
            // mode, swing text), while 16 or 33 fall back to the button name.
            btnStartRecording.setText("TEMP " + learnerButtonCustomRemote.getTemperature() + "\n FAN " +
                    learnerButtonCustomRemote.getFanspeed() + " \n " + learnerButtonCustomRemote.getMode() +
                    " \n " + Utils.getSwingStringFromSwingCode(learnerButtonCustomRemote.getSwingValue()));
        } else {
            btnStartRecording.setText(learnerButtonCustomRemote.getName());
        }

        // For example, multiReadings with readings at 2 shows "Reading 2/2", and a single-reading
        // flow shows "Reading 1/1".
        String txtToBeShown = "Reading " + readings + (multiReadings? "/2":"/1");
        txtButtonName.setText(txtToBeShown);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // command to cancel learning on polar.
                EldaraPolarCancelCommand cancelCommand = new EldaraPolarCancelCommand(device);
                // The cancel command is sent only when the device is reachable locally, over UDP
                // on a new thread so the network call stays off the UI thread; any other state
                // just closes the dialog.
                if (device.getConnectionState() == Device.ConnectionState.local) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            cancelCommand.execute(new SuccessFailureCallback() {
                                @Override
                                public void onSuccess(Object data, String macAddress) {

                                    JSONObject object = ((JSONObject) data);
                                    Log.i("", "success in cancelling the command" + object.toString());

                                    // Failure is the default text; a response without rc reads as
                                    // 0 and keeps it.
                                    String msgToDisplay = "issue in learning.";
                                    // rc = 7 means the cancel succeeded.
                                    if (object.has("rc") && object.optInt("rc", 0) == 7) {
                                        msgToDisplay = "learning cancelled successfully";
                                    }

                                    // The callback runs on the worker thread, so the toast and
                                    // dismiss are posted to the UI thread while the activity is
                                    // attached; otherwise the dialog is dismissed directly.
                                    if (getActivity() != null) {
                                        // msgToDisplay is reassigned above, so it cannot be
                                        // captured by the inner Runnable; this effectively final
                                        // copy can.
                                        String finalMsgToDisplay = msgToDisplay;
                                        getActivity()
                                                .runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(EldaraApp.getInstance().getApplicationContext(),
                                                                finalMsgToDisplay,
                                                                Toast.LENGTH_SHORT).show();
                                                        dismiss();
                                                    }
                                                });
                                    } else {
                                        dismiss();
                                    }


                                }

                                @Override
                                public void onFailure(Object data, String macAddress) {

                                    // Failure follows the same attached or detached split as
                                    // success, always with the fixed failure text.
                                    if (getActivity() != null)
                                        getActivity()
                                                .runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(EldaraApp.getInstance().getApplicationContext(),
                                                                "issue in learning.",
                                                                Toast.LENGTH_SHORT).show();
                                                        dismiss();
                                                    }
                                                });
                                    else {
                                        dismiss();
                                    }

                                }
                            }, CommonDeviceHelper.TransportPath.udp);
                        }
                    }).start();

                }else{
                    dismiss();
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pre-increment runs only in multi-reading mode. The first press moves
                // readings from 1 to 2 and relearns; the second makes it 3, fails the test and
                // returns the button. In single mode readings is left untouched.
                if (multiReadings && ++readings < 3) {
                    startLearningAgain();
                } else {
                    // hand the recorded button back to the listener.
                    LearnerDialogFragmentRecordButton.this.dataDownloadedListener.onSuccessCall("",
                            LearnerDialogFragmentRecordButton.this.learnerButtonCustomRemote);
                    // dismiss the dialog.
                    dismiss();
                }
            }
        });

        btnRecordAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to 1, so the new recording overwrites reading1 and the label restarts at
                // "Reading 1".
                readings = 1;
                startLearningAgain();
            }
        });

        llShowHowToRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogHowToRecord();
            }
        });
        // The waiting view and its 30-second timer start as soon as the view is built.
        displayRecordView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the help dialog on pause so it does not stay on screen past the fragment.
        dismissDialogHowToRecord();

    }

    /**
     * Resets the screen for a new window: restarts the timer (which cancels any running one),
     * clears count, refreshes the label and leaves Next invisible but still taking layout space.
     */
    public void displayRecordView() {

        initializeTimerWithPB();
        count = 0;
        String txtToBeShown = "Reading " + readings + (multiReadings? "/2":"/1");
        txtButtonName.setText(txtToBeShown);
        llShowMe.setVisibility(View.VISIBLE);
        btnRecordAgain.setVisibility(View.INVISIBLE);
        btnNext.setVisibility(View.GONE);

        txtRecordSuccess.setText("Please Wait");
        btnNext.setVisibility(View.INVISIBLE);
        btnStartRecording.setEnabled(true);

    }


    /**
     * Disables the start button and exposes Record again and Next, the only ways forward after a
     * code is stored.
     */
    public void displaySuccessView() {
        llShowMe.setVisibility(View.GONE);
        txtRecordSuccess.setText("Button successfully recorded");
        btnRecordAgain.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.VISIBLE);
        btnStartRecording.setEnabled(false);
    }

    /**
     * Next is removed from the layout, so after a failure the user can only record again or
     * cancel.
     */
    public void displayTimeoutView() {
        llShowMe.setVisibility(View.GONE);
        btnRecordAgain.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);
        txtRecordSuccess.setText("Something went wrong");
        btnRecordAgain.setVisibility(View.VISIBLE);
        btnStartRecording.setEnabled(false);
    }

    /**
     * The old timer is cancelled first so two tasks never advance count together. A new Timer is
     * needed because a cancelled one cannot be scheduled again. The first tick runs at once and
     * then every 1000 ms.
     */
    public void initializeTimerWithPB() {
        cancelTimer();
        timer = new Timer();
        progressTimerTask = new ProgressTimerTask(getActivity());
        timer.schedule(progressTimerTask, 0, 1000);
    }

    /**
     * Cancelling and then nulling makes this safe to call repeatedly, which dismiss, onDestroyView
     * and every completion path rely on.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void onProgress() {

    }

    /**
     * Does nothing in this dialog; only the single-argument variant below records codes.
     */
    @Override
    public void onSuccessCall(final String data, final Object data1) {

    }

    /**
     * Called from outside the UI thread. It stores the code; in multi mode it fills only reading1
     * when readings is 1, and in single mode it marks validity undefined. The timer stop and view
     * switch are posted to the UI thread.
     */
    public void learningCompleted(String data){
        Log.d("RemoteLearner", "learningCompleted: ");
        learnerButtonCustomRemote.setCode(data);
        if(multiReadings){
            if(readings==1){
                learnerButtonCustomRemote.setReading1(data);
            }
        }else{
            learnerButtonCustomRemote.setIsValid(ButtonObject.IsValidEnum.undefined);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelTimer();
                displaySuccessView();
            }
        });
    }

    /**
     * A code of "0,0" counts as no data and ends in the failure view; any other string is stored
     * as the code and, in multi mode, as reading1 or reading2 according to readings.
     */
    @Override
    public void onSuccessCall(final String codeToSave) {

        getActivity()
                .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String recordedIrCode = null;
                        // Exceptions are printed and swallowed so they cannot crash the UI thread;
                        // a null codeToSave, for instance, throws at equals after the timer has
                        // already been cancelled.
                        try {
                            cancelTimer();
                            if (codeToSave.equals("0,0")) {
                                Toast.makeText(EldaraApp.getInstance().getApplicationContext(),
                                        "Error no data found ",
                                        Toast.LENGTH_SHORT).show();
                                displayTimeoutView();
                                // onErrorCall posts one more runnable, so after "Something went
                                // wrong" the text becomes "Command recording failed reason
                                // timeout".
                                onErrorCall("timeout");
                            } else {
                                Toast.makeText(EldaraApp.getInstance().getApplicationContext(),
                                        "Command successfully recorded",
                                        Toast.LENGTH_SHORT).show();

                                recordedIrCode = codeToSave;
                                Log.i(TAG, "ir code recorded is = " + recordedIrCode);
                                learnerButtonCustomRemote.setCode(recordedIrCode);
                                if(multiReadings){
                                    if(readings==1){
                                        learnerButtonCustomRemote.setReading1(recordedIrCode);
                                    }
                                    else {
                                        learnerButtonCustomRemote.setReading2(recordedIrCode);
                                    }
                                }
                                displaySuccessView();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });

    }

    @Override
    public void onErrorCall(final String data) {

        // The reason is set after displayTimeoutView so it replaces that view's generic text.
        getActivity()
                .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String reason = "Command recording failed reason " + data;
                        displayTimeoutView();
                        txtRecordSuccess.setText(reason);
                    }
                });
    }

    /**
     * Inner task that drives the outer count, maxCount and pbTimer; its constructor runs on the
     * caller's thread and resets the count and the ring maximum.
     */
    class ProgressTimerTask extends TimerTask {
        Activity activity;

        public ProgressTimerTask(Activity activity) {
            super();
            this.activity = activity;
            count = 0;
            maxCount = 30;
            pbTimer.setMax(maxCount);
        }

        @Override
        public void run() {
            // Skips UI work once the activity is gone or finishing; the timer is cancelled when
            // the view is destroyed.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks at 0 to 29 seconds fill the ring from 1 to 30; the tick at 30
                        // seconds finds count equal to maxCount and takes the timeout branch.
                        if (count < maxCount) {
                            pbTimer.setProgress(++count);
                        } else {
                            // retry up to three times once a first packet has arrived.
                            if (firstPacketReceived && trials < 3) {
                                // displayRecordView creates a fresh timer, so this one is stopped
                                // first. With trials checked below 3, at most three automatic
                                // restarts happen.
                                cancelTimer();
                                ++trials;
                                pbTimer.setProgress(0);
                                displayRecordView();
                            } else {
                                cancelTimer();
                                // display something went wrong please retry.
                                displayTimeoutView();
                            }
                        }

                    }
                });

            }


        }
    }

    @Override
    public void dismiss() {
        // Stops the timer before closing so no further ticks post UI work to a closed dialog.
        cancelTimer();
        super.dismiss();

    }

    @Override
    public void onDestroyView() {
        // Covers view teardown that does not go through dismiss, so the timer never outlives the
        // view.
        cancelTimer();
        super.onDestroyView();
    }

    /**
     * Each tap builds a new help dialog and replaces the stored reference, which onPause uses to
     * close whichever one was shown last.
     */
    private void showDialogHowToRecord() {


        getActivity()
                .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Use the Builder class for convenient dialog construction
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("How to record");
                        builder.setMessage("Learning has " +
                                "started. \n To " +
                                "learn the remote buttons, \n\n 1. point your remote to polar." +
                                " \n 2.Press the button" +
                                " for which the command is " +
                                "being recorded. " +
                                "\n ");
                        builder.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        // Create the AlertDialog object and show it
                        alertDialogShowHowToRecord = builder.create();
                        alertDialogShowHowToRecord.show();


                    }
                });
    }

    private void dismissDialogHowToRecord() {
        // The null check covers a help dialog that was never opened, and isShowing skips one the
        // user already closed.
        if (alertDialogShowHowToRecord != null && alertDialogShowHowToRecord.isShowing()) {
            alertDialogShowHowToRecord.dismiss();

        }
    }


    /**
     * Walks the room's devices and acts only on the one whose id matches this dialog's device. An
     * EldaraPolar with a local connection gets a fresh learn command; in any other connection
     * state the reason is written into the status text instead.
     */
    public void startLearningAgain() {
        // restart the learning of ir on the matching polar in the room.

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (final Device deviceSingle : UserHelper.getDevices(room)) {
                    // check if this is the dialog's device.
                    if (device.id.equals(deviceSingle.id)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // start learning process.
                                if (deviceSingle instanceof EldaraPolar) {

                                    EldaraPolar polarSingle = (EldaraPolar) deviceSingle;

                                    if (polarSingle.getConnectionState() == Device.ConnectionState.local) {
                                        EldaraLearnerCommandHelper eldaraLearnerCommandHelper = new EldaraLearnerCommandHelper(polarSingle);
                                        eldaraLearnerCommandHelper.startLearning(new EldaraLearnerCommandHelper.LearnCommand() {
                                            @Override
                                            public void learningCompleted(String data) {
                                                Log.d("RemoteLearner", "learningCompleted: ");
                                                // In multi mode the first reading fills reading1
                                                // only, and the second fills reading2 and marks
                                                // validity undefined; a single-reading learn marks
                                                // validity undefined straight away.
                                                learnerButtonCustomRemote.setCode(data);
                                                if(multiReadings){
                                                    if(readings==1){
                                                        learnerButtonCustomRemote.setReading1(data);
                                                    }
                                                    else {
                                                        learnerButtonCustomRemote.setReading2(data);
                                                        learnerButtonCustomRemote.setIsValid(ButtonObject.IsValidEnum.undefined);
                                                    }
                                                }
                                                else {
                                                    learnerButtonCustomRemote.setIsValid(ButtonObject.IsValidEnum.undefined);
                                                }

                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        cancelTimer();
                                                        displaySuccessView();
                                                    }
                                                });

                                            }

                                            @Override
                                            public void learningStarted() {
                                                // handle learning started.
                                                Log.d("RemoteLearner", "learningStarted: ");
                                                // Once the device confirms that learning began, the
                                                // waiting view and a new 30-second window start.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        displayRecordView();
                                                    }
                                                });

                                            }

                                            @Override
                                            public void learingFailed(int errorCode) {
                                                // Every error code gets this same message.
                                                txtRecordSuccess.setText("Recording stopped because polar is already in learning mode");
                                            }
                                        });
                                    } else {

                                        // For a state that is neither local, notConnected nor
                                        // cloud, states stays null and the message ends in "null".
                                        String states = null;
                                        if (polarSingle.getConnectionState() == Device.ConnectionState.notConnected) {
                                            states = "not connected";
                                        } else if (polarSingle.getConnectionState() == Device.ConnectionState.cloud) {
                                            states = "cloud";
                                        }
                                        String reason = "Recording stopped because Connection state is " + states;
                                        txtRecordSuccess.setText(reason);


                                    }
                                }
                            }
                        });

                    }
                }
            }
        });
    }


    @Override
    public void onConnectionTimeout() {

    }
}
