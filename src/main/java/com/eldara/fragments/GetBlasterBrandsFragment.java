/*
 * Shows the remote brands for one device category and opens the model list for the brand the user
 * taps. newInstance stores room, node, device and deviceType on the instance. onCreateView builds
 * the list and calls getBrands only while listOfRemotes is still empty. getBrands maps deviceType
 * to a brand code, asks GetBrandForCatergoriesAPI for brand names and appends each name to
 * listOfRemotes as an object with a "name" key. Because the instance is retained, the filled list
 * survives view recreation, so returning from the model screen does not fetch again. The learn
 * button opens RemoteModelDetailsFragment, and onActivityResult is forwarded to the last one
 * opened.
 */
package com.eldara.fragments;

import android.content.Intent;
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
import android.widget.TextView;

import com.eldara.CustomInterface_old.ItemClickInterface;
import com.eldara.CustomInterface_old.ItemClickhelperCallback;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.adapters_old.BlasterBrandsAdapter;
import com.eldara.app.R;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.api.GetBrandForCatergoriesAPI;
import com.eldara.protocol_old.room.Room;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBlasterBrandsFragment extends Fragment {

    Room room;
    String node;
    Device device;
    PolarRemote.RemoteType deviceType;
    /**
     * This is the same array the adapter is built with, and getBrands only appends to it in the
     * shown code, so the adapter and the fetch share one list.
     */
    JSONArray listOfRemotes = new JSONArray();
    RecyclerView recyclerView;
    BlasterBrandsAdapter blasterBrandsAdapter;
    /**
     * Set by getBrands and passed on to GetBlasterDevicesFragment when a row is tapped. Because
     * the instance is retained, the value set by the first fetch is still there when later view
     * creations skip getBrands.
     */
    int brandType;
    /**
     * Holds the last RemoteModelDetailsFragment opened from the learn button, so that
     * onActivityResult can forward results to it.
     */
    RemoteModelDetailsFragment remoteModelDetailsFragment;
    ProgressBar progressBar;
    Button learnRemote;
    TextView noData;
    LinearLayout learnButton;

    /**
     * Stores the values on this instance rather than in an arguments bundle (the instance is
     * retained), and returns this so the call can be chained after the constructor.
     */
    public GetBlasterBrandsFragment newInstance(Room room, String node, Device device, PolarRemote.RemoteType deviceType) {
        this.room = room;
        this.node = node;
        this.device = device;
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
        View rootView = inflater.inflate(R.layout.fragment_blasterbrands, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.existingRemotes);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        noData = (TextView) rootView.findViewById(R.id.tv_noData);
        learnButton = (LinearLayout) rootView.findViewById(R.id.learnButton);

        // The adapter wraps listOfRemotes itself, so entries appended later show up after
        // notifyDataSetChanged.
        blasterBrandsAdapter = new BlasterBrandsAdapter(listOfRemotes);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(blasterBrandsAdapter);

        // ItemClickhelperCallback turns touches on the RecyclerView into onItemClick calls that
        // carry the adapter position of the touched row.
        recyclerView.addOnItemTouchListener(new ItemClickhelperCallback(new ItemClickInterface() {
            @Override
            public void onItemClick(View childView, int childAdapterPosition) {
                GetBlasterDevicesFragment getBlasterDevicesFragment = null;
                try {
                    // The position indexes straight into listOfRemotes, so tapping row 2 reads
                    // listOfRemotes[2]. Rows built by getBrands hold only "name", so for them
                    // optString("_id") returns the empty string rather than throwing.
                    getBlasterDevicesFragment = new GetBlasterDevicesFragment().newInstance(room, node, device, listOfRemotes.getJSONObject(childAdapterPosition).optString("_id"), brandType, listOfRemotes.getJSONObject(childAdapterPosition).optString("name"), deviceType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Replacing with a back-stack entry lets Back return here. This retained instance
                // then recreates its view with the list it already loaded.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_fragment, getBlasterDevicesFragment, GetBlasterDevicesFragment.class.getName())
                        .addToBackStack(GetBlasterDevicesFragment.class.getName())
                        .commit();
            }

            @Override
            public void onItemLongPress(View childView, int childAdapterPosition) {

            }


        }, recyclerView));

        // The list is already filled when the view is recreated after Back, so the request is
        // skipped and only the spinner is hidden.
        if (listOfRemotes.length() > 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            getBrands();
        }

        learnRemote = (Button) rootView.findViewById(R.id.learnRemote);
        learnRemote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remoteModelDetailsFragment = new RemoteModelDetailsFragment();
                remoteModelDetailsFragment.newInstance(room, node, device, deviceType,false);
                // Committing a transaction for a finishing or detached activity is avoided. In
                // that case the click does nothing beyond creating the fragment.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_fragment, remoteModelDetailsFragment, RemoteLearnerDetailsFragment.class.getName())
                            .addToBackStack(RemoteLearnerDetailsFragment.class.getName())
                            .commit();
                }
            }
        });

        // Hides learning for node type 5 unless the device version is 4. The cast requires device
        // to be a EldaraPolar.
        if (((EldaraPolar) device).version != 4 && ((EldaraPolar) device).getNode(node) != null && ((EldaraPolar) device).getNode(node).getNodeType() == 5) {
            learnRemote.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Maps the category to the code the API expects: Air_conditioner is 1, Television is 2,
     * Set_top_box is 4, and every other type is 3. When deviceType is null, no request is made and
     * the spinner stays visible.
     */
    public void getBrands() {
        if (deviceType != null) {
            switch (deviceType) {
                case Air_conditioner:
                    brandType = 1;
                    break;
                case Television:
                    brandType = 2;
                    break;
                case Set_top_box:
                    brandType = 4;
                    break;
                default:
                    brandType = 3;
                    break;
            }
            // The API gets an empty node type unless the node is type 5, which is the same test
            // that hides the learn button.
            String node_type = "";
            if (((EldaraPolar) device).getNode(node) != null && ((EldaraPolar) device).getNode(node).getNodeType() == 5) {
                node_type = "5";
            }
            // The callback is not assumed to run on the main thread, which is why each branch
            // posts its view updates through runOnUiThread.
            new GetBrandForCatergoriesAPI(brandType, node_type).execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object response, String message) {
                    try {
                        // Each brand name is expected as a string, and each one becomes its own
                        // object. For example, ["A","B"] appends {"name":"A"} and then
                        // {"name":"B"}.
                        JSONArray remoteBrands = (JSONArray) response;
                        for (int i = 0; i < remoteBrands.length(); i++) {
                            listOfRemotes.put(new JSONObject().put("name", remoteBrands.getString(i)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the fragment is detached, the list is still filled but no view is
                    // touched. The next onCreateView then finds the list non-empty and shows it.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                learnButton.setVisibility(View.VISIBLE);
                                blasterBrandsAdapter.setJSONArray(listOfRemotes);
                                blasterBrandsAdapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                                // The empty-state label is shown when the request succeeds but
                                // returns no brands.
                                if (listOfRemotes == null || listOfRemotes.length() == 0) {
                                    noData.setVisibility(View.VISIBLE);
                                } else {
                                    noData.setVisibility(View.GONE);

                                }

                            }
                        });
                    }


                }

                @Override
                public void onFailure(Object response, String message) {
                    // On failure, listOfRemotes is left unchanged and the no-data label is shown
                    // in place of the list.
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        if (!getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    learnButton.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);

                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results delivered to this fragment are passed on to the model-details fragment opened by
        // the learn button.
        remoteModelDetailsFragment.onActivityResult(requestCode, resultCode, data);
    }
}
