// Stand-in for the Maps SDK's GoogleMap: no map service here; keeps its markers, circles, camera and
// listeners, and the MapView showing it draws them plainly.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Used on the main thread, like the real one. */
public class GoogleMap {

    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings(this::redraw);
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    boolean myLocationEnabled;
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;
    OnMyLocationClickListener myLocationClickListener;
    OnMyLocationButtonClickListener myLocationButtonClickListener;
    /** The MapView showing this map, if any. */
    View view;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, this::redraw);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles, this::redraw);
        circles.add(circle);
        redraw();
        return circle;
    }

    /** Moves at once; when the camera changed, onCameraMove then onCameraIdle follow on the main looper. */
    public void animateCamera(CameraUpdate update) {
        CameraPosition to = update.position;
        if (to.target.equals(camera.target) && to.zoom == camera.zoom) {
            return;
        }
        camera = to;
        redraw();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cameraMoveListener != null) {
                cameraMoveListener.onCameraMove();
            }
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The layer shows the device's last known location (LocationManager) as a dot. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    private void redraw() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    /** Returns true when it handled the click; false lets the map center on the marker. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Told where the map was tapped. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** Told while the camera moves. */
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    /** Told when the camera stopped. */
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /** Told when the my-location dot is tapped. */
    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }

    /** Returns true when it handled the click; false lets the map center on the device. */
    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }
}
