/*
 * Lists the remote models of one brand, reusing the brand-list layout, and puts a translucent
 * overlay over the screen while it is shown. newInstance stores brand, brandType and the room,
 * node and device context on the retained instance. onCreateView wires the views, hands the list,
 * the node, the device, the activity and this fragment to BlasterDevicesAdapter, and calls
 * getBrands every time the view is created. getBrands asks RemoteTestingAPI for models and, on the
 * UI thread, replaces listOfRemotes with the response. showBlocker and removeBlocker are public,
 * so other code can cover and uncover the screen.
 */
package com.eldara.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.adapters_old.BlasterDevicesAdapter;
import com.eldara.app.R;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.api.RemoteTestingAPI;
import com.eldara.protocol_old.room.Room;

import org.json.JSONArray;

public class GetBlasterDevicesFragment extends Fragment {
    String remoteId;
    int brandType;
    String brand;
    /**
     * The array is replaced wholesale by the response in onSuccess rather than appended to. The
     * adapter is then pointed at the new array through setJSONArray.
     */
    JSONArray listOfRemotes = new JSONArray();
    RecyclerView recyclerView;
    BlasterDevicesAdapter blasterDevicesAdapter;
    Room room;
    String node;
    String remoteType;
    Device device;
    RemoteModelDetailsFragment remoteModelDetailsFragment;
    Button learnRemote;
    /**
     * This field is public, unlike the other views, so code outside the fragment can reach the
     * spinner.
     */
    public ProgressBar progressBar;
    TextView noDataAvailable;
    LinearLayout learnButton;
    PolarRemote.RemoteType deviceType;
    /**
     * The overlay laid over the list; showBlocker and removeBlocker toggle it.
     */
    RelativeLayout blocker;

    /**
     * Values are kept on this instance, which is retained, not in arguments. The method returns
     * this so it can be chained after the constructor.
     */
    public GetBlasterDevicesFragment newInstance(Room room, String node, Device device, String remoteId, int brandType, String brand, PolarRemote.RemoteType deviceType) {
        this.room = room;
        remoteType = remoteType;
        this.node = node;
        this.device = device;
        this.remoteId = remoteId;
        this.brandType = brandType;
        this.brand = brand;
        this.deviceType = deviceType;
        return this;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the values newInstance set across screen rotation.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses fragment_blasterbrands like the brand screen, so that layout must also contain
        // rl_blocker for the lookup below to find it.
        View rootView = inflater.inflate(R.layout.fragment_blasterbrands, container, false);
        learnRemote = (Button) rootView.findViewById(R.id.learnRemote);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.existingRemotes);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        learnButton = (LinearLayout) rootView.findViewById(R.id.learnButton);
        blocker = (RelativeLayout) rootView.findViewById(R.id.rl_blocker);
        noDataAvailable = (TextView) rootView.findViewById(R.id.tv_noData);

        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        // The adapter receives this fragment as well as the activity, which gives it access to the
        // public members above.
        blasterDevicesAdapter = new BlasterDevicesAdapter(listOfRemotes, node, this.device, getActivity(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(blasterDevicesAdapter);
        // Unlike the brand screen, the model list is fetched on every view creation, including
        // after returning through the back stack.
        getBrands();
        // Swallow clicks while the blocker overlay is shown
        blocker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        learnRemote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a device, tapping learn does nothing.
                if(device != null) {
                    remoteModelDetailsFragment = new RemoteModelDetailsFragment();
                    remoteModelDetailsFragment.newInstance(room, node, device, deviceType,false);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container_fragment, remoteModelDetailsFragment, RemoteLearnerDetailsFragment.class.getName())
                                .addToBackStack(RemoteLearnerDetailsFragment.class.getName())
                                .commit();
                    }
                }
            }
        });
        // Applies the same hiding rule as the brand screen, with a null check on device before the
        // cast.
        if(device != null && ((EldaraPolar) device).version != 4 && ((EldaraPolar) device).getNode(node) != null && ((EldaraPolar) device).getNode(node).getNodeType() == 5){
            learnRemote.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Shows the overlay with a translucent black background, since "#99000000" is read as
     * #AARRGGBB. The empty click listener set in onCreateView keeps taps from reaching the list
     * underneath.
     */
    public void showBlocker() {
        blocker.setVisibility(View.VISIBLE);
        blocker.setBackgroundColor(Color.parseColor("#99000000"));
    }

    public void removeBlocker() {
        blocker.setVisibility(View.GONE);
    }

    /**
     * Requests the models for the stored brand. The power command is "Power" when brandType is 4
     * and "PowerOn" otherwise, so brandType 2 sends "PowerOn".
     */
    public void getBrands() {
        String control = "PowerOn";
        if (brandType == 4) {
            control = "Power";
        }
        // The node type stays empty unless both device and node are set and the node reports type
        // 5.
        String node_type = "";
        if(device != null && node != null) {
            if (((EldaraPolar) device).getNode(node) != null && ((EldaraPolar) device).getNode(node).getNodeType() == 5) {
                node_type = "5";
            }
        }

        // The API receives the brand code, the brand name, the fixed values 1000 and 0, the power
        // command and the node type, in that order.
        new RemoteTestingAPI(brandType, brand, 1000, 0, control, node_type).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object response, String message) {
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            learnButton.setVisibility(View.VISIBLE);
                            // The response must be a JSONArray, or the cast throws.
                            listOfRemotes = (JSONArray) response;
                            // The no-data label is only ever made visible on this path, never
                            // hidden.
                            if (listOfRemotes == null || listOfRemotes.length() == 0) {
                                noDataAvailable.setVisibility(View.VISIBLE);
                            }
                            blasterDevicesAdapter.setJSONArray(listOfRemotes);
                            blasterDevicesAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object response, String message) {
                // On failure, the current list is kept and the no-data label is shown.
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            learnButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            noDataAvailable.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }
}
