/*
 * Bottom sheet that confirms deleting a motion sensor rule by id. Cancel only closes it; delete
 * closes it and, when an id is present, runs DeleteMotionSensorRuleAPI on a new thread and relays
 * its success or failure to the callback given at construction. With a null id the sheet just
 * closes and the callback is never called.
 */
package com.eldara.activities_old;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.app.R;
import com.eldara.protocol_old.basic.api.DeleteMotionSensorRuleAPI;

public class DeleteBottomSheetHelpher extends BottomSheetDialog {
    Button delete;
    Button cancel;
    String ruleId;
    SuccessFailureCallback successFailureCallback;

    public DeleteBottomSheetHelpher(@NonNull Context context, String ruleId, SuccessFailureCallback successFailureCallback) {
        super(context);
        this.ruleId = ruleId;
        this.successFailureCallback = successFailureCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottomsheet_delete_layout);
        // Stretches the dialog window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        delete = (Button) findViewById(R.id.btn_delete);
        cancel = (Button) findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes before the request starts, so no result is shown in it.
                dismiss();
                if (ruleId != null) {
                    // The request runs off the UI thread; whatever thread the API calls back on is
                    // the one the caller's callback runs on.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            deleteRule(ruleId);
                        }
                    }).start();
                }
            }
        });
    }

    public void deleteRule(String ruleId) {
        DeleteMotionSensorRuleAPI deleteSchedleAPI = new DeleteMotionSensorRuleAPI(ruleId);
        // Results pass straight through to the constructor's callback, with object and message
        // unchanged.
        deleteSchedleAPI.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object obj, String message) {
                successFailureCallback.onSuccess(obj, message);
            }

            @Override
            public void onFailure(Object obj, String message) {
                successFailureCallback.onFailure(obj, message);
            }
        });
    }
}
