/*
 * Lists blasters and their remotes in two modes, chosen by the delete flag. When delete is true,
 * each entry's name is a device id looked up in Manager. The row shows that id in bold and hides
 * its delete button. It also fills a nested RecyclerView with a second RoomBlastersAdapter in the
 * other mode, built from the polar's remotes as JSON objects holding name, id and polarId. When
 * delete is false, each row is one remote whose delete button asks for confirmation and calls
 * RemoveRemoteFromPolarAPI. On success it drops the entry from this list and from the polar before
 * redrawing.
 */
package com.eldara.adapters_old;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.room.api.RemoveRemoteFromPolarAPI;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomBlastersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    Activity activity;
    ArrayList<JSONObject> blasters = new ArrayList<>();
    String TAG = RoomBlastersAdapter.class.getName();
    /**
     * Written on every bind in delete mode, so it holds the id of the last bound blaster. The
     * remote mode uses a local variable of the same name instead.
     */
    String deviceId = "";
    /**
     * Shared Manager instance that resolves device ids to device objects for both modes.
     */
    Manager man = Manager.getIntance();
    /**
     * When true, rows are blasters with nested remote lists; when false, rows are remotes with
     * delete buttons.
     */
    boolean delete;

    public RoomBlastersAdapter(boolean delete, ArrayList<JSONObject> listOfBlasters, Context context, Activity activity) {
        this.context = context;
        this.blasters = listOfBlasters;
        this.activity = activity;
        this.delete = delete;
    }

    class ViewHolderHome extends RecyclerView.ViewHolder {
        Button btn_delete;
        TextView textView;
        View view;
        View blasterLine;
        RecyclerView blasterDevices;
        ProgressBar progressBar;

        public ViewHolderHome(View view) {
            super(view);
            this.view = view;
            blasterLine  = view.findViewById(R.id.blasterLine);
            btn_delete = view.findViewById(R.id.btn_delete);
            textView = view.findViewById(R.id.blaster_name);
            blasterDevices = view.findViewById(R.id.blaster_devices);
            progressBar = view.findViewById(R.id.progressBar);
            // The spinner starts hidden and is shown only while a delete request is pending.
            progressBar.setVisibility(View.GONE);
        }
     }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.room_blasters, parent, false);
        return new ViewHolderHome(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A JSONException from a missing key is caught at the end of this method. It stops the
        // bind for that row, leaving the holder as an earlier bind set it.
        try {
            if(delete) {
                deviceId = blasters.get(position).getString("name");
                // The id must map to a EldaraPolar in Manager, or the cast throws.
                final EldaraPolar polar = (EldaraPolar) man.getDeviceObjectForId(deviceId);
                ((ViewHolderHome) holder).textView.setText(deviceId);
                ((ViewHolderHome)holder).textView.setTypeface(null, Typeface.BOLD);
                ((ViewHolderHome) holder).btn_delete.setVisibility(View.INVISIBLE);
                // Each remote becomes a JSON row that carries its polar's id as polarId. The
                // nested adapter uses that id to find the polar again.
                ArrayList<JSONObject> remotes = new ArrayList<>();
                for (PolarRemote polarRemote : Utils.getValuesFromMap(polar.getPolarRemotes())) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("name", polarRemote.name);
                        obj.put("id", polarRemote.objectId);
                        obj.put("polarId", deviceId);
                        remotes.add(obj);
                    } catch (JSONException e) {
                    }
                }
                // The nested adapter shares this adapter's context and activity but runs in remote
                // mode.
                RoomBlastersAdapter adapter = new RoomBlastersAdapter(false, remotes, context, activity);
                ((ViewHolderHome) holder).blasterDevices.setLayoutManager(new LinearLayoutManager(context));
                ((ViewHolderHome) holder).blasterDevices.setAdapter(adapter);
            } else {

                // Each row in remote mode needs name, id and polarId keys; get and getString throw
                // JSONException when one is missing.
                JSONObject temp = blasters.get(position);
                final Object name = temp.get("name");
                String id = temp.get("polarId").toString();
                // The polar is resolved from polarId at bind time and captured by the delete
                // callbacks below.
                final EldaraPolar polar = (EldaraPolar) man.getDeviceObjectForId(id);
                ((ViewHolderHome) holder).blasterLine.setVisibility(View.GONE);
                final String device = name.toString();
                final String deviceId = temp.getString("id");
                final String polarId = temp.getString("polarId");
                ((ViewHolderHome) holder).blasterDevices.setVisibility(View.GONE);
                ((ViewHolderHome) holder).textView.setText(device);
                ((ViewHolderHome) holder).btn_delete.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // The bind-time position.
                                final int pos = position;
                                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                                builder.setTitle("Delete Device");
                                builder.setMessage("Do you realy want to delete the device ?");
                                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The delete button is hidden and the spinner shown until
                                        // the request answers. Both are restored on success and on
                                        // failure.
                                        v.setVisibility(View.GONE);
                                        ProgressBar progress = ((ViewHolderHome) holder).progressBar;
                                        progress.setVisibility(View.VISIBLE);
                                        new RemoveRemoteFromPolarAPI(polar, deviceId).execute(new SuccessFailureCallback() {
                                            @Override
                                            public void onSuccess(Object source, String message) {
                                                // JSONObject does not override equals, so this
                                                // removes the exact object bound to the row,
                                                // wherever it now sits in the list.
                                                blasters.remove(temp);
                                                polar.removePolarRemote(deviceId);
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        v.setVisibility(View.VISIBLE);
                                                        progress.setVisibility(View.GONE);
                                                        notifyDataSetChanged();
                                                    }
                                                });
                                            }
                                            @Override
                                            public void onFailure(Object source, String message) {
                                                // On failure the entry stays in both this list and
                                                // the polar; only the button and spinner are reset.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        v.setVisibility(View.VISIBLE);
                                                        progress.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alert11 = builder.create();
                                alert11.show();
                            }
                        });
            }
        } catch (JSONException e) { }
    }

    @Override
    public int getItemCount() {
        // Logs the size on every call, and RecyclerView calls this often during layout.
        Log.i(TAG, "button device size = " + blasters.size());
        return blasters.size();
    }
 }
