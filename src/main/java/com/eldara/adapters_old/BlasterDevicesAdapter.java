/*
 * Lists IR remotes from a JSONArray. Each row shows a name, an icon decoded from Base64 image data
 * and a TEST button. TEST builds a Remote from the row's JSON and, when the device is an
 * EldaraPolar, sends that remote's IR code through PolarEmitCommandHelper while the fragment's
 * blocker and progress bar are shown. After a send that succeeds, the user is asked whether the
 * device turned on. "Yes" saves the remote to the node with ReplaceNodeRemoteInPolarAPI, which
 * finishes the activity whether it succeeds or fails. Each answer is recorded in RemoteStatus
 * under the remote id of the latest TEST tap.
 */
package com.eldara.adapters_old;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.ImageViewActivity;
import com.eldara.app.R;
import com.eldara.fragments.GetBlasterDevicesFragment;
import com.eldara.infra.CircleTransform;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.Remote;
import com.eldara.protocol_old.polar.api.ReplaceNodeRemoteInPolarAPI;
import com.eldara.protocol_old.polar.commands.PolarEmitCommandHelper;
import com.eldara.utilities_old.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.net.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passed in owns the blocker and progress bar shown while a code is sent or a remote
 * is saved.
 */
public class BlasterDevicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   
    JSONArray devices;
    Activity activity;
    /**
     * Node identifier passed both to the emit helper and to the replace API.
     */
    String node;
    Device device;
    Drawable defaultColor = null;
    GetBlasterDevicesFragment fragComp;
    /**
     * Set on each TEST tap. The dialog handlers read it when the user answers, not when the send
     * started.
     */
    String remoteID;
    public BlasterDevicesAdapter(JSONArray devices, String node, Device device, Activity activity, GetBlasterDevicesFragment fragComp) {
        this.devices = devices;
        this.node = node;
        this.device = device;
        this.activity = activity;
        // Empty at first; it fills only as the user answers the "Did your device turn on?" dialog.
        RemoteStatus = new HashMap<>();
        this.fragComp = fragComp;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_test_existingremote, parent, false);
        return new ViewHolderBlasterDevice(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            // get throws JSONException for an index past the end, and the catch at the bottom then
            // leaves the row unbound.
            String text = ((JSONObject) devices.get(position)).optString("name");
            ((ViewHolderBlasterDevice) holder).textView.setText(text);
            ((JSONObject) devices.get(position)).opt("buttons");
            ((ViewHolderBlasterDevice) holder).btn_test.setText("TEST");
            // The image object is optional; without it the row shows the default remote icon.
            JSONObject imageObject = ((JSONObject) devices.get(position)).optJSONObject("image");
            String imageString="";
            if(imageObject != null)
            {
                imageString = imageObject.optString("imageData");
                setImageOfRemote((ViewHolderBlasterDevice) holder, imageString);

            }
            else{
                ((ViewHolderBlasterDevice) holder).icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_node_remote));

            }
            // Copied into a final local so the click listener can use it; it stays empty when the
            // row has no image object.
            final String finalImageString = imageString;
            ((ViewHolderBlasterDevice) holder).icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImageViewActivity.class);
                    intent.putExtra("imageData", finalImageString);

                    // The shared-element name "profile" must match the transition name in
                    // ImageViewActivity for the animation to link the two icons.
                    final Pair<View,String> p1 = Pair.create((View)((ViewHolderBlasterDevice) holder).icon, "profile");

                    final ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,p1);
                    // The options bundle is passed only from API 16 up; older devices open the
                    // viewer without the transition.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        activity.startActivity(intent, options.toBundle());
                    } else {
                        activity.startActivity(intent);
                    }
                }
            });

            ((ViewHolderBlasterDevice) holder).btn_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // getRemote can return null, and then the tap does nothing.
                        Remote remote = Remote.getRemote((JSONObject) devices.get(position));
                        if (remote != null) {
                            remoteID = remote.getRemoteId();
                            String irCode = remote.getIRCode(((JSONObject) devices.get(position)));
                            String id = remote.getRemoteId();
                            // executeCode does nothing unless the device is a EldaraPolar. For
                            // any other device the tap has no effect.
                            executeCode(remote.getNBytes(),irCode,id);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the default remote icon when the string is empty or its bytes do not decode to a
     * bitmap.
     */
    private void setImageOfRemote(ViewHolderBlasterDevice holder, String imageString) {
        if (!TextUtils.isEmpty(imageString)) {
            // BitmapFactory returns null when the decoded bytes are not an image format it reads,
            // which leads to the default-icon branch.
            byte[] decodedString = Base64.decodeBase64(imageString);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            if (decodedByte != null) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(holder.icon.getResources(), decodedByte);
                // The drawable is made circular so it matches the CircleTransform that Picasso
                // applies to the loaded image.
                circularBitmapDrawable.setCircular(true);
                circularBitmapDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(holder.icon.getContext(), R.color.transparent), PorterDuff.Mode.LIGHTEN));

                // The circular bitmap is the placeholder, so it is what the icon shows while
                // Picasso handles the request.
                Picasso.with(activity).load(Environment.getExternalStorageDirectory())
                        .placeholder(circularBitmapDrawable)
                        .transform(new CircleTransform())
                        .into(holder.icon);
            } else {
                holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_node_remote));
            }
        } else {
            holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_node_remote));

        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the array; setJSONArray does not notify, so callers refresh the
        // rows themselves.
        return devices.length();
    }

    public void setJSONArray(JSONArray devices) {
        this.devices = devices;
    }
    public void executeCode(String nBytes,String irCode,String id){
        if(device instanceof EldaraPolar){
            // Both send callbacks remove the blocker and hide the progress bar again, so the
            // screen is released whether the send succeeds or fails.
            fragComp.showBlocker();
            fragComp.progressBar.setVisibility(View.VISIBLE);
            new PolarEmitCommandHelper((EldaraPolar) device, node)
                    .sendSingleCode(nBytes,irCode, "26", new PolarEmitCommandHelper.EmitCommandCallbacks() {
                        @Override
                        public void sendingSuccess(Object object) {
                            // The callbacks may arrive off the main thread, so UI work is posted
                            // with runOnUiThread. No dialog is shown once the window is no longer
                            // shown.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(fragComp!=null){
                                            fragComp.removeBlocker();
                                            fragComp.progressBar.setVisibility(View.GONE);
                                        }
                                        // The dialog is built only while the fragment is visible
                                        // and the activity window is showing, so a send that
                                        // completes after the user leaves shows no dialog.
                                        if(fragComp!=null && fragComp.isVisible() && activity.getWindow().getDecorView().isShown()){
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            builder.setMessage("Did your device turn on?");
                                            // Not cancelable, so the user has to answer Yes or No
                                            // before going on.
                                            builder.setCancelable(false);
                                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Toast.makeText(activity, "Your remote will be added shortly", Toast.LENGTH_SHORT).show();
                                                    // Here we need to add remote id to node
                                                    saveRemoteToNode(id);
                                                    // Only the first answer per remote id is kept. For
                                                    // example, answering No and then Yes for the same
                                                    // remote leaves 0 stored.
                                                    if(!RemoteStatus.containsKey(remoteID)){
                                                        RemoteStatus.put(remoteID,1);
                                                    }
                                                    // Rebinds the rows after the answer is recorded.
                                                    notifyDataSetChanged();
                                                }
                                            });
                                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    if(!RemoteStatus.containsKey(remoteID)){
                                                        RemoteStatus.put(remoteID,0);
                                                    }
                                                    dialog.dismiss();
                                                    notifyDataSetChanged();
                                                }
                                            });

                                            builder.create().show();
                                        }
                                    }
                                });
                        }

                        @Override
                        public void sendingFailure(String errorCode, String errorMessage, final Object object) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The failure object is read as a JSON response; when it
                                    // yields no message, the error code is shown instead, as
                                    // "Sending failed : " followed by that code.
                                    String errorMsg = Utils.checkForError(((JSONObject) object));
                                    if (errorMsg.isEmpty())
                                        errorMsg = errorCode;
                                    fragComp.removeBlocker();
                                    fragComp.progressBar.setVisibility(View.GONE);
                                    Toast.makeText(activity, "Sending failed : " + errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    });
        }
    }
    /**
     * Maps a remote id to 1 after a Yes answer or 0 after a No answer.
     */
    Map<String,Integer> RemoteStatus;
    /**
     * Shows the progress bar and asks the API to put this remote on the node, using the device id,
     * the node and the same "26" value given to the emit helper.
     */
    public void saveRemoteToNode(String remoteId2) {
        fragComp.progressBar.setVisibility(View.VISIBLE);
        ReplaceNodeRemoteInPolarAPI task = new ReplaceNodeRemoteInPolarAPI(device.id, node, "26", remoteId2);
        task.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object result, String response) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragComp.progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, "Added this remote to node", Toast.LENGTH_SHORT).show();
                        // The activity closes after a save that succeeds as well as after one that
                        // fails, so the user leaves this screen either way.
                        activity.finish();
                    }
                });

            }

            @Override
            public void onFailure(Object error, String response) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragComp.progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, "Error adding remote to node", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                });

            }
        });
    }

    /**
     * Caches the name, TEST button and icon views of one remote row.
     */
    class ViewHolderBlasterDevice extends RecyclerView.ViewHolder {

        TextView textView;
        Button btn_test;
        ImageView icon;
        public ViewHolderBlasterDevice(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            btn_test = (Button) itemView.findViewById(R.id.btn_test);
        icon = (ImageView)itemView.findViewById(R.id.icon);
        }
    }
}
