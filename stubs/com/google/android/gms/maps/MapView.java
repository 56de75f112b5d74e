// Stand-in for the Maps SDK's MapView: no map tiles here; a plain view that draws its GoogleMap's
// circles, markers, camera target and my-location layer as simple shapes, and turns taps into clicks.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/** Web Mercator projection with 256 dp tiles, centered on the camera target. */
public class MapView extends View {

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, new GoogleMap());
    }

    MapView(Context context, AttributeSet attrs, GoogleMap map) {
        super(context, attrs);
        this.map = map;
        map.view = this;
    }

    /** Nothing to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Like onCreate, this and the next two do nothing in this stub, whereas the Maps SDK's MapView
     * needs its lifecycle calls forwarded to start, pause and free the map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Calls back on the main looper. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a flat background and simple shapes are drawn; no map tiles, roads or labels
        // appear, unlike the Maps SDK's MapView.
        canvas.drawColor(0xffe8e4d8);
        for (Circle c : map.circles) {
            PointF p = toScreen(c.getCenter());
            float r = (float) (c.getRadius() * world() / (2 * Math.PI * 6378137 * Math.cos(Math.toRadians(c.getCenter().latitude))));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.getFillColor());
            canvas.drawCircle(p.x, p.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * dp);
            paint.setColor(c.getStrokeColor());
            canvas.drawCircle(p.x, p.y, r, paint);
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(getWidth() / 2f - 8 * dp, getHeight() / 2f, getWidth() / 2f + 8 * dp, getHeight() / 2f, paint);
        canvas.drawLine(getWidth() / 2f, getHeight() / 2f - 8 * dp, getWidth() / 2f, getHeight() / 2f + 8 * dp, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * dp);
        for (Marker m : map.markers) {
            PointF p = toScreen(m.getPosition());
            Bitmap icon = m.getIcon() != null ? m.getIcon().getBitmap() : null;
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y, 8 * dp, paint);
            }
            if (m.getTitle() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(m.getTitle(), p.x, p.y + 20 * dp, paint);
            }
        }
        Location me = myLocation();
        if (me != null) {
            PointF p = toScreen(new LatLng(me.getLatitude(), me.getLongitude()));
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p.x, p.y, 6 * dp, paint);
        }
        RectF button = myLocationButton();
        if (button != null) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(button, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(button.centerX(), button.centerY(), 6 * dp, paint);
        }
    }

    /** A tap hits, in order: the my-location button, a marker, the my-location dot, else the map. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift counts as a tap; dragging or pinching never moves the camera here,
        // unlike the Maps SDK, where gestures pan and zoom by default.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        Location me = myLocation();
        RectF button = myLocationButton();
        if (button != null && button.contains(x, y)) {
            if ((map.myLocationButtonClickListener == null || !map.myLocationButtonClickListener.onMyLocationButtonClick()) && me != null) {
                center(new LatLng(me.getLatitude(), me.getLongitude()));
            }
            return true;
        }
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker m = map.markers.get(i);
            if (near(toScreen(m.getPosition()), x, y)) {
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(m)) {
                    center(m.getPosition());
                }
                return true;
            }
        }
        if (me != null && near(toScreen(new LatLng(me.getLatitude(), me.getLongitude())), x, y)) {
            if (map.myLocationClickListener != null) {
                map.myLocationClickListener.onMyLocationClick(me);
            }
        } else if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(fromScreen(x, y));
        }
        return true;
    }

    private void center(LatLng target) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, map.getCameraPosition().zoom));
    }

    private boolean near(PointF p, float x, float y) {
        return Math.hypot(p.x - x, p.y - y) < 24 * dp;
    }

    private RectF myLocationButton() {
        return map.myLocationEnabled && map.getUiSettings().isMyLocationButtonEnabled()
                ? new RectF(getWidth() - 56 * dp, 8 * dp, getWidth() - 8 * dp, 56 * dp) : null;
    }

    /** The device's last known location (GPS, else network) while the my-location layer is on. */
    private Location myLocation() {
        if (!map.myLocationEnabled) {
            return null;
        }
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            // Read from the last known fix at each draw; this stub starts no location updates of
            // its own, unlike the Maps SDK's my-location layer.
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Width of the whole world in pixels at the camera zoom. */
    private double world() {
        return 256 * dp * Math.pow(2, map.getCameraPosition().zoom);
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * world();
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world();
    }

    private PointF toScreen(LatLng p) {
        LatLng c = map.getCameraPosition().target;
        return new PointF((float) (getWidth() / 2.0 + worldX(p.longitude) - worldX(c.longitude)),
                (float) (getHeight() / 2.0 + worldY(p.latitude) - worldY(c.latitude)));
    }

    private LatLng fromScreen(float x, float y) {
        LatLng c = map.getCameraPosition().target;
        double wx = worldX(c.longitude) + x - getWidth() / 2.0;
        double wy = worldY(c.latitude) + y - getHeight() / 2.0;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world())))), wx / world() * 360 - 180);
    }
}
