/*
 * Lets a user inspect and manage one remote on a node of a polar device: rename it, edit its
 * buttons, add favourite channels, test or unpair the node, and delete the remote. onCreate
 * resolves the device, remote and room from the intent extras and the manager, then enables or
 * greys out actions from the remote's flags. onStart attaches the action listeners. Network work
 * runs on background threads through command and API objects whose callbacks post back with
 * runOnUiThread, and results show as operationFeedback snackbars or finishActivity toasts. Unpair
 * and delete first pass through CustomDialogClass, which asks for confirmation.
 */
package com.eldara.activities_old.Setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.EditRemoteActivity;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.polar.FavoriteChannelActivity;
import com.eldara.activities_old.room.ShowDeviceInRoomActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.CRUDObject;
import com.eldara.protocol_old.CRUDOperation;
import com.eldara.protocol_old.SyncSource;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.api.ChangeRemoteNameAPI;
import com.eldara.protocol_old.polar.api.RemoveNodeFromPolarAPI;
import com.eldara.protocol_old.polar.api.RemoveRemoteFromNodeAPI;
import com.eldara.protocol_old.polar.commands.EldaraPolarPairUnpairCommand;
import com.eldara.protocol_old.polar.commands.EldaraPolarTestCommand;
import com.eldara.protocol_old.room.Room;
import com.eldara.utilities_old.Utils;

import org.json.JSONObject;

/**
 * Implements InputDialogListener so the rename dialog's result comes back through onSave.
 */
public class PolarSettingsActivity extends ExtendedActivity implements InputDialogListener {

    /**
     * Row views. The aluminum text colour marks both a disabled action and the placeholder name,
     * and the rename click reads that colour back.
     */
    TextView editRemoteName, remoteName, connectedDeviceId, polarId, editButtons, unpairNode, deleteRemote, testNode, tvAddFav, showPolar, addFav;
    /**
     * Ids read from the intent extras in onCreate. A null remoteId disables delete, button editing
     * and renaming.
     */
    String deviceId, nodeId,remoteId;
    PolarRemote polarRemote;
    /**
     * Room looked up by the roomId extra; its id is forwarded to the room and edit screens.
     */
    Room thisRoom;
    CustomInputDialogFragment dialogFragment;
    /**
     * The room's copy of the device, handed to the test, unpair and delete commands.
     */
    Device device;

    View line2;
    /**
     * Frequency extra, passed only to the remote-removal request in the delete action.
     */
    String freq;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polar_setting2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editRemoteName = findViewById(R.id.edit_node_name);
        remoteName = findViewById(R.id.node_name);
        connectedDeviceId = findViewById(R.id.connected_to);
        polarId = findViewById(R.id.connected_polar);
        editButtons = findViewById(R.id.edit_remote);
        deleteRemote = findViewById(R.id.delete_remote);
        testNode = findViewById(R.id.test_node);
        unpairNode = findViewById(R.id.unpair_node);
        showPolar = findViewById(R.id.show_polar);
        line2 = findViewById(R.id.line2);
        addFav = findViewById(R.id.add_fav);
        tvAddFav = findViewById(R.id.tv_add_fav);

        // getExtras() returns null when the activity was started without extras, so the caller
        // must supply deviceId, nodeId, remoteId, freq and roomId.
        deviceId = getIntent().getExtras().getString("deviceId");
        nodeId = getIntent().getExtras().getString("nodeId");
        remoteId = getIntent().getExtras().getString("remoteId");
        Manager manager = Manager.getIntance();
        // The local device shadows the field; it must resolve to a EldaraPolar or the cast
        // throws. The field this.device is filled from the room further down, and that is what the
        // commands and dialogs use.
        EldaraPolar device = (EldaraPolar) manager.getDeviceObjectForId(deviceId);
        // The remote is looked up by nodeId, not remoteId, and must exist, because its type is
        // read right away.
        polarRemote = device.getPolarRemoteById(nodeId);
        polarId.setText(deviceId);
        // Favourite channels apply only to television and set-top box remotes, so the add row, its
        // label and the divider are shown or hidden together.
        if (polarRemote.getRemoteType() == PolarRemote.RemoteType.Television || polarRemote.getRemoteType() == PolarRemote.RemoteType.Set_top_box) {
            addFav.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            tvAddFav.setVisibility(View.VISIBLE);
        } else {
            addFav.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            tvAddFav.setVisibility(View.GONE);
        }
        // A null or empty name shows the generic label in aluminum, which the rename click later
        // treats as "no name yet".
        if (polarRemote.name != null && !polarRemote.name.isEmpty()) {
            remoteName.setText(polarRemote.name);
        } else {
            remoteName.setText(getString(R.string.remote_name));
            remoteName.setTextColor(ContextCompat.getColor(this, R.color.aluminum));
        }
        // With no remoteId, or a node flagged noRemote, there is nothing to rename, edit or
        // delete, so those three are greyed out; unpair and test stay active.
        if (remoteId == null || polarRemote.noRemote == true) {
            deleteRemote.setEnabled(false);
            deleteRemote.setTextColor(ContextCompat.getColor(this, R.color.aluminum));
            editButtons.setEnabled(false);
            editButtons.setTextColor(ContextCompat.getColor(this, R.color.aluminum));
            editRemoteName.setTextColor(ContextCompat.getColor(this, R.color.aluminum));
            editRemoteName.setEnabled(false);
        } else {
            // A remote that is not the user's own can still be renamed and deleted, but its
            // buttons cannot be edited.
            if (polarRemote.ownRemote == false) {
                editButtons.setEnabled(false);
                editButtons.setTextColor(ContextCompat.getColor(this, R.color.aluminum));
            }
        }
        // Separately, on a device whose version is not 4, a node of type 5 also blocks button
        // editing. The null check covers a nodeId with no node entry.
        if ((device.version != 4)) {
            if (device.getNode(nodeId) != null && device.getNode(nodeId).getNodeType() == 5) {
                editButtons.setEnabled(false);
                editButtons.setTextColor(ContextCompat.getColor(this, R.color.aluminum));
            }
        }
        freq = getIntent().getExtras().getString("freq");
        // The room must be known to the manager and must hold the device, since the listeners use
        // thisRoom and this.device without checks.
        thisRoom = Manager.getIntance().getRoomObjectForId(getIntent().getExtras().getString("roomId"));
        this.device = thisRoom.getDeviceForId(this.deviceId);
        // The connected-to row shows the node id, while the polar row shows the device id.
        connectedDeviceId.setText(nodeId);

        View.OnClickListener editRemoteNameClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input;
                //start with an empty input while the placeholder name is shown
                input = remoteName.getTextColors().getDefaultColor() == ContextCompat.getColor(PolarSettingsActivity.this, R.color.aluminum) ? "" : remoteName.getText().toString();
                // The dialog reports back through onSave with HintConstants.NODE_NAME as the hint,
                // which is how onSave identifies this field.
                dialogFragment = CustomInputDialogFragment.newInstance(PolarSettingsActivity.this,
                        CustomInputDialogFragment.InputType.TEXT, HintConstants.NODE_NAME, input);
                FragmentManager fm = getSupportFragmentManager();
                dialogFragment.show(fm, CustomInputDialogFragment.TAG);
            }
        };
        // Both the edit label and the name itself open the same dialog.
        editRemoteName.setOnClickListener(editRemoteNameClick);
        remoteName.setOnClickListener(editRemoteNameClick);
        showPolar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PolarSettingsActivity.this, ShowDeviceInRoomActivity.class);
                // The key here is lowercase roomid, unlike the roomId key given to
                // EditRemoteActivity.
                intent.putExtra("roomid",thisRoom.id);
                intent.putExtra("deviceId",deviceId);
                startActivity(intent);
            }
        });
    }

    /**
     * Listeners are attached here rather than in onCreate, so each return to the foreground
     * replaces them. They read the fields that onCreate filled.
     */
    @Override
    protected void onStart() {
        super.onStart();
        addFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PolarSettingsActivity.this, FavoriteChannelActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("nodeId", nodeId);
                intent.putExtra("remoteId", remoteId);

                //false means ADD new fav, true means EDIT fav
                intent.putExtra("is edit type", false);
                startActivity(intent);
            }
        });
        unpairNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside these listeners, device is the activity field from the room, because the
                // EldaraPolar local in onCreate is out of scope.
                PolarSettingsActivity.CustomDialogClass cdd = new PolarSettingsActivity.CustomDialogClass(PolarSettingsActivity.this, device, nodeId, freq, remoteId, "unpair");
                cdd.show();
            }
        });

        editButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PolarSettingsActivity.this, EditRemoteActivity.class);
                intent.putExtra("roomId", thisRoom.id);
                intent.putExtra("deviceId", device.id);
                intent.putExtra("nodeId", nodeId);
                intent.putExtra("remoteId", remoteId);
                startActivity(intent);
            }
        });
        testNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Execute is called on a new thread with the UDP transport. The callbacks may run
                // off the UI thread, so every branch posts its snackbar with runOnUiThread.
                final EldaraPolarTestCommand command = new EldaraPolarTestCommand(device, nodeId, nodeId);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        command.execute(new SuccessFailureCallback() {
                            @Override
                            public void onSuccess(Object result, String tag) {
                                Log.i("", "success in after test" + result);
                                // A JSON reply whose res is "" reports unsuccessful, and "1" or
                                // any positive number reports success. "0" or a negative value
                                // shows Utils.checkForError's text, or "Test failed" if that is
                                // empty. A JSON reply without res shows nothing; any other reply
                                // shows "Unknown response".
                                if (result instanceof JSONObject) {
                                    final JSONObject jsonObj = (JSONObject) result;
                                    if (jsonObj.has("res")) {
                                        final String response = jsonObj.optString("res", "");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (response.isEmpty()) {
                                                    operationFeedback("Test unsuccessful. Check the blinking light on the node to confirm",-1);
                                                } else {
                                                    if (Integer.parseInt(response) > 0) {
                                                        operationFeedback("Test successful.",1);
                                                    } else {
                                                        String errorMsg = Utils.checkForError(jsonObj);
                                                        if (errorMsg.isEmpty()) {
                                                            errorMsg = "Test failed";
                                                        }
                                                        operationFeedback(errorMsg, -1);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            operationFeedback("Unknown response",-1);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Object result, String tag) {
                                // A transport failure gives a single generic message, whatever the
                                // result holds.
                                Log.i("", "success fail in after test" + result);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        operationFeedback("Node test failed" , -1);
                                    }
                                });
                            }
                        }, CommonDeviceHelper.TransportPath.udp);

                    }
                }).start();
            }
        });
        deleteRemote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PolarSettingsActivity.CustomDialogClass cdd = new PolarSettingsActivity.CustomDialogClass(PolarSettingsActivity.this, device, nodeId, freq, remoteId, "delete");
                cdd.show();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up arrow behaves like the back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callable from any thread. It posts to the UI thread, toasts the trimmed message unless it is
     * blank, and closes the activity only when finish is true. finishMsg must not be null, because
     * trim is called on it first.
     */
    void finishActivity(final String finishMsg,final boolean finish){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String displayMsg = finishMsg.trim();
                if(displayMsg != null && !displayMsg.isEmpty()) Toast.makeText(PolarSettingsActivity.this, displayMsg , Toast.LENGTH_SHORT).show();
                if(finish) finish();
            }
        });
    }

    /**
     * Reports success at once, before the offline removal runs, then closes the activity 2000 ms
     * later whatever that removal does. The Handler binds to the calling thread's looper, so the
     * caller needs one; the unpair callback calls this on the UI thread.
     */
    void removeNodeFromPolar(final String polarId, final String nodeId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        operationFeedback("Node removed successfully",1);
                    }
                });
                // Runs on the worker thread after the success message has been queued to the UI
                // thread.
                new RemoveNodeFromPolarAPI(polarId, nodeId).executeOffline();

            }
        }).start();
        final Handler handler = new Handler();
        final Runnable escape = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();                }
                });

            }
        };
        // The delay keeps the activity, and the snackbar anchored in it, on screen for two seconds
        // before finish.
        handler.postDelayed(escape, 2000);
    }
    @Override
    public void onSave(final String hint, final String response) {
        // The hint selects the field: only NODE_NAME maps to position 0, and any other hint leaves
        // position at -1, so nothing happens.
        int position = -1;
        switch (hint) {
            case HintConstants.NODE_NAME:
                position = 0;
                break;
        }
        switch (position) {
            case 0:
                // Black clears the aluminum placeholder marker, so the next rename dialog starts
                // with this name filled in.
                remoteName.setTextColor(Color.BLACK);
                remoteName.setText(response);
                // The new name is shown before the server replies and is sent with the remote's
                // objectId.
                new ChangeRemoteNameAPI(deviceId, nodeId, response, polarRemote.objectId).execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(final Object result, final String tag) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup rootview = (ViewGroup) findViewById(android.R.id.content);
                                Snackbar snackbar = Snackbar.make((ViewGroup) rootview.getChildAt(0), tag, Snackbar.LENGTH_SHORT);
                                // The tag must parse as an integer. A positive value shows the
                                // reply's message, or "successfully saved", on the on colour. A
                                // negative value shows it, or "saving failed", on the off colour.
                                // Zero keeps the tag itself as the text with default styling.
                                if (Integer.parseInt(tag) > 0) {
                                    String message = "successfully saved";
                                    message = ((JSONObject) result).optString("message", message);
                                    snackbar.setText(message);
                                    snackbar.getView().setBackgroundResource(R.color.color_on_button);
                                } else if (Integer.parseInt(tag) < 0) {
                                    String message = "saving failed";
                                    message = ((JSONObject) result).optString("message", message);
                                    snackbar.setText(message);
                                    snackbar.getView().setBackgroundResource(R.color.color_off_button);
                                }
                                snackbar.show();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Object result, String tag) {

                    }
                });
                break;
        }
    }

    @Override
    public void operationFeedback(String msg,int error) {
        // The snackbar anchors to the first child of the content view, so this must run on the UI
        // thread after setContentView.
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make((ViewGroup) rootView.getChildAt(0), msg, Snackbar.LENGTH_SHORT);
        // The sign of error picks the background: 1 gives color_on_button, -1 gives
        // color_off_button, and 0 keeps the default.
        if(error>0){
            snackbar.getView().setBackgroundResource(R.color.color_on_button);
        }else if(error<0){
            snackbar.getView().setBackgroundResource(R.color.color_off_button);
        }
        snackbar.show();
    }

    /**
     * Confirmation dialog for unpair or delete, chosen by the literal "unpair" or "delete". Its
     * fields shadow the activity's fields of the same names, so inside it nodeId, freq and
     * remoteId are the constructor arguments.
     */
    public class CustomDialogClass extends Dialog implements android.view.View.OnClickListener {
        public Activity context;
        public TextView yes, no;
        Device device;
        private String nodeId;
        Manager manager;
        TextView message;
        String action;
        String freq;
        String remoteId;

        public CustomDialogClass(Activity context, Device device, String nodeId, String freq, String remoteId, String action) {
            super(context);
            this.context = context;
            this.device = device;
            this.nodeId = nodeId;
            this.action = action;
            this.freq = freq;
            this.remoteId = remoteId;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.revokeaccess);
            yes = (TextView) findViewById(R.id.yes);
            no = (TextView) findViewById(R.id.no);
            message = (TextView) findViewById(R.id.revoke);
            manager = Manager.getIntance();
            yes.setOnClickListener(this);
            no.setOnClickListener(this);
            // Compared by reference. Both callers pass these exact string literals, which Java
            // interns, so they match. Any other action leaves the layout's own text.
            if(action == "unpair"){
                message.setText("Do you want to Unpair the node?");
            }
            else if (action == "delete"){
                message.setText("Do you want to Delete the remote?");
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yes:
                    // Both actions require Manager's isConnected flag; without it the dialog only
                    // reports no connection.
                    if (Manager.getIntance().isConnected) {
                        switch (action) {
                            case "unpair":
                                // Built before the thread starts, so the runnable can capture it
                                // as a final local.
                                final EldaraPolarPairUnpairCommand command = new EldaraPolarPairUnpairCommand(device, nodeId,"UNPR",nodeId);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        command.execute(new SuccessFailureCallback() {
                                            @Override
                                            public void onSuccess(Object result, String tag) {
                                                // The command hands on any reply; as in pairing,
                                                // only a "res" of "1" is a success.
                                                if (!(result instanceof JSONObject) || !((JSONObject) result).optString("res").equals("1")) {
                                                    onFailure(result, tag);
                                                    return;
                                                }
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        operationFeedback("unpaired successfully",1);
                                                        removeNodeFromPolar(deviceId,nodeId);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(Object result, String tag) {
                                                Log.i("","success fail in unpair" + result);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Both a transport failure and any reply other than
                                                        // res "1" end up here, since onSuccess forwards
                                                        // those.
                                                        operationFeedback("pairing failed " ,-1);
                                                    }
                                                });
                                            }
                                        }, CommonDeviceHelper.TransportPath.udp);

                                    }
                                }).start();
                                // Local removal and the "removed" message run from the unpair
                                // success callback, on the UI thread. deviceId there is the
                                // activity's field.
                                break;
                            case "delete":
                                // Delete first syncs a delete of the node entry into the device's
                                // data from the offline source, then runs the remote removal
                                // offline with the frequency and remoteId. It closes the activity
                                // with a toast once both calls return.
                                device.sync(SyncSource.SOURCE.offline, new CRUDObject(CRUDOperation.OPERATION.delete, nodeId));
                                new RemoveRemoteFromNodeAPI(device.id, nodeId, freq, remoteId).executeOffline();
                                finishActivity("Deleted successfully",true);
                                break;
                        }
                    }else{
                        operationFeedback("No internet connection",-1);
                    }
                    // Dismissed as soon as the action has started, so the dialog is gone before
                    // the unpair callback arrives. Those callbacks act on the activity, not on the
                    // dialog.
                    dismiss();
                    break;

                case R.id.no:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * NODE_NAME is both the hint shown in the rename dialog and the key onSave switches on, so
     * editing its text changes both.
     */
    interface HintConstants {

        public static final String NODE_NAME = "Remote Name";
    }

}
