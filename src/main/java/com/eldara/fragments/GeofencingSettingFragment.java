/*
 * Lets the user set a room's location or geofence radius, in a mode chosen by the "room_loc_tag"
 * argument. onCreateView loads the room named by "roomid" and shows or hides fields for that mode.
 * In the default mode it asks for location permission and reads the device's last known location.
 * Coordinates from the device or from the map activity are reverse geocoded, and the first address
 * found fills the room's location and the address view. The radius lives in the static radiusDist,
 * which onResume and a back stack listener copy into the view, and the save menu item sends the
 * location or radius for the current mode.
 */
package com.eldara.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.GeofenceMapActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.model.MapGeofenceModel;
import com.eldara.model.RoomLocation;
import com.eldara.model.RoomPropertyModel;
import com.eldara.protocol_old.geofence.GeofenceLocationAPI;
import com.eldara.protocol_old.geofence.GeofenceRadiusAPI;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;
import com.eldara.utilities_old.LogHelper;
import com.eldara.utilities_old.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fields are filled in onCreateView; fetchLocationType, read from the arguments there, picks the
 * branch taken by the option menu, the save call and the reload click.
 */
public class GeofencingSettingFragment extends Fragment implements View.OnClickListener {
    //This is Geofencing Settings...........
       Activity mActivity;
    TextView addressView,reloadAdress,geoRadiusView,geoRadiusEdit;
    ConstraintLayout geoRadiusLay;
    EditText editGeofenceName,editTAGName;
    /**
     * Chosen radius as bare digits with no unit, e.g. "150"; static so it outlives this instance,
     * read by onResume and backStackListener, and reset only on a fresh onCreate.
     */
    public static String radiusDist ="";
    /**
     * Last cached location from the fused provider; null when the provider has no fix.
     */
    Location lastLocation;
    FusedLocationProviderClient mFusedLocationProviderClient;
    ProgressBar progressBar;
    /**
     * Mode string: "new_location", "edit_location", "set_geo_radius", or any other value, which
     * fetches the device location.
     */
    String fetchLocationType;
    Room room;
    /**
     * Set by getMapGeoMapModel in the edit and radius modes; null when the user has no matching
     * room property or the room has no location.
     */
    MapGeofenceModel mapGeofenceModel;
 GeofenceMapView geofenceMapView;
 GeofenceMapViewNew geofenceMapViewNew;
 User user;
 private static final int JOB_SHEDULER_ID = 98;
    /**
     * Request code checked in onRequestPermissionsResult for the fine location request.
     */
    private final int LOC_REQ_CODE = 82;
    /**
     * Request code checked in onActivityResult for the map screen.
     */
    private final int MAP_REQ_CODE = 83;
    /**
     * Kept in a field so the very instance added in onCreateView can be removed in onDestroyView.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener = () -> geoRadiusView.setText(radiusDist);
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start clears a radius left by an earlier instance; when restored from saved
        // state the static value is kept.
        if (savedInstanceState == null) {
            radiusDist = "";
        }
        setHasOptionsMenu(true);
    }
    @Override
    public void onResume() {
        super.onResume();
        LogHelper.d("on_resume_geo_set_frag_call: "+radiusDist);
        // Shows radiusDist as stored, so a value of "150" appears as 150 with no unit.
        geoRadiusView.setText(radiusDist);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_geofence_setting,container,false);
        mActivity = getActivity();
        addressView = view.findViewById(R.id.tv_geo_address);
        reloadAdress = view.findViewById(R.id.edit_reload_geo_address);
        geoRadiusLay = view.findViewById(R.id.layout_radius);
        geoRadiusView = view.findViewById(R.id.tv_geo_rad);
        geoRadiusEdit = view.findViewById(R.id.edit_geo_rad);
        progressBar = view.findViewById(R.id.geo_fence_progress);
        editGeofenceName = view.findViewById(R.id.ed_set_geofence_name);
        editTAGName = view.findViewById(R.id.ed_set_geofence_tag_name);
        // Name and tag fields start hidden; only the new_location branch below shows them.
        editGeofenceName.setVisibility(View.GONE);
        editTAGName.setVisibility(View.GONE);

        // Created once per view; getLastKnownLocation reads from this client.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mActivity);

        // Resolves the room object from its id; every mode below and the save and click handlers
        // read from it.
        if (getArguments().getString("roomid","")!=null){
            room = Manager.getIntance().getRoomObjectForId(getArguments().getString("roomid"));
        }
        if (getArguments()!=null&&getArguments().getString("room_loc_tag")!=null){
            fetchLocationType = getArguments().getString("room_loc_tag");
            switch (fetchLocationType){
                // New location: radius hidden, name and tag shown; their text goes into the
                // location built by setRoomLocationParam.
                case "new_location":
                    geoRadiusLay.setVisibility(View.GONE);
                    editGeofenceName.setVisibility(View.VISIBLE);
                    editTAGName.setVisibility(View.VISIBLE);
                    break;
                // Edit: shows the room's saved address and hides reload and radius, so the address
                // cannot be re-fetched in this mode.
                case "edit_location":
                    user = User.getInstance();
                    mapGeofenceModel = getMapGeoMapModel();
                    if (room.getLocation() != null) {
                        addressView.setText(room.getLocation().getAddress());
                    }
                    reloadAdress.setVisibility(View.GONE);
                    geoRadiusLay.setVisibility(View.GONE);
                    break;
                // Radius mode prefers a radius already in radiusDist, e.g. after returning from
                // the map; otherwise a saved radius of 150 stores "150" in radiusDist and shows
                // "150m".
                case "set_geo_radius":
                    user = User.getInstance();
                    mapGeofenceModel = getMapGeoMapModel();
                    reloadAdress.setVisibility(View.GONE);
                    if (room.getLocation()!=null){
                        addressView.setText(room.getLocation().getAddress());
                    }
                    if (!TextUtils.isEmpty(radiusDist)){
                        geoRadiusView.setText(radiusDist);
                    }else if (mapGeofenceModel.getGeoFencing()!=null){
                        radiusDist = String.valueOf(mapGeofenceModel.getGeoFencing().getRadius());
                        geoRadiusView.setText(String.format("%sm",String.valueOf(mapGeofenceModel.getGeoFencing().getRadius())));
                    }
                    break;
                // Any other mode reads the device location, asking for permission first; a grant
                // comes back through onRequestPermissionsResult, which makes the same call.
                default:
                    geoRadiusLay.setVisibility(View.GONE);
                    if (ContextCompat.checkSelfPermission(mActivity,(Manifest.permission.ACCESS_FINE_LOCATION))!= PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},LOC_REQ_CODE);
                    }
                    else{
                        getLastKnownLocation();
                    }
                    break;
            }
        }
        reloadAdress.setOnClickListener(this);
        geoRadiusEdit.setOnClickListener(this);
        // Coming back from the map (edit_geo_rad) resumes nothing here, so the radius picked there
        // is shown when the back stack changes.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the listener before the view goes away stops later back stack changes from
        // writing to this view's destroyed text view.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the save and delete items; onOptionsItemSelected routes them to callSaveApis and
        // callDeleteApis.
        inflater.inflate(R.menu.geo_fence_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
        switch (fetchLocationType){
            case "edit_location":
                     menu.findItem(R.id.delete_item);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.save_item:
                callSaveApis();
                return true;
            case R.id.delete_item:
                callDeleteApis();
                return true;
            default: return super.onOptionsItemSelected(item);
        }

    }
    // on page menu item click
    private void callSaveApis() {
        // Each mode saves differently; request results arrive later through SuccessFailureCallback
        // and are shown as feedback.
        switch (fetchLocationType){
            case "new_location":
                // The room has a location only if it was already saved or geocoding filled it
                // through setRoomLocationParam; otherwise the user is asked to reload.
                if (room.getLocation()!=null) {
                    // Sends the whole room with its location under its id, with the flag passed as
                    // true.
                    GeofenceLocationAPI mapGeo = new GeofenceLocationAPI(room.getId(), room, true);
                    mapGeo.execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object headers, String response) {
                            Utils.operationFeedback("Room location added successfully", Toast.LENGTH_LONG, -1, getActivity(), false, 0);
                        }

                        @Override
                        public void onFailure(Object headers, String message) {
                            LogHelper.d("fence_api_error: "+message);
                            Utils.operationFeedback("Please try again", -1, -1, getActivity(), false, 0);
                        }
                    });
                }else {
                    Utils.operationFeedback("Please reload the address", -1, -1, getActivity(), false, 0);
                }
                break;
            case "edit_location":
                Utils.operationFeedback("Room location edited successfully",Toast.LENGTH_LONG,-1,getActivity(),false,0);
                break;
            case "set_geo_radius":
                // Needs both the geofence data and a chosen radius; break skips the request.
                if (mapGeofenceModel.getGeoFencing() == null || TextUtils.isEmpty(radiusDist)) {
                    Utils.operationFeedback("Please select a radius", -1, -1, getActivity(), false, 0);
                    break;
                }
                // Writes the radius into the model first, e.g. "200" becomes 200, so the request
                // below sends "200" with the current active flag, both as text, plus the session
                // token and room id.
                mapGeofenceModel.getGeoFencing().setRadius(Integer.parseInt(radiusDist));
                GeofenceRadiusAPI mapGeo = new GeofenceRadiusAPI(Manager.sessionToken,room.id,String.valueOf(mapGeofenceModel.getGeoFencing().getActive()),
                String.valueOf(mapGeofenceModel.getGeoFencing().getRadius()));
                mapGeo.execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object headers, String response) {
                        Utils.operationFeedback("Geo fence Radius added successfully", Toast.LENGTH_LONG, -1, getActivity(), false, 0);
                    }

                    @Override
                    public void onFailure(Object headers, String message) {
                        Utils.operationFeedback("Please try again", Toast.LENGTH_LONG, -1, getActivity(), false, 0);
                    }
                });
                break;
        }
    }

    /**
     * Shows a deletion message for each of the three named modes; any other mode shows nothing.
     */
    private void callDeleteApis() {
        switch (fetchLocationType){
            case "new_location":
                Utils.operationFeedback("Room location deleted successfully",-1,-1,getActivity(),false,0);
                break;
            case "edit_location":
                Utils.operationFeedback("Room location deleted successfully",-1,-1,getActivity(),false,0);
                break;
            case "set_geo_radius":
                Utils.operationFeedback("Room location deleted successfully",-1,-1,getActivity(),false,0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_reload_geo_address:
                // In "new_location" mode, reload opens the map screen instead of reading the
                // device location; the place picked there comes back to onActivityResult.
                if (fetchLocationType.equals("new_location")){
                    Intent intent = new Intent(getActivity(), GeofenceMapActivity.class);
                    startActivityForResult(intent, MAP_REQ_CODE);
                }else {
                    // Other modes re-read the device's last location, which sets the room's
                    // location only if it has none yet.
                    getLastKnownLocation();
                }
                break;
            case R.id.edit_geo_rad:
                Bundle bundle = new Bundle();
               // A fresh map fragment is created on each click. Adding it to the back stack means
               // Back returns here, where the back stack listener refreshes the radius view.
               geofenceMapView = new GeofenceMapView();
                // The room id goes to the map fragment in its arguments.
                bundle.putString("roomid",room.getId());
                geofenceMapView.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment_geofence,geofenceMapView)
                        .addToBackStack(geofenceMapView.getClass().getName())
                        .commit();
                Toast.makeText(mActivity, "Open Google Map...", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from the map screen is handled; a coordinate missing from
        // the intent defaults to 0.
        if (requestCode == MAP_REQ_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The place marked on the map is the room's new location, filled in by the geocoder.
            room.setLocation(null);
            // Clearing first lets setRoomLocationParam, which fills only an empty location, build
            // a new one from the picked coordinates.
            addressView.setText(getAddressFromLatLong(mActivity, data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogHelper.d("req_code: "+requestCode);
        // Results for other request codes are ignored.
        if (requestCode!=LOC_REQ_CODE)
        {
            return;
        }
        // The first fine location entry decides: granted fetches the location, denied shows a
        // hint. An empty result, as when the dialog is dismissed, does nothing.
        for (int i=0;i<grantResults.length;i++){
            if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)&&grantResults[i] == PackageManager.PERMISSION_GRANTED){
                getLastKnownLocation();
                return;
            }
            else if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)&&grantResults[i]==PackageManager.PERMISSION_DENIED){
                Utils.operationFeedback("Please allow Location permission to fetch location",-1,1,mActivity,false,0);
                return;
            }
        }

    }
    /**
     * Finds the user's room property whose room id matches this room and merges its geofencing
     * with the room's name, location and type. Returns null when there are no properties, no
     * match, or the matching room has no location.
     */
    private MapGeofenceModel getMapGeoMapModel() {
        if (user.getRoomProperties() != null && user.getRoomProperties().size() > 0) {
            for (RoomPropertyModel roomPropertyModel : user.getRoomProperties()) {
                if (room.id.equals(roomPropertyModel.getRoomId())) {
                    if (room.getLocation() != null) {
                        MapGeofenceModel mapModel = new MapGeofenceModel(roomPropertyModel.getId(), roomPropertyModel.getRoomId(), room.getName(), roomPropertyModel.getGeoFencing(), room.getLocation(), room.type);
                        return mapModel;
                    }
                }
            }
        }
        return null;
    }
    // method for fetch the last location if available..................
    private void getLastKnownLocation (){
        progressBar.setVisibility(View.VISIBLE);
        if (ContextCompat.checkSelfPermission(mActivity, (Manifest.permission.ACCESS_FINE_LOCATION)) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    lastLocation = location;
                    progressBar.setVisibility(View.GONE);
                    // A null location, as when the device has no cached fix, only hides the
                    // progress bar and leaves the address view as it was.
                    if (lastLocation != null) {
                        LogHelper.d("LasKnown loc Long: " + lastLocation.getLongitude() + " | Lat: " + lastLocation.getLatitude());
                        String address = getAddressFromLatLong(mActivity,lastLocation.getLatitude(),lastLocation.getLongitude());
                        addressView.setText(address);
                        LogHelper.d("new_method: "+address);
                    }
                }
            });
            mFusedLocationProviderClient.getLastLocation().addOnFailureListener(mActivity, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mActivity, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
    }
    else {
    progressBar.setVisibility(View.GONE);
    }
}
    // on location found the location parameter setup
    public void setRoomLocationParam(Address address,double latitude,double longitude){
        if (room.getLocation()==null){
            RoomLocation location = new RoomLocation();
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setCountry(address.getCountryName());
            location.setState(address.getAdminArea());
            location.setCity(address.getSubAdminArea());
            location.setAddress(address.getAddressLine(0));
            location.setLandMark("");
            // Integer.parseInt throws when the postal code is null or not all digits, so such a
            // code is left unset.
            try {
                location.setPostalCode(Integer.parseInt(address.getPostalCode()));
            } catch (NumberFormatException e) {
                LogHelper.d("postal code not numeric: "+address.getPostalCode());
            }
            location.setName(editGeofenceName.getText().toString());
            location.setTAG(editTAGName.getText().toString());
            room.setLocation(location);
        }
    }

    // getting Address from the Geocoder.................
    public String getAddressFromLatLong(Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = new ArrayList<Address>();
        List<Address> addresses1 = new ArrayList<Address>();
        LogHelper.d("geo code status: "+Geocoder.isPresent());
        try {

            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // The name search runs only when the reverse lookup found nothing, so addresses1
            // otherwise stays empty.
            if (addresses.isEmpty()) {
                addresses1 = geocoder.getFromLocationName(latitude +","+longitude,1);
            }
            LogHelper.d("add1 size:"+addresses.size());
            LogHelper.d("add2 size:"+addresses1.size());
            Gson gson = new Gson();
            // A reverse lookup result takes precedence over the name search result.
            if (addresses.size() > 0){
                Address addresssData = addresses.get(0);
                // The whole Address is turned into JSON only to be logged.
                String addresData2 =   gson.toJson(addresssData);
                LogHelper.d("Single Address: "+ addresses.get(0).getAddressLine(0));
                LogHelper.d("addresssData: "+addresData2);
                setRoomLocationParam(addresssData,latitude,longitude);
               return addresses.get(0).getAddressLine(0);
            }
            else if(addresses1.size()>0){
                // Falls back to the name search result, handled the same way as the reverse
                // result.
                Address addresssData = addresses1.get(0);
                LogHelper.d("addresssData2: "+gson.toJson(addresssData));
                LogHelper.d("Single Address2: "+ addresses1.get(0).getAddressLine(0));
                LogHelper.d("Single Address2: "+ addresses1.get(0).getAddressLine(0));
                setRoomLocationParam(addresssData,latitude,longitude);
                return addresses1.get(0).getAddressLine(0);
            }

        } catch (IOException e) {
            LogHelper.e("Geo coder error: "+e.getMessage());
        }
        // Reached after an IOException or when both lookups came back empty; callers then show an
        // empty address.
        return "";
    }
}
