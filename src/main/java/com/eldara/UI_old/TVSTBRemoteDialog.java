/*
 * Shows a full-screen remote-control dialog for one remote of a polar device and turns taps into
 * emitted codes. Each button name is looked up in a shared map built from the remote's JSON button
 * list. The resulting code goes through a queue that sends one code at a time, starting the next
 * only when the previous send reports success or failure. Channel numbers and volume steps go to
 * cloud APIs when the device is reached through the cloud; otherwise they are joined into one code
 * string and sent locally. When an UpdateRemoteData callback is set, every press is also reported
 * back as a CommandsObject.
 */
package com.eldara.UI_old;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.CustomInterface_old.ItemClickInterface;
import com.eldara.CustomInterface_old.ItemClickhelperCallback;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.UI_old.remotebutton.IconRemoteButton;
import com.eldara.UI_old.remotebutton.RemoteButton;
import com.eldara.UI_old.remotebutton.TextRemoteButton;
import com.eldara.activities_old.polar.CustomRemoteActivity;
import com.eldara.activities_old.polar.FavoriteChannelActivity;
import com.eldara.adapters_old.ChannelsListAdapter;
import com.eldara.app.R;
import com.eldara.fragments.ExtendedDialogFragment;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.infra.EldaraCustomEventListener;
import com.eldara.manager_old.Manager;
import com.eldara.model.CommandsObject;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.PolarRemoteChannel;
import com.eldara.protocol_old.polar.api.RemoteChannelAPI;
import com.eldara.protocol_old.polar.api.RemoteVolumeAPI;
import com.eldara.protocol_old.polar.api.SendLocalCommandToServerAPI;
import com.eldara.protocol_old.polar.commands.PolarEmitCommandHelper;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;
import com.eldara.protocol_old.user.UserHelper;
import com.eldara.utilities_old.RemoteUtils;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button wired in initView, and as the listener for
 * model-update events while the dialog is resumed.
 */
public class TVSTBRemoteDialog extends ExtendedDialogFragment implements View.OnClickListener,EldaraCustomEventListener<Boolean> {

    /**
     * Static, so every instance shares it. It holds the buttons of whichever remote was loaded
     * last through newInstance, setParams or the nodeId argument, and getCode reads only this map.
     */
    static LinkedHashMap<String, ButtonObject> buttonObjectLinkedHashMap = new LinkedHashMap<>();

    public static String TAG = "TVSTBRemoteDialog";
    CoordinatorLayout coordinatorLayoutRemote;
    private EldaraPolar eldaraPolar;
    private String deviceId;
    private String nodeId;
    private String remoteId;
    private PolarRemote polarRemote;

    RemoteButton power;
    RemoteButton mute;
    RemoteButton keypad;
    RemoteButton volume;
    RemoteButton channel;
    RemoteButton favChannel;
    RemoteButton fullRemote;
    RemoteButton navigationBtn;
    RemoteButton sourceBtn;
    IconRemoteButton up, down, left, right;
    TextRemoteButton ok, dialer0,dialer1,dialer2,dialer3,dialer4,dialer5,dialer6,dialer7,dialer8,dialer9;
    Button navBack, channelsBack;
    TextRemoteButton back_con;
    TextRemoteButton guide;

    View dialer;
    RemoteButton dialerClose;
    RemoteButton dialerDone;
    TextView dialerValue;
    View navCon;

    ImageView channelMinus, channelPlus;

    SeekBar volumeSeek;
    TextView volumeTip;

    /**
     * Used only in scene mode, to find the room whose synced devices supply the channel list.
     */
    String roomID;

    /**
     * Set only through newInstance. When non-null, each press is also reported as a CommandsObject
     * and confirmed with a snackbar.
     */
    UpdateRemoteData updateRemoteData;

    /**
     * Slider progress minus the rest position 5, so progress 8 gives +3 and progress 2 gives -3.
     * It is read when the finger lifts.
     */
    private int volumeValue = 0;

    private Intent initialIntent;

    /**
     * Which toggle code (code0/code1) getCode sends next on a toggle remote; flips on every send.
     */
    int toggleBit = 0;

    private ArrayList<String> comboCommands = new ArrayList<>();
    /**
     * Codes waiting to be sent, with the head being the one in flight. executeCommand caps it at
     * 10, and sendNextCode drains it one code at a time from the send callbacks.
     */
    private ConcurrentLinkedQueue<String> queueCommands = new ConcurrentLinkedQueue<>();

    /**
     * Static like the button map, so it always holds the parsed button list of the remote loaded
     * last.
     */
    private static JSONArray jsonArrayButtons;

    ImageView addFav;
    View favListLayout;
    RecyclerView channelsList;
    /**
     * Type tags for executeComboCommands; any other value falls through to a local combined send.
     */
    private final int typeChannel = 1;
    private final int typeVolume = 2;
    ArrayList<PolarRemoteChannel> polarRemoteChannels = new ArrayList<>();
    ChannelsListAdapter channelsListAdapter = null;

    /**
     * True only for dialogs built by newInstance. It switches model-update handling to the room
     * lookup and makes the full remote open for a result.
     */
    boolean isFromScene = false;

    /**
     * A fragment needs a public no-argument constructor for re-creation; fields are then filled by
     * setParams or by the arguments read in onCreateView.
     */
    public TVSTBRemoteDialog() {
    }

    /**
     * Also loads this remote's buttons into the shared map, as newInstance does: a dialog set up
     * only through here (the Home shortcut) would otherwise send the codes of the remote loaded
     * last.
     */
    public void setParams(EldaraPolar eldaraPolar, String nodeId, PolarRemote polarRemote) {
        this.eldaraPolar = eldaraPolar;
        this.deviceId = eldaraPolar.id;
        this.nodeId = nodeId;
        this.polarRemote = polarRemote;
        this.remoteId = polarRemote.objectId;
        try {
            // On a parse error the assignment is skipped, so the array from the previous load is
            // kept and used on the next line.
            jsonArrayButtons = new JSONArray(polarRemote.buttons);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buttonObjectLinkedHashMap = RemoteUtils.getButtonObjects(polarRemote.togglePresent, jsonArrayButtons);
    }

    /**
     * Builds a dialog in scene mode. The callback and room id are kept, and the remote's buttons
     * replace the shared map at once, before the dialog is shown.
     */
    public static TVSTBRemoteDialog newInstance(EldaraPolar p, String nodeId, PolarRemote polarRemote, String roomID, UpdateRemoteData u) {
        TVSTBRemoteDialog d = new TVSTBRemoteDialog();
        d.eldaraPolar = p;
        d.deviceId = p.id;
        d.nodeId = nodeId;
        d.remoteId = polarRemote.objectId;
        d.polarRemote = polarRemote;
        d.roomID = roomID;
        d.updateRemoteData = u;
        d.isFromScene = true;
        try {
            jsonArrayButtons = new JSONArray(d.polarRemote.buttons.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "error is " + e.getMessage());
        }
        buttonObjectLinkedHashMap = RemoteUtils.getButtonObjects(polarRemote.togglePresent, jsonArrayButtons);
        return d;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for it to take effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The title feature must be requested before content is inflated into the dialog window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.tvstb_remote, container);
        initView(view);

        // Cancelable both ways, so both the back key and a tap outside close the dialog.
        setCancelable(true);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        // Arguments, when present, replace the values set by newInstance or setParams. A nodeId
        // argument needs eldaraPolar to be set already, either from the polar argument or from
        // earlier.
        if (getArguments() != null) {
            if (getArguments().containsKey(getString(R.string.polar))) {
                this.eldaraPolar = (EldaraPolar) getArguments().getSerializable(getString(R.string.polar));
                this.deviceId = eldaraPolar.id;
            }

            // A nodeId argument also reloads the remote and its buttons, replacing the shared map
            // for every instance.
            if (getArguments().containsKey(getString(R.string.nodeId))) {
                this.nodeId = getArguments().getString(getString(R.string.nodeId));
                polarRemote = eldaraPolar.getPolarRemoteById(nodeId);
                remoteId = polarRemote.objectId;
                try {
                    jsonArrayButtons = new JSONArray(polarRemote.buttons.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "error is " + e.getMessage());
                }
                buttonObjectLinkedHashMap = RemoteUtils.getButtonObjects(polarRemote.togglePresent, jsonArrayButtons);
            }
        }

        // The adapter is built with the ids as they stand after the arguments are applied; its
        // first list comes from polarRemote.channels.
        channelsListAdapter = new ChannelsListAdapter(deviceId, nodeId, remoteId, polarRemoteChannels);
        channelsList.setAdapter(channelsListAdapter);
        updateChannelLIst();
        channelsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tapping a channel sends its number, either as digit codes or through the cloud channel
        // API, and records it in scene mode. A null entry only shows a toast.
        channelsList.addOnItemTouchListener(new ItemClickhelperCallback(new ItemClickInterface() {
            @Override
            public void onItemClick(View view, int position) {
                if(channelsListAdapter.getChannel(position)!=null) {
                    // A number such as "105" becomes the chars 1, 0 and 5, so combineCommands
                    // looks up the buttons named "1", "0" and "5".
                    char[] channelNoArray = channelsListAdapter.getChannel(position).getNumber().toString().toCharArray();
                    executeComboCommands(typeChannel, channelsListAdapter.getChannel(position).getNumber(), combineCommands(channelNoArray));
                    Log.i(TAG, "command sent for execution " + channelsListAdapter.getChannel(position).getNumber());
                    if (updateRemoteData != null) {
                        sendChannelDataBack(channelsListAdapter.getChannel(position).getNumber());
                    }
                }else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Toast.makeText(getActivity().getApplicationContext(), "Channel is fetching the info", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onItemLongPress(View view, int index) {

            }
        }, channelsList));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // MATCH_PARENT on both sides makes the window fill the screen; the transparent decor
            // background lets the layout's own background show instead.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().getDecorView().setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * A type above 0 colors the snackbar as on, below 0 as off, and 0 keeps the default
     * background. Nothing shows once the view is gone or the activity is finishing.
     */
    @Override
    public void operationFeedback(String message, int type, int duration) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            View mView = getDialogueView();
            ViewGroup childViewGroup = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
            if (getActivity() != null && !getActivity().isFinishing() && mView != null) {
                getActivity().runOnUiThread(() -> {
                    snackbar = Snackbar.make(coordinatorLayoutRemote, message, duration);
                    if (type > 0) {
                        snackbar.getView().setBackgroundResource(R.color.color_on_button);
                    } else if (type < 0)
                        snackbar.getView().setBackgroundResource(R.color.color_off_button);
                    snackbar.show();
                });
            }
        }
    }

    @Override
    public View getDialogueView() {
        return getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so updates that arrive while paused don't refresh the
        // channel list; onPause removes the listener again.
        Manager.getIntance().modelUpdated.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Manager.getIntance().modelUpdated.unregister(this);
    }

    private void initView(View view) {

        coordinatorLayoutRemote = view.findViewById(R.id.coordinatorRemote);

        // A tap on the outer coordinator closes the dialog. dismissAllowingStateLoss avoids the
        // exception a plain dismiss throws after state is saved.
        coordinatorLayoutRemote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        power = view.findViewById(R.id.power_button);
        mute = view.findViewById(R.id.mute_button);
        keypad = view.findViewById(R.id.key_button);
        volume = view.findViewById(R.id.volume_button);
        channel = view.findViewById(R.id.channel_button);

        favChannel = view.findViewById(R.id.favChannel);
        fullRemote = view.findViewById(R.id.fullRemote);
        navigationBtn = view.findViewById(R.id.navigationBtn);
        sourceBtn = view.findViewById(R.id.sourceBtn);

        dialerClose = view.findViewById(R.id.dialer_back);
        dialerDone = view.findViewById(R.id.dialer_done);
        dialerValue = view.findViewById(R.id.dialer_value);

        dialer0 = view.findViewById(R.id.dialer_0);
        dialer1 = view.findViewById(R.id.dialer_1);
        dialer2 = view.findViewById(R.id.dialer_2);
        dialer3 = view.findViewById(R.id.dialer_3);
        dialer4 = view.findViewById(R.id.dialer_4);
        dialer5 = view.findViewById(R.id.dialer_5);
        dialer6 = view.findViewById(R.id.dialer_6);
        dialer7 = view.findViewById(R.id.dialer_7);
        dialer8 = view.findViewById(R.id.dialer_8);
        dialer9 = view.findViewById(R.id.dialer_9);

        up = view.findViewById(R.id.up);
        left = view.findViewById(R.id.left);
        right = view.findViewById(R.id.right);
        down = view.findViewById(R.id.down);
        ok = view.findViewById(R.id.ok);
        guide = view.findViewById(R.id.guide);
        back_con = view.findViewById(R.id.backCon);

        dialer = view.findViewById(R.id.dialer);
        navCon = view.findViewById(R.id.navigated);

        channelPlus = view.findViewById(R.id.channel_button_plus);
        channelMinus = view.findViewById(R.id.channel_button_minus);

        volumeSeek = view.findViewById(R.id.volume_seek);
        volumeTip = view.findViewById(R.id.volume_tool_tip);

        favListLayout = view.findViewById(R.id.fav_list);
        channelsBack = (Button) view.findViewById(R.id.channels_back);

        navBack = (Button) view.findViewById(R.id.nav_back);
        addFav = (ImageView) view.findViewById(R.id.add_fav);

        channelsList = (RecyclerView) view.findViewById(R.id.channels_list);

        addFav.setOnClickListener(this);
        channelsBack.setOnClickListener(this);

        power.setOnClickListener(this);
        mute.setOnClickListener(this);
        keypad.setOnClickListener(this);
        volume.setOnClickListener(this);

        fullRemote.setOnClickListener(this);
        favChannel.setOnClickListener(this);
        navigationBtn.setOnClickListener(this);
        sourceBtn.setOnClickListener(this);

        dialerClose.setOnClickListener(this);
        dialerDone.setOnClickListener(this);

        dialer0.setOnClickListener(this);
        dialer1.setOnClickListener(this);
        dialer2.setOnClickListener(this);
        dialer3.setOnClickListener(this);
        dialer4.setOnClickListener(this);
        dialer5.setOnClickListener(this);
        dialer6.setOnClickListener(this);
        dialer7.setOnClickListener(this);
        dialer8.setOnClickListener(this);
        dialer9.setOnClickListener(this);

        channelPlus.setOnClickListener(this);
        channelMinus.setOnClickListener(this);

        up.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        down.setOnClickListener(this);
        ok.setOnClickListener(this);
        guide.setOnClickListener(this);
        back_con.setOnClickListener(this);
        navBack.setOnClickListener(this);

        // Progress 5 is the rest position; the listener below reads every value relative to it.
        volumeSeek.setProgress(5);
        volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 8 shows 3 on the tip and sets volumeValue to 3.
                volumeTip.setText(String.valueOf(progress - 5));
                volumeValue = progress  - 5;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                volumeTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a moved slider sends anything: +3 becomes three vol+ codes locally, or one
                // volume API call with "3" in cloud mode.
                if (volumeValue != 0) {
                    executeComboCommands(typeVolume, String.valueOf(volumeValue), combineCommandsForVolume(volumeValue));
                }
                String extra = String.valueOf(volumeValue);
                // Positive values get a plus sign for the label, as in Volume(+3); negative ones
                // already carry their minus, as in Volume(-2).
                if (volumeValue > 0) extra = "+" + volumeValue;
                if (updateRemoteData != null && volumeValue != 0) {
                    updateRemoteData.updateRemoteData(new CommandsObject("Volume(" + extra + ")", String.valueOf(volumeValue), true, false));
                    operationFeedback("Volume(" + extra + ") added successfully", 1, Snackbar.LENGTH_SHORT);
                }
                // Cleared before the delayed reset, because the next touch must start from zero
                // even if it begins within the 200 ms.
                volumeValue = 0;
                // Waits 200 ms so the tip stays visible briefly before the slider snaps back to
                // the middle.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volumeTip.setVisibility(View.INVISIBLE);
                        seekBar.setProgress(5);
                    }
                }, 200);
            }
        });
    }


    /**
     * Sizes the buttons to fit a grid of 4 columns and 9 rows with a 20-unit gap. density is
     * truncated to int before multiplying, so a density of 2.75 gives a pad of 40 px. With width
     * 1080 and height 1920, that gives (1080 - 160) / 4 = 230 and (1920 - 360) / 9 = 173, and the
     * smaller, 173, is used for every square.
     */
    private void makeSquare() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        int pad = 20 * (int) displayMetrics.density;
        int buttonSide1 = (screenWidth - (pad* 4)) / 4;
        int buttonSide2 = (screenHeight - (pad*9)) / 9;
        int buttonSide = (buttonSide1 <= buttonSide2) ? buttonSide1 : buttonSide2;

        power.makeSquare(buttonSide);
        mute.makeSquare(buttonSide);
        keypad.makeSquare(buttonSide);
        volume.makeSquare(buttonSide);
        favChannel.makeSquare(buttonSide);
        fullRemote.makeSquare(buttonSide);
        navigationBtn.makeSquare(buttonSide);
        sourceBtn.makeSquare(buttonSide);
        // Only the width of the channel control is set; its height stays as laid out.
        channel.setWidth(buttonSide);

        dialer0.makeSquare(buttonSide);
        dialer1.makeSquare(buttonSide);
        dialer2.makeSquare(buttonSide);
        dialer3.makeSquare(buttonSide);
        dialer4.makeSquare(buttonSide);
        dialer5.makeSquare(buttonSide);
        dialer6.makeSquare(buttonSide);
        dialer7.makeSquare(buttonSide);
        dialer8.makeSquare(buttonSide);
        dialer9.makeSquare(buttonSide);

        up.makeSquare(buttonSide);
        left.makeSquare(buttonSide);
        right.makeSquare(buttonSide);
        down.makeSquare(buttonSide);
        ok.makeSquare(buttonSide);
        guide.makeSquare(buttonSide);
        back_con.makeSquare(buttonSide);
        dialerClose.makeSquare(buttonSide);
        dialerDone.makeSquare(buttonSide);

        dialerValue.setHeight(buttonSide);
    }

    /**
     * Dispatches by view id; ids not listed here do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.channel_button_plus:
                channelCall(1);
                break;
            case R.id.channel_button_minus:
                channelCall(-1);
                break;
            case R.id.power_button:
                powerCall();
                break;
            case R.id.mute_button:
                muteCall();
                break;
            case R.id.key_button:
                showDialer();
                break;
            case R.id.volume_button:
                showVolume();
                break;
            case R.id.dialer_back:
                // Deletes the last typed digit; an empty field is left as it is.
                if (dialerValue.getText().length() > 0) {
                    dialerValue.setText(dialerValue.getText().subSequence(0, dialerValue.length() - 1));
                }
                break;
            case R.id.dialer_done:
                dialDone();
                break;
            case R.id.dialer_0:
                dial("0");
                break;
            case R.id.dialer_1:
                dial("1");
                break;
            case R.id.dialer_2:
                dial("2");
                break;
            case R.id.dialer_3:
                dial("3");

                break;
            case R.id.dialer_4:
                dial("4");

                break;
            case R.id.dialer_5:
                dial("5");
                break;
            case R.id.dialer_6:
                dial("6");
                break;
            case R.id.dialer_7:
                dial("7");
                break;
            case R.id.dialer_8:
                dial("8");
                break;
            case R.id.dialer_9:
                dial("9");
                break;

            case R.id.navigationBtn:
                addNavigation();
                break;
            case R.id.sourceBtn:
                sourceCall();
                break;

            case R.id.up:
                upCall();
                break;
            case R.id.left:
                leftCall();
                break;
            case R.id.right:
                rightCall();
                break;
            case R.id.down:
                downCall();
                break;
            case R.id.ok:
                okCall();
                break;
            case R.id.guide:
                guideCall();
                break;
            case R.id.backCon:
                backConCall();
                break;
            case R.id.nav_back:
                closeNavigation();
                break;
            case R.id.fullRemote:
                openFullRemote();
                break;
            case R.id.favChannel:
                openFavoriteChannelList();
                break;
            case R.id.channels_back:
                closeChannelsList();
                break;
            case R.id.add_fav:
                addFavoriteChannel();
                break;
        }
    }

    /**
     * Like the other single-button calls below, it sends the code first and then, in scene mode,
     * records the button with the code that was just sent.
     */
    private void backConCall() {
        executeCommand(getCode("back"));
        if (updateRemoteData != null) {
            sendDataBack("back");
        }
    }

    private void guideCall() {
        executeCommand(getCode("guide"));
        if (updateRemoteData != null) {
            sendDataBack("guide");
        }
    }

    /**
     * Remotes name this button either src or source, and the name actually found is the one
     * recorded. If neither has a code, the empty code reaches executeCommand, which shows the
     * not-learnt toast.
     */
    private void sourceCall() {
        String buttonName = "src";
        String code = getCode(buttonName);
        if (code.isEmpty()) {
            buttonName = "source";
            code = getCode(buttonName);
        }
        executeCommand(code);
        if (updateRemoteData != null) {
            sendDataBack(buttonName);
        }
    }

    private void okCall() {
        executeCommand(getCode("ok"));
        if (updateRemoteData != null) {
            // OK is recorded with a fixed delay value of 4000, unlike the other navigation
            // buttons.
            sendDataBackWithDelay("ok", 4000);
        }
    }

    private void downCall() {
        executeCommand(getCode("down"));
        if (updateRemoteData != null) {
            sendDataBack("down");
        }
    }

    private void rightCall() {
        executeCommand(getCode("right"));
        if (updateRemoteData != null) {
            sendDataBack("right");
        }
    }

    private void leftCall() {
        executeCommand(getCode("left"));
        if (updateRemoteData != null) {
            sendDataBack("left");
        }
    }

    private void upCall() {
        executeCommand(getCode("up"));
        if (updateRemoteData != null) {
            sendDataBack("up");
        }
    }

    /**
     * Reports a plain button press. sentCode returns the same code that executeCommand has just
     * sent, even on toggle remotes.
     */
    private void sendDataBack(String data) {
        operationFeedback(data + " added successfully", 1, Snackbar.LENGTH_SHORT);
        updateRemoteData.updateRemoteData(new CommandsObject(data, sentCode(data)));
    }

    private void sendDataBackWithDelay(String data, int delay) {
        operationFeedback(data + " added successfully", 1, Snackbar.LENGTH_SHORT);
        updateRemoteData.updateRemoteData(new CommandsObject(data, sentCode(data), delay));
    }

    /**
     * Returns the code of data as it was just sent, without moving the toggle state on.
     */
    private String sentCode(String data) {
        // getCode flipped toggleBit when the button was sent, so it is flipped back for this
        // lookup and then restored. Example: toggleBit 0 sends code0 and becomes 1. Here bit is 1,
        // toggleBit is set to 0, getCode returns code0 and flips it to 1, and the last step puts 1
        // back.
        int bit = toggleBit;
        toggleBit = bit == 0 ? 1 : 0;
        String code = getCode(data);
        toggleBit = bit;
        return code;
    }

    /**
     * A channel is recorded by its number only, with an empty code.
     */
    private void sendChannelDataBack(String channelNo) {
        operationFeedback(channelNo + " added successfully", 1, Snackbar.LENGTH_SHORT);
        updateRemoteData.updateRemoteData(new CommandsObject(channelNo, "", false, true));
    }

    /**
     * Opens the arrow pad and hides the volume slider first, so only one panel shows at a time;
     * closeNavigation undoes this.
     */
    private void addNavigation() {
        hideVolume();
        navCon.setVisibility(View.VISIBLE);
        fullRemote.setVisibility(View.INVISIBLE);
        navigationBtn.setVisibility(View.INVISIBLE);
        sourceBtn.setVisibility(View.INVISIBLE);
        favChannel.setVisibility(View.GONE);
    }

    /**
     * Hides the volume slider and the row buttons so the keypad takes their place.
     */
    private void showDialer() {
        hideVolume();
        dialer.setVisibility(View.VISIBLE);
        fullRemote.setVisibility(View.INVISIBLE);
        navCon.setVisibility(View.INVISIBLE);
        favChannel.setVisibility(View.GONE);
        navigationBtn.setVisibility(View.GONE);
        sourceBtn.setVisibility(View.GONE);
    }

    /**
     * Also clears any typed digits, so a reopened dialer starts empty.
     */
    private void hideDialer() {
        dialer.setVisibility(View.INVISIBLE);
        fullRemote.setVisibility(View.VISIBLE);
        navigationBtn.setVisibility(View.VISIBLE);
        sourceBtn.setVisibility(View.VISIBLE);
        favChannel.setVisibility(View.VISIBLE);
        dialerValue.setText("");
        navCon.setVisibility(View.INVISIBLE);
    }

    /**
     * Calls hideDialer first, so the dialer and its digits are cleared before the slider appears.
     */
    private void showVolume() {
        hideDialer();
        volumeSeek.setVisibility(View.VISIBLE);
        navCon.setVisibility(View.INVISIBLE);
        navigationBtn.setVisibility(View.VISIBLE);
        sourceBtn.setVisibility(View.VISIBLE);
    }

    private void hideVolume() {
        volumeSeek.setVisibility(View.INVISIBLE);
        // Going back to the rest position 5 also fires the change listener when the progress
        // differs, which resets volumeValue to 0.
        volumeSeek.setProgress(5);
        volumeTip.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the favorite-channel screen with the "is edit type" flag false, passing the three ids;
     * no result is awaited.
     */
    private void addFavoriteChannel() {
        Intent favIntent = new Intent(getActivity(), FavoriteChannelActivity.class);
        favIntent.putExtra("deviceId", deviceId);
        favIntent.putExtra("nodeId", nodeId);
        favIntent.putExtra("remoteId", remoteId);
        favIntent.putExtra("is edit type", false);
        startActivity(favIntent);
    }

    /**
     * In scene mode the host activity starts the full remote with request code 2, so the result
     * goes to that activity's onActivityResult, not to this dialog.
     */
    private void openFullRemote() {
        Intent intent = new Intent(getActivity(), CustomRemoteActivity.class);
        intent.putExtra(getString(R.string.polarId), deviceId);
        intent.putExtra(getString(R.string.nodeId), nodeId);
        if(!isFromScene) {
            startActivity(intent);
        } else {
            intent.putExtra("isFromScene", true);
            getActivity().startActivityForResult(intent, 2);
        }
    }

    private void openFavoriteChannelList() {
        favListLayout.setVisibility(View.VISIBLE);
    }

    private void closeChannelsList() {
        favListLayout.setVisibility(View.INVISIBLE);
    }

    private void closeNavigation() {
        navCon.setVisibility(View.INVISIBLE);
        fullRemote.setVisibility(View.VISIBLE);
        favChannel.setVisibility(View.VISIBLE);
        navigationBtn.setVisibility(View.VISIBLE);
        sourceBtn.setVisibility(View.VISIBLE);
    }

    /**
     * A positive i sends chl+; zero or a negative i sends chl-.
     */
    private void channelCall(int i) {
        if (i > 0) {
            executeCommand(getCode("chl+"));
            if (updateRemoteData != null) {
                sendDataBack("chl+");
            }
        } else {
            executeCommand(getCode("chl-"));
            if (updateRemoteData != null) {
                sendDataBack("chl-");
            }
        }
    }

    private void powerCall() {
        executeCommand(getCode("power"));
        if (updateRemoteData != null) {
            sendDataBackWithDelay("power", polarRemote.powerDelay);
        }
    }

    private void muteCall() {
        executeCommand(getCode("mute"));
        if (updateRemoteData != null) {
            sendDataBack("mute");
        }
    }

    /**
     * Sends the typed digits as one channel command and closes the dialer. Typing 4 then 2 gives
     * "42": locally, the codes of buttons 4 and 2 are joined by combineAndExeCode; in cloud mode,
     * "42" goes to the channel API. An empty entry is still recorded as an empty channel in scene
     * mode.
     */
    private void dialDone() {
        char[] channelNoArray = dialerValue.getText().toString().toCharArray();
        executeComboCommands(typeChannel, String.valueOf(channelNoArray), combineCommands(channelNoArray));
        hideDialer();
        if (updateRemoteData != null) {
            sendChannelDataBack(String.valueOf(channelNoArray));
        }
    }

    /**
     * Caps the entry at 4 digits; further taps are ignored.
     */
    private void dial(String text) {
        if (dialerValue.getText().length() < 4)
            dialerValue.append(text);
    }

    /**
     * Produces one code per character, in order. A character with no matching button adds an empty
     * string, which combineAndExeCode skips.
     */
    public ArrayList<String> combineCommands(char[] channelIds) {
        ArrayList<String> codes = new ArrayList<>();
        for (int i = 0; i < channelIds.length; i++) {
            codes.add(getCode(String.valueOf(channelIds[i])));
        }
        return codes;
    }

    /**
     * Repeats one code as many times as the size of maxValue: -3 gives three vol- codes, +2 gives
     * two vol+ codes, and 0 gives an empty list. The code is looked up once, so on a toggle remote
     * every step uses the same toggle code.
     */
    public ArrayList<String> combineCommandsForVolume(int maxValue) {
        ArrayList<String> codes = new ArrayList<>();
        if (maxValue < 0) {
            String code = getCode("vol-");
            for (int i = 0; i > maxValue; i--) {
                codes.add(code);
            }
        } else {
            String code = getCode("vol+");
            for (int i = 0; i < maxValue; i++) {
                codes.add(code);
            }
        }
        return codes;
    }

    /**
     * Compares the lower-cased button name with key as given, so keys must be lower case, and the
     * first match in map order wins. Returns an empty string when no button matches, or when the
     * match has no code, which also shows a toast.
     */
    public String getCode(String key) {
        for (Map.Entry<String, ButtonObject> entry : buttonObjectLinkedHashMap.entrySet()) {
            if (entry.getValue().getName().toLowerCase().equals(key)) {
                ButtonObject buttonObject = entry.getValue();
                String code = "";
                if (buttonObject.getCode() == null||buttonObject.getCode().equals("")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                Toast.makeText(getActivity().getBaseContext(), "Button not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // For toggle remotes, each call alternates between code0 and code1 and flips
                    // toggleBit. A caller that looks up the same key twice gets both toggle codes
                    // in turn. An empty toggle
                    // entry falls back to the plain code.
                    if (polarRemote.togglePresent && buttonObject.getToggleCodes() != null) {
                        code = buttonObject.getToggleCodes().optString("code" + toggleBit, "");
                        toggleBit = toggleBit == 0 ? 1 : 0;
                    }
                    if (code.equals(""))
                        code = buttonObject.getCode();
                }
                return code;
            }
        }
        return "";
    }

    /**
     * Only in cloud mode do channel and volume commands bypass the codes. The API gets the channel
     * number or the signed step count as text, plus the remote's name, node and nBytes. The codes
     * list is used for any other type, and whenever the device is not in cloud mode.
     */
    public void executeComboCommands(int type, String extra, ArrayList<String> codes) {
        if (eldaraPolar.getConnectionState() == Device.ConnectionState.cloud) {
            switch (type) {
                case typeChannel:
                    new RemoteChannelAPI(String.valueOf(extra), nodeId, polarRemote.name, deviceId, polarRemote.nBytes).execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object response, String response_string) {
                            // Callbacks may arrive after the activity is gone, so each toast
                            // checks the activity first and runs on the UI thread.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity().getBaseContext(), "Command sent", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Object response, String response_string) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity().getBaseContext(), "Command failed", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    });
                    break;
                case typeVolume:
                    new RemoteVolumeAPI(String.valueOf(extra), nodeId, polarRemote.name, deviceId, polarRemote.nBytes).execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object response, String response_string) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity().getBaseContext(), "Command sent", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Object response, String response_string) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity().getBaseContext(), "Command failed", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    });
                    break;
                default:
                    combineAndExeCode(codes);
            }

        } else {
            combineAndExeCode(codes);
        }
    }

    /**
     * Joins several codes into as few sends as the size limit allows, putting a pause sequence
     * between codes.
     */
    public void combineAndExeCode(ArrayList<String> codes) {
        String commandToSend = "";
        String pause = "40,0,10,";
        String pause_div = "40,0,10,10,";
        int combo_length = 1400;
        int counter = 0;
        // Remotes with nBytes "2" use longer pauses and a lower limit: 589 values per send instead
        // of 1400. Here pause has 17 values and pause_div 16; otherwise they have 3 and 4.
        if (polarRemote.nBytes != null && polarRemote.nBytes.equals("2")) {
            pause = "0,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,";
            pause_div= "0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,0,65000,";
            combo_length = 589;
        }

        for (int i = 0; i < codes.size(); i++) {
            counter++;
            // Empty codes are skipped, but counter has already advanced, so each code's position
            // is judged against the full list.
            if(codes.get(i).length() > 0) {
                String code = String.valueOf(codes.get(i));
                // Ensures a trailing comma so a pause can be appended directly after the code.
                if (!codes.get(i).substring(codes.get(i).length() - 1).equals(",")) {
                    code = codes.get(i) + ",";
                }
                // Sends what has been gathered when adding this code would reach combo_length
                // values. Example with limit 1400: 1000 gathered values plus a 500-value code
                // gives 1500, so the 1000 go out first and this code starts a new string.
                if (i + 1 <= codes.size() && (commandToSend.split(",").length + codes.get(i).split(",").length) >= combo_length) {
                    executeCommand(commandToSend);
                    commandToSend = "";
                }
                // Every code but the last gets a pause: a 67-value code is followed by the 3-value
                // pause, making 70, and a 68-value code by the 4-value pause_div, making 72.
                if (codes.get(i).split(",").length % 2 == 1 && counter < codes.size() && codes.size() > 1) {
                    // odd-length codes get the odd-length pause so the combined sequence stays even
                    commandToSend = commandToSend + code + pause;
                } else if (counter < codes.size() && codes.size() > 1) {
                    commandToSend = commandToSend + code + pause_div;
                } else {
                    // The last code, or a lone one, is appended as given, with no added comma or
                    // pause.
                    commandToSend = commandToSend + codes.get(i);
                }
            }
        }
        Log.i("combo", "combo command to send " + commandToSend + " length is " + commandToSend.length());
        // Sends the remainder. For an empty list this is an empty string, which executeCommand
        // answers with the not-learnt toast.
        executeCommand(commandToSend);
    }

    /**
     * Adds code to the queue, and starts a send only when it is the sole entry; otherwise the send
     * in flight reaches it through sendNextCode. Example: with one code in flight, a second tap
     * makes the size 2, so nothing is sent now. Once 10 codes wait, further codes are dropped. An
     * empty code is never queued and only shows a toast.
     */
    void executeCommand(String code) {
        if (!code.isEmpty()) {
            String first = null;
            synchronized (queueCommands) {
                if (queueCommands.size() < 10) {
                    queueCommands.add(code);
                }
                if (queueCommands.size() < 2) {
                    first = queueCommands.peek();
                }
            }
            if (first != null) {
                sendCode(first);
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity().getBaseContext(), "Button not learnt", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Drops the code whose send has finished and sends the next one, if any. The queue is read and
     * changed under its own lock, and the send starts outside it.
     */
    private void sendNextCode() {
        String next;
        synchronized (queueCommands) {
            queueCommands.poll();
            next = queueCommands.peek();
        }
        if (next != null) {
            Log.d("Sizeofqueue ", "Sizeofqueue" + queueCommands.size());
            sendCode(next);
        }
    }

    /**
     * Both callbacks end in sendNextCode, so the queue keeps moving whether a send succeeds or
     * fails. A JSON reply is also logged to the server offline, with status 1 on success and the
     * error code on failure.
     */
    public void sendCode(final String code) {
        Log.d("sendingCommand", "sending command " + code);
        new PolarEmitCommandHelper(eldaraPolar, polarRemote.nodeId).sendSingleCode(polarRemote.nBytes, code, polarRemote.freq, new PolarEmitCommandHelper.EmitCommandCallbacks() {
            @Override
            public void sendingSuccess(final Object jsonObject) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity().getBaseContext(), "Command sent", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                Log.d("sendingCommand", "done with command " + code);
                // Called before the server log, so the next queued code does not wait for the log
                // call to be built.
                sendNextCode();
                if (jsonObject instanceof JSONObject) {
                    SendLocalCommandToServerAPI sendLocalCommandToServerAPI = new SendLocalCommandToServerAPI(eldaraPolar.id, nodeId, polarRemote.freq + "," + code, false, 1, " json res : " + jsonObject.toString());
                    sendLocalCommandToServerAPI.executeOffline();
                }
            }

            @Override
            public void sendingFailure(final String errCode, String code_string, final Object jsonObject) {
                // On a toggle remote, the remote's own toggleBit is set back to its lastToggleBit
                // after a failed send.
                if (polarRemote.togglePresent) {
                    polarRemote.toggleBit = polarRemote.lastToggleBit;
                }
                Log.d("sendingCommand", "command failed " + code);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // checkForError gets the reply as a JSONObject; an empty message falls
                            // back to the error code.
                            String msg = Utils.checkForError((JSONObject) jsonObject);
                            if (msg.isEmpty()) {
                                msg = "Command failed " + errCode;
                            }
                            Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                sendNextCode();
                if (jsonObject instanceof JSONObject) {
                    // errCode is parsed into the numeric status of the log entry.
                    SendLocalCommandToServerAPI sendLocalCommandToServerAPI = new SendLocalCommandToServerAPI(eldaraPolar.id, nodeId, polarRemote.freq + "," + code, false, Integer.parseInt(errCode), " json res : " + jsonObject.toString());
                    sendLocalCommandToServerAPI.executeOffline();
                }
            }
        });
    }

    /**
     * Expects an object with a channelData array whose entries hold channelNumber and channelName,
     * and optionally _id. A string without channelData gives an empty list. A parse error stops
     * the loop and returns the channels read so far.
     */
    ArrayList<PolarRemoteChannel> getChannels(String channelData) {
        ArrayList<PolarRemoteChannel> polarRemoteChannels = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(channelData);
            if(data.has("channelData")) {
                JSONArray channelAlls = data.getJSONArray("channelData");
                for (int i = 0; i < channelAlls.length(); i++) {
                    JSONObject c = channelAlls.getJSONObject(i);
                    PolarRemoteChannel p = new PolarRemoteChannel();
                    p.setNumber(c.getString("channelNumber"));
                    p.setName(c.getString("channelName"));
                    if(c.has("_id"))
                        p.setServiceProviderDetailsId(c.getString("_id"));
                    polarRemoteChannels.add(p);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return polarRemoteChannels;
    }

    /**
     * Receives each recorded press: a button with its code, a channel number, or a volume step.
     */
    public interface UpdateRemoteData {
        void updateRemoteData(CommandsObject commands);
    }

    /**
     * Runs off the UI thread. The channel list is posted back to the UI thread by
     * updateChannelLIst. In scene mode, the channels are taken from the matching polar and remote
     * as last synced (refreshing the room here would fire this event again, without end).
     * Otherwise the channels already on polarRemote are parsed again.
     */
    @Override
    public void eventHappened(Boolean data, EldaraCustomEvent<Boolean> event) {
        // Ignores any event other than the model update this dialog registered for.
        if (Manager.getIntance().modelUpdated.isThisSameEvent(event)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(isFromScene) {
                        for (Device device : UserHelper.getDevices(getRoom(Manager.getIntance().getRoomObjectForId(roomID)))) {
                            if (device instanceof EldaraPolar) {
                                EldaraPolar polar = (EldaraPolar) device;
                                if (polar.id.equals(eldaraPolar.id)) {
                                    for (PolarRemote remote : polar.getPolarRemotes().values()) {
                                        // Stops at the first remote with the same nodeId, even if
                                        // it has no channels.
                                        if (remote.nodeId.equals(nodeId)) {
                                            if(remote.channels != null)
                                                updateChannelLIst(remote.channels);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        updateChannelLIst();
                    }
                }
            }).start();
        }

    }

    /**
     * Finds the user's current room object with the same id as room; returns null when none
     * matches.
     */
    public Room getRoom(Room room) {
        for (Room r : User.getInstance().getAllRooms()) {
            if (r.getId().equals(room.getId())) {
                return r;
            }
        }
        return null;
    }

    /**
     * Parses polarRemote.channels on the calling thread and posts only the adapter update. An
     * empty result leaves the adapter's list as it was.
     */
    void updateChannelLIst() {
        if(polarRemote != null && polarRemote.channels != null) {
            ArrayList<PolarRemoteChannel> polarRemoteChannel = getChannels(polarRemote.channels);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (polarRemoteChannel.size() > 0) {
                            channelsListAdapter.setChannelList(polarRemoteChannel);
                        }
                    }
                });
            }
        }
    }
    /**
     * Does the same as the method above, but for a channel string taken from a synced remote; an
     * empty result again keeps the current list.
     */
    void updateChannelLIst(String channelList) {
        ArrayList<PolarRemoteChannel> polarRemoteChannel = getChannels(channelList);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (polarRemoteChannel.size() > 0) {
                            channelsListAdapter.setChannelList(polarRemoteChannel);
                        }
                    }
                });
            }
    }
}
