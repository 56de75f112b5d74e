/*
 * Shows numbered reset instructions for a node and, when Next is tapped, opens a
 * PolarNodeSelectionDialogFragment in the config_frg container with this fragment as its listener.
 * newInstance stores the device type and the old/new flag as arguments, and onCreate reads them
 * back, defaulting to 0. The host activity must implement NextStepListener, which onAttach
 * enforces. When the dialog reports a selection through onRoomsAndDeviceSelected, the chosen node
 * and room are passed to NodeSetupActivity, unless the room is temporary, in which case the user
 * is told to add a device to a room first.
 */
package com.eldara.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldara.UI_old.deviceselector.OnDeviceSelectedListener;
import com.eldara.UI_old.deviceselector.PolarNodeSelectionDialogFragment;
import com.eldara.activities_old.StepActivity;
import com.eldara.activities_old.nodeSetup.NodeSetupActivity;
import com.eldara.adapters_old.NextStepListener;
import com.eldara.adapters_old.Room.DataHolders.DeviceDataHolder;
import com.eldara.adapters_old.Room.DataHolders.DeviceListDataHolder;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.List;

public class NodeHintFragment extends Fragment implements OnDeviceSelectedListener {
    ListView lv;
    CustomAdapter adapter;
    private int selectedDeviceType;
    private int oldOrNew;

    NextStepListener mListener;

    /**
     * Values go into the arguments Bundle because the fragment manager keeps it when it re-creates
     * the fragment through the empty constructor, whereas constructor parameters would be lost.
     */
    public static NodeHintFragment newInstance(int deviceType, int oldOrNew) {
        NodeHintFragment fragment = new NodeHintFragment();

        Bundle args = new Bundle();
        args.putInt("setUpDeviceType", deviceType);
        args.putInt("configDeviceType", oldOrNew);
        fragment.setArguments(args);
        return fragment;
    }

    public NodeHintFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay 0.
        if (getArguments() != null) {
            selectedDeviceType = getArguments().getInt("setUpDeviceType", 0);
            oldOrNew = getArguments().getInt("configDeviceType", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only a StepActivity host gets its step indicator switched to node mode and shown; other
        // hosts just get the layout.
        if (getActivity() instanceof StepActivity) {
            ((StepActivity) getActivity()).setStepViewForNode();
            ((StepActivity) getActivity()).showStepView(true);
        }
        return inflater.inflate(R.layout.device_installation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs here rather than in onCreateView because it reaches views through
        // getView(), which is only set once onCreateView has returned.
        initView();
    }

    private void initView() {
        lv = (ListView) getView().findViewById(R.id.lv);
        getDeviceName(selectedDeviceType);

        String[] nodeNames = new String[]
                {
                        "Remove the back cover of the node",
                        "Locate the Reset button on the back side of your node",
                        "Insert battery inside the node(for new nodes)/ remove and insert the battery(for old nodes)",
                        "Use the pointed end of a paperclip or similar object to press and hold the Reset button for 5 seconds",
                        "Make sure that the blue Power LED of the node blinks thrice when you press the Reset button.  This indicates that the node is being reset properly",
                        "Tap next",
                };
        // The adapter prefixes each instruction with its 1-based number.
        adapter = new CustomAdapter(getActivity(), nodeNames);
        lv.setAdapter(adapter);

        Button next = (Button) getView().findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolarNodeSelectionDialogFragment blinkChooser = new PolarNodeSelectionDialogFragment();
                // Passing this fragment routes the dialog's selection back to
                // onRoomsAndDeviceSelected; adding to the back stack lets Back return to the
                // instructions.
                blinkChooser = PolarNodeSelectionDialogFragment.newInstance(NodeHintFragment.this, getAllDevicesForRoom(), "Please select device to configure", "Configure", false);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.config_frg, blinkChooser).addToBackStack("polarListNode").commit();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement NextStepListener makes attachment fail immediately
        // instead of failing later when the listener is used.
        if (context instanceof NextStepListener) {
            mListener = (NextStepListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement HomwWifiListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the reference so the detached fragment no longer holds its former activity.
        mListener = null;
    }

    private List<DeviceListDataHolder> getAllDevicesForRoom() {
        return new ArrayList<>();
    }

    @Override
    public void onRoomsAndDeviceSelected(String buttonText, List<DeviceListDataHolder> selectedDevices) {
        String node_Id = null, roomId = null;
        if (selectedDevices != null && !selectedDevices.isEmpty()) {
            // Each pass overwrites node_Id and roomId, so the last device of the last group wins.
            // With no selection both stay null, and nothing is looked up or started.
            for (DeviceListDataHolder dataHolder : selectedDevices) {
                for (DeviceDataHolder deviceDataHolder : dataHolder.devices) {
                    node_Id = deviceDataHolder.getDevice().getId();
                    roomId = dataHolder.roomId;
                }
            }
        }
        // Setup starts only when the Manager instance exists and a room was selected.
        if (Manager.getIntance() != null && roomId != null) {
            // A temporary room gets a feedback message instead of the setup screen; nodeConfig set
            // to true tells NodeSetupActivity that this is node configuration.
            if (!Manager.getIntance().getRoomObjectForId(roomId).temporary) {
                Intent intent = new Intent(getContext(), NodeSetupActivity.class);
                intent.putExtra("deviceId", node_Id);
                intent.putExtra("roomId", roomId);
                intent.putExtra("nodeConfig", true);
                startActivity(intent);
            } else {
                Utils.operationFeedback("Please add a device to a room first", -1, -1, getActivity(), false, 0);
            }
        }
    }

    @Override
    public void onNodeConfigureDeviceSelected(String roomId, List<DeviceListDataHolder> selectedDevices) {

    }

    // Defines a custom Adapter class
    class CustomAdapter extends ArrayAdapter<String> {
        Context context;
        String[] title;

        CustomAdapter(Context c, String[] title) {
            super(c, R.layout.lisitem, title);
            this.context = c;
            this.title = title;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = layoutInflater.inflate(R.layout.lisitem, parent,
                    false);
            TextView myTitle = (TextView) rowView.findViewById(R.id.textView1);
            TextView red = (TextView) rowView.findViewById(R.id.row);
            red.setText((position + 1) + ". ");

            myTitle.setText(title[position]);

            return rowView;
        }
    }

    private String getDeviceName(int selectedDeviceType) {
        // Maps device type codes to short names; 11 gives "node", while an unlisted code such as 4
        // gives null.
        return selectedDeviceType == 1 ? "basic" : selectedDeviceType == 6 ? "heavy" : selectedDeviceType == 5 ? "curtain" : selectedDeviceType == 2 ? "polar" : selectedDeviceType == 3 ? "rgb" :
                selectedDeviceType == 11 ? "node" : null;
    }
}
