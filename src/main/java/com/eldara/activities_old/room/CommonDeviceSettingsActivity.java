/*
 * Settings screen for one device, looked up through Manager by the "deviceId" extra. It shows the
 * device name, its id and, only for an EldaraRGBController, its RGB type. Tapping the name or type
 * rows opens a CustomInputDialogFragment, which reports back through onSave with a hint string
 * from HintConstants; that hint picks the matching server call. Each call's callback shows a
 * Snackbar and updates the label only on success, so the screen keeps the old value when saving
 * fails. Tapping the id row opens ShowDeviceInRoomActivity with the room and device ids.
 */
package com.eldara.activities_old.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.api.SetNameForDeviceAPI;
import com.eldara.protocol_old.polar.api.SetRGBTypeForDeviceAPI;
import com.eldara.protocol_old.rgb.EldaraRGBController;

import org.json.JSONObject;

public class CommonDeviceSettingsActivity extends ExtendedActivity implements
        View.OnClickListener, InputDialogListener {

    TextView switchName, editName, rgbType, editRgbType, showDeviceId, deviceIdTitle;
    CustomInputDialogFragment dialogFragment;
    /**
     * Choices for the RGB type dialog, loaded from R.array.RGBType. onSave maps the chosen string
     * back to a number.
     */
    String[] rgbTypeList;
    ConstraintLayout clRgbType;
    Device device;
    /**
     * Both ids come from the launching Intent's extras, default to empty strings, and are
     * forwarded when the id row is tapped.
     */
    String deviceId;
    String roomId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_device_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //find views
        switchName = findViewById(R.id.switch_name);
        editName = findViewById(R.id.edit_switch_name);

        clRgbType = findViewById(R.id.cl_rgb_type);
        rgbType = findViewById(R.id.rgb_type);
        editRgbType = findViewById(R.id.edit_rgb_type);

        deviceIdTitle= findViewById(R.id.tv_deviceId);
        showDeviceId = findViewById(R.id.edit_deviceId);

        //Set onClick Listener
        switchName.setOnClickListener(this);
        editName.setOnClickListener(this);
        rgbType.setOnClickListener(this);
        editRgbType.setOnClickListener(this);
        showDeviceId.setOnClickListener(this);

        rgbTypeList = getResources().getStringArray(R.array.RGBType);
        // getExtras() is read directly, so the activity expects to be started with an extras
        // Bundle.
        deviceId = getIntent().getExtras().getString("deviceId", "");
        // device drives the later steps: its type decides whether the RGB row shows, its name
        // fills the label, and its id is sent in both API calls.
        device = Manager.getIntance().getDeviceObjectForId(deviceId);
        deviceIdTitle.setText(deviceId);
        roomId = getIntent().getExtras().getString("roomId","");

        // The RGB row appears only for EldaraRGBController. An rgbType of 1 shows "RGB", and
        // any other value shows "RGBW".
        if (device instanceof EldaraRGBController) {
            clRgbType.setVisibility(View.VISIBLE);
            if (((EldaraRGBController) device).rgbType == 1) {
                rgbType.setText("RGB");
            } else {
                rgbType.setText("RGBW");
            }

        } else
            clRgbType.setVisibility(View.GONE);

        // The name label also serves as the dialog's starting text, so it must hold the current
        // name.
        switchName.setText(device.deviceName);

    }

    @Override
    public void onClick(View view) {
        // Each label and its edit icon share one case, so tapping either one opens the same
        // dialog.
        switch (view.getId()) {
            case R.id.edit_deviceId:{
                Intent i = new Intent(this, ShowDeviceInRoomActivity.class);
                i.putExtra("roomid",roomId);
                i.putExtra("deviceId",deviceId);
                startActivity(i);
                break;
            }
            case R.id.switch_name:
            case R.id.edit_switch_name: {
                // The hint passed here comes back as the first argument of onSave, so it must be
                // one of the HintConstants values.
                dialogFragment = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.TEXT,
                        HintConstants.SWITCH_NAME, switchName.getText().toString());

                FragmentManager manager = getSupportFragmentManager();
                dialogFragment.show(manager, CustomInputDialogFragment.TAG);
                break;
            }

            case R.id.rgb_type:
            case R.id.edit_rgb_type: {
                dialogFragment = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.LIST,
                        HintConstants.RGB_TYPE, rgbType.getText().toString(), rgbTypeList);
                FragmentManager manager = getSupportFragmentManager();
                dialogFragment.show(manager, CustomInputDialogFragment.TAG);
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow goes through onBackPressed rather than calling finish directly.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called by the dialog with the hint it was opened with and the user's entry. A hint that
     * matches neither constant does nothing.
     */
    @Override
    public void onSave(String hint, String value) {
        //let's first call api
        switch (hint) {
            case HintConstants.SWITCH_NAME:
                // The label is not changed here. It changes only in onSuccess, after the server
                // accepts the name.
                new SetNameForDeviceAPI(device.id, value).execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object data, String status) {
                        // Callbacks can arrive after the user has left the screen. isFinishing
                        // skips view work in that case, and runOnUiThread moves the updates onto
                        // the main thread.
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switchName.setText(value);
                                    // The Snackbar is anchored to the first child of the content
                                    // view and created with the status text, which setText then
                                    // replaces with the server message.
                                    Snackbar snackbar = Snackbar
                                            .make((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
                                                    status,
                                                    Snackbar.LENGTH_SHORT);
                                    // On success, data is cast straight to JSONObject, so this
                                    // callback expects a JSONObject. A missing "message" field
                                    // falls back to "successfully saved".
                                    snackbar.setText(((JSONObject) data).optString("message", "successfully saved"));
                                    snackbar.getView().setBackgroundResource(R.color.color_on_button);
                                    snackbar.show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Object data, String status) {
                        if (!isFinishing())
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String message = "Saving failed";
                                    // Failure data is handled by type: a JSONObject supplies its
                                    // "message" field, a String is shown as is, and anything else,
                                    // including null, shows the default text.
                                    if (data instanceof JSONObject) {
                                        message = ((JSONObject) data).optString("message", "Saving failed");
                                    } else if (data instanceof String) {
                                        message = (String) data;
                                    }
                                    Snackbar snackbar = Snackbar.make((ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
                                                    .getChildAt(0), status, Snackbar.LENGTH_SHORT);
                                    snackbar.setText(message);
                                    // The background colour marks the outcome: color_on_button for
                                    // success and color_off_button for failure.
                                    snackbar.getView().setBackgroundResource(R.color.color_off_button);
                                    snackbar.show();
                                }
                            });
                    }
                });
                break;
            case HintConstants.RGB_TYPE:
                // 1 for RGB, 2 for RGBW
                int rgbTypeValue = 1;
                // Example: choosing "RGB" sends 1 and choosing "RGBW" sends 2. Any string other
                // than "RGB" sends 2, which onCreate shows as RGBW the next time the screen opens.
                if (!value.equals("RGB"))
                    rgbTypeValue = 2;

                new SetRGBTypeForDeviceAPI(device.id, rgbTypeValue).execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object data, String status) {
                        if (!isFinishing())
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The type label changes only after success, so a failed
                                    // request leaves the old type shown.
                                    rgbType.setText(value);
                                    Snackbar snackbar = Snackbar.make((ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
                                            .getChildAt(0), status, Snackbar.LENGTH_SHORT);
                                    snackbar.setText(((JSONObject) data).optString("message", "successfully saved"));
                                    snackbar.getView().setBackgroundResource(R.color.color_on_button);
                                    snackbar.show();
                                }
                            });
                    }

                    @Override
                    public void onFailure(Object data, String status) {
                        if (!isFinishing())
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar snackbar = Snackbar.make((ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
                                                    .getChildAt(0),
                                            status,
                                            Snackbar.LENGTH_SHORT);
                                    // The failure data may be a JSONObject, a String or anything
                                    // else. Any other type shows "saving failed".
                                    String message = "saving failed";
                                    if (data instanceof JSONObject) {
                                        message = ((JSONObject) data).optString("message", "saving failed");
                                    } else if (data instanceof String) {
                                        message = (String) data;
                                    }
                                    snackbar.setText(message);
                                    snackbar.getView().setBackgroundResource(R.color.color_off_button);
                                    snackbar.show();
                                }
                            });
                    }
                });
                break;


        }
    }

    /**
     * The two strings serve both as dialog hints and as switch keys in onSave, so each must stay
     * unique and match exactly.
     */
    interface HintConstants {
        String SWITCH_NAME = "Switch Name";
        String RGB_TYPE = "RGB Type";
    }

}
