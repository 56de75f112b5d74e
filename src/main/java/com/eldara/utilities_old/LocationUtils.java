/*
 * Location helpers. One checks whether the GPS provider is on, one asks Play services whether the
 * location settings meet a high-accuracy request and, if the user can fix them, shows the system
 * dialog, and one turns a drawable resource into a map marker bitmap. turnOnGps returns at once;
 * the user's choice reaches the activity through onActivityResult with the given request code.
 */
package com.eldara.utilities_old;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.tasks.Task;

public class LocationUtils {


    /**
     * Returns false when no location service is available.
     */
    public static boolean isGpsOnn(@NonNull Context context) {
        LocationManager service = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        if (service != null)
            return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return false;

    }

    /**
     * Asks the user to turn on location if the current settings do not allow it
     *
     * @param activity
     * @param context
     * @param result
     */
    public static void turnOnGps(Activity activity, Context context, int result) {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds, 30 s and 5 s. They only describe the request whose
        // settings get checked; no updates are requested here.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());
        task.addOnCompleteListener(task1 -> {
            try {
                // getResult throws ApiException when the settings aren't met; on success there is
                // nothing to do.
                LocationSettingsResponse response = task1.getResult(ApiException.class);

            } catch (ApiException ex) {
                // Only RESOLUTION_REQUIRED is handled; any other status code, such as when
                // settings can't be changed, is dropped silently.
                if (ex.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        ResolvableApiException resolvableApiException = (ResolvableApiException) ex;
                        // The system dialog opens from activity, and result comes back as the
                        // request code in its onActivityResult.
                        resolvableApiException.startResolutionForResult(activity, result);
                    } catch (IntentSender.SendIntentException e) {
                        LogHelper.d("IntentSender.SendIntentException: " + e.getMessage());
                    } catch (ClassCastException e) {
                        LogHelper.d("ClassCastException: " + e.getMessage());
                    }
                }
            }
        });
    }

    public static BitmapDescriptor bitmapDescriptorFromVectorTrans(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        BitmapDescriptor bitmapDescriptor = null;
        if (vectorDrawable != null) {
            // draw paints within the bounds, so they are set to the intrinsic size to fill the
            // ARGB_8888 bitmap made to the same size.
            vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.draw(canvas);
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        }
        // Null when the resource yields no drawable.
        return bitmapDescriptor;
    }


}
