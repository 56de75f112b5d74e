/*
 * A full-screen dialog fragment that works as an infrared remote for one air conditioner. It finds
 * the device and remote named in its arguments and builds ACIRRemoteData from the remote's
 * buttons. Each control asks PolarRemoteACHelper to update the shared ACDisplayDetails and return
 * a code index; the handler then redraws with setUI and sends the new code through executeCode.
 * Sends run one at a time under a one-permit static semaphore. While a send is in flight, later
 * commands collapse into a single queued slot, and the send callbacks either chain that slot or
 * release the permit and finish the progress animation. Model-update events refresh the data only
 * while the fragment is resumed and no send is pending.
 */
package com.eldara.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.support.animation.SpringForce;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cleveroad.sy.cyclemenuwidget.CycleMenuWidget;
import com.cleveroad.sy.cyclemenuwidget.OnStateChangedListener;
import com.eldara.adapters_old.ModesListAdapter.model.EventData;
import com.eldara.adapters_old.Room.DataHolders.ACIRRemoteData;
import com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode.ACDisplayDetails;
import com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode.ModeData;
import com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode.SwingData;
import com.eldara.app.R;
import com.eldara.fragments.ModeSelectBottomSheet.SelectBottomSheetDialogFragment;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.infra.EldaraCustomEventListener;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.protocol_old.polar.Node;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.PolarRemoteACHelper;
import com.eldara.protocol_old.polar.api.SendLocalCommandToServerAPI;
import com.eldara.protocol_old.polar.commands.PolarEmitCommandHelper;
import com.eldara.utilities_old.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * Acts as a listener in two roles: Manager's modelUpdated events reach it through eventHappened,
 * and the mode/swing bottom sheet reports picks through onSelectedListener.
 */
public class FullACRemoteDialog extends ExtendedDialogFragment implements EldaraCustomEventListener<Boolean>, SelectBottomSheetDialogFragment.OnSelected {
    SpringAnimation springAnim;
    View springProgressImage;
    LinearLayout springPorogessLayout;
    Animation fadeOut;
    /**
     * Pairs with queue_cmd and tells executeCode_ whether the queued code should be recorded as an
     * on/off command.
     */
    boolean isOnOffInQueue = false;


    /**
     * Callback used in picker mode: the done menu hands the final ACDisplayDetails to it instead
     * of leaving them only on the device. It must be set through setUpdateAcData before the done
     * menu can open, because the call is not null-checked.
     */
    public interface UpdateAcData {
        void updateAcPickerData(ACDisplayDetails acDisplayDetails);
    }

    UpdateAcData updateAcData;

    public void setUpdateAcData(UpdateAcData updateAcData) {
        this.updateAcData = updateAcData;
    }

    @Override
    public View getDialogueView() {
        return getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts from onResume to onPause, so model updates that arrive while the
        // dialog is paused or hidden are not applied.
        Manager.getIntance().modelUpdated.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Manager.getIntance().modelUpdated.unregister(this);
    }

    LinearLayout fan_layout, celsius_layout;
    ImageView fan1, fan2, fan3, modeImg;
    String nodeId, roomId;
    Node node;
    CycleMenuWidget done_cycle_menu, close_cycle_menu;
    ImageButton tempup, tempdown, fanup, fandown;
    Button power_on, power_off, power_swing, power_mode;
    TextView tvStatusAC, fanModeView, current_temperature_text, modeText, roomNametv, swingText;
    ConstraintLayout base_layout;
    ConstraintLayout base_all_dialog;
    CoordinatorLayout coordinatorLayoutRemote;
    /**
     * A single queue slot holding only the most recent code requested while a send was in flight;
     * each new request overwrites the one before it.
     */
    String queue_cmd;
    NestedScrollView base_scroll_view_dialogue;

    public enum InputType {
        MODE, SWING
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null here leaves the dialog without a view when the host activity is already
        // going away.
        if(getActivity() == null || getActivity().isFinishing()){
            return null;
        }
        // Lets send callbacks that arrive after onDestroy skip their UI work.
        isActivityRunning = true;
        View fragmentView = getActivity().getLayoutInflater().inflate(R.layout.ac_remote_ui_new, container);
         roomNametv = fragmentView.findViewById(R.id.room_name);
        tvStatusAC = fragmentView.findViewById(R.id.tv_status_ac);
        celsius_layout = fragmentView.findViewById(R.id.celsius_layout);
        fan1 = fragmentView.findViewById(R.id.fan1);
        fan2 = fragmentView.findViewById(R.id.fan2);
        fan3 = fragmentView.findViewById(R.id.fan3);
        modeImg = fragmentView.findViewById(R.id.modeImg);
        fan_layout = fragmentView.findViewById(R.id.fan_layout);
        fanModeView = fragmentView.findViewById(R.id.fan_mode_view);
        base_layout = fragmentView.findViewById(R.id.base_layout);
        tempup = fragmentView.findViewById(R.id.tempup);
        tempdown = fragmentView.findViewById(R.id.tempdown);
        fanup = fragmentView.findViewById(R.id.fanup);
        fandown = fragmentView.findViewById(R.id.fandown);
        power_on = fragmentView.findViewById(R.id.power_on);
        power_off = fragmentView.findViewById(R.id.power_off);
        power_mode = fragmentView.findViewById(R.id.power_mode);
        power_swing = fragmentView.findViewById(R.id.power_swing);
        current_temperature_text = fragmentView.findViewById(R.id.current_temperature_text);
        modeText = fragmentView.findViewById(R.id.modeText);
        swingText = fragmentView.findViewById(R.id.tv_swing_status_ac);
        close_cycle_menu = fragmentView.findViewById(R.id.close_cycle_menu);
        done_cycle_menu = fragmentView.findViewById(R.id.done_cycle_menu);
        base_all_dialog = fragmentView.findViewById(R.id.base_all_dialog);
        coordinatorLayoutRemote = fragmentView.findViewById(R.id.coordinatorRemote);
        base_scroll_view_dialogue = fragmentView.findViewById(R.id.base_scroll_view_dialogue);
        springPorogessLayout = fragmentView.findViewById(R.id.spring_progress_playout);
        springProgressImage = fragmentView.findViewById(R.id.spring_progress);
        springProgressImage.setVisibility(View.INVISIBLE);

        base_all_dialog.setClickable(true);
        base_all_dialog.setFocusable(true);

        setCancelable(true);
        // The arguments are required: polarId and the nodeId key must resolve to a known device
        // and remote, or the lookups below dereference null.
        Bundle bundle = getArguments();
        polarId = bundle.getString("polarId");
        eldaraPolar = (EldaraPolar) Manager.getIntance().getDeviceObjectForId(polarId);
        nodeId = bundle.getString(getString(R.string.nodeId));
        roomId = bundle.getString(getString(R.string.room_id));

        polarRemote = eldaraPolar.getPolarRemoteById(nodeId);

        node = eldaraPolar.getNode(polarRemote.nodeId);

        if (bundle.containsKey("isPickerOn"))
            isPickerOn = bundle.getBoolean("isPickerOn");
        if (bundle.containsKey("execute"))
            execute = bundle.getBoolean("execute");
        if (bundle.containsKey("sync"))
            sync = bundle.getBoolean("sync");
        // When details come in the arguments, they replace the default empty ACDisplayDetails and
        // are drawn at once; setUI works here because the fragment is already added.
        if (bundle.containsKey("acDisplayDetails")) {
            acDisplayDetails = (ACDisplayDetails) bundle.getSerializable("acDisplayDetails");
            setUI();
        }


        if (bundle.containsKey("multicommand")) {
            multicommand = bundle.getBoolean("multicommand");
        }


        // Details supplied earlier through setParams are drawn the same way.
        if (ACDisplayDetailsSet)
            setUI();
        // In picker mode, back presses and outside touches are ignored, so the dialog closes only
        // through the done or close menus.
        getDialog().setCancelable(!isPickerOn);
        getDialog().setCanceledOnTouchOutside(!isPickerOn);
        if (isPickerOn) {
            done_cycle_menu.setVisibility(View.VISIBLE);
            close_cycle_menu.setVisibility(View.VISIBLE);


            done_cycle_menu.setStateChangeListener(new OnStateChangedListener() {
                @Override
                public void onStateChanged(CycleMenuWidget.STATE state) {
                    Log.d(TAG, "onStateChanged: " + state.name());
                    // Opening the done menu counts as confirming the choice: the menu snaps shut,
                    // the current details go to the caller, and the dialog closes.
                    if (state.name().equalsIgnoreCase("open")) {
                        done_cycle_menu.close(true);
                        updateAcData.updateAcPickerData(acDisplayDetails);
                        dismiss();
                    }
                }

                @Override
                public void onOpenComplete() {
                    Log.d(TAG, "onOpenComplete");

                }

                @Override
                public void onCloseComplete() {
                    Log.d(TAG, "onCloseComplete");
                }
            });

            close_cycle_menu.setStateChangeListener(new OnStateChangedListener() {
                @Override
                public void onStateChanged(CycleMenuWidget.STATE state) {
                    Log.d(TAG, "onStateChanged: " + state.name());
                    // The close menu dismisses the dialog without reporting any details back.
                    if (state.name().equalsIgnoreCase("open")) {
                        close_cycle_menu.close(true);
                        dismiss();
                    }
                }

                @Override
                public void onOpenComplete() {
                    Log.d(TAG, "onOpenComplete");

                }

                @Override
                public void onCloseComplete() {
                    Log.d(TAG, "onCloseComplete");
                }
            });


        } else {
            done_cycle_menu.setVisibility(View.GONE);
            close_cycle_menu.setVisibility(View.GONE);


            // Outside picker mode, a tap on the backdrop closes the dialog, and state loss is
            // allowed so the dismiss does not fail after state has been saved.
            base_all_dialog.setOnClickListener(v -> dismissAllowingStateLoss());
        }
        // This must run before onViewCreated, which reads OnData and OffData from the
        // acirRemoteData built here; canexecute is still -1, so the rebuild always happens at this
        // point.
        notifyDataSetChangedOfActivity();
        return fragmentView;
    }

    /**
     * Shared by every instance and replaced with a fresh single permit on each onViewCreated, so a
     * new dialog starts with the permit free even if an earlier dialog never gave its permit back.
     */
    static Semaphore semaphore;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        semaphore = new Semaphore(1);

        // The progress image springs along the X axis; a damping ratio of 0.9 keeps the motion
        // close to critically damped, with only slight overshoot.
        springAnim = new SpringAnimation(springProgressImage, DynamicAnimation.TRANSLATION_X, 0);
        SpringForce springForce = new SpringForce(0);
        springForce.setDampingRatio(0.9f);
        springAnim.setSpring(springForce);
        // A one-second accelerating fade that setExecuteDone and setExecuteFailed use to hide the
        // progress image after a send.
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);
        roomNametv.setText(polarRemote.name);
        // The power-on button is removed from the layout when the remote has no on code. The
        // power-off button is only made invisible, so it keeps its space.
        if (!acirRemoteData.OnData.equals("")) {
            power_on.setVisibility(View.VISIBLE);
        } else {
            power_on.setVisibility(View.GONE);
        }
        if (!acirRemoteData.OffData.equals("")) {
            power_off.setVisibility(View.VISIBLE);
        } else {
            power_off.setVisibility(View.INVISIBLE);
        }

        fanup.setOnClickListener(v -> {
            // If the display shows the unit as off, an on command is sent first; the fan change
            // below then usually waits in the queue behind it.
            sendOnCommandIfAcIsOff();
            int codeindex = PolarRemoteACHelper.changeFanspeed(acirRemoteData, acDisplayDetails, true);
            if (codeindex >= 0) {
                setUI();
                executeCode(acDisplayDetails.code, false);
            }
        });


        fandown.setOnClickListener(v -> {
            sendOnCommandIfAcIsOff();
            int codeindex = PolarRemoteACHelper.changeFanspeed(acirRemoteData, acDisplayDetails, false);
            if (codeindex > 0) {
                setUI();
                executeCode(acDisplayDetails.code, false);

            }
        });

        // The sheet is given the button's left and top so it can be placed relative to the button
        // that opened it.
        power_mode.setOnClickListener(v -> {
            showModeBottomSheet(v.getLeft(), v.getTop(), InputType.MODE);
        });
        power_swing.setOnClickListener(v -> {
            showModeBottomSheet(v.getLeft(), v.getTop(), InputType.SWING);
        });

        tempdown.setOnClickListener(v -> {
            sendOnCommandIfAcIsOff();
            int codeindex = PolarRemoteACHelper.changeTemperature(acirRemoteData, acDisplayDetails, false);
            if (codeindex >= 0) {
                setUI();
                executeCode(acDisplayDetails.code, false);
            }
        });


        tempup.setOnClickListener(v -> {
            sendOnCommandIfAcIsOff();
            int codeindex = PolarRemoteACHelper.changeTemperature(acirRemoteData, acDisplayDetails, true);
            if (codeindex >= 0) {
                setUI();
                executeCode(acDisplayDetails.code, false);
            }
        });

        // After the on code, the current mode's code is sent too, so the unit resumes in the mode
        // shown. The first send takes the permit, so the second call normally queues: canexecute
        // becomes 1 and queue_cmd holds the mode code.
        power_on.setOnClickListener(v -> {
            int codeindex = PolarRemoteACHelper.turnOnOff(acirRemoteData, acDisplayDetails, true);
            if (codeindex >= 0) {

                setUI();
                executeCode(acDisplayDetails.code, true);
                codeindex = PolarRemoteACHelper.changeMode(acirRemoteData, acDisplayDetails, acDisplayDetails.mode);
                if (codeindex >= 0) {
                    setUI();
                    executeCode(acDisplayDetails.code, false);
                }
            }
        });

        // The off code is recorded as an on/off command, so it goes only to the node's last on/off
        // slot.
        power_off.setOnClickListener(v -> {
            int codeindex = PolarRemoteACHelper.turnOnOff(acirRemoteData, acDisplayDetails, false);
            if (codeindex >= 0) {
                setUI();
                executeCode(acDisplayDetails.code, true);
            }

        });

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the full-screen dialog style; onStart also stretches the window to match its
        // parent.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }


    /**
     * For MODE, every key of modeDataMap becomes an entry, in the map's own order. For SWING, the
     * entries are the swing codes of the current mode, each tinted with that mode's color, or none
     * if the mode is not in the map.
     */
    private void showModeBottomSheet(int x, int y, InputType acInputType) {
        if (acInputType == InputType.MODE) {
            List<EventData> events = new ArrayList<>();
            for (Map.Entry<String, ModeData> entry : acirRemoteData.modeDataMap.entrySet()) {
                events.add(new EventData(Utils.getModeIconWhiteFromModeName(entry.getKey()), Utils.getModeColorFromModeName(entry.getKey()), entry.getKey()));
            }

            showBottomSheet(events, x, y, acInputType);
        } else if (acInputType == InputType.SWING) {
            int color = Utils.getModeColorFromModeName(acDisplayDetails.mode);
            List<EventData> events = new ArrayList<>();
            ModeData modeData = acirRemoteData.modeDataMap.get(acDisplayDetails.mode);
            if (modeData != null) {
                for (Map.Entry<Integer, SwingData> entry : modeData.swingDataMap.entrySet()) {
                    String swingName = Utils.getSwingStringFromSwingCode(entry.getKey());
                    events.add(new EventData(Utils.getSwingIconWhiteFromSwingName(swingName), color, swingName));
                }
            }

            // Only the swing list is sorted, and the order is alphabetical by display name without
            // regard to case.
            sortEventList(events);

            showBottomSheet(events, x, y, acInputType);
        }
    }

    private void sortEventList(List<EventData> events) {
        if (events != null && events.size() > 0) {
            Collections.sort(events, (EventData e1, EventData e2) ->
                    e1.getName().compareToIgnoreCase(e2.getName().toLowerCase()));
        }
    }

    /**
     * The sheet calls back into onSelectedListener with the picked entry and the same input type,
     * so one listener serves both lists.
     */
    private void showBottomSheet(List<EventData> events, int x, int y, InputType acInputType) {
        SelectBottomSheetDialogFragment fragment = new SelectBottomSheetDialogFragment();
        fragment.setCancelable(true);
        fragment.setAcInputType(acInputType);
        fragment.setOnModeSelectedListener(this);
        fragment.setData(events, x, y);
        // The sheet is not shown if the activity is gone, and the pick is then dropped.
        if(getActivity() != null && !getActivity().isFinishing())
            fragment.show(getActivity().getSupportFragmentManager(), fragment.getTag());
    }


    /**
     * Rebuilds acirRemoteData from the remote's buttons and version only when canexecute is
     * negative, meaning no send is pending or queued. This keeps model updates from overwriting
     * state during a send. When sync is set, the display details are reset from the node through
     * setInitialDisplay and redrawn.
     */
    public void notifyDataSetChangedOfActivity() {
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }

        if (canexecute < 0) {
            acirRemoteData = PolarRemoteACHelper.convertButtonToTemperatureData(polarRemote.buttons, polarRemote.getRemoteVersion());
            if (sync) {
                PolarRemoteACHelper.setInitialDisplay(node, acirRemoteData, acDisplayDetails);
                setUI();
            }
        }

    }

    Boolean isActivityRunning = false;

    /**
     * This does nothing when execute is false. Otherwise, a free permit is taken without blocking
     * and the code is sent at once. If the permit is taken, canexecute counts the waiting
     * requests, and only the last code and its on/off flag are kept. For example, three quick taps
     * during one send leave canexecute at 3, but only the third code is sent next.
     */
    public void executeCode(String code, boolean isoncommand) {
        if (execute) {
            if (semaphore.availablePermits() > 0 && semaphore.tryAcquire(1)) {
                executeCode_(code, isoncommand);
            } else {

                canexecute++;
                this.queue_cmd = code;
                this.isOnOffInQueue = isoncommand;
                Log.d("canexecute", "executeCode: " + canexecute);
            }
        }

    }

    /**
     * Sets the state back to idle, pushes the progress image to the layout's full width, and fades
     * it out, hiding it when the fade ends.
     */
    public void setExecuteDone() {
        canexecute = -1;
        springAnim.animateToFinalPosition(springPorogessLayout.getWidth());
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                springProgressImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        springProgressImage.startAnimation(fadeOut);
    }

    /**
     * Like setExecuteDone, but the image springs back toward the layout's x position. The data is
     * then rebuilt, which with sync set drops the optimistic display change and shows the node's
     * state again.
     */
    public void setExecuteFailed() {
        canexecute = -1;
        springAnim.animateToFinalPosition(springPorogessLayout.getX());
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                springProgressImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        springProgressImage.startAnimation(fadeOut);
        notifyDataSetChangedOfActivity();
    }

    String polarId;
    EldaraPolar eldaraPolar;
    PolarRemote polarRemote;
    private boolean isPickerOn = false;

    /**
     * Holds the parsed IR codes per mode and swing. It starts empty, and
     * notifyDataSetChangedOfActivity fills it.
     */
    ACIRRemoteData acirRemoteData = new ACIRRemoteData();
    /**
     * The state shown and edited on screen. The PolarRemoteACHelper calls change it in place,
     * including the code field that is then sent.
     */
    ACDisplayDetails acDisplayDetails = new ACDisplayDetails();
    Boolean ACDisplayDetailsSet = false;
    Boolean execute = true;
    Boolean sync = true;
    Boolean multicommand = true;
    /**
     * Send state: -1 means idle, 0 means one send is in flight with nothing queued, and a positive
     * value means that many requests arrived during the send. Only the latest of those requests is
     * kept in queue_cmd.
     */
    int canexecute = -1;
    private final String TAG = FullACRemoteDialog.class.getCanonicalName();

    /**
     * This only changes state when the display shows power off. The on code goes out as an on/off
     * command, and because it takes the permit, the caller's own command usually queues behind it.
     */
    private void sendOnCommandIfAcIsOff() {
        if (!acDisplayDetails.power) {
            int codeindex = PolarRemoteACHelper.turnOnOff(acirRemoteData, acDisplayDetails, true);
            if (codeindex >= 0) {
                executeCode(acDisplayDetails.code, true);
            }
        }
    }

    /**
     * These counters appear only in log lines, where they number each send and each callback.
     */
    int sendcount = 0, receiveCount = 0;

    /**
     * Must be called while holding the permit, either from executeCode or from a callback chaining
     * the queued code. Setting canexecute to 0 starts a fresh queue count, then the progress image
     * springs out from the start toward about half of the left edge plus the width.
     */
    public void executeCode_(String code, boolean isoncommand) {
        Log.d("SemaphoreCheck", "Sending " + sendcount++);
        canexecute = 0;
        springAnim.animateToFinalPosition(0);

        springProgressImage.setVisibility(View.VISIBLE);
        springAnim.animateToFinalPosition((springPorogessLayout.getLeft() + springPorogessLayout.getWidth())/2);
        // The callbacks may come on a background thread, so the UI and queue handling are posted
        // to the UI thread. The code stored on the node and the server report happen on the
        // calling thread.
        new PolarEmitCommandHelper(eldaraPolar, polarRemote.nodeId).sendSingleCode(code, "26", new PolarEmitCommandHelper.EmitCommandCallbacks() {
            @Override
            public void sendingSuccess(Object object) {


                Log.d("semaphoreCheck", "In sucess " + isActivityRunning + " for " + receiveCount++);

                if (isActivityRunning && getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(() -> {
                        operationFeedback("Successfully Executed", 1, Snackbar.LENGTH_SHORT);
                        // With queued work, the permit is kept and passed straight to the next
                        // send, which is the latest queued code. Otherwise the permit is released
                        // and the done animation runs.
                        if (canexecute > 0) {
                            springAnim.animateToFinalPosition(0);
                            executeCode_(queue_cmd, isOnOffInQueue);
                        } else {
                            semaphore.release();
                            setExecuteDone();
                        }
                    });
                }


               // The node is looked up again by nodeId rather than reusing the node field, and
               // nothing is stored if the lookup fails. The stored value is the string 26 joined
               // to the code with a comma.
               Node node1 = eldaraPolar.getNode(nodeId);
                if (node1 != null) {
                    if (isoncommand) {
                        node1.setLastIRDATAOnOffSent(26 + "," + code);
                    } else {
                        node1.setLastIRDATASent(26 + "," + code);
                        // any other AC command is also stored as the last on/off data
                        node1.setLastIRDATAOnOffSent(26 + "," + code);
                    }
                }

                if (object instanceof JSONObject) {
                    // The send is reported to the server with status 1 only when the response is a
                    // JSONObject, using the remote's frequency joined to the code.
                    new SendLocalCommandToServerAPI(polarId, nodeId, polarRemote.freq + "," + code, isoncommand, 1, " json res : " + object.toString()).executeOffline();
                }
            }

            @Override
            public void sendingFailure(String errorCode, String errorString, Object object) {


                Log.d("semaphoreCheck", "In sucess" + isActivityRunning + " for " + receiveCount++);
                if (isActivityRunning && getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(() -> {

                        // A message taken from the response is preferred; if none is found, the
                        // error code in parentheses is shown instead.
                        String error = Utils.checkForError((JSONObject) object);
                        if (error.isEmpty()) {
                            error = "Failed to Execute (" + errorCode + ")";
                        }
                        operationFeedback(error, -1, Snackbar.LENGTH_SHORT);
                        // On failure the queue still drains: a queued command is sent next. Only a
                        // failure with nothing queued releases the permit and resyncs through
                        // setExecuteFailed.
                        if (canexecute > 0) {
                            springAnim.animateToFinalPosition(0);
                            executeCode_(queue_cmd, isOnOffInQueue);
                        } else {
                            semaphore.release();
                            setExecuteFailed();
                        }
                    });
                }

                if (object instanceof JSONObject) {
                    // The error code is reported as the status and must be a decimal integer
                    // string, because Integer.parseInt throws on anything else.
                    new SendLocalCommandToServerAPI(polarId, nodeId, polarRemote.freq + "," + code, isoncommand, Integer.parseInt(errorCode), " json res : " + object.toString()).executeOffline();
                }
            }
        });

    }

    @Override
    public void operationFeedback(String message, int stateCode, int time) {
        if(getActivity() == null || getActivity().isFinishing())
            return;

        View dialogview = getDialogueView();
        ViewGroup group = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        if (getActivity() != null && !getActivity().isFinishing() && dialogview != null)
            getActivity().runOnUiThread(() -> {
                snackbar = Snackbar.make(coordinatorLayoutRemote, message, time);
                if (stateCode > 0) {
                    snackbar.getView().setBackgroundResource(R.color.color_on_button);
                } else if (stateCode < 0) {
                    snackbar.getView().setBackgroundResource(R.color.color_off_button);
                }
                snackbar.show();
            });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks that arrive after this point skip the snackbar, the queue handling and the
        // permit release, but they still store the code on the node and send the server report.
        isActivityRunning = false;
        Log.d("semaphoreCheck", "setting is activity running to " + isActivityRunning);
    }

    @Override
    public void eventHappened(Boolean aBoolean, EldaraCustomEvent<Boolean> acirRemoteDataEldaraCustomEvent) {
        Log.i(FullACRemoteDialog.class.getName(), "updating activity");
        notifyDataSetChangedOfActivity();

    }

    /**
     * Redraws every control from acDisplayDetails on the UI thread, and only while the fragment is
     * attached. getResources throws IllegalStateException if the fragment detaches before the
     * posted runnable runs, so that exception is caught.
     */
    private void setUI() {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded() && getContext() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        modeText.setText(acDisplayDetails.mode.toLowerCase());

                        modeImg.setImageDrawable(getResources().getDrawable(Utils.getModeIconWhiteFromModeName(acDisplayDetails.mode)));
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            base_layout.setBackgroundResource(Utils.getModeDrawableFromModeName(acDisplayDetails.mode));
                        }
                        // In fanonly mode the temperature buttons are disabled and, further down,
                        // the temperature readout is hidden.
                        if (acDisplayDetails.mode.equals("fanonly")) {
                            tempdown.setEnabled(false);
                            tempup.setEnabled(false);
                        } else {
                            tempdown.setEnabled(true);
                            tempup.setEnabled(true);
                        }
                        String status = "SWING";
                        status += " " + Utils.getSwingStringFromSwingCode(acDisplayDetails.swingValue).toUpperCase();
                        swingText.setText(status);
                        tvStatusAC.setText(acDisplayDetails.power ? "ON" : "OFF");


                        if (acDisplayDetails.mode.equals("fanonly")) {
                            current_temperature_text.setVisibility(View.INVISIBLE);
                            celsius_layout.setVisibility(View.INVISIBLE);
                        } else if (acDisplayDetails.temperature >= 16 && acDisplayDetails.temperature <= 34) {
                            current_temperature_text.setText(String.valueOf(acDisplayDetails.temperature));
                            current_temperature_text.setVisibility(View.VISIBLE);
                            celsius_layout.setVisibility(View.VISIBLE);
                        } else {
                            current_temperature_text.setText("");
                            celsius_layout.setVisibility(View.INVISIBLE);
                        }
                        // A fan speed of 3 shows the word AUTO in place of the bars. Any other
                        // value shows the three bars.
                        if (acDisplayDetails.fanspeed == 3) {
                            fanModeView.setVisibility(View.VISIBLE);
                            fanModeView.setText("AUTO");
                            fan_layout.setVisibility(View.INVISIBLE);
                        } else {
                            fan_layout.setVisibility(View.VISIBLE)
                            ;
                            fanModeView.setVisibility(View.INVISIBLE);
                            fan1.setVisibility(View.VISIBLE);
                            fan2.setVisibility(View.VISIBLE);
                            fan3.setVisibility(View.VISIBLE);
                        }


                        // The bars fill in steps: speed 0 lights fan1, speed 1 lights fan1 and
                        // fan2, and speed 2 lights all three. A negative speed lights none.
                        fan1.setImageDrawable(getResources().getDrawable(acDisplayDetails.fanspeed >= 0 ? R.drawable.fanspeedon : R.drawable.fanspeeddisabled));
                        fan2.setImageDrawable(getResources().getDrawable(acDisplayDetails.fanspeed >= 1 ? R.drawable.fanspeedon : R.drawable.fanspeeddisabled));
                        fan3.setImageDrawable(getResources().getDrawable(acDisplayDetails.fanspeed >= 2 ? R.drawable.fanspeedon : R.drawable.fanspeeddisabled));
                    } catch(IllegalStateException e){
                        Log.d(TAG, "context is null ");
                    }
                }


            });
        }


    }

    /**
     * call back for network state change
     */
    @Override
    public void OnNetworkStateChanged() {
        super.OnNetworkStateChanged();
        // The room's device list is refreshed only when a network is present and a room id came in
        // the arguments.
        if(Manager.getIntance() != null && Manager.getIntance().currentAppNetConnState != NetworkUtils.ConnectionType.NoNetwork){
            Log.i(TAG, "device name status updated cal wifi updating devices api call");
            if(roomId != null)
                Utils.updateDevicesInRoom(roomId);
        }
    }

    public static FullACRemoteDialog newInstance() {
        FullACRemoteDialog fragment = new FullACRemoteDialog();
        return fragment;
    }

    /**
     * Setup real params for init
     */
    public void setParams(ACDisplayDetails acDisplayDetails) {
        this.acDisplayDetails = acDisplayDetails;
        ACDisplayDetailsSet = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        //safety check
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Makes the window full size with a transparent decor, so only the layout's own
            // backgrounds show.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().getDecorView().setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public void onSelectedListener(EventData eventData, InputType acInputType) {
        switch (acInputType) {
            case MODE: {
                // The sheet entry's name is used directly as the mode key. The update and send
                // happen only if the helper returns a non-negative index.
                int codeindex = PolarRemoteACHelper.changeMode(acirRemoteData, acDisplayDetails, eventData.getName());
                if (codeindex >= 0) {
                    setUI();
                    executeCode(acDisplayDetails.code, false);
                }
                break;
            }

            case SWING: {
                // The displayed swing name is turned back into its numeric code, the reverse of
                // the lookup used to build the list, before the helper applies it.
                int codeindex = PolarRemoteACHelper.changeSwing(acirRemoteData, acDisplayDetails, Utils.getSwingCodeFromSwingName(eventData.getName()));
                if (codeindex >= 0) {
                    setUI();
                    executeCode(acDisplayDetails.code, false);

                }

                break;
            }


        }
    }
}
