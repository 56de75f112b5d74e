/*
 * Walks the user through the three candidate codes in freq one at a time, and on confirmation
 * sends the chosen one to the server through ReplaceNodeRemoteInPolarAPI for the stored polar,
 * node and device. setDeviceId has to be called before the positive button is tapped, because the
 * request reads eldaraPolar, nodeId and deviceId from the fields it sets. onCreateView wires the
 * arrow buttons to move the shared index curr, the test button to show a yes/no panel, and the
 * yes/no buttons to either submit the current code or advance to the next one. Request callbacks
 * return to the UI thread and either finish the hosting activity on success or restore the
 * controls on failure.
 */
package com.eldara.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evgenii.jsevaluator.JsEvaluator;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.app.EldaraApp;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.api.ReplaceNodeRemoteInPolarAPI;

import org.json.JSONArray;

/**
 * Lets the user step through the remote frequencies and register the one that works with the polar node.
 */
public class ItemListDialogFragment extends Fragment {

    /**
     * Index into freq of the code under test. The arrows keep it within 0..tests-1, but the
     * negative button can push it up to tests, and the test button folds that back to 0.
     */
    int curr = 0;
    /**
     * Equals the length of freq, and every bound on curr is taken from it, so freq[curr] only
     * stays in range while the two agree.
     */
    int tests = 3;
    String [] freq = {"26","24","28"};
    String codeOff = null;
    ProgressBar blasterTestpb;
    ImageButton left_nav,right_nav;
    ImageButton button_test;
    String deviceId;
    EldaraPolar eldaraPolar;
    String nodeId;
    JSONArray jsonArray;
    Button postitive,negative;
    TextView learned = null;
    LinearLayout postitive_negative = null,blasterTestLayout=null;
    JsEvaluator runJS;

    /**
     * Stores the identifiers that the positive button's request reads later. If the view already
     * exists, it also hides the yes/no panel and the status text, so a reused fragment starts
     * without a leftover prompt.
     */
    public void setDeviceId(String deviceId, EldaraPolar p, String nodeId) {
        this.deviceId = deviceId;
        Manager.getIntance();
        this.eldaraPolar = p;
        this.nodeId = nodeId;
        this.runJS = EldaraApp.getInstance().getJsEvaluator();
        if(postitive_negative != null){
            postitive_negative.setVisibility(View.GONE);
        }
        if (learned != null) {
            learned.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same as the three-argument form and also keeps codeOff.
     */
    public void setDeviceId(String deviceId, EldaraPolar p, String codeOff, String nodeId){
        this.deviceId = deviceId;
        Manager.getIntance();
        this.eldaraPolar = p;
        this.nodeId = nodeId;
        this.runJS = EldaraApp.getInstance().getJsEvaluator();
        if(postitive_negative != null){
            postitive_negative.setVisibility(View.GONE);
        }
        if (learned != null) {
            learned.setVisibility(View.GONE);
        }
        this.codeOff = codeOff;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ItemListDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_blaster_remote, container, false);
        left_nav = (ImageButton)view.findViewById(R.id.left_nav);
        right_nav = (ImageButton)view.findViewById(R.id.right_nav);
        button_test = (ImageButton)view.findViewById(R.id.button_test);
        learned = (TextView)view.findViewById(R.id.learned);
        postitive = (Button)view.findViewById(R.id.positive);
        negative = (Button)view.findViewById(R.id.negative);
        postitive_negative  = (LinearLayout) view.findViewById(R.id.positive_negative);
        blasterTestpb = (ProgressBar)view.findViewById(R.id.blasterTestpb);
        blasterTestLayout = (LinearLayout)view.findViewById(R.id.blasterTestLayout);
        // The progress bar stays hidden until a request is in flight.
        blasterTestpb.setVisibility(View.GONE);
        final TextView text = (TextView)view.findViewById(R.id.test_txt);
        // The label is 1-based: curr 0 shows "Test 1 /3".
        text.setText("Test "+ (curr+1) + " /" + tests);
        postitive_negative.setVisibility(View.GONE);
        learned.setVisibility(View.GONE);
        postitive_negative.setVisibility(View.GONE);

        left_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at 0, so freq is never read at a negative index.
                if(curr > 0){
                    curr--;
                }
                text.setText("Press Button to test remote "+ (curr+1) + " /" + tests);

            }
        });

        right_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Caps the index at tests-1: from curr 2, pressing right leaves it at 2.
                if( curr < tests-1){
                    curr++;
                }
                text.setText("Press Button to test remote "+ (curr+1) + " /" + tests);

            }
        });
        // Each press binds the positive and negative listeners again, and these replace the
        // earlier ones, so each button has one listener at a time.
        button_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postitive_negative.setVisibility(View.VISIBLE);
                learned.setVisibility(View.VISIBLE);
                // After the negative button is pressed on the last code, curr is 3; this resets it
                // to 0 so that freq[curr] is in range when positive is tapped.
                if(curr >= tests)
                    curr = 0;
                text.setText("Press Button to test remote "+ (curr+1) + " /" + tests);
                postitive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disables testing and hides the navigation while the request runs, so the
                        // code can't be changed mid-request.
                        button_test.setClickable(false);
                        blasterTestpb.setVisibility(View.VISIBLE);
                        postitive_negative.setVisibility(View.GONE);
                        blasterTestLayout.setVisibility(View.GONE);
                        text.setVisibility(View.GONE);
                        learned.setText("Please wait while a while ...  ");
                        // The code is taken at tap time: with curr 1, freq[1] is sent.
                        ReplaceNodeRemoteInPolarAPI replaceNodeRemoteInPolarAPI = new ReplaceNodeRemoteInPolarAPI(eldaraPolar.id, nodeId, freq[curr],deviceId);
                        replaceNodeRemoteInPolarAPI.execute(new SuccessFailureCallback() {
                            @Override
                            public void onSuccess(Object data, String statusCode) {
                                // The callback can arrive after the fragment has left its
                                // activity; getActivity then returns null and the result is
                                // dropped.
                                final FragmentActivity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                // View changes are posted to the UI thread because Android only
                                // allows views to be touched there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        learned.setText(" Remote added  ");
                                        learned.setVisibility(View.VISIBLE);
                                        // Closing the activity ends the flow once the remote is
                                        // registered.
                                        activity.finish();
                                    }
                                });


                            }

                            @Override
                            public void onFailure(Object data, String message) {
                                final FragmentActivity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Restores every control hidden at the start of the
                                        // request, so the user can retry the same code or pick
                                        // another.
                                        learned.setText("ERROR : TRY AGAIN");
                                        blasterTestpb.setVisibility(View.GONE);
                                        postitive_negative.setVisibility(View.VISIBLE);
                                        blasterTestLayout.setVisibility(View.VISIBLE);
                                        text.setVisibility(View.VISIBLE);
                                        button_test.setClickable(true);
                                        learned.setVisibility(View.VISIBLE);

                                    }
                                });


                            }
                        });
                        // These lines run as soon as the request is handed off; the failure
                        // callback makes the panel and text visible again.
                        postitive_negative.setVisibility(View.GONE);
                        learned.setVisibility(View.GONE);

                    }
                });
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Advances to the next code without a bound check, because the test button
                        // wraps any overflow back to 0.
                        curr++;
                        postitive_negative.setVisibility(View.GONE);
                        learned.setVisibility(View.GONE);

                    }
                });
            }
        });

        return view;
    }


}
