/*
 * The map loads asynchronously. onMapReady registers the listeners, turns on the my-location layer
 * if fine location is granted and otherwise requests it. It then asks for the last known location
 * to place the first marker and a 10 m circle. One marker and one circle are kept in fields and
 * reused: setLocationMarker replaces the marker, and drawGeoFence removes the old circle before
 * adding a new one and moving the camera. Camera moves drag both to the camera centre, and map
 * taps move them to the tapped point using the seek bar's radius.
 */
package com.eldara.activities_old;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.model.MapGeofenceModel;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;
import com.eldara.utilities_old.LocationUtils;
import com.eldara.utilities_old.LogHelper;

/**
 * Map screen for placing a room marker and previewing a circular geofence, whose radius in metres
 * comes from the seek bar. The marked place is its result.
 */
public class GeofenceMapActivity extends ExtendedActivity implements
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraIdleListener,
        SeekBar.OnSeekBarChangeListener {
    private static final int LOC_REQ = 24;
    TextView geoFenceRadius;
    Context mContext;
    Activity mActivity;
    SupportMapFragment mapFragment;
    GoogleMap gMap;
    /**
     * Request code passed to requestPermissions when fine location is not granted.
     */
    public static final int GPS_PERMISSION = 101;
    private static final int GPS_CODE = 2034;
    private Marker locationMarker;
    User user;
    Room room;
    TextView seekBarDynamicValueView, seekBarMaxValueView;
    SeekBar seekBar;
    String roomId;
    float MARKER_ZOOM = 18;
    Location lastLocation;
    GoogleApiClient client;
    FusedLocationProviderClient mFusedLocationProviderClient;
    MapGeofenceModel mapGeofenceModel = null;
    Circle geoFenceLimit;
    /**
     * Radius in metres for the circle drawn from the last known location; it does not read the
     * seek bar.
     */
    int geofenceProgress = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence_map);
        mActivity = this;
        mContext = this;
        seekBarMaxValueView = findViewById(R.id.act_seek_bar_max_value_view);
        seekBarDynamicValueView = findViewById(R.id.act_seek_bar_dyamic_value_view);
        seekBar = findViewById(R.id.act_geo_fence_seek_bar);
        geoFenceRadius = findViewById(R.id.act_geo_fence_radius);


        //init
        seekBar.setOnSeekBarChangeListener(this);
        // Limits the seek bar, and so the circle radius in metres, to the range 0 to 2000.
        seekBar.setMax(2000);
        user = User.getInstance();
        room = Manager.getIntance().getRoomObjectForId(roomId);
        intiMap();
    }


    private void intiMap() {
        // The layout must hold a SupportMapFragment under act_map_view, or the cast or getMapAsync
        // call fails.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.act_map_view);

        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // gMap stays null until this callback runs, which is why setLocationMarker checks it.
        gMap = googleMap;
        gMap.setOnMarkerClickListener(this);
        gMap.setOnMapClickListener(this);
        gMap.setOnCameraMoveListener(this);
        gMap.setOnCameraIdleListener(this);
        updateLocationUI(gMap);
        getLastKnownLocation();

    }

    private void updateLocationUI(GoogleMap gMap) {
        if (gMap == null) return;
        try {
            // setMyLocationEnabled requires this permission and otherwise throws the
            // SecurityException caught below.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                gMap.setMyLocationEnabled(true);
                gMap.getUiSettings().setMyLocationButtonEnabled(true);
                gMap.setOnMyLocationClickListener(new GoogleMap.OnMyLocationClickListener() {
                    @Override
                    public void onMyLocationClick(@NonNull Location location) {
                        Toast.makeText(mContext, "current Location:" + location.getLatitude(), Toast.LENGTH_SHORT).show();
                        // Tapping the blue my-location dot moves the room marker there, but it
                        // does not redraw the circle.
                        setLocationMarker(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                });
            } else {
                gMap.setMyLocationEnabled(false);
                gMap.getUiSettings().setMyLocationButtonEnabled(false);
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, GPS_PERMISSION);
            }
        } catch (SecurityException e) {
            Log.e("ExceptionGeo:", e.getMessage());
        }

    }


    private void getLastKnownLocation() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Only runs with permission. The last location can be null when the device has no
            // cached fix, and then nothing is placed.
            mFusedLocationProviderClient = new FusedLocationProviderClient(mActivity);
            mFusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            lastLocation = location;
                            if (lastLocation != null) {
                                LogHelper.d("LasKnown loc Long: " + lastLocation.getLongitude() + " | Lat: " + lastLocation.getLatitude());
                                setLocationMarker(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                                drawGeoFence(geofenceProgress);

                            }
                        }
                    });
        }

    }

    public void setLocationMarker(LatLng loc) {
        MarkerOptions mo = new MarkerOptions().position(loc)
                .title("Room location").icon(LocationUtils.bitmapDescriptorFromVectorTrans(mContext, R.drawable.ic_edit_location_room));
        // The old marker is removed first, so at most one room marker is on the map.
        if ((gMap != null && locationMarker != null)) locationMarker.remove();
        if (gMap != null) {
            locationMarker = gMap.addMarker(mo);
        }


    }

    @SuppressLint("SetTextI18n")
    private void drawGeoFence(int progress) {
        // Removing the previous circle keeps a single geofence on the map.
        if (geoFenceLimit != null) {
            geoFenceLimit.remove();
        }


        // Without a marker, no circle is drawn and the radius label is left unchanged.
        if (locationMarker != null) {
            CircleOptions circleOptions = new CircleOptions()
                    .center(locationMarker.getPosition())
                    .strokeColor(Color.argb(50, 70, 70, 70))
                    .fillColor(Color.argb(100, 150, 150, 150))
                    .radius(progress)
                    .center(locationMarker.getPosition());
            geoFenceRadius.setText(String.valueOf(progress) + "m");

            // Every caller runs after onMapReady has set gMap.
            geoFenceLimit = gMap.addCircle(circleOptions);
            adjustGeoFenceCamera(locationMarker.getPosition());
        }

    }

    private void adjustGeoFenceCamera(LatLng position) {
        // Takes five levels off the fitted zoom; with the 10 m start this gives 23.5 − 5 = 18.5.
        float zoomLevel = getZoomLevel(geoFenceLimit) - 5;
        LogHelper.d("Zoom level pos: " + zoomLevel);

        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoomLevel));

    }

    /**
     * Returns 0.5 for a null circle. Otherwise the radius is raised to at least 20 m, scale is
     * radius/3500, and the result is the integer part of 16 − log2(scale) plus 0.5. For example,
     * radius 20 gives scale ≈ 0.0057, log2 ≈ −7.45 and zoom 23.5, while radius 2000 gives
     * log2(0.571) ≈ −0.81 and zoom 16.5.
     */
    public float getZoomLevel(Circle circle) {
        float zoomLevel = 0;
        if (circle != null) {
            double radius = circle.getRadius();
            if (radius < 20) radius = 20;
            double scale = radius / 3500;
            zoomLevel = (int) (16 - Math.log(scale) / Math.log(2));
        }
        return zoomLevel + 0.5f;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only the label changes while dragging the seek bar. The circle picks up the new radius
        // on the next camera move or map tap.
        if (i > 0) {
            seekBarDynamicValueView.setText(String.format("%sm", String.valueOf(i)));
        } else {
            seekBarDynamicValueView.setText(String.valueOf(i));

        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker-click behaviour.
        return false;
    }

    @Override
    public void onCameraMove() {

        // The marker follows the camera centre on every move, and the circle is moved there with
        // the current seek bar radius, without moving the camera again.
        LatLng target = gMap.getCameraPosition().target;
        // The first camera move creates the marker if the last known location did not.
        if (locationMarker == null) {
            setLocationMarker(target);
        } else {
            locationMarker.setPosition(target);
        }
        if (geoFenceLimit == null) {
            drawGeoFence(seekBar.getProgress());
        } else {
            // Calling drawGeoFence here would animate the camera from inside a camera-move
            // callback, so the existing circle is edited in place instead.
            geoFenceLimit.setCenter(target);
            geoFenceLimit.setRadius(seekBar.getProgress());
            geoFenceRadius.setText(String.valueOf(seekBar.getProgress()) + "m");
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap moves the marker there, and redrawing the circle also animates the camera to that
        // point.
        setLocationMarker(latLng);
        drawGeoFence(seekBar.getProgress());
    }

    @Override
    public void onCameraIdle() {
    }

    /**
     * Leaving the map gives the marked place back to the screen that opened it, as extras
     * "latitude" and "longitude".
     */
    @Override
    public void finish() {
        // If no marker was ever placed, no result is set, and the caller receives the platform
        // default of RESULT_CANCELED.
        if (locationMarker != null) {
            setResult(RESULT_OK, new Intent().putExtra("latitude", locationMarker.getPosition().latitude)
                    .putExtra("longitude", locationMarker.getPosition().longitude));
        }
        super.finish();
    }
}
