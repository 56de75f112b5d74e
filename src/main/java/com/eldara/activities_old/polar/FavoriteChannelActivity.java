/*
 * Screen for adding, editing or deleting one favorite channel on a polar remote, where the mode
 * comes from an intent flag and the channel, device and node ids come from intent extras. onCreate
 * resolves the device through Manager and the remote through the device, then fills the name and
 * number labels. Tapping a label opens an input dialog whose result comes back through onSave. The
 * save and delete menu items build a one-channel list from the labels and send it through the add,
 * edit or delete API. The callback shows feedback on the UI thread, and on a success response
 * schedules the activity to close.
 */
package com.eldara.activities_old.polar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.PolarRemoteChannel;
import com.eldara.protocol_old.polar.api.AddFavoriteChannelAPI;
import com.eldara.protocol_old.polar.api.DeleteFavoriteChannelAPI;
import com.eldara.protocol_old.polar.api.EditFavoriteChannelAPI;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteChannelActivity extends ExtendedActivity implements View.OnClickListener, InputDialogListener {
    TextView channelName;
    TextView channelNum;
    TextView editChannelName;
    TextView editChannelNum;
    TextView txtChannelNum;
    PolarRemote remote;
    Device device;
    String deviceId;
    String nodeId;
    String remoteId;

    /**
     * Set once in onCreate from the "is edit type" extra. It picks the title, hides the number
     * row, shows the delete item and routes save to the edit API instead of the add API.
     */
    boolean isEdit;
    /**
     * Channel passed in the "channel" extra. It prefills both labels, and in edit mode it also
     * supplies the service provider details id that the edit request needs.
     */
    PolarRemoteChannel channel;
    /**
     * These strings serve both as the dialog hints in onClick and as the keys onSave switches on,
     * so both places change together.
     */
    interface HintConstants {
        String CHANNEL_NAME = "Channel Name";
        String CHANNEL_NUM = "Channel Number";
    }
    /**
     * Holds the most recently opened input dialog. Each tap replaces it.
     */
    CustomInputDialogFragment dialogFragment;
    /**
     * Reassigned to a new one-element list by each save or delete request, never appended to
     * across requests.
     */
    ArrayList<PolarRemoteChannel> polarRemoteChannels = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_channel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        channelName = findViewById(R.id.channel_name);
        txtChannelNum = findViewById(R.id.tv_channel_num);
        channelNum = findViewById(R.id.channel_num);
        editChannelName = findViewById(R.id.edit_channel_name);
        editChannelNum = findViewById(R.id.edit_channel_num);
        channelNum.setOnClickListener(this);
        channelName.setOnClickListener(this);
        editChannelNum.setOnClickListener(this);
        editChannelName.setOnClickListener(this);
        Intent intent = getIntent();
        // The flag defaults to false when the extra is missing, which gives add mode.
        isEdit=intent.getBooleanExtra("is edit type",false);

        setTitle(isEdit?"Edit Favorite Channel":"Add Favorite Channel");
        channel= (PolarRemoteChannel) intent.getSerializableExtra("channel");
        // Without a "channel" extra both labels start empty, and the user must fill them before
        // save passes validation.
        if(channel!=null)
        {
            channelNum.setText(channel.getNumber());
            channelName.setText(channel.getName());
        }
         deviceId = intent.getExtras().getString("deviceId");
         nodeId = intent.getExtras().getString("nodeId");
         remoteId = intent.getExtras().getString("remoteId");
        device = Manager.getIntance().getDeviceObjectForId(deviceId);
        // deviceId must resolve to a EldaraPolar, or this cast throws ClassCastException. If
        // the device or remote lookup returns null, the save and delete requests fail later, when
        // device.id or remote.nodeId is read.
        EldaraPolar eldaraPolar = (EldaraPolar) device;
        remote = eldaraPolar.getPolarRemoteById(nodeId);
        // In edit mode the number row is hidden, so the number sent is the one prefilled from the
        // "channel" extra and cannot be changed here.
        if(isEdit)
        {
            channelNum.setVisibility(View.GONE);
            editChannelNum.setVisibility(View.GONE);
            txtChannelNum.setVisibility(View.GONE);
        }
        else
        {
            channelNum.setVisibility(View.VISIBLE);
            editChannelNum.setVisibility(View.VISIBLE);
            txtChannelNum.setVisibility(View.VISIBLE);

        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_delete_menu, menu);
        MenuItem mi = menu.findItem(R.id.delete);

        // The delete item exists only in edit mode, because add mode has no stored channel to
        // remove.
        if(isEdit)
            mi.setVisible(true);
        else
            mi.setVisible(false);


            return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back. Save and delete start a network request and return true at once,
        // without waiting for the result.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
                case R.id.save:
               saveChannel(isEdit);
                    return true;

            case R.id.delete:
                deleteChannel();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both values are trimmed before the check, so a name of "   " becomes "" and gets the prompt
     * instead of a request. In edit mode an empty prefilled number also blocks the save, because
     * the user cannot reach that field.
     */
    private void saveChannel(boolean edit) {
        String name = channelName.getText().toString().trim();
        String num = channelNum.getText().toString().trim();
        if (name == null || name.isEmpty() || num == null || num.isEmpty()) {
            operationFeedback("Please fill the required details first",-1);
        } else {
            if (edit)
            {
                // The edit path ignores the boolean return value, as does the add path below.
                checkAndEditValues();
            }
            else
            {
                checkAndStoreValues(edit);

            }

        }
    }
    /**
     * polarRemoteChannels is replaced with a fresh list on each save, so the request carries only
     * the channel built from the current fields, even when save is pressed again after a failure.
     */
    boolean checkAndEditValues() {
        PolarRemoteChannel addNewChannel = new PolarRemoteChannel();
        addNewChannel.setName(channelName.getText().toString().trim());
        addNewChannel.setNumber(channelNum.getText().toString().trim());
        polarRemoteChannels = new ArrayList<>();
        polarRemoteChannels.add(addNewChannel);

        // The service provider details id is read from the channel that was passed in, not from
        // the edited fields, so the request targets the existing entry.
        new EditFavoriteChannelAPI(device.id,remote.nodeId,remote.objectId,polarRemoteChannels,channel.getServiceProviderDetailsId()).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) result;
                            // Only an "rc" of exactly 1 counts as success. If "rc" holds another
                            // value and there is no "message", no feedback is shown, but the
                            // activity still closes below.
                            if (jsonObject.has("rc") && jsonObject.optInt("rc", -1) == 1) {
                                if (!isEdit)
                                    operationFeedback("Favorite channel added",1);
                                else
                                    operationFeedback("Favorite channel updated",1);
                            } else if (jsonObject.has("message")) {
                                try {
                                    String text = "Process failed "+" Reason : "+jsonObject.getString("message");
                                    operationFeedback(text,-1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            operationFeedback("Process failed ",-1);
                        }
                        // Runs for every onSuccess outcome, including the "Process failed"
                        // branches, so any response that arrives ends the screen two seconds
                        // later.
                        finishActivity();

                    }
                });
            }

            @Override
            public void onFailure(Object result, String message) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        operationFeedback("Process failed",-1);
                    }
                });
            }


        });
        return true;
    }
    /**
     * The isEdit parameter hides the field of the same name, and the callback below reads the
     * parameter. Because the only caller passes false, the success text here is "Favorite channel
     * added".
     */
    boolean checkAndStoreValues(boolean isEdit) {
        // The new channel is built from the trimmed label text, the same values saveChannel just
        // checked.
        PolarRemoteChannel addNewChannel = new PolarRemoteChannel();
        addNewChannel.setName(channelName.getText().toString().trim());
        addNewChannel.setNumber(channelNum.getText().toString().trim());
        polarRemoteChannels = new ArrayList<>();
        polarRemoteChannels.add(addNewChannel);

        // The add request sends the one-element list together with the device id and the remote's
        // node and object ids.
        new AddFavoriteChannelAPI(device.id,remote.nodeId,remote.objectId,polarRemoteChannels,"test","test",isEdit).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (result instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) result;
                            if (jsonObject.has("rc") && jsonObject.optInt("rc", -1) == 1) {
                                if (!isEdit)
                                    operationFeedback("Favorite channel added",1);
                                else
                                    operationFeedback("Favorite channel updated",1);

                            } else if (jsonObject.has("message")) {
                                try {
                                    String text = "Process failed "+" Reason : "+jsonObject.getString("message");
                                    operationFeedback(text,-1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            operationFeedback("Process failed ",-1);
                        }
                        // As with edit, every success response closes the screen after the delay,
                        // whether rc was 1 or not.
                        finishActivity();

                    }
                });
            }

            @Override
            public void onFailure(Object result, String message) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                      operationFeedback("Process failed",-1);
                    }
                });
            }
        });
        return true;
    }
    /**
     * The delete request sends the channel built from the displayed name and number. It goes
     * through a fresh list holding only that channel.
     */
    boolean deleteValues() {
        PolarRemoteChannel addNewChannel = new PolarRemoteChannel();
        addNewChannel.setName(channelName.getText().toString().trim());
        addNewChannel.setNumber(channelNum.getText().toString().trim());
        polarRemoteChannels = new ArrayList<>();
        polarRemoteChannels.add(addNewChannel);

        // Delete runs without the empty-field check that save performs, so it sends whatever the
        // labels hold.
        new DeleteFavoriteChannelAPI(device.id,remote.nodeId,remote.objectId,polarRemoteChannels).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (result instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) result;
                            if (jsonObject.has("rc") && jsonObject.optInt("rc", -1) == 1) {
                                // Delete has only one success text because this path is reached
                                // only in edit mode.
                                operationFeedback("Favorite channel deleted",1);

                            } else if (jsonObject.has("message")) {
                                try {
                                    String text = "Process failed "+" Reason : "+jsonObject.getString("message");
                                    operationFeedback(text,-1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            operationFeedback("Process failed ",-1);
                        }
                        // After any success response, delete closes the screen the same way as
                        // save.
                        finishActivity();

                    }
                });
            }

            @Override
            public void onFailure(Object result, String message) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        operationFeedback("Process failed",-1);
                    }
                });
            }
        });
        return true;
    }

    /**
     * The Handler is created while running inside runOnUiThread, so it binds to the main looper,
     * and finish() runs on the UI thread 2000 ms after the feedback is shown.
     */
    void finishActivity(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },2000);
    }

    private void deleteChannel() {
        deleteValues();
    }

    @Override
    public void onClick(View v) {
        // The label and its edit icon share a case, so tapping either one opens the same dialog.
        switch (v.getId()) {
            case R.id.channel_name:
            case R.id.edit_channel_name:
                // The dialog is seeded with the current label text, which lets the user edit the
                // value instead of retyping it.
                dialogFragment = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.TEXT, HintConstants.CHANNEL_NAME,
                        channelName.getText().toString().isEmpty() ? "" : channelName.getText().toString());
                dialogFragment.show(getSupportFragmentManager(), CustomInputDialogFragment.TAG);
                break;
            case R.id.channel_num:
            case R.id.edit_channel_num:
                // The number dialog uses the CHANNEL_NUMBER input type, while the name dialog uses
                // plain TEXT.
                dialogFragment = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.CHANNEL_NUMBER, HintConstants.CHANNEL_NUM,
                        channelNum.getText().toString().isEmpty() ? "" : channelNum.getText().toString());
                dialogFragment.show(getSupportFragmentManager(), CustomInputDialogFragment.TAG);
                break;
        }
    }

    @Override
    public void onSave(String fieldName, String value) {
        switch (fieldName){
            case HintConstants.CHANNEL_NAME:
                channelName.setText(value);
                break;
            case HintConstants.CHANNEL_NUM:
                channelNum.setText(value);
                break;
        }
    }
}
