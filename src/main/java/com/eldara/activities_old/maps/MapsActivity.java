package com.eldara.activities_old.maps;

import com.eldara.activities_old.GeofenceRoomDetailsActivity;

/**
 * Sets a new location for a room (extras "roomid" and "room_loc_tag" = "new_location"), through
 * the same GeofencingSettingFragment screen: its reload opens the map (GeofenceMapActivity), the
 * place marked there comes back as the room's address, and save sends it (GeofenceLocationAPI).
 */
public class MapsActivity extends GeofenceRoomDetailsActivity {
}
