/*
 * Discovers the nodes reported by one device, shows them in a selectable list, and lets the user
 * test or pair exactly one of them. onCreateView reads the device and room, binds an adapter that
 * shares polarNodesList, wires the three buttons and starts a discovery at once through
 * afterChannelSetUI. Each device command runs on a new thread over UDP, and its callbacks return
 * to the UI thread through runOnUiThread only while the host activity exists and is not finishing.
 * Small UI-state helpers switch the progress bar and status text, and set the button alpha that
 * the click handlers read as a ready flag. A successful pair reports to server APIs, then after
 * two seconds may open RoomActivity and finishes the host activity.
 */
package com.eldara.activities_old.nodeSetup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.StepActivity;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.adapters_old.PolarNodeDiscoveryAdapter;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.model.PolarNode;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.api.GetNodesAndRemotesAPI;
import com.eldara.protocol_old.polar.api.SendLocalCommandToServerAPI;
import com.eldara.protocol_old.polar.commands.EldaraPolarDiscoveryCommand;
import com.eldara.protocol_old.polar.commands.EldaraPolarPairUnpairCommand;
import com.eldara.protocol_old.polar.commands.EldaraPolarTestCommand;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PolarNodeDiscoveryFragment extends Fragment implements PolarNodeDiscoveryAdapter.SingleClickListener {
    private RecyclerView rvNodesDisc;
    private Button btnDisc;
    private LinearLayout llpb;
    private ProgressBar pbDisc;
    private TextView tvMessage;
    private RelativeLayout nodeDiscovery;
    private Button test_btn, pair_btn;
    private PolarNodeDiscoveryAdapter nodeDiscoveryAdapter;
    private String deviceId;
    private Device device;
    /**
     * Shared by reference with the adapter. discoverNodes clears and refills this same instance on
     * a worker thread, then hands it to setList on the UI thread.
     */
    List<PolarNode> polarNodesList = new ArrayList<>();
    /**
     * Raw "res" string from the last discovery reply that was not a "2" rc. The UI runnable reads
     * it to choose between the found and not-found states, so null or empty means no nodes.
     */
    String listOfNodesString = null;
    /**
     * Node ids parsed from listOfNodesString, in the same order as polarNodesList. The comma path
     * replaces the instance, while the other paths clear it and add to it.
     */
    ArrayList<String> listOfNodes = new ArrayList<>();
    /**
     * Position of the last row clicked in the adapter, starting at 0. Test and pair read the node
     * at this index once they have checked that exactly one node is flagged selected.
     */
    private int nodePosition;
    private String roomId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_polar_node_discovery, container, false);

        rvNodesDisc = view.findViewById(R.id.rv_nodes_disc);
        btnDisc = view.findViewById(R.id.btn_disc);
        llpb = view.findViewById(R.id.ll_pb);
        nodeDiscovery = view.findViewById(R.id.nodediscovery);
        tvMessage = view.findViewById(R.id.tv_message);
        pbDisc = view.findViewById(R.id.pb_disc);
        test_btn = view.findViewById(R.id.test_btn);
        pair_btn = view.findViewById(R.id.pair_btn);
        llpb.setVisibility(View.VISIBLE);
        // When built through getNodeInstance, deviceId is already set and the arguments are
        // skipped. After the fragment is recreated the fields are back to null, so deviceId,
        // roomId and device are restored from the arguments bundle.
        if (deviceId == null && getArguments() != null) {
            deviceId = getArguments().getString("deviceId");
            roomId = getArguments().getString("roomId");
            device = Manager.getIntance().getDeviceObjectForId(deviceId);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvNodesDisc.setLayoutManager(linearLayoutManager);
        // The adapter gets the very list that discovery fills, so later setList calls pass the
        // same object back to it with new contents.
        nodeDiscoveryAdapter = new PolarNodeDiscoveryAdapter(getActivity(), device, polarNodesList, roomId);
        nodeDiscoveryAdapter.setOnItemClickListener(this);
        rvNodesDisc.setAdapter(nodeDiscoveryAdapter);

        btnDisc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual rediscovery. It goes through the same path as the automatic one started
                // at the end of onCreateView.
                discoverNodes();
            }
        });

        test_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alpha doubles as an enabled flag. pleaseWaitUI lowers it to 0.6 while a command
                // is pending, and only nodesFoundUI or noNodesFoundUI raise it back to 1, so
                // clicks in between are ignored.
                if (test_btn.getAlpha() == 1f) {
                    // Counts the nodes flagged selected. Zero or two or more selected all fall to
                    // the message branch below, and only exactly one lets the command run.
                    int selected = 0;
                    for (PolarNode polarNode : polarNodesList) {
                        if (polarNode.isSelected()) {
                            selected++;
                        }
                    }
                    if (selected == 1) {
                        // Assumes nodePosition points at the single selected node;
                        // onItemClickListener stores the position of the last click.
                        String nodeId = polarNodesList.get(nodePosition).getNodeId();
                        // The test command gets the device, the chosen node id and the fixed
                        // string "00000", passed as it stands.
                        final EldaraPolarTestCommand eldaraPolarTestCommand = new EldaraPolarTestCommand(device, nodeId, "00000");
                        pleaseWaitUI();
                        // The command runs on its own thread. Every UI change in the callbacks is
                        // posted back through runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                eldaraPolarTestCommand.execute(new SuccessFailureCallback() {
                                    @Override
                                    public void onSuccess(Object obj, String errorMessage) {
                                        // The reply is cast to JSONObject without a check, unlike
                                        // the pair path, which tests instanceof first.
                                        JSONObject json = (JSONObject) obj;
                                        Log.i("", "success in test" + json.toString());

                                        // Only a "res" equal to "1" counts as success. A reply
                                        // with "res" "0" goes to the else branch, and one without
                                        // "res" goes to the outer else; both report failure.
                                        if (json.has("res")) {
                                            String value = json.optString("res", "no res value");
                                            if (value.equals("1")) {

                                                // Skips all UI work once the host activity is gone
                                                // or finishing, so the callback returns without
                                                // touching views.
                                                if (getActivity() != null && !getActivity().isFinishing()) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            nodesFoundUI();
                                                            Utils.operationFeedback("Test successful", 1, -1, getActivity(), false, 2000);
                                                        }
                                                    });

                                                }
                                            } else {
                                                if (getActivity() != null && !getActivity().isFinishing()) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            nodesFoundUI();
                                                            // Prefers the error text that Utils.checkForError
                                                            // pulls from the reply and falls back to a generic
                                                            // message when that text is empty.
                                                            String errormsg = Utils.checkForError(json);
                                                            if(errormsg.isEmpty()){
                                                                errormsg = "Test failed";
                                                            }

                                                            Utils.operationFeedback(errormsg, -1, -1, getActivity(), false, 2000);
                                                        }
                                                    });
                                                }
                                            }
                                        } else {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        nodesFoundUI();
                                                        Utils.operationFeedback("Test failed", -1, -1, getActivity(), false, 2000);
                                                    }
                                                });
                                            }

                                        }
                                    }

                                    @Override
                                    public void onFailure(Object o, String errorMessage) {
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    nodesFoundUI();
                                                    Utils.operationFeedback("Test failed", -1, -1, getActivity(), false, 2000);
                                                }
                                            });

                                        }
                                    }

                                }, CommonDeviceHelper.TransportPath.udp);
                            }
                        }).start();
                    } else {
                        Utils.operationFeedback("Please select node to pair.", -1, -1, getActivity(), false, 2000);
                    }

                }
            }
        });

        pair_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same gating as the test button: alpha 1 means no command is pending, and the
                // command needs exactly one selected node.
                if (pair_btn.getAlpha() == 1f) {
                    int selected = 0;
                    for (PolarNode polarNode : polarNodesList) {
                        if (polarNode.isSelected()) {
                            selected++;
                        }
                    }
                    if (selected == 1) {

                        String nodeId = polarNodesList.get(nodePosition).getNodeId();
                        // The pair command gets the device, the node id, the literal "PAIR" and
                        // the same fixed "00000" string that the test command uses.
                        final EldaraPolarPairUnpairCommand eldaraPolarPairUnpairCommand = new EldaraPolarPairUnpairCommand(device, nodeId, "PAIR", "00000");
                        pleaseWaitUI();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                eldaraPolarPairUnpairCommand.execute(new SuccessFailureCallback() {
                                    @Override
                                    public void onSuccess(Object obj, String errorMessage) {

                                        // Checks both the type and the "res" key before casting. A
                                        // non-JSON or key-less reply is logged to the server as
                                        // "no res" and reported as a pairing failure.
                                        if (obj instanceof JSONObject && ((JSONObject) obj).has("res")) {
                                            JSONObject json = (JSONObject) obj;
                                            String value = json.optString("res", "no res value");
                                            if (value.equals("1")) {
                                                // Every pair outcome is sent through
                                                // SendLocalCommandToServerAPI.executeOffline: status
                                                // 1 with the full reply on success, -1 with a short
                                                // reason otherwise.
                                                new SendLocalCommandToServerAPI(device.id, nodeId, "", false, 1, " pair success : "+ json.toString()).executeOffline();
                                                // Registers the new node under the hub with node
                                                // type "26" and no manufacturer. The boolean it
                                                // returns is not used here.
                                                addNodeToRemote(device.id, nodeId, "26", null);
                                                if (getActivity() != null && !getActivity().isFinishing()) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            nodesFoundUI();
                                                            Utils.operationFeedback("Paired successfully", 1, -1, getActivity(), false, 2000);
                                                            // Built inside the UI-thread runnable, so the
                                                            // delayed task runs on the main looper. The 2000 ms
                                                            // delay matches the 2000 ms feedback so the message
                                                            // shows before the activity closes.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Checked again because the activity may have
                                                                    // finished during the two-second delay.
                                                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                                                        // StepActivity.isForAddingNode is a static flag.
                                                                        // When it is false, RoomActivity opens for roomId.
                                                                        // Either way the flag is reset to false and the host
                                                                        // activity finishes.
                                                                        if (!StepActivity.isForAddingNode) {
                                                                            Intent roomActivity = new Intent(getActivity(), RoomActivity.class);
                                                                            roomActivity.putExtra("roomId", roomId);
                                                                            getActivity().startActivity(roomActivity);
                                                                        }
                                                                        StepActivity.isForAddingNode = false;
                                                                        getActivity().finish();
                                                                    }
                                                                }
                                                            }, 2000);

                                                        }
                                                    });
                                                }
                                            } else {
                                                // A reply whose "res" is anything other than "1" is
                                                // logged with that value. The UI then shows the
                                                // checkForError text or "Pairing failed".
                                                new SendLocalCommandToServerAPI(device.id, nodeId, "", false, -1, " pair error : " + value).executeOffline();
                                                if (getActivity() != null && !getActivity().isFinishing()) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            nodesFoundUI();
                                                            String errormsg = Utils.checkForError((JSONObject) obj);
                                                            if(errormsg.isEmpty()){
                                                                errormsg = "Pairing failed";
                                                            }

                                                            Utils.operationFeedback(errormsg, -1, -1, getActivity(), false, 2000);
                                                        }
                                                    });
                                                }
                                            }
                                        } else {
                                            new SendLocalCommandToServerAPI(device.id, nodeId, "", false, -1, " pair error : no res ").executeOffline();
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        nodesFoundUI();
                                                        Utils.operationFeedback("Pairing failed ", -1, -1, getActivity(), false, 2000);
                                                    }
                                                });
                                            }
                                        }


                                    }

                                    @Override
                                    public void onFailure(Object o, String errorMessage) {
                                        // A transport-level failure is still logged to the server,
                                        // with a fixed reason, before the UI is restored.
                                        new SendLocalCommandToServerAPI(device.id, nodeId, "", false, -1, " pair error : on failure").executeOffline();
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    nodesFoundUI();
                                                    Utils.operationFeedback("Pairing failed ", -1, -1, getActivity(), false, 2000);
                                                }
                                            });

                                        }
                                    }



                                }, CommonDeviceHelper.TransportPath.udp);

                            }
                        }).start();
                    } else {
                        Utils.operationFeedback("Please select node to pair.", -1, -1, getActivity(), false, 2000);
                    }
                }


            }
        });

        // The cast requires device to be a EldaraPolar. If nodes are already known, the
        // discovery panel is shown, and afterChannelSetUI below starts the discovery.
        if (device != null && ((EldaraPolar) device).nodes.size() > 0) {
            // When the device already holds known nodes, the discovery panel is shown at once
            // instead of staying hidden.
            nodeDiscovery.setVisibility(View.VISIBLE);
        }

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Discovery starts on every view creation, including after the fragment is recreated.
        afterChannelSetUI();
        return view;
    }


    /**
     * Resolves the device lazily when the instance was created without one. With no device it only
     * shows "Device missing", and no thread or wait state starts.
     */
    private void discoverNodes() {
        if (device == null) {
            device = Manager.getIntance().getDeviceObjectForId(deviceId);
        }
        if (device != null) {

            // Sets the wait state before the thread starts, so the buttons are dimmed for the
            // whole request.
            pleaseWaitUI();

            new Thread(new Runnable() {
                @Override
                public void run() {

                    EldaraPolarDiscoveryCommand requestNodeData = new EldaraPolarDiscoveryCommand(device);

                    requestNodeData.execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object obj, String errorMessage) {

                            // The reply is cast to JSONObject without a check. A missing "rc" key
                            // makes getString throw, which lands in the JSONException branch and
                            // shows "Incorrect response from device".
                            JSONObject jsonObject = ((JSONObject) obj);

                            try {
                                // An rc of "2" only shows a toast. The lists are not cleared and
                                // the progress state from pleaseWaitUI is left unchanged, so a
                                // later call has to update the UI.
                                if (jsonObject.getString("rc").equals("2")) {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Utils.operationFeedback("Discovery Started", 1, -1, getActivity(), false, 2000);
                                            }
                                        });
                                    }
                                } else {
                                    // Both lists are cleared on this worker thread while the
                                    // adapter still holds polarNodesList. The adapter is only told
                                    // through setList later, on the UI thread.
                                    listOfNodes.clear();
                                    polarNodesList.clear();
                                    if (jsonObject.has("res")) {
                                        listOfNodesString = jsonObject.getString("res");
                                        if (listOfNodesString != null && !listOfNodesString.isEmpty()) {
                                            // A comma-separated "res" is split into ids; for
                                            // example "A,B" gives two nodes. String.split drops
                                            // trailing empty strings, so "A,B," also gives two.
                                            if (listOfNodesString.contains(",")) {
                                                listOfNodes = new ArrayList<>(Arrays.asList(listOfNodesString.split(",")));
                                                for (String node : listOfNodes) {
                                                    polarNodesList.add(new PolarNode(node, false));
                                                }
                                            } else {
                                                // A string longer than five characters with no comma
                                                // is cut into five-character chunks. For example, a
                                                // 12-character value gives chunks at 0-5, 5-10 and
                                                // 10-12, where Math.min keeps the last chunk at two
                                                // characters.
                                                if (listOfNodesString.length() > 5) {
                                                    // Without separators the node ids come concatenated, five characters each
                                                    for (int i = 0; i < listOfNodesString.length(); i = i + 5) {
                                                        listOfNodes.add(listOfNodesString.substring(i, Math.min(i + 5, listOfNodesString.length())));
                                                        polarNodesList.add(new PolarNode(listOfNodesString.substring(i, Math.min(i + 5, listOfNodesString.length())), false));
                                                    }
                                                } else {
                                                    // A string of five characters or fewer is taken as
                                                    // one node id. Both lists are cleared again so each
                                                    // holds only that id.
                                                    listOfNodes.clear();
                                                    listOfNodes.add(listOfNodesString);
                                                    polarNodesList.clear();
                                                    polarNodesList.add(new PolarNode(listOfNodesString, false));
                                                }

                                            }
                                        } else {
                                            // An empty "res" leaves both lists empty, and the UI
                                            // runnable below then shows the no-nodes state.
                                            listOfNodes.clear();
                                            polarNodesList.clear();
                                        }

                                        if (getActivity() != null && !getActivity().isFinishing()) {

                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // listOfNodesString is read here, on the UI thread,
                                                    // after the worker thread set it. Both branches then
                                                    // push the rebuilt list to the adapter.
                                                    if (listOfNodesString == null || listOfNodesString.isEmpty()) {
                                                        noNodesFoundUI();
                                                    } else {
                                                        nodesFoundUI();
                                                    }
                                                    nodeDiscoveryAdapter.setList(polarNodesList);
                                                }
                                            });

                                        }
                                    } else if (getActivity() != null && !getActivity().isFinishing()) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                nodesNotUpdatingUI();
                                                nodeDiscoveryAdapter.setList(polarNodesList);
                                                Utils.operationFeedback("Incorrect response from device", -1, -1, getActivity(), false, 2000);
                                            }
                                        });
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The exception path does not call setList, so the
                                            // adapter keeps its current contents, and
                                            // nodesNotUpdatingUI leaves the buttons dimmed.
                                            nodesNotUpdatingUI();
                                            Utils.operationFeedback("Incorrect response from device", -1, -1, getActivity(), false, 2000);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(Object obj, String errorMessage) {
                            // Returns at once when no live activity is present, so the lists and
                            // the adapter keep their previous contents in that case.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On a failed request the lists are emptied and the adapter is
                                    // refreshed, so stale nodes cannot be selected.
                                    listOfNodes.clear();
                                    polarNodesList.clear();
                                    nodeDiscoveryAdapter.setList(polarNodesList);
                                    nodesNotUpdatingUI();
                                }
                            });
                        }
                    }, CommonDeviceHelper.TransportPath.udp);

                }
            }).start();
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                Utils.operationFeedback("Device missing", -1, -1, getActivity(), false, 2000);
            }
        }
    }


    private void afterChannelSetUI() {
        // Shows the discovery button and the progress container, then starts the first discovery.
        btnDisc.setVisibility(View.VISIBLE);
        llpb.setVisibility(View.VISIBLE);
        discoverNodes();

    }

    private void hideProgressBar() {
        llpb.setVisibility(View.GONE);
    }

    /**
     * Enters the busy state. Lowering both button alphas to 0.6 is what makes the test and pair
     * click handlers ignore input.
     */
    private void pleaseWaitUI() {
        llpb.setVisibility(View.VISIBLE);
        pbDisc.setVisibility(View.VISIBLE);
        tvMessage.setText("Please wait");
        test_btn.setAlpha(0.6f);
        pair_btn.setAlpha(0.6f);
    }

    /**
     * Ends the busy state after a reply with nodes, or after a test or pair outcome, and sets
     * alpha back to 1 so the buttons respond again.
     */
    private void nodesFoundUI() {
        pbDisc.setVisibility(View.GONE);
        tvMessage.setText("Available nodes");
        test_btn.setAlpha(1f);
        pair_btn.setAlpha(1f);
    }

    /**
     * Same as nodesFoundUI except for the status text; it is used when discovery returns an empty
     * "res".
     */
    private void noNodesFoundUI() {
        pbDisc.setVisibility(View.GONE);
        tvMessage.setText("No nodes found");
        test_btn.setAlpha(1f);
        pair_btn.setAlpha(1f);
    }

    /**
     * Hides the spinner and asks for a retry but leaves the button alphas as they were. After a
     * pleaseWaitUI call, the test and pair buttons stay inactive until a later discovery reaches
     * nodesFoundUI or noNodesFoundUI.
     */
    private void nodesNotUpdatingUI() {
        pbDisc.setVisibility(View.GONE);
        tvMessage.setText("No response try again");
    }

    private void channelNotSettingUI() {
        Toast.makeText(getActivity(), "Error : Channel not setting", Toast.LENGTH_SHORT).show();
    }

    /**
     * deviceId and roomId are set directly on the instance and also kept in the arguments. The
     * device is looked up once here and may be null.
     */
    public static PolarNodeDiscoveryFragment getNodeInstance(String deviceId, String roomId) {
        // The arguments bundle keeps the ids across fragment recreation. The direct field
        // assignments let the first onCreateView skip reading the bundle.
        PolarNodeDiscoveryFragment nodeDiscoveryFragment = new PolarNodeDiscoveryFragment();
        Bundle args = new Bundle();
        args.putString("deviceId", deviceId);
        args.putString("roomId", roomId);
        nodeDiscoveryFragment.setArguments(args);
        nodeDiscoveryFragment.deviceId = deviceId;
        nodeDiscoveryFragment.roomId = roomId;
        nodeDiscoveryFragment.device = Manager.getIntance().getDeviceObjectForId(deviceId);
        return nodeDiscoveryFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item is the up arrow enabled in onCreateView. It is sent to the activity's back
        // handling and marked as consumed.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClickListener(int position, View v) {
        // Lets the adapter update its selection state first, then records the clicked position
        // that test and pair read through nodePosition.
        nodeDiscoveryAdapter.selectedItem();
        nodePosition = position;
    }

    /**
     * Starts the GetNodesAndRemotesAPI request through executeOffline with the given hub, node,
     * type and manufacturer. It returns true on every path.
     */
    private boolean addNodeToRemote(String hub_id, String node_id, String node_type, String mfr) {
        GetNodesAndRemotesAPI getNodesAndRemotesAPI = new GetNodesAndRemotesAPI(hub_id, node_id, node_type, mfr);
        getNodesAndRemotesAPI.executeOffline();
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        }

            );
        }
        return true;
    }



}
