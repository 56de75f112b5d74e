/*
 * Lists the remote devices for the brand id given in the intent's "brand" extra. Each row shows
 * the device's "name", or "no-name" if it has none, and the full objects are kept in brands.
 * Tapping a row hides the list and shows the ItemListDialogFragment tagged "frag" in framelayout.
 * The fragment gets the device's "_id", the polar device, the OFF code and the node id. If no OFF
 * code is known yet, one is first fetched with GetBlasterRemoteAPI from the remote's buttons. In
 * learned mode the list is skipped and the fragment opens at once with the id from extra "b". Back
 * closes the fragment before it leaves the activity.
 */
package com.eldara.activities_old.polar;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.adapters_old.ListAdapter;
import com.eldara.app.R;
import com.eldara.constants.ButtonConstants;
import com.eldara.fragments.ItemListDialogFragment;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.api.GetBlasterRemoteAPI;
import com.eldara.protocol_old.polar.api.GetPolarRemotesAPI;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlasterDevicesActivity extends ExtendedActivity {
    ListView lv;
    ListAdapter adapter;

    /**
     * Returns the raw device array. It is null until getDevices succeeds.
     */
    public JSONArray getBrands() {
        return brands;
    }

    /**
     * Holds one JSON object per row, in row order. getBlasterDeviceId reads its "_id".
     */
    public JSONArray brands;
    ProgressBar pb;
    List<String> brand = new LinkedList<>();
    String brandObjId;
    String DeviceId;
    EldaraPolar eldaraPolar;
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them.
     */
    public  static EldaraPolar eldaraPolar_learned;
    /**
     * Static flag. It is set true after getDevices returns and on every row tap.
     */
    public static boolean test=false;
    /**
     * Comes from the intent or from the first tap's fetch. Once it is set, later taps skip the
     * request.
     */
    public String codeOff;
    boolean learned;
    String blasterId;
    String nodeId;
    Manager  manager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blaster_devices);
        adapter = new ListAdapter(this,brand);
        pb = (ProgressBar) findViewById(R.id.pb);
        lv = (ListView)findViewById(R.id.listView2);
        lv.setAdapter(adapter);
        Bundle b =getIntent().getExtras();
        // Calls getExtras() without a null check, so the activity needs at least one extra to
        // start.
        brandObjId =b.getString("brand");
        if(getIntent().hasExtra(ButtonConstants.BUTTON_CODE_OFF))
            codeOff=getIntent().getStringExtra(ButtonConstants.BUTTON_CODE_OFF);
        manager =Manager.getIntance();
        String polarId = getIntent().getExtras().getString("eldaraPolar");
        nodeId = getIntent().getExtras().getString("nodeId");
        // Here the polar device and node are read under the plain keys "eldaraPolar" and
        // "nodeId".
        eldaraPolar = (EldaraPolar)manager.getDeviceObjectForId(polarId);
        // Defaults to false, which takes the list path below.
        learned=getIntent().getBooleanExtra("islearned",false);
        if(learned)
        {
            blasterId=getIntent().getStringExtra("b");
            // In learned mode the device is taken from the static eldaraPolar_learned, not from
            // the Manager lookup above.
            eldaraPolar=eldaraPolar_learned;
            Log.d("ID DDDDD", blasterId);
            FrameLayout fl = (FrameLayout) findViewById(R.id.framelayout);
            ItemListDialogFragment fragment = (ItemListDialogFragment)getSupportFragmentManager().findFragmentByTag("frag");
            fl.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
            // The same fragment overload choice as on a row tap. The OFF code is passed only when
            // the intent carried one.
            if(codeOff!=null)
                fragment.setDeviceId(blasterId, eldaraPolar, codeOff,nodeId);
            else
                fragment.setDeviceId(blasterId, eldaraPolar,nodeId);
        }
        else
        {
            // Start fetching button devices
            new Thread(new Runnable(){
                @Override
                public void run() {
                    getDevices();
                    // Set after getDevices returns, whether or not the request succeeded.
                    test=true;
                }
            }).start();
        }

        // Replaces the current device with whatever Manager returns for the same id. In learned
        // mode this also swaps out the static object.
        if(eldaraPolar!=null)
            eldaraPolar= (EldaraPolar) Manager.getIntance().getDeviceObjectForId(eldaraPolar.id);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                test=true;
                FrameLayout fl = (FrameLayout) findViewById(R.id.framelayout);
                ItemListDialogFragment fragment = (ItemListDialogFragment)getSupportFragmentManager().findFragmentByTag("frag");
                fl.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
                // Dereferences eldaraPolar, so the Manager lookup must have produced a device
                // before any row is tapped.
                Log.d("Blaster_j0", eldaraPolar.id);
                Log.d("Blaster_j1", getBlasterDeviceId(position));
                // With an OFF code already known, the fragment gets the tapped row's id, and no
                // request is made.
                if(codeOff!=null)
                    fragment.setDeviceId(getBlasterDeviceId(position), eldaraPolar,codeOff,nodeId);
                else
                {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Uses the tapped row's position to pick the device whose remote is
                            // loaded.
                            final GetBlasterRemoteAPI api= new GetBlasterRemoteAPI(getBlasterDeviceId(position));
                            api.execute(new SuccessFailureCallback() {

                                @Override
                                public void onSuccess(Object result, String message) {
                                    // Any non-JSONObject result skips parsing and leaves codeOff
                                    // as it was.
                                    if(result instanceof JSONObject){
                                        try {
                                            // The remote sits under the response's "result" key,
                                            // and its button list under "buttons".
                                            JSONObject blasterRemote = ((JSONObject) result).getJSONObject("result");
                                            if(blasterRemote.has("buttons")){
                                                if(blasterRemote.has("buttons")){
                                                    try {
                                                        JSONArray buttonObj = blasterRemote.getJSONArray("buttons");
                                                        // The loop does not stop at a match. For example,
                                                        // with buttons [OFF→A, OFF→B], codeOff ends as B.
                                                        for(int i=0; i < buttonObj.length(); i++){
                                                            JSONObject button = buttonObj.getJSONObject(i);
                                                            if(button.getString("name").equals("OFF")){
                                                                // Stored on the activity, so later taps send this
                                                                // code without a new request.
                                                                codeOff=button.getString("code");
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }


                                    // Runs on whatever thread delivers the callback. codeOff is
                                    // still null here if no button was named OFF.
                                    fragment.setDeviceId(getBlasterDeviceId(position), eldaraPolar,codeOff,nodeId);
                                }

                                @Override
                                public void onFailure(Object arg1, String arg2) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Brings back the list after a failure so another
                                            // device can be picked.
                                            fl.setVisibility(View.GONE);
                                            lv.setVisibility(View.VISIBLE);
                                            Toast.makeText(BlasterDevicesActivity.this, "Sorry could not load the remote", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });

                        }
                    }).start();
                }


            }
        });
    }

    @Override
    public void onBackPressed() {
        // A hidden list means the fragment is showing. The first Back press restores the list, and
        // the next one leaves the activity.
        if(lv.getVisibility()==View.GONE)
        {
            FrameLayout fl = (FrameLayout) findViewById(R.id.framelayout);
            fl.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }
        else
            super.onBackPressed();

    }

    /**
     * Reads "_id" from the row's object, giving "-1" when the key is absent. Also gives "-1" when
     * get throws a JSONException, such as for an index outside the array.
     */
    private String getBlasterDeviceId(int pos){
        try {
            JSONObject jObj = (JSONObject) brands.get(pos);
            return jObj.optString("_id", "-1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "-1";
    }

    private void getDevices(){
        GetPolarRemotesAPI api = new GetPolarRemotesAPI(brandObjId);
        api.execute(new SuccessFailureCallback() {

            @Override
            public void onSuccess(Object result, String message) {
                JSONArray b = (JSONArray) result;
                // Names are collected on the callback's thread and added to the adapter list only
                // on the UI thread.
                final List<String> names = new LinkedList<>();
                for (int i=0 ; i < b.length(); i++){
                    try {
                        JSONObject jObj = (JSONObject) b.get(i);
                        names.add(jObj.optString("name", "no-name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Assigned before the UI update, so getBlasterDeviceId can read it once the rows
                // are visible.
                brands = b;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        brand.addAll(names);
                        pb.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(Object result, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list stays empty on failure, and the spinner is removed so the toast
                        // is the only feedback.
                        pb.setVisibility(View.GONE);
                        Toast.makeText(BlasterDevicesActivity.this, "Sorry could not load button devices", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; the Home/Up button acts as back.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The Up button goes through the overridden onBackPressed, so it also closes the
            // fragment before it leaves.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
