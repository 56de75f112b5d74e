/*
 * Lets the user pick a geofence centre and radius on an embedded map, starting from the device's
 * last known location. Map startup waits for fine-location permission, and mapCreated gates
 * forwarding of lifecycle calls to the MapView. Once the map is ready, the fused location
 * provider's last fix places the marker with a 10 m circle. After that, a map tap, any camera
 * movement or a seek bar change (0 to 2000 m) re-places the single marker and circle. Redraws
 * animate the camera, and that animation fires onCameraMove, so the marker tracks the camera
 * target while the camera moves.
 */
package com.eldara.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.model.MapGeofenceModel;
import com.eldara.model.RoomPropertyModel;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;
import com.eldara.utilities_old.LocationUtils;
import com.eldara.utilities_old.LogHelper;

public class GeofenceMapViewNew extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Request code for the fine-location prompt, matched in onRequestPermissionsResult.
     */
    private static final int LOC_REQ = 24;

    GoogleMap gMap;
    MapView mapView;
    /**
     * Set in intiMap before the MapView is resumed and cleared in onDestroyView; onResume, onPause
     * and onDestroyView touch mapView only while it is true.
     */
    private boolean mapCreated;
    SeekBar seekBar;
    TextView seekBarMaxValueView, seekBarDynamicValueView;

    User user;
    Room room;
    MapGeofenceModel mapGeofenceModel;

    public static final int GPS_PERMISSION = 101;
    /**
     * Request code given to LocationUtils.turnOnGps by the my-location button handler.
     */
    private static final int GPS_CODE = 2034;
    Context mContext;
    Activity mActivity;

    float MARKER_ZOOM = 18f;

    /**
     * Radius in metres of the first circle drawn at the last known location; it is not read from
     * the seek bar.
     */
    int geofenceProgress = 10;

    TextView geoFenceRadius;

    GoogleApiClient client;
    /**
     * Only created through gMap.addMarker, so a non-null marker means the map is ready;
     * setLocationMarker replaces it on each call.
     */
    private Marker locationMarker;
    /**
     * The single geofence circle; drawGeoFence replaces it, while onCameraMove only moves its
     * centre.
     */
    Circle geoFenceLimit;

    String roomId;
    /**
     * Last fix from the fused provider; it is null until the lookup succeeds and stays null when
     * no fix is cached.
     */
    Location lastLocation;
    FusedLocationProviderClient mFusedLocationProviderClient;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // Requires an arguments Bundle, because getArguments() is used without a null check.
        roomId = extras.getString("roomid");

        LogHelper.d("room_id_map_view: " + roomId);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_geofence_mapview, container, false);

        mActivity = getActivity();
        mContext = getContext();
        mapView = view.findViewById(R.id.map_view);
        seekBarMaxValueView = view.findViewById(R.id.seek_bar_max_value_view);
        seekBarDynamicValueView = view.findViewById(R.id.seek_bar_dyamic_value_view);
        seekBar = view.findViewById(R.id.geo_fence_seek_bar);
        geoFenceRadius = view.findViewById(R.id.geo_fence_radius);

        seekBar.setOnSeekBarChangeListener(this);
        // Progress is used directly as the radius in metres, from 0 to 2000.
        seekBar.setMax(2000);

        //get LastKnownLocation
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mActivity);

        user = User.getInstance();
        room = Manager.getIntance().getRoomObjectForId(roomId);
        // room must be non-null, since getMapGeoMapModel dereferences room.id.
        mapGeofenceModel = getMapGeoMapModel();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map starts now if permission is held; otherwise onRequestPermissionsResult starts it
        // after a grant.
        int fine_loc_permImg = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (fine_loc_permImg == PackageManager.PERMISSION_GRANTED) {
            intiMap();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOC_REQ);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the map when the single requested permission comes back granted under this
        // request code.
        if (requestCode == LOC_REQ && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intiMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapCreated) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapCreated) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapCreated) {
            mapView.onDestroy();
            // After the flag is cleared, a new view must go through intiMap before lifecycle calls
            // reach the MapView again.
            mapCreated = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.geo_fence_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == R.id.save_remote) {
            // Only shows a toast; no radius value is saved here.
            Toast.makeText(mActivity, "Radius is set", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void intiMap() {
        if (mapView != null) {
            // The flag is set right after onCreate so lifecycle forwarding can begin; the MapView
            // is then resumed and asked for the map, which arrives in onMapReady.
            mapView.onCreate(null);
            mapCreated = true;
            mapView.onResume();
            mapView.getMapAsync(this);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        LogHelper.d("Map_initialized_successfully");

        MapsInitializer.initialize(getContext());
        gMap = googleMap;
        gMap.setOnMarkerClickListener(this);
        gMap.setOnMapClickListener(this);
        gMap.setOnCameraMoveListener(this);
        gMap.setOnCameraIdleListener(this);
        // When GPS is off, this asks to enable it and returns false so the default button behavior
        // still runs. With GPS on, returning false also lets the default behavior move the camera
        // to the user's location.
        gMap.setOnMyLocationButtonClickListener(() -> {
            if (!LocationUtils.isGpsOnn(mContext)) {
                LocationUtils.turnOnGps(mActivity, mContext, GPS_CODE);
                return false;

            }
            return false;
        });

        updateUI(gMap);
        // Runs after updateUI, so the my-location layer is configured before the last fix places
        // the marker and circle.
        getLastKnownLocation();
    }


    private void updateUI(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }
        try {
            int fine_loc_permImg = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (fine_loc_permImg == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                // Tapping the my-location dot only shows a toast with its latitude.
                googleMap.setOnMyLocationClickListener(new GoogleMap.OnMyLocationClickListener() {
                    @Override
                    public void onMyLocationClick(@NonNull Location location) {
                        Toast.makeText(mContext, "current Location:" + location.getLatitude(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                googleMap.setMyLocationEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                // Without permission, the layer and button are disabled and the prompt is shown
                // again; a SecurityException from the layer call is logged, not rethrown.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOC_REQ);
            }
        } catch (SecurityException e) {
            Log.e("ExceptionGeo:", e.getMessage());
        }
    }


    private void getLastKnownLocation() {
        // getLastLocation needs the permission; without it nothing is placed and the map shows no
        // marker.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            lastLocation = location;
                            if (lastLocation != null) {
                                LogHelper.d("LasKnown loc Long: " + lastLocation.getLongitude() + " | Lat: " + lastLocation.getLatitude());

                                // The marker is placed first because drawGeoFence centres the
                                // circle on locationMarker; the circle's camera animation then
                                // moves the view to the fix.
                                setLocationMarker(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                                drawGeoFence(geofenceProgress);
                            }
                        }
                    });
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the default marker click behaviour.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap moves the marker to the tapped point and redraws the circle at the seek bar
        // radius, which also zooms the camera there.
        setLocationMarker(latLng);
        drawGeoFence(seekBar.getProgress());
    }

    @Override
    public void onCameraIdle() {
    }

    @Override
    public void onCameraMove() {
        // On every camera move the marker is re-placed at the camera target and the existing
        // circle is moved to it without moving the camera.
        CameraPosition cameraPosition = gMap.getCameraPosition();
        // gMap needs no check here because this listener is only registered on it inside
        // onMapReady.
        setLocationMarker(cameraPosition.target);
        if (geoFenceLimit != null) {
            geoFenceLimit.setCenter(cameraPosition.target);
        }
    }


    private void markerLocation(LatLng location) {

        // The title is the raw coordinates, e.g. "current loc:10.5, 20.25", and the camera goes to
        // a fixed zoom of 14 rather than a radius-based one.
        String title = location.latitude + ", " + location.longitude;

        MarkerOptions markerOptions = new MarkerOptions()
                .position(location)
                .title("current loc:" + title);
        if (gMap != null) {
            if (locationMarker != null)
                locationMarker.remove();
            locationMarker = gMap.addMarker(markerOptions);
            CameraUpdate center =
                    CameraUpdateFactory.newLatLngZoom(location, 14f);
            gMap.animateCamera(center);
        }
    }


    public void setLocationMarker(LatLng currentLocation) {
        // The options are built even when gMap is null; in that case the old marker is kept and no
        // new one is added.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(currentLocation)
                .title("Room location")
                .icon(LocationUtils.bitmapDescriptorFromVectorTrans(mContext, R.drawable.ic_edit_location_room));

        if (gMap != null) {
            if (locationMarker != null)
                locationMarker.remove();
        }
        if (gMap != null) {
            locationMarker = gMap.addMarker(markerOptions);
        }
    }

    private void drawGeoFence(int radius) {
        // Removing first keeps a single circle; when no marker exists yet, the old circle is still
        // removed and nothing replaces it.
        if (geoFenceLimit != null) {
            geoFenceLimit.remove();
        }
        if (locationMarker != null) {
            CircleOptions circleOptions = new CircleOptions()
                    .center(locationMarker.getPosition())
                    .strokeColor(Color.argb(50, 70, 70, 70))
                    .fillColor(Color.argb(100, 150, 150, 150))
                    .radius(radius)
                    .center(locationMarker.getPosition());
            // Shows the drawn radius, e.g. 10 becomes "10m".
            geoFenceRadius.setText(String.valueOf(radius) + "m");
            // gMap is non-null here because locationMarker exists only after gMap.addMarker.
            geoFenceLimit = gMap.addCircle(circleOptions);
            adjustGeoFenceCamera(locationMarker.getPosition());
        }
    }

    private void adjustGeoFenceCamera(LatLng position) {
        // Five levels wider than getZoomLevel's value: the initial 10 m circle counts as 20 m and
        // gives 23.5, so the camera goes to zoom 18.5.
        float zoomPos = getZoomLevel(geoFenceLimit) - 5.f;
        LogHelper.d("Zoom level pos: " + zoomPos);
        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoomPos));
    }

    public float getZoomLevel(Circle circle) {
        // Zoom is 16 minus log2(radius / 3500), truncated, plus 0.5, with the radius clamped to at
        // least 20. For 500 m, log2(0.143) ≈ -2.81, so 18.81 truncates to 18 and the result is
        // 18.5; a null circle gives 0.5.
        int zoomLevel = 0;
        if (circle != null) {
            double radius = circle.getRadius();
            if (radius < 20) {
                radius = 20;
            }
            double scale = radius / 3500.f;
            zoomLevel = (int) (16 - Math.log(scale) / Math.log(2));
        }
        return zoomLevel + .5f;
    }

    private MapGeofenceModel getMapGeoMapModel() {
        // Finds the first property for the selected room and returns a model combining both only
        // if the room has a location; otherwise it returns null.
        if (user.getRoomProperties() != null) {
            if (user.getRoomProperties() != null && user.getRoomProperties().size() > 0) {
                for (RoomPropertyModel propertyModel : user.getRoomProperties()) {
                    if (room.id.equals(propertyModel.getRoomId())) {
                        if (room.getLocation() != null) {
                            return new MapGeofenceModel(propertyModel.getId(), propertyModel.getRoomId(), room.getName(), propertyModel.getGeoFencing(), room.getLocation(), room.type);
                        }
                    }
                }
            }
        }


        return null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Zero shows as "0" and a positive value with a metre suffix, e.g. "750m".
        if (progress > 0) {
            seekBarDynamicValueView.setText(String.format("%sm", String.valueOf(progress)));
        } else {
            seekBarDynamicValueView.setText(String.valueOf(progress));
        }

        // Fires for drags and programmatic changes alike; before any marker exists, drawGeoFence
        // only clears the circle.
        drawGeoFence(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
