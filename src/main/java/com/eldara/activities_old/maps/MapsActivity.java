package com.eldara.activities_old.maps;

import com.eldara.activities_old.GeofenceRoomDetailsActivity;

/**
 * Sets a new location for a room (extras "roomid" and "room_loc_tag" = "new_location"), through
 * the same GeofencingSettingFragment screen, whose reload opens the map.
 */
public class MapsActivity extends GeofenceRoomDetailsActivity {
}
