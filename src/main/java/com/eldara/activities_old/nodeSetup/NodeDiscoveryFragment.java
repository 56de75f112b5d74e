/*
 * Takes a Polar device through an optional radio channel step and then runs node discovery over
 * UDP, listing the nodes it finds in a RecyclerView. newInstance must set the device before the
 * view is built. onCreateView either starts discovery at once, when the device already has nodes,
 * or shows the channel panel, whose set or skip button leads through afterChannelSetUI into
 * discoverNodes. Both device commands run on a new background thread, and their callbacks post UI
 * changes back through runOnUiThread, but only while getActivity() is non-null. Parsed node
 * strings are kept in listOfNodes and handed to the adapter.
 */
package com.eldara.activities_old.nodeSetup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.adapters_old.NodeDiscoveryAdapter;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.commands.EldaraPolarDiscoveryCommand;
import com.eldara.protocol_old.polar.commands.EldaraPolarSetChannelCommand;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class NodeDiscoveryFragment extends Fragment
{

    private LinearLayout nodeDiscovery, setChannel, llpb;
    private RecyclerView rvNodesDisc;
    private Button btnDisc, btn_setChannel, skipSetChannel;
    private NodeDiscoveryAdapter nodeDiscoveryAdapter;
    private TextView tvMessage,channelText;
    private ProgressBar pbDisc;
    /**
     * Filled on the command callback thread and passed to the adapter on the UI thread; in the
     * comma case it is replaced by a new list rather than refilled.
     */
    ArrayList<String> listOfNodes = new ArrayList<>();
    /**
     * Set by newInstance, or looked up again from deviceId in discoverNodes; it stays null
     * whenever Manager.getIntance() returns null.
     */
    private Device device;
    private String deviceId;
    /**
     * Holds the last "res" text. The UI runnable reads this field rather than a local, so the
     * latest response decides between "Available nodes" and "No nodes found".
     */
    String listOfNodesString = null;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_node_dicovery, container, false);
        rvNodesDisc = view.findViewById(R.id.rv_nodes_disc);
        btnDisc = view.findViewById(R.id.btn_disc);
        llpb = view.findViewById(R.id.ll_pb);
        nodeDiscovery = view.findViewById(R.id.nodediscovery);
        setChannel = view.findViewById(R.id.setchannel);
        tvMessage = view.findViewById(R.id.tv_message);
        pbDisc =  view.findViewById(R.id.pb_disc);

        // The progress area starts visible; the channel branch below hides it again until a
        // command runs.
        llpb.setVisibility(View.VISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvNodesDisc.setLayoutManager(linearLayoutManager);

        ArrayList<String> lisOfItems = new ArrayList<>();

        // The adapter starts with an empty list, and discovery results reach it later through
        // setList; device may still be null at this point.
        nodeDiscoveryAdapter = new NodeDiscoveryAdapter(getActivity(), device,lisOfItems);
        rvNodesDisc.setAdapter(nodeDiscoveryAdapter);

        btnDisc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                discoverNodes();
            }
        });

        // With known nodes the channel step is skipped and discovery starts at once. device must
        // be a EldaraPolar or this cast throws.
        if (device!= null && ((EldaraPolar) device).nodes.size()>0){
            setChannel.setVisibility(View.GONE);
            nodeDiscovery.setVisibility(View.VISIBLE);
            discoverNodes();
        }
        else {
            setChannel.setVisibility(View.VISIBLE);
            btnDisc.setVisibility(View.GONE);
            hideProgressBar();

            channelText = view.findViewById(R.id.channeltext);
            btn_setChannel = view.findViewById(R.id.btn_setchannel);
            skipSetChannel = view.findViewById(R.id.btn_skipSetChannel);

            skipSetChannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    afterChannelSetUI();
                }
            });

            if (device != null){

                // When getChannel returns -1, the skip button is hidden, so the only way on to
                // discovery is to set a channel.
                if (((EldaraPolar)device).getChannel() == -1){
                    skipSetChannel.setVisibility(View.GONE);
                }

               // The proposed channel is raised to a floor of 75 on the next line: 40 becomes 75,
               // while 80 stays 80.
               int channel = ((EldaraPolar) device).setNewChannelForPolar();

               if (channel < 75)  channel = 75;

                // Appends the number to the label text already in the layout, so the label ends
                // with the chosen channel.
                channelText.setText(channelText.getText().toString() + channel);

                // Copied into a final local so the anonymous listener and callbacks can capture
                // it.
                final int finalChannel = channel;

                btn_setChannel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Shows the wait state before the set-channel command starts on its own
                        // thread, keeping the command off the UI thread.
                        pleaseWaitUI();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                new EldaraPolarSetChannelCommand(device, finalChannel).execute(new SuccessFailureCallback() {
                                    @Override
                                    public void onSuccess(Object obj, String msg) {
                                       final FragmentActivity activity = getActivity();
                                       // On success, the channel is stored on the device and
                                       // discovery begins, both on the UI thread. If the fragment
                                       // has lost its activity by then, neither happens.
                                       if (activity != null) activity.runOnUiThread(new Runnable() {
                                           @Override
                                           public void run() {
                                               ((EldaraPolar) device).setChannel(finalChannel);
                                               afterChannelSetUI();
                                           }
                                       });
                                    }

                                    @Override
                                    public void onFailure(Object obj, String msg) {
                                        final FragmentActivity activity = getActivity();
                                        if (activity != null) activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On failure, the channel panel stays visible so the
                                                // user can press set again, and a toast reports the
                                                // error.
                                                hideProgressBar();
                                                 channelNotSettingUI();
                                            }
                                        });
                                    }
                                }, CommonDeviceHelper.TransportPath.udp);
                            }
                        }).start();
                    }
                });
            }
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return view;
    }

    /**
     * If device is null, it is first looked up again by deviceId. EldaraPolarDiscoveryCommand then
     * runs over UDP on a new thread. A JSON response with rc "2" only shows a "Discovery Started"
     * toast and leaves the wait message in place. Any other rc is parsed from "res".
     */
    private void discoverNodes() {

        if (device== null){
            device = Manager.getIntance() != null ? Manager.getIntance().getDeviceObjectForId(deviceId) : null;
        }

        if (device != null){

            pleaseWaitUI();

            new Thread(new Runnable() {
                @Override
                public void run() {

                    new EldaraPolarDiscoveryCommand(device).execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object obj, String msg) {

                            JSONObject json = (JSONObject) obj;

                            try {
                                // getString throws JSONException when "rc" is absent. That
                                // exception is only printed below, so the screen stays on "Please
                                // wait".
                                String rc = json.getString("rc");
                                if (rc.equals("2")){
                                    final FragmentActivity activity = getActivity();
                                    if (activity != null) activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getContext(),"Discovery Started",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                else {
                                    // Cleared before parsing so nodes from an earlier run don't
                                    // mix with the new ones.
                                    listOfNodes.clear();

                                    if (json.has("res")){

                                        listOfNodesString = json.getString("res");

                                        if (listOfNodesString != null && !listOfNodesString.isEmpty()){
                                            // "res" comes in three shapes. Comma-separated text
                                            // such as "a1,b2" gives ["a1","b2"]. Text longer than
                                            // five characters without commas is cut into
                                            // five-character pieces. Anything shorter becomes a
                                            // single entry.
                                            if(listOfNodesString.contains(",")){
                                                listOfNodes = new ArrayList<>(Arrays.asList(listOfNodesString.split(",")));
                                            }else if (listOfNodesString.length() > 5){

                                                // split the response into chunks of five characters
                                                int j;
                                                // j marks the end of each piece. For a 12-character
                                                // string, i runs 0, 5, 10, giving pieces of lengths
                                                // 5, 5 and 2, with Math.min keeping the last
                                                // substring inside the string.
                                                for (int i =0; i< listOfNodesString.length(); i = j){
                                                    j = i + 5;
                                                    listOfNodes.add(listOfNodesString.substring(i, Math.min(j, listOfNodesString.length())));
                                                }

                                            }else {
                                                // Up to five characters, such as "ABCDE", the whole
                                                // string is one node.
                                                listOfNodes.clear();
                                                listOfNodes.add(listOfNodesString);
                                            }
                                        }else {
                                            // An empty "res" leaves the list empty, and the UI
                                            // then shows "No nodes found".
                                            listOfNodes.clear();
                                        }

                                        final FragmentActivity activity = getActivity();
                                        // This branch also skips the UI update when the activity
                                        // is finishing, unlike the other callbacks.
                                        if (activity != null && !activity.isFinishing()){
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (listOfNodesString != null && !listOfNodesString.isEmpty()){
                                                        nodesFoundUI();
                                                    }else {
                                                        noNodesFoundUI();
                                                    }

                                                    nodeDiscoveryAdapter.setList(listOfNodes);
                                                }
                                            });
                                        }
                                    }
                                    else {
                                        // A response without "res" shows "No response try again"
                                        // plus a toast, and the adapter gets the list that was
                                        // just cleared.
                                        final FragmentActivity activity = getActivity();
                                        if (activity != null) activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                nodesNotUpdatingUI();

                                                nodeDiscoveryAdapter.setList(listOfNodes);
                                                Toast.makeText(getActivity(), "Incorrect response from device",Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            } catch (JSONException e) {
                                // After a parse error no UI runnable is posted, so the spinner and
                                // "Please wait" remain.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Object obj, String msg) {

                            // A failed command empties both the list and the adapter before
                            // showing the retry message.
                            final FragmentActivity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listOfNodes.clear();
                                    nodeDiscoveryAdapter.setList(listOfNodes);
                                    nodesNotUpdatingUI();
                                }
                            });

                        }
                    }, CommonDeviceHelper.TransportPath.udp);
                }
            }).start();
        }
        else {
            // Without a device, no command is sent and the wait UI is not entered; only the toast
            // appears.
            if (getActivity() != null && !getActivity().isFinishing()){
                Toast.makeText(getActivity(),"Device misssing",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reached after a channel is set or skipped. It hides the channel panel, shows the discover
     * button for later runs, and starts discovery.
     */
    private void afterChannelSetUI()
    {
        setChannel.setVisibility(View.GONE);
        btnDisc.setVisibility(View.VISIBLE);
        llpb.setVisibility(View.VISIBLE);
        discoverNodes();
    }
    private void hideProgressBar()
    {
        llpb.setVisibility(View.GONE);
    }

    /**
     * Shared by both commands. It shows the spinner and message area that the outcome helpers
     * below update.
     */
    private void pleaseWaitUI(){

        llpb.setVisibility(View.VISIBLE);
        pbDisc.setVisibility(View.VISIBLE);
        tvMessage.setText("Please wait");
    }

    /**
     * The outcome helpers hide only the spinner, leaving ll_pb visible so the message text stays
     * on screen.
     */
    private void nodesFoundUI(){
        pbDisc.setVisibility(View.GONE);
        tvMessage.setText("Available nodes");
    }

    private void noNodesFoundUI(){
        pbDisc.setVisibility(View.GONE);
        tvMessage.setText("No nodes found");
    }

    private void nodesNotUpdatingUI(){
        pbDisc.setVisibility(View.GONE);
        tvMessage.setText("No response try again");
    }
    private void channelNotSettingUI()
    {
        Toast.makeText(getActivity(),"Error : Channel not setting",Toast.LENGTH_SHORT).show();
    }
    /**
     * Not a factory: it fills fields on an existing instance and must run before onCreateView,
     * which reads device. deviceId is kept so discoverNodes can repeat the lookup.
     */
    public void newInstance(String deviceId) {
        this.deviceId = deviceId;
        device = Manager.getIntance() != null ? Manager.getIntance().getDeviceObjectForId(deviceId) : null;
    }
    /**
     * The up arrow is forwarded to the host activity's back handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
