/*
 * Shows a row for each pending firmware update and downloads and checks an update when its button
 * is tapped. Each item is a JSONObject with "deviceId" and a "firmwareVersion" object holding
 * "_id" and "hashChecksum". Binding stores these in view tags (update id on the row view, checksum
 * on the button, device id on the text), and the click handler reads them back from the tags. For
 * a locally connected device, a background thread posts the session token and update id to
 * baseLocation + "device/update" and saves the returned bytes to a private file. It then compares
 * the file size with free space and verifies its MD5 against the checksum. Any path that does not
 * end with a matching checksum shows the button again, and the deviceId and device fields are
 * overwritten by each click.
 */
package com.eldara.adapters_old;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.PostMethodBinaryResult;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.room.Room;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    Activity activity;
    Room currentRoom;
    ArrayList<JSONObject> roomUpdates=new ArrayList<>();
    Manager man;
    String deviceId;
    Device device;
    /**
     * Lowercase hex table used to turn each digest byte into two characters.
     */
    private static char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * context must be an AppCompatActivity, because the click handler casts it to run code on the
     * UI thread.
     */
    public UpdatesAdapter(ArrayList<JSONObject> rooms, Context context, Room currentRoom) {
        this.activity = activity;
        man = Manager.getIntance();
        this.context=context;
        // Keeps the caller's list itself, so later changes to it show up after the adapter is
        // notified.
        this.roomUpdates=rooms;
        this.currentRoom =currentRoom;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater partnerInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = partnerInflater.inflate(R.layout.deviceupdate, parent, false);
        ViewHolderHome viewHolder = new ViewHolderHome(itemView);
        return viewHolder;
    }
    /**
     * Returns the file's MD5 as 32 lowercase hex characters. It returns null if MD5 is unavailable
     * or the file cannot be opened, and an empty string if reading fails partway.
     */
    public static String calculateMD5(File updateFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e("LogHelper", "Exception while getting digest", e);
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            Log.e("LogHelper", "Exception while getting FileInputStream", e);
            return null;
        }
        // Reads in 4096-byte chunks, passing only the bytes actually read to the digest.
        byte[] buffer = new byte[4096];
        int read;
        String output = "";
        try {
            while ((read = is.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            StringBuilder sb = new StringBuilder(2 * md5sum.length);
            for (byte b : md5sum) {
                // Masking before the shift keeps negative bytes from sign-extending: byte -1
                // (0xFF) gives index 15, then 15 again, so "ff"; byte 0x3A gives "3a".
                sb.append(hexDigits[(b & 0xf0) >> 4]);
                sb.append(hexDigits[b & 0x0f]);
            }
            output = sb.toString();
        } catch (Exception e) {
           e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e("LogHelper", "Exception while closing FileInputStream", e);
            }
        }
        return output;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


            // A missing key throws JSONException, which is caught with no message. Binding stops
            // at that point and no click listener is set.
            try {

                JSONObject one=roomUpdates.get(position);
                // This local shadows the deviceId field, which is only set on click.
                String deviceId=roomUpdates.get(position).getString("deviceId");
                JSONObject updateDetail=one.getJSONObject("firmwareVersion");
                ((ViewHolderHome) holder).textView.setText(deviceId);
                ((ViewHolderHome) holder).update.setVisibility(View.VISIBLE);
                ((ViewHolderHome) holder).progressBar.setVisibility(View.GONE);
                Log.d("Logd",deviceId);
                ((ViewHolderHome) holder).view.setTag(updateDetail.getString("_id"));
                ((ViewHolderHome) holder).update.setTag(updateDetail.getString("hashChecksum"));
                ((ViewHolderHome) holder).textView.setTag(deviceId);
                // Copied into locals so the anonymous listener and thread can capture them.
                View itemView =((ViewHolderHome) holder).view;
                TextView textView =((ViewHolderHome) holder).textView;
                ProgressBar progressBar=((ViewHolderHome) holder).progressBar;

                ((ViewHolderHome) holder).update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("Logd","Clicked");

                        // The deviceId and device fields are shared by all rows, so each click
                        // replaces them; the worker thread later reads device.
                        UpdatesAdapter.this.deviceId=textView.getTag().toString();

                        // The button is hidden while the request runs; the finally block below
                        // shows it again unless updated becomes true.
                        v.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        device=man.getDeviceObjectForId((UpdatesAdapter.this.deviceId));
                        // Downloading is attempted only when the device is connected locally;
                        // otherwise the dialog below is shown.
                        if(device.getConnectionState().equals(Device.ConnectionState.local)){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    // Only set to true after a checksum match, and it decides
                                    // whether the finally block restores the button.
                                    boolean updated = false;
                                    hashMap.put("token", Manager.sessionToken);
                                    hashMap.put("updateId", itemView.getTag().toString());
                                    StringBuilder url=new StringBuilder();
                                    url.append(man.baseLocation).append("device/update");

                                    PostMethodBinaryResult jsonSignIn = new PostMethodBinaryResult(hashMap,url.toString(),context );
                                    try {
                                        
                                        // get() makes this worker thread wait for the downloaded
                                        // bytes; a null result skips all file handling.
                                        byte[] b = jsonSignIn.execute("").get();
                                        Log.d("Logd", "Clicked1");
                                        if (b != null) {
                                            Log.d("fileIsthis", b + "");
                                            // Every update is written to the same private file
                                            // name, replacing the previous download.
                                            FileOutputStream fos = context.openFileOutput("fileName", Context.MODE_PRIVATE);
                                            try {
                                                fos.write(b);
                                            } finally {
                                                fos.close();
                                            }

                                            String filepath = context.getFilesDir() + "/" + "fileName";

                                            File file = new File(filepath);
                                            long file_size = file.length();
                                            // Size in whole kilobytes, truncated: 2,500 bytes
                                            // gives 2.
                                            int filesize = Integer.parseInt(file_size / 1024 + "");
                                            File path = Environment.getDataDirectory();
                                            StatFs stat = new StatFs(path.getPath());
                                            long blockSize = stat.getBlockSize();
                                            long availableBlocks = stat.getAvailableBlocks();
                                            // Despite the name, this is free space on the data
                                            // partition in kilobytes. For example, 250 free blocks
                                            // of 4096 bytes gives 1,024,000 / 1024 = 1000.
                                            float mbytes = (float) Math.round(availableBlocks * blockSize / 1024);
                                            // mbytes is already a whole number, so rounding to one
                                            // decimal leaves memory equal to mbytes.
                                            float value = Math.round(mbytes * 10);
                                            float memory = value / 10;

                                            // Equal values count as too little space. Example:
                                            // 1000 KB free against a 1953 KB file shows the toast,
                                            // and the finally block restores the button.
                                            if (memory <= filesize) {
                                                ((AppCompatActivity)context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(context, "You done have enough memory", Toast.LENGTH_SHORT).show();

                                                    }
                                                });

                                            }else {

                                                // The button's tag is the hashChecksum stored when
                                                // the row was bound.
                                                if(checkMD5(v.getTag().toString(),file)){
                                                    byte[] fileByteArray = new byte[(int) file.length()];
                                                    try {
                                                        InputStream inputStream = context.openFileInput("fileName");
                                                        byte[] buffer = new byte[inputStream.available()];
                                                        boolean isBasic = device instanceof EldaraBasic;
                                                        inputStream.close();

                                                    } catch (FileNotFoundException e) {
                                                        e.printStackTrace();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                    ((AppCompatActivity)context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            progressBar.setVisibility(View.GONE);
                                                        }
                                                    });
                                                    // Leaves the button hidden and only the progress bar
                                                    // cleared, marking this update as done.
                                                    updated = true;

                                                }else{
                                                    // On a mismatch updated stays false, so the finally
                                                    // block shows the button again.
                                                    Log.d("NoMatch","md5mistake");
                                                }
                                            }
                                        }

                                    }catch (Exception e){
                                        // Any failure, including a failed download or file error,
                                        // is only printed; the finally block then restores the
                                        // button.
                                        e.printStackTrace();
                                    } finally {
                                        if (!updated) {
                                            ((AppCompatActivity)context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressBar.setVisibility(View.GONE);
                                                    v.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    }
                                }
                            }).start();
                        } else{
                            // The dialog's OK button has no action beyond closing it.
                            new AlertDialog.Builder(context)
                                    .setTitle("You arent not connected to your local Wifi. Please connect and try again later")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        }
                    }
                });


            } catch (JSONException e) {
        }

    }


    @Override
    public int getItemCount() {

        // Logs the row count every time the RecyclerView asks for it.
        Log.d("Logd",roomUpdates.size()+"");

        return roomUpdates.size();
    }

    /**
     * Returns false for an empty expected checksum, a null file or an unreadable file. Otherwise
     * it compares hex case-insensitively, so an uppercase checksum still matches the lowercase
     * result of calculateMD5.
     */
    public boolean checkMD5(String md5String, File updateFile) {
        if (TextUtils.isEmpty(md5String) || updateFile == null) {
            Log.e("LogHelper", "MD5 string empty or updateFile null");
            return false;
        }

        String calculatedDigest = calculateMD5(updateFile);
        if (calculatedDigest == null) {
            Log.e("LogHelper", "calculatedDigest null");
            return false;
        }

        Log.v("LogHelper", "Calculated digest: " + calculatedDigest);
        Log.v("LogHelper", "Provided digest: " + md5String);

        return calculatedDigest.equalsIgnoreCase(md5String);
    }

    /**
     * Holds the row view (which also carries the update-id tag), the device-id label, the update
     * button and its progress bar.
     */
    class ViewHolderHome extends RecyclerView.ViewHolder{
        View view;
        TextView textView;
        Button update;
        ProgressBar progressBar;


        public ViewHolderHome(View v) {
            super(v);
            this.view=v;
            progressBar=(ProgressBar) view.findViewById(R.id.progressBar);
            textView=(TextView)view.findViewById(R.id.deviceId);
            update=(Button)view.findViewById(R.id.update);

        }
    }


}
