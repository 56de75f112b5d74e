/*
 * First step of device configuration: it presents a fixed list of five device types, lets the user
 * pick one, and on Next opens ConnectConfigFragment for the chosen type. onCreate builds the list,
 * and onViewCreated wires the Next button and builds a SetupDeviceAdapter from that list. The Next
 * handler then reads the selection flags back from the list entries. The host must implement
 * NextStepListener when attached, and it is cast to StepActivity on resume to hide the step view
 * and set the title.
 */
package com.eldara.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eldara.activities_old.StepActivity;
import com.eldara.adapters_old.NextStepListener;
import com.eldara.adapters_old.SetupDeviceAdapter;
import com.eldara.app.R;
import com.eldara.model.SetUpDevice;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SelectConfigFragment extends Fragment implements SetupDeviceAdapter.SingleClickListener {

    /**
     * Holds the type code of the chosen entry, written by the Next handler and passed to
     * ConnectConfigFragment.newInstance.
     */
    private int selectedDeviceType;

    private NextStepListener mListener;
    private List<SetUpDevice> deviceList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SetupDeviceAdapter setupDeviceAdapter;
    private int clickedPosition;

    public SelectConfigFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each entry starts unselected, and its third argument is the type code handed on when it
        // is chosen. For example, choosing the curtain entry passes 5 to the next screen.
        SetUpDevice rgb = new SetUpDevice(getString(R.string.device_config_rgb), false, 3);
        SetUpDevice curtainDevice = new SetUpDevice(getString(R.string.device_config_curtain), false, 5);
        SetUpDevice switchDevice = new SetUpDevice(getString(R.string.device_config_basic), false, 1);
        SetUpDevice deviceSwitch = new SetUpDevice(getString(R.string.device_config_polar), false, 2);
        SetUpDevice carSwitch = new SetUpDevice(getString(R.string.device_config_node), false, 11);

        deviceList.add(rgb);
        deviceList.add(curtainDevice);
        deviceList.add(switchDevice);
        deviceList.add(deviceSwitch);
        deviceList.add(carSwitch);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_select_config, container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that lacks NextStepListener fails at once with a
        // RuntimeException.
        if (context instanceof NextStepListener) {
            mListener = (NextStepListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement HomwWifiListener");
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because list() uses the recyclerView field that initView looks
        // up.
        initView();
        list();
    }

    private void initView() {
        recyclerView = getView().findViewById(R.id.deviceListSetUp);
        Button button = getView().findViewById(R.id.next);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop counts selected entries and keeps the type of the last one it sees, so
                // the count check below enforces a single choice. For example, two selected
                // entries give count 2 and show the feedback message.
                int count = 0;
                for (SetUpDevice setUpDevice : deviceList) {
                    if (setUpDevice.isSelected()) {
                        count++;
                        selectedDeviceType = setUpDevice.getType();
                    }
                }

                // No selection and several selections both end in the feedback message instead of
                // navigation.
                if (count == 1) {
                    ConnectConfigFragment connectConfigFragment = new ConnectConfigFragment();
                    connectConfigFragment = ConnectConfigFragment.newInstance(selectedDeviceType);
                    // The fragment is replaced only while a host activity exists and is not
                    // finishing. Adding the transaction to the back stack lets Back return to this
                    // selection screen.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.config_frg, connectConfigFragment)
                                .addToBackStack("connectionConfig")
                                .commit();
                    }
                } else {
                    Utils.operationFeedback("please select device to continue!", -1, -1, getActivity(), false, 2000);
                }
            }
        });
    }

    private void list() {
        // The Next handler reads selection state from the entries of deviceList, the same list
        // this adapter is built from.
        setupDeviceAdapter = new SetupDeviceAdapter(deviceList);
        setupDeviceAdapter.setOnItemClickListener(this);
        // The list always holds the same five entries, so its size is fixed.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(setupDeviceAdapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onItemClickListener(int position, View view) {
        // Selection handling is delegated to the adapter, and the tapped position is recorded.
        setupDeviceAdapter.selectedItem();
        clickedPosition = position;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((StepActivity) getActivity()).showStepView(false);
        ((StepActivity) getActivity()).setActionBarTitle("Device Configuration");
    }

}
