/*
 * Shows a two-column grid of remote categories for one node of a device, and lets the user either
 * open a brand picker for a category or attach a previously learnt remote. The caller must call
 * newInstance before the view is created, because onCreateView and the click handlers read room,
 * node and device straight from the fields. A tap on a regular tile pushes
 * GetBlasterBrandsFragment onto the back stack. A tap on the learnt tile fetches the remote
 * history, fills learntRemotes and opens a radio-list dialog. The dialog's onSave then sends the
 * chosen remote's id to the device node.
 */
package com.eldara.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.eldara.CustomInterface_old.ItemClickInterface;
import com.eldara.CustomInterface_old.ItemClickhelperCallback;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.adapters_old.RemoteLearnerRVAdapter;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.model.ShortcutsDeviceModel;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.api.GetRemoteHistoryAPI;
import com.eldara.protocol_old.polar.api.ReplaceNodeRemoteInPolarAPI;
import com.eldara.protocol_old.room.Room;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the grid through ItemClickInterface, and as the receiver of the
 * dialog result through InputDialogListener.
 */
public class RemoteLearnerTypeFragment extends Fragment implements ItemClickInterface, InputDialogListener {

    String deviceType;
    GetBlasterBrandsFragment getBlasterBrandsFragment;
    Bundle bundle;
    Room room;

    RecyclerView.LayoutManager layoutManager;
    RemoteLearnerRVAdapter remoteLearnerRVAdapter;
    RecyclerView recyclerViewDeviceList;
    /**
     * The tiles in display order, so a grid position maps directly to an index here.
     */
    List<RemoteLearnerRVAdapter.RemoteTypeDataholder> remoteList;
    Device device;
    String node;
    List<Device> devices = new ArrayList<Device>();

    ArrayList<Device> devicesBlastersOnly = new ArrayList<>();

    CustomInputDialogFragment dialogFragment;
    String TAG = RemoteLearnerTypeFragment.class.getName();
    /**
     * Maps name concatenated with id to id, for example "Hall TV" plus "a1b2" gives key "Hall
     * TVa1b2" and value "a1b2". It is filled only by the learnt-remotes fetch, and onSave reads
     * it.
     */
    HashMap<String, String> learntRemotes;
    ProgressBar progress_view;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The instance is retained across configuration changes, so room, node and device survive
        // without being written to the arguments bundle.
        setRetainInstance(true);
    }

    /**
     * Stores the target room, node and device on this existing instance rather than creating a new
     * one, so it must run before the fragment's view is created.
     */
    public void newInstance(Room room, String node, Device device) {
        this.room = room;
        this.node = node;
        this.device = device;
        this.deviceType = deviceType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_remote_learner, container, false);
        remoteList = new ArrayList<>();
        bundle = getArguments();

        //create list...

        RemoteLearnerRVAdapter.RemoteTypeDataholder ac_adDataholder = new RemoteLearnerRVAdapter.RemoteTypeDataholder();
        RemoteLearnerRVAdapter.RemoteTypeDataholder tvDataholder = new RemoteLearnerRVAdapter.RemoteTypeDataholder();
        RemoteLearnerRVAdapter.RemoteTypeDataholder nodeDataholder = new RemoteLearnerRVAdapter.RemoteTypeDataholder();
        RemoteLearnerRVAdapter.RemoteTypeDataholder setTopBoxHolder = new RemoteLearnerRVAdapter.RemoteTypeDataholder();
        RemoteLearnerRVAdapter.RemoteTypeDataholder learnerHolder = new RemoteLearnerRVAdapter.RemoteTypeDataholder();

        ac_adDataholder.name = getString(R.string.custom_remote_ac);
        ac_adDataholder.iconResourceId = R.drawable.ic_icons8_air_conditioner_96;
        ac_adDataholder.deviceType = PolarRemote.RemoteType.Air_conditioner;

        tvDataholder.name = getString(R.string.custom_remote);
        tvDataholder.iconResourceId = R.drawable.ic_tv;
        tvDataholder.deviceType = PolarRemote.RemoteType.Television;

        setTopBoxHolder.name = "Set Top Box";
        setTopBoxHolder.iconResourceId = R.drawable.ic_set_top_box;
        setTopBoxHolder.deviceType = PolarRemote.RemoteType.Set_top_box;

        nodeDataholder.name = "Custom Remote";
        nodeDataholder.iconResourceId = R.drawable.ic_node_remote;
        nodeDataholder.deviceType = PolarRemote.RemoteType.Others;


        learnerHolder.name = "Learnt Remotes";
        learnerHolder.iconResourceId = R.drawable.ic_node_remote;
        learnerHolder.deviceType = PolarRemote.RemoteType.Learnt;

        // The order of these adds fixes each tile's grid position, and onItemClick resolves taps
        // by that position.
        remoteList.add(ac_adDataholder);
        remoteList.add(tvDataholder);
        remoteList.add(setTopBoxHolder);
        remoteList.add(nodeDataholder);
        remoteList.add(learnerHolder);
        recyclerViewDeviceList = (RecyclerView) v.findViewById(R.id.recycler_view_device_list);
        progress_view = (ProgressBar) v.findViewById(R.id.progress_view);

        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerViewDeviceList.setLayoutManager(layoutManager);
        remoteLearnerRVAdapter = new RemoteLearnerRVAdapter(remoteList);
        recyclerViewDeviceList.setAdapter(remoteLearnerRVAdapter);

        recyclerViewDeviceList.addOnItemTouchListener(new ItemClickhelperCallback(this, recyclerViewDeviceList));
        // On version 4 devices, warns when the node exists but is not type 5. The casts assume
        // device is a EldaraPolar.
        if (device.version == 4) {
            if (((EldaraPolar) device).getNode(node) != null && ((EldaraPolar) device).getNode(node).getNodeType() != 5)
                Utils.operationFeedbackDuration("Remotes can be learned but cannot execute on this node", -1, 0, getActivity(), false, 0);
        }
        return v;
    }


    @Override
    public void onItemClick(View view, int position) {
        // Guards against positions outside the list, such as the -1 a touch helper can report for
        // taps that miss every item.
        if (position >= 0 && position < remoteList.size()) {


            if (remoteList.get(position).deviceType == PolarRemote.RemoteType.Learnt) {
                // Blocks the learnt-remote flow only when the device is not version 4 and the node
                // exists with type 5. A missing node falls through to the fetch.
                if (((EldaraPolar) device).version != 4 && ((EldaraPolar) device).getNode(this.node) != null && ((EldaraPolar) device).getNode(this.node).getNodeType() == 5) {
                    Utils.operationFeedback("Not available for this node", -1, -1, getActivity(), false, 0);
                    return;
                }

                getLearntRemotesAndShowDialog();
                return;
            }

            // Hands the tapped tile's RemoteType to the brand picker, and adds the transaction to
            // the back stack so Back returns to this grid.
            getBlasterBrandsFragment = new GetBlasterBrandsFragment().newInstance(room, node, device, remoteList.get(position).deviceType);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment, getBlasterBrandsFragment, GetBlasterBrandsFragment.class.getName())
                    .addToBackStack(GetBlasterBrandsFragment.class.getName())
                    .commit();
        }
    }

    private void getLearntRemotesAndShowDialog() {
        if (progress_view != null)
            progress_view.setVisibility(View.VISIBLE);

        // This local shadows the node field. It is the history filter sent to the server: "5" for
        // a type-5 node, empty otherwise. The node field stays the target used later in onSave.
        String node = "";
        if (((EldaraPolar) device).getNode(this.node) != null && ((EldaraPolar) device).getNode(this.node).getNodeType() == 5)
            node = "5";


        new GetRemoteHistoryAPI(Manager.sessionToken, node).execute(new SuccessFailureCallback() {

            @Override
            public void onSuccess(Object o, String s) {
                // The request finishes asynchronously, so a detached or finishing activity ends
                // the callback before any UI work or map rebuild.
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                getActivity().runOnUiThread(() -> {
                    if (progress_view != null)
                        progress_view.setVisibility(View.GONE);

                });

                // The map is rebuilt on every successful fetch, so keys from an earlier fetch are
                // dropped.
                learntRemotes = new HashMap<>();

                ArrayList<ShortcutsDeviceModel> deviceNames = new ArrayList<>();

                JSONArray blastersJsonArray = null;

                // Assumes the success payload is a JSONArray. Any other type makes this cast
                // throw.
                blastersJsonArray = (JSONArray) o;

                JSONObject tmpJsonObject;
                for (int i = 0; i < blastersJsonArray.length(); i++) {

                    ShortcutsDeviceModel shortcutsDeviceModel = new ShortcutsDeviceModel();

                    tmpJsonObject = blastersJsonArray.optJSONObject(i);
                    String name = tmpJsonObject.optString("name");
                    String id = tmpJsonObject.optString("_id");

                    // Keying by name plus id keeps two remotes with the same name apart in the
                    // map.
                    learntRemotes.put(name + id, id);
                    shortcutsDeviceModel.setId(tmpJsonObject.optString("_id"));
                    shortcutsDeviceModel.setName(tmpJsonObject.optString("name"));
                    shortcutsDeviceModel.setDeviceType(tmpJsonObject.optInt("deviceType"));

                    JSONObject imageObject = null;
                    // image is optional. getJSONObject throws when it is missing or not an object,
                    // and the catch leaves imageObject null so the image setters are skipped.
                    try {
                        imageObject = tmpJsonObject.getJSONObject("image");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (imageObject != null) {
                        shortcutsDeviceModel.setImage_id(imageObject.optString("_id"));
                        shortcutsDeviceModel.setImageData(imageObject.optString("imageData"));
                        shortcutsDeviceModel.setImageUpdatedAt(imageObject.optString("updatedAt"));
                        shortcutsDeviceModel.setImageCreatedAt(imageObject.optString("createdAt"));
                        shortcutsDeviceModel.setImageName(imageObject.optString("imageName"));
                        shortcutsDeviceModel.setImageFrom(imageObject.optInt("imageFrom"));
                        shortcutsDeviceModel.setImageType(imageObject.optInt("imageType"));
                        shortcutsDeviceModel.setvImage(imageObject.optInt("__v"));
                    }

                    deviceNames.add(shortcutsDeviceModel);
                }

                showDialog(deviceNames);
            }

            @Override
            public void onFailure(Object o, String s) {

                if (getActivity() == null || getActivity().isFinishing())
                    return;

                getActivity().runOnUiThread(() -> {
                    if (progress_view != null)
                        progress_view.setVisibility(View.GONE);

                });
                Utils.operationFeedback(s, -1, -1, getActivity(), false, 0);
            }
        });

    }


    final void showDialog(ArrayList<ShortcutsDeviceModel> nodes) {
        // Preselects the first remote's name, or an empty string when the history is empty. The
        // hint constant lets onSave route the result, and the action label is "Add".
        dialogFragment = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.RADIO_LIST, HintConstants.LEARNT_REMOTES, nodes, nodes.isEmpty() ? "" : nodes.get(0).getName(), CustomInputDialogFragment.InputTypeRadioList.RADIO_LIST_REMOTE_LEARNER).setAction("Add");// set action
        dialogFragment.show(getActivity().getSupportFragmentManager(), CustomInputDialogFragment.TAG);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only when a brand picker was opened and the intent carries ACTIVITYREQCODE 400.
        // A missing extra also reads as 400 because of the default, so it is forwarded too.
        if (getBlasterBrandsFragment != null && data != null && data.getIntExtra("ACTIVITYREQCODE", 400) == 400) {
            getBlasterBrandsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setDeviceList(ArrayList<Device> deviceList) {
        // Replaces the list reference itself, so later changes the caller makes to that list are
        // visible here.
        this.devices = deviceList;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setInitialSavedState(@Nullable SavedState state) {
        super.setInitialSavedState(state);
    }

    @Override
    public void onItemLongPress(View view, int position) {

    }

    @Override
    public void onSave(String hint, String value) {
        // Dispatches on the dialog hint. Only LEARNT_REMOTES is handled, and any other hint does
        // nothing.
        switch (hint) {
            case HintConstants.LEARNT_REMOTES:
                // Sends the device id, this fragment's node, the fixed code "26" and the id looked
                // up from the selected value. A value that is not a key from the last fetch yields
                // a null id.
                new ReplaceNodeRemoteInPolarAPI(device.getId(), node, "26", learntRemotes.get(value)).execute(new SuccessFailureCallback() {


                    @Override
                    public void onSuccess(Object o, String s) {
                        // Same detached-activity guard as the fetch callbacks, because feedback
                        // needs a live activity.
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        Utils.operationFeedback("remote added successfully", 1, -1, getActivity(), true, 2000);
                    }

                    @Override
                    public void onFailure(Object o, String s) {
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        Utils.operationFeedback(s, -1, -1, getActivity(), true, 2000);
                    }
                });
        }
    }


    /**
     * Shared hint strings. The same constant is passed when the dialog opens and matched in
     * onSave, so changing it in one place changes both.
     */
    public interface HintConstants {
        String LEARNT_REMOTES = "Add Learnt Remote";
    }
}
