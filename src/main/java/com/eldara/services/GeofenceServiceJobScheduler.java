/*
 * onStartJob makes sure the shared collections exist, then starts one worker thread that loops
 * until the job is stopped or the GPS provider is found disabled. Each pass rebuilds the room
 * geofence models from User, measures the distance from the current fix to every room, and
 * compares it with that room's radius. The per-room GeofencingNotify entries in
 * roomNotificationIds persist across passes and decide whether a crossing has already been
 * announced. When the loop ends, the thread calls jobFinished. Every notification uses the same
 * ID, so each one replaces the one shown before.
 */
package com.eldara.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.app.R;
import com.eldara.model.GeofencingNotify;
import com.eldara.model.MapGeofenceModel;
import com.eldara.model.RoomPropertyModel;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;
import com.eldara.utilities_old.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Job that polls last-known locations once a second and posts a notification when the user is
 * beyond a room's geofence radius, and another when back inside it. Field state lasts only as
 * long as this service instance.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class GeofenceServiceJobScheduler extends JobService {
      private static final String TAG="GeofenceServiceJobScheduler";
      List<String> geonotificationRooms=new ArrayList<>();
      LocationManager locationManager;
      /**
       * Latest fixes from each provider, re-read on every pass while the GPS provider is enabled;
       * either can be null.
       */
      Location  lastKnownNetworkLocation, lastKnownGPSLocation;
      /**
       * Set by onStopJob; the worker checks it before each pass and leaves the loop once it is
       * true.
       */
      private boolean jobCancelled=false;
      /**
       * Becomes true only when the GPS provider is found disabled, which ends the loop; nothing
       * here resets it, so later starts on the same instance finish at once.
       */
      private boolean gpsStatus=false;
      /**
       * Working copy of the current room's outlet flag, reloaded for each room.
       */
      private  boolean gpsNotification=false;
      /**
       * Keeps the "enable gps/wifi/mobile data" notice from repeating while no fix exists; cleared
       * whenever either provider has a fix.
       */
      private boolean locationNotification=false;
      /**
       * One ID for every notification, so a new post replaces the previous one.
       */
      private int notificationId=123;
      /**
       * Rebuilt from scratch on each pass by mapGeoFenceProperties.
       */
      List<MapGeofenceModel> mapGeofenceModelList;
      /**
       * Keyed by room id; entries are only added, never removed, so a room's crossing state
       * survives the rebuild of mapGeofenceModelList.
       */
      HashMap<String,GeofencingNotify>roomNotificationIds;
      public static boolean  notificationStatus=true;
      User user;
      private List<Room> rooms;


    /**
     * Collections are created lazily so state survives repeated starts on one instance; returning
     * true tells JobScheduler the work continues after this method returns, until jobFinished is
     * called.
     */
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
          if(rooms==null){
              this.rooms=new ArrayList<>();
          }
          if(mapGeofenceModelList==null){
              mapGeofenceModelList=new ArrayList<>();
          }
          if(roomNotificationIds==null){
              roomNotificationIds=new HashMap<>();
          }
        doBackGroundWork(jobParameters);
        return true;
    }

    private void doBackGroundWork(final JobParameters jobParameters) {


        new Thread(()->{
            Looper.prepare();
            if(jobCancelled){
                return;
            }
           // Polling starts only if GPS has not been found disabled and the job is not cancelled;
           // otherwise the job finishes at once.
           if(!gpsStatus && !jobCancelled) {
               while (!gpsStatus && !jobCancelled) {

                   try {
                       // Each pass starts with a one-second sleep; an interruption is only logged
                       // and the pass goes on.
                       Thread.sleep(1000);
                   } catch (InterruptedException e) {
                       LogHelper.d("error_msg: "+e.getMessage());
                   }
                   // Without fine-location permission, a pass does nothing but sleep, and the loop
                   // keeps running.
                   if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                       if (locationManager == null) {
                           locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                       }
                       if (locationManager != null) {
                           if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                               lastKnownGPSLocation =  locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                               lastKnownNetworkLocation =  locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                               // Having any fix re-arms the settings notice so that it can fire
                               // again after location is lost.
                               if (lastKnownGPSLocation != null || lastKnownNetworkLocation != null) {
                                   locationNotification = false;
                               }
                               // Both distances reset each pass but carry over from room to room
                               // within it; they stay 0 only while neither fix exists, which is
                               // what the third branch below tests.
                               float gps_distance=0.0f;
                               float nwt_distance=0.0f;
                               if(lastKnownGPSLocation!=null) {
                                   LogHelper.d("GPS: "+lastKnownGPSLocation.getLatitude()+"\t"+lastKnownGPSLocation.getLongitude());
                               }

                               else{
                                   LogHelper.d("GPS NULL");
                               }
                               if(lastKnownNetworkLocation!=null) {
                                   LogHelper.d("NWT: "+lastKnownNetworkLocation.getLatitude()+"\t"+lastKnownNetworkLocation.getLongitude());
                               }
                               else{
                                   LogHelper.d("NWT NULL");
                               }

                               // Re-reading rooms and geofence settings every pass means radius or
                               // room changes take effect within about a second.
                               mapGeoFenceProperties();
                               // One Location object is reused for every room, with its
                               // coordinates overwritten each time.
                               Location roomLocation=new Location("room location");
                               LogHelper.d("map_geofence_model_size: "+mapGeofenceModelList.size());
                               for(final MapGeofenceModel model: mapGeofenceModelList){
                                   if(model.getLocation()!=null) {
                                       float common_distance;
                                       // A GPS fix wins when both exist; the network fix is used
                                       // only when there is no GPS fix.
                                       if (lastKnownGPSLocation != null && model.getLocation() != null) {
                                           roomLocation.setLatitude(model.getLocation().getLatitude());
                                           roomLocation.setLongitude(model.getLocation().getLongitude());
                                           gps_distance = lastKnownGPSLocation.distanceTo(roomLocation);
                                           common_distance = gps_distance;
                                           LogHelper.d("GPS_distance: " + gps_distance);

                                       } else if (lastKnownNetworkLocation != null && model.getLocation() != null) {
                                           roomLocation.setLatitude(model.getLocation().getLatitude());
                                           roomLocation.setLongitude(model.getLocation().getLongitude());
                                           nwt_distance = lastKnownNetworkLocation.distanceTo(roomLocation);
                                           common_distance = nwt_distance;
                                           LogHelper.d("NETWORK_distance: " + nwt_distance+" \troom name: "+model.getRoomName());

                                       } else if (gps_distance == 0 && nwt_distance == 0) {
                                           if (!locationNotification) {
                                               launchgeofenceNotification(new Intent(Settings.ACTION_SETTINGS), "Notification for geofencing", "Please enable/reset gps/wifi/mobile data to enable geofencing");
                                               locationNotification = true;
                                           }
                                           LogHelper.d("NETWORK_distance: " + "null mapgeofence");
                                           common_distance = 0.0f;
                                           continue;
                                       }
                                       else {
                                           common_distance = 0.0f;
                                       }
                                       // The get cannot return null here, because
                                       // mapGeoFenceProperties adds an entry for every room
                                       // whenever it adds that room's model.
                                       LogHelper.d("COMMON_distance: "+common_distance+" \tstatus_out: "+roomNotificationIds.get(model.getRoomId()).isOutlet());
                                       // Only active geofences can trigger notifications; inactive
                                       // ones are still measured and logged.
                                       if(model.getGeoFencing() != null ) {
                                           if(model.getGeoFencing().getActive()) {
                                                   gpsNotification=roomNotificationIds.get(model.getRoomId()).isOutlet();
                                                   LogHelper.d("gps_notification_status: "+gpsNotification);
                                                   // The outlet flag makes the "outside" notification
                                                   // fire once per room until the user is back inside,
                                                   // which posts the "entered" one and clears it.
                                                   if (model.getGeoFencing().getRadius() < common_distance && !gpsNotification  ) {
                                                       launchgeofenceNotification(new Intent(GeofenceServiceJobScheduler.this, HomeActivity.class), "Notification for geofencing", "You are move outside the geofence. Please check the appliances");
                                                       GeofencingNotify geofencingNotify = roomNotificationIds.get(model.getRoomId());
                                                       geofencingNotify.setOutlet(true);
                                                       // The entry was changed in place, so this put stores
                                                       // the same object again under the same key.
                                                       roomNotificationIds.put(model.getRoomId(),geofencingNotify);

                                                   }
                                                   else if (model.getGeoFencing().getRadius() >= common_distance && gpsNotification) {
                                                       launchgeofenceNotification(new Intent(GeofenceServiceJobScheduler.this, HomeActivity.class), "Notification for geofencing", "You are enter the geofence field. Do you want to turn on your appliances?");
                                                       GeofencingNotify geofencingNotify = roomNotificationIds.get(model.getRoomId());
                                                       geofencingNotify.setInlet(true);
                                                       geofencingNotify.setOutlet(false);
                                                       roomNotificationIds.put(model.getRoomId(),geofencingNotify);
                                                   }
                                                   LogHelper.d("room_name_hasmap2: " + model.getRoomName()+" \tstatus: "+new Gson().toJson(roomNotificationIds.get(model.getRoomId()))  );

                                           }
                                       }
                                   }
                               }

                               LogHelper.d("GPS is Enabled");

                           } else {
                               // Setting gpsStatus stops the loop after this pass and blocks
                               // future runs on this instance; the location-settings notice is
                               // posted first.
                               gpsStatus=true;
                               LogHelper.d("GPS is Disabled");
                               launchgeofenceNotification(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),"Notification for GPS","Please Enable location and location permission for working of geofencing");
                               jobFinished(jobParameters, false);
                           }
                       }
                   }
               }
               // Reached after cancellation or after GPS is found disabled; false tells
               // JobScheduler not to reschedule.
               jobFinished(jobParameters, false);
           }
            else {
                jobFinished(jobParameters, false);
            }

        }).start();
    }

    /**
     * Only raises the flag, so the worker stops at its next check; returning true asks
     * JobScheduler to reschedule the job.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        LogHelper.d("job cancel before completion");
        jobCancelled=true;
        return true;
    }

    /**
     * Posts an auto-cancelling notification that opens the given intent when tapped, with title as
     * its heading and the third argument as its body text; on Android O and later it goes through
     * channel "123".
     */
    private void launchgeofenceNotification(Intent intent, String title, String context){
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,0);
        NotificationManager notificationManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            String channelId="123";
            NotificationChannel channel=new NotificationChannel(channelId,"GeoChannelID", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("GeoNotification");
            notification=new Notification.Builder(this,channel.getId())
                    .setSmallIcon(R.drawable.app_icon_login)
                    .setContentTitle(title)
                    .setContentText(context)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
            // The channel is registered before notify posts at the end of the method; building
            // first only records the channel ID.
            notificationManager.createNotificationChannel(channel);
        }
        else {
            notification=new Notification.Builder(this)
                    .setSmallIcon(R.drawable.app_icon_login)
                    .setContentTitle(title)
                    .setContentText(context)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
        }
        notificationManager.notify(notificationId,notification);
    }

    /**
     * Posts a fixed notification that opens HomeActivity, using the same ID and channel as
     * launchgeofenceNotification, so either one replaces the other.
     */
    private void launchNotification(){

        PendingIntent pendeingIntent=PendingIntent.getActivity(this,0,new Intent(this, HomeActivity.class),0);
        NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            String channelId="123";
            NotificationChannel channel=new NotificationChannel(channelId,"GeoChannelID", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("GeoNotification");
            notification=new Notification.Builder(this,channel.getId())
                    .setSmallIcon(android.R.drawable.btn_star)
                    .setContentTitle("Geofencing notification for room ")
                    .setContentText("Click notification See Activity")
                    .setAutoCancel(true)
                    .setContentIntent(pendeingIntent)
                    .build();
            notificationManager.createNotificationChannel(channel);
        }
        else {
            notification=new Notification.Builder(this)
                    .setSmallIcon(android.R.drawable.btn_star)
                    .setContentTitle("Notification for GPS")
                    .setContentText("Click notification See Activity")
                    .setAutoCancel(true)
                    .setContentIntent(pendeingIntent)
                    .build();
        }
        notificationManager.notify(notificationId,notification);

    }

    /**
     * Clears the rooms and models, then matches each room property from User to the room with the
     * same id; a property with no matching room, or a matching room without a location, adds
     * nothing. For example, two properties and three rooms where only one property matches a
     * located room yields one model.
     */
    private void mapGeoFenceProperties(){
        if(user!=null){
            user=null;
        }
        if(rooms.size()>0){
            rooms.clear();
        }
        if(mapGeofenceModelList.size()>0){
            mapGeofenceModelList.clear();
        }

        user=User.getInstance();
        rooms=getAllRooms();
        if(user.getRoomProperties()!=null && user.getRoomProperties().size()>0){
            for(final RoomPropertyModel model: user.getRoomProperties()){
                if(rooms.size()>0)
                for(Room room: rooms){
                    LogHelper.d("service_room_id_map: "+room.id+ " \troom_property_id: "+model.getRoomId()+" \tstatus: "+room.id.equals(model.getRoomId())+" \troom_name: "+room.getName());
                    if(room.id.equals(model.getRoomId())){
                        if(room.getLocation()!=null){
                            MapGeofenceModel model1=new MapGeofenceModel(model.getId(),model.getRoomId(),room.getName(),model.getGeoFencing(),room.getLocation(),room.type);
                            mapGeofenceModelList.add(model1);
                            LogHelper.d("room_name_hasmap3"+ roomNotificationIds.get(room.id)+" \troom_name: "+room.getName());
                            // Both branches add an entry only for an untracked room; an empty map
                            // holds no key, so the first branch is the same case.
                            if(roomNotificationIds.size()<1){
                                roomNotificationIds.put(room.id,new GeofencingNotify(room.id,false,false));
                            }
                            else if(roomNotificationIds.size()>=1){
                                // add only rooms not yet tracked, keeping the notification state of known ones
                                if(!roomNotificationIds.containsKey(room.id)){
                                    roomNotificationIds.put(room.id,new GeofencingNotify(room.id,false,false));
                                    LogHelper.d("room_name_hashmap1: "+room.id+" \t is added");
                                }
                                else {
                                    LogHelper.d("room_name_hashmap1: "+room.id+" \t is present");
                                }
                            }
                        }

                    }
                }


            }
        }

    }
    /**
     * Precondition: user must already be set, as mapGeoFenceProperties does just before calling
     * this; it logs the room count and returns User's list.
     */
    public List<Room> getAllRooms() {
        LogHelper.d("service_room_size "+user.getAllRooms().size());
        return user.getAllRooms();
    }
}
