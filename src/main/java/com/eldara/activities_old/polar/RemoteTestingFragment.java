/*
 * Builds a tap-to-test list from the remotes that RemoteTestingAPI returns, then runs a three-step
 * flow. A tap sends the chosen remote's code through PolarEmitCommandHelper, a dialog asks whether
 * the device responded, and a yes stores the remote id on the node with
 * ReplaceNodeRemoteInPolarAPI. The remotes JSON array and the names list are kept in step, so one
 * list position indexes both. The progress bar is shown before each network call and hidden when
 * its result arrives.
 */
package com.eldara.activities_old.polar;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.adapters_old.ListAdapter;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.Remote;
import com.eldara.protocol_old.polar.api.RemoteTestingAPI;
import com.eldara.protocol_old.polar.api.ReplaceNodeRemoteInPolarAPI;
import com.eldara.protocol_old.polar.commands.PolarEmitCommandHelper;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the catalogue remotes of one brand (arguments "brand", "category" and the polar and node
 * ids). Tapping one sends its power code through the node; if the device turned on, the remote is
 * assigned to the node and the activity closes.
 */
public class RemoteTestingFragment extends Fragment {

    /**
     * Held from onCreateView so the async callbacks can post to the UI thread and show feedback.
     */
    Activity activity;
    EldaraPolar polar;
    String nodeId;
    /**
     * Replaced wholesale when the load succeeds; entry i is the remote behind row i of names.
     */
    JSONArray remotes = new JSONArray();
    List<String> names = new ArrayList<>();
    ListAdapter adapter;
    ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote_testing, container, false);
        activity = getActivity();
        Bundle args = getArguments();
        // The bundle keys are the decimal text of the resource ids polarId and nodeId, not their
        // string values, so the caller must put the values under those same keys.
        polar = (EldaraPolar) Manager.getIntance().getDeviceObjectForId(args.getString(String.valueOf(R.string.polarId)));
        nodeId = args.getString(String.valueOf(R.string.nodeId));
        progressBar = view.findViewById(R.id.progress_remotes);
        ListView listView = view.findViewById(R.id.list_remotes);
        adapter = new ListAdapter(activity, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> test(remotes.optJSONObject(position)));

        // Set top boxes (category 4) are tested with "Power", the others with "PowerOn".
        int category = args.getInt("category");
        // A node not found on the polar, or a node of any other type, sends an empty node type.
        String nodeType = polar.getNode(nodeId) != null && polar.getNode(nodeId).getNodeType() == 5 ? "5" : "";
        new RemoteTestingAPI(category, args.getString("brand"), 1000, 0, category == 4 ? "Power" : "PowerOn", nodeType)
                .execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object response, String message) {
                        activity.runOnUiThread(() -> {
                            // Runs on the UI thread, so swapping the array and filling names
                            // cannot race a click that reads remotes by position.
                            remotes = (JSONArray) response;
                            for (int i = 0; i < remotes.length(); i++) {
                                // optString gives an empty name when a remote has none, so every
                                // array entry still gets a row and positions stay aligned.
                                names.add(remotes.optJSONObject(i).optString("name"));
                            }
                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                        });
                    }

                    @Override
                    public void onFailure(Object response, String message) {
                        activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                        Utils.operationFeedback("Sorry could not load remotes", -1, -1, activity, false, 0);
                    }
                });
        return view;
    }

    private void test(JSONObject remoteJson) {
        Remote remote = Remote.getRemote(remoteJson);
        progressBar.setVisibility(View.VISIBLE);
        // Sends the remote's code count, its IR code for this remote JSON and "26" to the node;
        // the same "26" is passed again in saveRemoteToNode.
        new PolarEmitCommandHelper(polar, nodeId).sendSingleCode(remote.getNBytes(), remote.getIRCode(remoteJson), "26",
                new PolarEmitCommandHelper.EmitCommandCallbacks() {
                    @Override
                    public void sendingSuccess(Object response) {
                        activity.runOnUiThread(() -> {
                            progressBar.setVisibility(View.GONE);
                            // The send only reports delivery, so the user confirms that the device
                            // responded before anything is saved; No just closes the dialog and
                            // lets them try another remote.
                            new AlertDialog.Builder(activity)
                                    .setMessage("Did your device turn on?")
                                    .setPositiveButton("Yes", (dialog, which) -> saveRemoteToNode(remote.getRemoteId()))
                                    .setNegativeButton("No", null)
                                    .show();
                        });
                    }

                    @Override
                    public void sendingFailure(String error, String msg, Object response) {
                        activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                        Utils.operationFeedback("Sending failed : " + msg, -1, -1, activity, false, 0);
                    }
                });
    }

    private void saveRemoteToNode(String remoteId) {
        progressBar.setVisibility(View.VISIBLE);
        // Uses the polar and node captured in onCreateView; the remote id comes from the remote
        // that was tested, not from a list position.
        new ReplaceNodeRemoteInPolarAPI(polar.id, nodeId, "26", remoteId).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object response, String message) {
                Utils.operationFeedback("Added this remote to node", 1, -1, activity, true, 2000);
            }

            @Override
            public void onFailure(Object response, String message) {
                activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                Utils.operationFeedback("Error adding remote to node", -1, -1, activity, false, 0);
            }
        });
    }
}
