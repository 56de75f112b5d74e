/*
 * Shows the device's last known location as a street address and lets the user flip a switch that
 * recolors the address panel and decides whether a geofence job is scheduled. Location data flows
 * from the fused provider through getLastKnownLocation into lastLocation, then through
 * getAddressFromLatLong into addressView. callAPIService sends the room id, those coordinates and
 * the switch state to GeofencingCommandAPI, and on success either schedules or cancels a periodic
 * JobScheduler job. It reads the shared fields room, lastLocation and mSwitch, so onCreateView and
 * a successful location fetch must come before it.
 */
package com.eldara.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.model.LocationAddModel;
import com.eldara.protocol_old.geofence.GeofencingCommandAPI;
import com.eldara.protocol_old.room.Room;
import com.eldara.services.GeofenceServiceJobScheduler;
import com.eldara.utilities_old.LogHelper;
import com.eldara.utilities_old.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Geofencing save setting
 */
public class GeofenceSavingSettingsFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set in onCreateView and used as the Context for colors, the location client, geocoding,
     * toasts and the job scheduler.
     */
    Activity mActivity;
    TextView addressView, reloadAdress;
    /**
     * Stays null until the fused provider reports a fix, and becomes null again if a later fetch
     * returns no fix.
     */
    Location lastLocation;

    Switch mSwitch;
    ConstraintLayout mAddressLay;
    /**
     * Looked up by the "roomid" argument; only its id is sent with the geofencing command.
     */
    Room room;
    /**
     * Pairs the permission request in onCreateView with the matching case in
     * onRequestPermissionsResult.
     */
    private final int LOC_REQ_CODE = 88;
    /**
     * startService and cancelSerivce use the same id, so cancelling targets the job that was
     * scheduled; scheduling again with this id replaces the existing job.
     */
    private static final int JOB_SHEDULER_ID = 99;
    FusedLocationProviderClient mFusedLocationProviderClient;
    ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_geofencing_saving, container, false);
        mActivity = getActivity();
        // Requires the fragment to have an arguments Bundle; the room is resolved from its
        // "roomid" string.
        if (getArguments().getString("roomid", "") != null){
            room = Manager.getIntance().getRoomObjectForId(getArguments().getString("roomid"));
        }
        addressView = rootView.findViewById(R.id.tv_address);
        reloadAdress = rootView.findViewById(R.id.edit_reload_address);
        mSwitch = rootView.findViewById(R.id.geo_fence_switch);
        mAddressLay = rootView.findViewById(R.id.layout_address);
        progressBar = rootView.findViewById(R.id.geo_fence_progress);
        // Colors the panel once for the switch's initial state; later changes go through the
        // checked-change listener below.
        if (mSwitch.isActivated()){
            mAddressLay.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.geofence_status_active));
        }else {
            mAddressLay.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.geofence_status_inactive));
        }

        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mActivity);
        // The flag is true when fine location is not granted, so the true branch asks for it and
        // the false branch fetches right away.
        boolean is_location_permission_given = ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED;
        if (is_location_permission_given) {
            // Requesting through the fragment routes the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOC_REQ_CODE);
        } else {
            getLastKnownLocation();
        }
        // Lets the user fetch the location and resolve the address again.
        reloadAdress.setOnClickListener(view -> {
            getLastKnownLocation();
        });
        // b is the new checked state, so the panel color always follows the switch.
        mSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b){
                mAddressLay.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.geofence_status_active));
            }else {
                mAddressLay.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.geofence_status_inactive));
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_remote_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The save item is consumed here; every other item goes to the superclass.
        if (id == R.id.save_remote) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends latitude and longitude as decimal strings and the switch state as "true" or "false".
     * It dereferences room and lastLocation, so both must be non-null before this runs.
     */
    private void callAPIService() {
        progressBar.setVisibility(View.VISIBLE);
        String isLocEnabled = String.valueOf(mSwitch.isChecked());
        GeofencingCommandAPI command = new GeofencingCommandAPI(Manager.sessionToken, room.id,
                String.valueOf(lastLocation.getLatitude()), String.valueOf(lastLocation.getLongitude()), isLocEnabled);
        command.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                progressBar.setVisibility(View.GONE);
                // Reads the switch when the reply arrives, not when the request was built.
                if (mSwitch.isChecked()){
                    startService();
                    Toast.makeText(mActivity, "Geo fencing is activated successfully", Toast.LENGTH_SHORT).show();
                }else {
                    // Deactivation, including its toast, happens only on API 21 and above,
                    // matching the API requirement of cancelSerivce.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cancelSerivce();
                        Toast.makeText(mActivity, "Geo fencing is deactivated successfully", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Object data, String message) {
                // A failure only hides the progress bar; the switch and any scheduled job stay as
                // they were.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    /**
     * On API 21 and above, schedules GeofenceServiceJobScheduler as a persisted job, kept across
     * reboots, with a 5000 ms period. Both branches log the scheduler's result code.
     */
    private void startService(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ComponentName mService = new ComponentName(mActivity, GeofenceServiceJobScheduler.class);
            JobInfo mJobInfo = new JobInfo.Builder(JOB_SHEDULER_ID, mService)
                    .setPersisted(true).setPeriodic(5000).build();
            JobScheduler scheduler = (JobScheduler) mActivity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            int resultCode = scheduler.schedule(mJobInfo);
            if (resultCode == JobScheduler.RESULT_SUCCESS) {
                LogHelper.d("" + resultCode);
            } else {
                LogHelper.d("" + resultCode);
            }
        }
    }
    @RequiresApi(21)
    private void cancelSerivce(){
        JobScheduler scheduler = (JobScheduler) mActivity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(JOB_SHEDULER_ID);
        LogHelper.d("Job cancelled is call");
    }

    @Override
    public void onRequestPermissionsResult(int req_code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(req_code, permissions, grantResults);
        LogHelper.d("req_code: " + req_code);
        switch (req_code) {
            case LOC_REQ_CODE:
                for (int i = 0; i < grantResults.length; i++) {
                    if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        getLastKnownLocation();
                        break;
                    } else if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Utils.operationFeedback("Please allow Location permission to fetch location",
                                -1, 1, mActivity, false, 0);
                        break;
                    }
                }
                break;
        }
    }
    /**
     * Runs a reverse lookup and a forward text lookup synchronously on the calling thread, and
     * returns the first address line of the reverse hit, or else of the forward hit. It returns ""
     * when neither yields a result or the geocoder throws IOException.
     */
    public String getAddressFromLatLong(Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> listAddresses = new ArrayList<>();
        List<Address> listAddresses2 = new ArrayList<>();
        String address = "";
        LogHelper.d("geo code status: " + Geocoder.isPresent());
        try {
            listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
            // The forward lookup queries the text "latitude,longitude", e.g. 48.1 and 11.5 for lat
            // 48.1, lon 11.5 give "48.1,11.5".
            listAddresses2 = geocoder.getFromLocationName(latitude + "," + longitude, 1);
            LogHelper.d("add1 size:" + listAddresses.size());
            LogHelper.d("add2 size:" + listAddresses2.size());
            // Gson serializes the first Address only so it can be logged.
            Gson gson = new Gson();
            if (listAddresses.size() > 0) {
                String addresssData = gson.toJson(listAddresses.get(0));
                LogHelper.d("Single Address: " + listAddresses.get(0).getAddressLine(0));
                LogHelper.d("addresssData: " + addresssData);
                address = listAddresses.get(0).getAddressLine(0);
                return address;
            }else if (listAddresses2.size() > 0){
                String addresssData2 = gson.toJson(listAddresses2.get(0));
                LogHelper.d("addresssData2: " + addresssData2);
                LogHelper.d("Single Address2: " + listAddresses2.get(0).getAddressLine(0));
                LogHelper.d("Single Address2: " + listAddresses2.get(0).getAddressLine(0));
                return listAddresses2.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            LogHelper.e("Geo coder error: " + e.getMessage());
        }
        return "";
    }
    /**
     * Fills in addresses in place and returns the same list. Only models whose address is blank
     * are geocoded, and a model keeps its blank address when neither lookup finds anything.
     */
    public List<com.eldara.model.LocationAddModel> convertLatlongToAddress(Context context, List<LocationAddModel> models){
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> listAddresses = new ArrayList<>();
        List<Address> listAddresses2 = new ArrayList<>();
        LogHelper.d("geocoder: " + Geocoder.isPresent());
        // Each model has its own try, so one failing model, such as an unparsable coordinate, a
        // null address or a geocoder error, does not stop the remaining models from being resolved.
        for (com.eldara.model.LocationAddModel model : models) {
            try {
                // Matches empty and whitespace-only addresses. For example, "  " with latitude
                // "48.1" and longitude "11.5" is parsed and looked up.
                if (model.getAddress().trim().length() <= 0) {
                    double latitude = Double.parseDouble(model.getLatitude());
                    double longitude = Double.parseDouble(model.getLongitude());
                    listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
                    // Like getAddressFromLatLong, this forward query uses the text
                    // "latitude,longitude".
                    listAddresses2 = geocoder.getFromLocationName(latitude + "," + longitude, 1);
                    LogHelper.d("add1 size:" + listAddresses.size());
                    LogHelper.d("add2 size:" + listAddresses2.size());
                    if (listAddresses.size() > 0) {
                        model.setAddress(listAddresses.get(0).getAddressLine(0));
                        LogHelper.d( "Single Address: " + listAddresses.get(0).getAddressLine(0));
                    } else if (listAddresses2.size() > 0) {
                        model.setAddress(listAddresses2.get(0).getAddressLine(0));
                        LogHelper.d( "Single Address2: " + listAddresses2.get(0).getAddressLine(0));
                    }
                }
            } catch (Exception e) {
                LogHelper.d( "Geo coder error: " + e.getMessage());
            }
        }
        return models;
    }
    /**
     * Does nothing when fine location is not granted. Passing the activity ties the success
     * listener to its lifecycle, so the listener is removed when the activity stops.
     */
    private void getLastKnownLocation() {
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            mFusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Assigned before the null check, so a missing fix clears any earlier
                            // location while the address text keeps its old value.
                            lastLocation = location;
                            if (lastLocation != null) {
                                LogHelper.d("LasKnown loc Long: " + lastLocation.getLongitude() + " | Lat: " + lastLocation.getLatitude());
                                String address2 = getAddressFromLatLong(mActivity, lastLocation.getLatitude(), lastLocation.getLongitude());
                                addressView.setText(address2);
                                LogHelper.d("new_method: " + address2);
                            }

                        }
                    });
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        getLastKnownLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
