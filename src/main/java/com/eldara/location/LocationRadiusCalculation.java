/*
 * Checks which of the user's rooms lie within two miles of the device and posts a location
 * notification per room. One shared instance holds a fused-location client, the last fix, and two
 * maps keyed by room id: the latest distance to each room, and the rooms already notified as out
 * of range. getCurrentLocation reads the last known fix and requests one more update, which
 * onLocationChanged stores. checkIfAnyRoomLocationWithinRadiusOfCurrentLocation then works on a
 * background thread from whatever fix is stored at that moment. Rooms in range are notified on
 * every check, and rooms out of range only once until they come back in range.
 */
package com.eldara.location;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.app.EldaraApp;
import com.eldara.manager_old.Manager;
import com.eldara.notification.NotificationManagerUtil;
import com.eldara.notification.NotificationUtil;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocationRadiusCalculation  implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener{


    /**
     * Created by the first getInstance call and kept for the rest of the process.
     */
    private static LocationRadiusCalculation mInstance;
    String TAG = LocationRadiusCalculation.class.getSimpleName();
    private GoogleApiClient mGoogleApiClient;

    /**
     * Written by getCurrentLocation and onLocationChanged and read by the check thread; it is null
     * until a fix arrives, and the check does nothing while it is null.
     */
    Location lastLocationFetched = null;
    /**
     * Maps a room id to its distance in miles, kept as the text of a double, e.g. "0.5", and
     * parsed back when checked.
     */
    HashMap<String,String> lastFetchedRoomLocationDistance = new HashMap<>();
    /**
     * Compared against the result of distance(), so the unit is miles.
     */
    Double radius =  2.0;
    NotificationUtil notificationUtil;
    int notificationNumber = 1;
    /**
     * Holds room ids already notified as out of range. An id leaves this map only when its room is
     * next found within radius, which allows one more out-of-range notice later.
     */
    HashMap<String,String> outerRoomRadiusMap = new HashMap<>();

    Context context;

    private LocationRadiusCalculation(Context context){

        this.context = context;

        buildGoogleApiClient();
    }

    /**
     * Keeps the context given on the first call; contexts passed on later calls are ignored.
     */
    public static LocationRadiusCalculation getInstance(Context context) {
        if(mInstance == null)
            mInstance = new LocationRadiusCalculation(context);
        return mInstance;
    }

    /**
     * connect() is asynchronous, so getLastLocation is tried only when the client is already
     * connected. Without fine or coarse location permission the method returns early and leaves
     * the stored fix as it was. Otherwise a high-accuracy update request follows, and
     * onLocationChanged stores the first fix it delivers and removes the request.
     */
    public void getCurrentLocation(){

        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }

        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        // With the client not yet connected this is null, which takes the else branch.
        Location location =  mGoogleApiClient.isConnected() ? LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) : null;
        if (location != null){
            Log.d("location1",location.getLatitude()+" "+location.getLongitude());
            lastLocationFetched = location;

        }else {
            try {
                // Drops any earlier request for this listener before the new one is made below.
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any exception from building or sending the request is only printed, and the stored fix
        // stays unchanged.
        try{
            LocationRequest locationRequest = new LocationRequest();
            // Asks for updates every 3 s, and accepts them as often as every 1 s.
            locationRequest.setInterval(3000);
            locationRequest.setFastestInterval(1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Registers this object for the connection callbacks, which are empty, and starts the first
     * connect; an exception thrown by connect is only printed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        try {
            mGoogleApiClient.connect();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onLocationChanged(Location location) {

        // A fix is stored and updates are stopped, so each request yields one fix. A null clears
        // the stored fix and leaves updates running, which makes the next check do nothing.
        if (location != null) {
            lastLocationFetched = location;
            Log.d("location",location.getLatitude()+" "+location.getLongitude());
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }else{

            lastLocationFetched = null;
        }

    }

    /**
     * getCurrentLocation returns before a new fix arrives, so the thread usually works from the
     * fix of an earlier call, and the first call may find none. Each call starts a new thread that
     * reads and writes both maps.
     */
    public void checkIfAnyRoomLocationWithinRadiusOfCurrentLocation(){

        getCurrentLocation();

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(lastLocationFetched != null){

                    List<Room> rooms = User.getInstance().getAllRooms();
                    // With a null or empty room list, every stored distance is dropped; without a
                    // fix, both maps are left as they are.
                    if(rooms != null && rooms.size() > 0){

                        Log.d("location1","Rooms Size "+rooms.size());
                        for (Room room : rooms){

                            if(room != null){

                                // A room with both a location and an id gets a fresh distance. A
                                // room that has lost its location drops out of the distance map,
                                // so it is no longer checked.
                                if(room.getLocation() != null && room.getId() != null){

                                    lastFetchedRoomLocationDistance.put(room.getId(),distance(lastLocationFetched.getLatitude(), lastLocationFetched.getLongitude(), room.getLocation().getLatitude(), room.getLocation().getLongitude()) +"");

                                }else if(room.getId() != null && lastFetchedRoomLocationDistance != null){

                                    if(lastFetchedRoomLocationDistance.containsKey(room.getId())){
                                        lastFetchedRoomLocationDistance.remove(room.getId());
                                    }
                                }

                            }
                        }

                        if(lastFetchedRoomLocationDistance != null && lastFetchedRoomLocationDistance.size() >  0){

                            ArrayList<String> distnace = new ArrayList<>();
                            ArrayList<String> roomId = new ArrayList<>();
                            distnace.addAll(lastFetchedRoomLocationDistance.values());
                            roomId.addAll(lastFetchedRoomLocationDistance.keySet());

                            // values() and keySet() iterate in the same order, so index i pairs a distance with its room
                            for (int i = 0; i < distnace.size(); i++){

                                String distanceString = distnace.get(i);

                                if(!distanceString.isEmpty()){

                                    // A distance equal to the radius counts as inside. Example: at
                                    // 1.5 miles a room is notified and taken out of
                                    // outerRoomRadiusMap; at 3.0 on a later check it is notified
                                    // once and recorded; at 3.2 after that nothing is sent.
                                    if(Double.parseDouble(distanceString) <= radius){

                                        String roomIdInner = roomId.get(i);

                                        if(outerRoomRadiusMap != null && outerRoomRadiusMap.containsKey(roomIdInner)){

                                            outerRoomRadiusMap.remove(roomIdInner);
                                        }
                                        sendNotificationAccordingToType(roomIdInner,"InRadis Room Distance in Radius "+Double.parseDouble(distanceString));

                                        Log.d("location1","InRadis Room ID "+roomIdInner);

                                    }else{

                                        String roomIdInner = roomId.get(i);
                                        // The outer map stops an out-of-range notice from
                                        // repeating on every check.
                                        if(outerRoomRadiusMap != null && !outerRoomRadiusMap.containsKey(roomIdInner)){

                                            sendNotificationAccordingToType(roomIdInner,"OutRadius Room Distance in Radius "+Double.parseDouble(distanceString));
                                            outerRoomRadiusMap.put(roomIdInner,distanceString);

                                            Log.d("location1","outRadius Room ID "+roomIdInner);

                                        }
                                    }
                                }
                            }
                        }

                    }else{
                        if(lastFetchedRoomLocationDistance != null){
                            lastFetchedRoomLocationDistance.clear();
                        }
                    }
                }
            }
        }).start();
    }

    // Great-circle distance in miles
    private double distance(double lat1, double lon1, double lat2, double lon2) {

        // Spherical law of cosines: dist becomes the cosine of the central angle between the two
        // points. Example: (0, 0) and (1, 0) give theta 0 and dist = cos(1°) = 0.99985.
        double theta = lon1 - lon2;
        double dist = Math.sin(degrees(lat1)) * Math.sin(degrees(lat2))
                + Math.cos(degrees(lat1)) * Math.cos(degrees(lat2)) * Math.cos(degrees(theta));
        // Rounding can push the sum just past 1 for nearly identical points, and acos would then
        // return NaN; the clamp gives 0 miles instead.
        dist = Math.min(1.0, Math.max(-1.0, dist));
        dist = Math.acos(dist);
        // acos returns radians; this turns them into degrees of arc, 1.0 in the example.
        dist = radians(dist);
        // Uses 60 nautical miles per degree of arc and 1.1515 statute miles per nautical mile; the
        // example gives 60 × 1.1515 = 69.09 miles.
        dist = dist * 60 * 1.1515;
        return (dist);
    }

    /**
     * Multiplies by π/180, turning degrees into radians for Math.sin and Math.cos.
     */
    private double degrees(double deg){

        return (deg * Math.PI/180.0);
    }

    /**
     * Multiplies by 180/π, turning the radians from Math.acos into degrees.
     */
    private double radians(double deg){

        return (deg * 180 / Math.PI);
    }

    /**
     * Disconnects only a client that is connected or connecting; a later getCurrentLocation
     * connects it again.
     */
    public void disconnectGoogleAPIClient(){

        if(mGoogleApiClient != null){

            if(mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()){

                mGoogleApiClient.disconnect();
            }
        }
    }

    /**
     * Shows nothing if Manager has no room for the id. Otherwise it builds a tap intent to
     * RoomActivity for that room and posts or replaces that room's location notification. It then
     * records the notification id with NotificationManagerUtil and, on N and later, refreshes the
     * group summary.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void sendNotificationAccordingToType(String roomId, String message) {

        notificationUtil = NotificationUtil.getInstance();
        Room room = Manager.getIntance().getRoomObjectForId(roomId);

        if(room != null){

            Intent intent1 = new Intent(EldaraApp.getInstance().getApplicationContext(), RoomActivity.class);
            intent1.putExtra("roomId", room.id);
            intent1.putExtra("canOpenRoomSettings", true);
            intent1.putExtra("action", 0);
            intent1.putExtra("canEnergySavingBlink", true);

            //actual Notification
            TaskStackBuilder stackBuilder1 = TaskStackBuilder.create(EldaraApp.getInstance().getApplicationContext());
            stackBuilder1.addNextIntentWithParentStack(intent1);
            // The request code roomId.hashCode() gives each room its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes its extras when the same room is notified again. Two
            // ids with equal hash codes would share one PendingIntent.
            PendingIntent resultPIntent1 = stackBuilder1.getPendingIntent(roomId.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationbuilder1 = null;
            // Below N the plain builder is used and from N on the custom one; both get the same
            // group below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                notificationbuilder1 = notificationUtil.createNotificationBuilderBelowNougat(room.getName(), room.type, message, resultPIntent1, "Location Messages", null);
            } else {

                notificationbuilder1 = notificationUtil.createCustomNotificationBuilderAboveNougat(room.getName(), room.type, message, resultPIntent1, "Location Messages", null);
            }

            notificationbuilder1.setGroup("LOCATION_KEY_NOTIFICATION_GROUP");

            //Checking if notification shown or not
            int notificationIdFromMap = NotificationManagerUtil.getInstance().getNotificationIdIfShown(roomId, "Location");

            // -1 means nothing is shown for this room yet. New ids start at 2, because
            // notificationNumber starts at 1. The counter lives only in memory.
            if (notificationIdFromMap == -1) { //Means its a new notification

                notificationIdFromMap = notificationNumber + 1;
                notificationNumber = notificationIdFromMap;
            }

            //Showing Notification
            notificationUtil.showNotification(notificationbuilder1.build(), "Location notification", "Location Messages", notificationIdFromMap);

            //Adding Notification Data to the NotificationManagerUtil map
            NotificationManagerUtil.getInstance().addNotificationDataToMap(roomId, "Location", notificationIdFromMap, "");

            //Grouping notifications below
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and above, a summary with the fixed id 200 bundles every location
                // notification under one group.
                NotificationCompat.Builder summaryBuilder = notificationUtil.createSummaryBuilder("Location Messages");
                summaryBuilder.setGroup("LOCATION_KEY_NOTIFICATION_GROUP");
                notificationUtil.showNotification(summaryBuilder.build(), "Location notification", "Location Messages", 200);
            }
        }
    }

}
