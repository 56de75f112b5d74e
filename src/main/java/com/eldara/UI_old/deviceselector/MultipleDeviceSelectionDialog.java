/*
 * Shows a dialog with a title, a flat list of devices from MultipleDeviceSelectionAdapter and two
 * buttons with labels the caller supplies. OK passes the adapter's selected devices to onClickYes,
 * and Cancel calls onClickNo; either button then closes the dialog. The callback is set through
 * its setter and is optional: without one, both buttons only dismiss. Because the dialog is not
 * cancelable, those two buttons are the only way to close it.
 */
package com.eldara.UI_old.deviceselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eldara.adapters_old.MultipleDeviceSelectionAdapter;
import com.eldara.app.R;
import com.eldara.callback.DeviceSelectionCallback;
import com.eldara.protocol_old.common.Device;

import java.util.List;

public class MultipleDeviceSelectionDialog extends Dialog implements View.OnClickListener {

    private List<Device> devices;
    private MultipleDeviceSelectionAdapter multipleDeviceSelectionAdapter;
    private String positiveBtnText;
    private String negativeBtnText;
    private DeviceSelectionCallback deviceSelectionCallback;
    private String title;

    public MultipleDeviceSelectionDialog(Context context, List<Device> devices,String title, String positiveBtnText, String negativeBtnText) {
        super(context);
        this.devices = devices;
        this.title = title;
        this.positiveBtnText = positiveBtnText;
        this.negativeBtnText = negativeBtnText;
    }

    public void setDeviceSelectionCallback(DeviceSelectionCallback deviceSelectionCallback) {
        this.deviceSelectionCallback = deviceSelectionCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content view is set, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_multiselection);
        Button okBtn = findViewById(R.id.btn_ok);
        okBtn.setText(positiveBtnText);

        Button cancelBtn = findViewById(R.id.btn_cancel);
        // The cancel button is drawn at half opacity.
        cancelBtn.setAlpha(0.5f);
        cancelBtn.setText(negativeBtnText);

        TextView titleTv = findViewById(R.id.title);
        titleTv.setText(title);

        RecyclerView rv = findViewById(R.id.rv);
        multipleDeviceSelectionAdapter = new MultipleDeviceSelectionAdapter(devices, true);
        rv.setAdapter(multipleDeviceSelectionAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_ok) {
            // When either the callback or the adapter is missing, the selection is not reported,
            // but the dialog still closes.
            if (deviceSelectionCallback != null && multipleDeviceSelectionAdapter != null) {
                deviceSelectionCallback.onClickYes(multipleDeviceSelectionAdapter.getSelectedDevices());
            }
            dismiss();
        } else if(v.getId() == R.id.btn_cancel) {
            if (deviceSelectionCallback != null)
                deviceSelectionCallback.onClickNo();
            dismiss();
        }
    }

}
