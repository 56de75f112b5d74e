/*
 * Shows a list of node id strings, each row with a test button and a pair button that send a
 * command for that node to the given device. A click builds the command from the node id, runs it
 * on a new background thread over the UDP transport, and reads the "res" field of a JSONObject
 * result, where only "1" counts as success. Results reach the user as feedback posted to the
 * activity's UI thread, and the post is skipped once the activity is finishing. The pair path also
 * reports each outcome through SendLocalCommandToServerAPI. On success it calls addNodeToRemote,
 * which runs GetNodesAndRemotesAPI for the node.
 */
package com.eldara.adapters_old;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.api.GetNodesAndRemotesAPI;
import com.eldara.protocol_old.polar.api.SendLocalCommandToServerAPI;
import com.eldara.protocol_old.polar.commands.EldaraPolarPairUnpairCommand;
import com.eldara.protocol_old.polar.commands.EldaraPolarTestCommand;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class NodeDiscoveryAdapter extends RecyclerView.Adapter<NodeDiscoveryAdapter.NodeDiscViewHolder> {
    private Context context;
    /**
     * The same object as context. It is cast to ExtendedActivity whenever feedback goes through
     * operationFeedback on the activity, so the test path and most pair outcomes need an
     * ExtendedActivity here.
     */
    private Activity activity;

    private Device device;
    /**
     * Node ids, one per row. setList replaces this reference, and a click indexes it with the
     * position captured at bind time.
     */
    private ArrayList<String> listOfNodes;

    public NodeDiscoveryAdapter(Activity activity,
                                Device device, ArrayList<String> polarNodeList) {
        this.context = activity;
        this.device = device;
        this.activity = activity;
        this.listOfNodes = polarNodeList;
    }

    /**
     * Inflates item_node_text_pair without attaching it to the parent, because RecyclerView
     * attaches the row itself.
     */
    @Override
    public NodeDiscViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.item_node_text_pair, parent, false);
        return new NodeDiscViewHolder(v);
    }

    /**
     * Each bind sets the node name and installs new listeners on both buttons. These replace the
     * listeners left by an earlier bind of the same recycled holder.
     */
    @Override
    public void onBindViewHolder(NodeDiscViewHolder holder, int position) {
        holder.tvNodeName.setText(listOfNodes.get(position));

        // The listener keeps this bind's position, but the id is read from listOfNodes only when
        // the button is clicked. It therefore reflects the list as it stands at that moment.
        holder.btnTest.setOnClickListener(new CustomOnClickListener(position) {
            @Override
            public void onClick(View v) {
                String nodeId = listOfNodes.get(getPosition());
                // The node id and the fixed string argument go into the test command; the device
                // comes from the constructor.
                EldaraPolarTestCommand cmd = new EldaraPolarTestCommand(device,
                        nodeId, "00000");

                // The command runs off the main thread. Its callbacks use runOnUiThread for
                // anything that touches views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        cmd.execute(new SuccessFailureCallback() {
                            @Override
                            public void onSuccess(Object source, String message) {
                                // json is null for a non-JSON result. The instanceof test on the
                                // next line comes first, so json.has is reached only when json is
                                // set.
                                JSONObject json = (source instanceof JSONObject) ? (JSONObject) source : null;
                                Log.i("", "success in test" + source);
                                if ((source instanceof JSONObject) && json.has("res")) {
                                    // The default text is never returned here, because has("res")
                                    // was already checked.
                                    String val = json.optString("res", "no res value");
                                    // Only the exact string "1" succeeds. Any other res value,
                                    // such as "0", goes to the error branch, and a result without
                                    // res goes to the outer else.
                                    if (val.equals("1")) {
                                        // Each isFinishing check stops feedback from being queued
                                        // for an activity that is closing.
                                        if (!activity.isFinishing())
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    ((ExtendedActivity)activity).operationFeedback("Test successful", 1);
                                                }
                                            });
                                    } else {
                                        if (!activity.isFinishing())
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    // checkForError reads the result object. An empty
                                                    // return means there is no specific message, so the
                                                    // generic "Test failed" text is shown instead.
                                                    String errormsg = Utils.checkForError((JSONObject) source);
                                                    errormsg = errormsg.isEmpty() ? "Test failed" : errormsg;
                                                    ((ExtendedActivity)activity).operationFeedback(errormsg, -1);
                                                }
                                            });
                                    }
                                } else
                                    if (!activity.isFinishing())
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                ((ExtendedActivity)activity).operationFeedback("Test failed", -1);
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(Object source, String message) {
                                // A failed command shows the same generic message as a result that
                                // lacks res.
                                if (!activity.isFinishing())
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            ((ExtendedActivity)activity).operationFeedback("Test failed", -1);
                                        }
                                    });
                            }
                        }, CommonDeviceHelper.TransportPath.udp);
                    }
                }).start();
            }
        });

        holder.btnPair.setOnClickListener(new CustomOnClickListener(position) {
            @Override
            public void onClick(View v) {
                String nodeId = listOfNodes.get(getPosition());
                // Same flow as the test button, but the command carries the "PAIR" mode string,
                // and each outcome is also reported to the server.
                EldaraPolarPairUnpairCommand cmd = new EldaraPolarPairUnpairCommand(device,
                        nodeId, "PAIR","00000");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        cmd.execute(new SuccessFailureCallback() {
                            @Override
                            public void onSuccess(Object source, String message) {
                                if ((source instanceof JSONObject) && ((JSONObject) source).has("res")) {
                                    String val = ((JSONObject) source).optString("res", "no res value");
                                    if (val.equals("1")) {
                                        // Success is reported with status 1 and the full result
                                        // JSON. The failure branches below use -1 and a short
                                        // reason, so each outcome makes exactly one report call.
                                        new SendLocalCommandToServerAPI(device.id, nodeId, "", false,
                                                1, " pair success : " + ((JSONObject) source).toString()).executeOffline();
                                        // Registers the paired node through addNodeToRemote with a
                                        // fixed version code and a null robo version code.
                                        addNodeToRemote(device.id, nodeId, "26", null);
                                        if (!activity.isFinishing())
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    // This path calls Utils.operationFeedback with the
                                                    // activity as an argument instead of the
                                                    // ExtendedActivity method, so it does not use the
                                                    // cast.
                                                    Utils.operationFeedback("Paired successfully", 1, -1,
                                                            activity, true, 2000);
                                                }
                                            });
                                    } else {
                                        new SendLocalCommandToServerAPI(device.id, nodeId, "", false,
                                                -1, " pair error : " + val).executeOffline();
                                        if (!activity.isFinishing())
                                            activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                String errormsg = Utils.checkForError((JSONObject) source);
                                                // The raw res value is appended to the message. For
                                                // example, res "0" with no error found by
                                                // checkForError shows "Pairing failed 0".
                                                errormsg = errormsg.isEmpty() ? "Pairing failed" : errormsg;
                                                ((ExtendedActivity)activity).operationFeedback(errormsg + " " + val, -1);
                                            }
                                        });
                                    }
                                } else {
                                    // A JSON result without res, or a non-JSON result, is reported
                                    // as "no res".
                                    new SendLocalCommandToServerAPI(device.id, nodeId, "", false,
                                            -1, " pair error : no res ").executeOffline();
                                    if (!activity.isFinishing())
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                ((ExtendedActivity)activity).operationFeedback("Pairing failed ", -1);
                                            }
                                        });
                                }
                            }

                            @Override
                            public void onFailure(Object source, String message) {
                                // A command failure is reported with its own reason text before
                                // the generic message is shown.
                                new SendLocalCommandToServerAPI(device.id, nodeId, "", false,
                                        -1, " pair error : on failure").executeOffline();
                                if (!activity.isFinishing()) {
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            ((ExtendedActivity)activity).operationFeedback("Pairing failed ", -1);
                                        }
                                    });
                                }
                            }
                        }, CommonDeviceHelper.TransportPath.udp);
                    }
                }).start();
            }
        });


    }

    /**
     * One row per node id; a null list would throw here.
     */
    @Override
    public int getItemCount() {
        return listOfNodes.size();
    }

    /**
     * Returns the default type, so every row shares one view type and one layout.
     */
    @Override
    public int getItemViewType(final int position) {
        return super.getItemViewType(position);
    }

    class NodeDiscViewHolder extends RecyclerView.ViewHolder {
        private int position;
        private TextView tvNodeName;
        private Button btnTest;
        private Button btnPair;

        /**
         * Looks up the name text and both buttons once per inflated row. Later binds reuse these
         * references.
         */
        public NodeDiscViewHolder(View view) {
            super(view);
            tvNodeName = view.findViewById(R.id.tv_node_name);
            btnTest = view.findViewById(R.id.btn_test);
            btnPair = view.findViewById(R.id.btn_pair);
        }
    }

    /**
     * Swaps in a new list reference and redraws every row. Rebinding then gives the listeners
     * positions that match the new list.
     */
    public void setList(ArrayList<String> nodeList) {
        this.listOfNodes = nodeList;
        this.notifyDataSetChanged();
    }

    /**
     * Carries the bind position into a click listener, because the anonymous listeners need it
     * when the click happens. Each subclass supplies its own onClick.
     */
    abstract class CustomOnClickListener implements View.OnClickListener {
        int position;
        public CustomOnClickListener(int position) {
            this.position = position;
        }
        public int getPosition() {
            return position;
        }
    }

    /**
     * Starts GetNodesAndRemotesAPI in offline mode for the device id and node id, then returns
     * true. It is called from the command callback thread, not the UI thread.
     */
    private boolean addNodeToRemote(String iot_id, String node_id, String version_code, String robo_version_code) {
        new GetNodesAndRemotesAPI(iot_id, node_id, version_code, robo_version_code).executeOffline();
        activity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
        return true;
    }
}
