/*
 * Lists each room's geofence in a RecyclerView, one row per MapGeofenceModel, showing the room
 * name, the fence radius with an "m" suffix and the location's address. The edit control on a row
 * opens GeofenceRoomDetailsActivity for that room. The context given to the constructor both
 * inflates the rows and starts that activity, and the model list is read by position as passed in.
 */
package com.eldara.adapters_old;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldara.activities_old.GeofenceRoomDetailsActivity;
import com.eldara.app.R;
import com.eldara.model.MapGeofenceModel;

import java.util.List;

public class GeofenceAdapter extends RecyclerView.Adapter<GeofenceAdapter.GeoFenceViewHolder> {

    private Context mContext;
    private List<MapGeofenceModel> mapGeofenceModelList;

    public GeofenceAdapter(Context mContext, List<MapGeofenceModel> mapGeofenceModelList){
        this.mContext = mContext;
        this.mapGeofenceModelList = mapGeofenceModelList;
    }

    @NonNull
    @Override
    public GeoFenceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.geofence_adapter_list,viewGroup,false);

        return new GeoFenceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GeoFenceViewHolder geoFenceViewHolder, int i) {
        MapGeofenceModel mapGeofenceModel = mapGeofenceModelList.get(i);

        geoFenceViewHolder.roomName.setText(mapGeofenceModel.getRoomName());
        // The radius is concatenated with "m", so a radius of 150 shows as "150m".
        geoFenceViewHolder.geoRadiusView.setText(mapGeofenceModel.getGeoFencing().getRadius()+"m");
        // The address text is written only when a location exists; otherwise the view is
        // cleared.
        if(mapGeofenceModel.getLocation() != null){
            geoFenceViewHolder.addressView.setText(mapGeofenceModel.getLocation().getAddress());
        } else {
            geoFenceViewHolder.addressView.setText("");
        }

        // Each bind sets a fresh listener that captures this position's model, so a recycled row
        // always opens the room it currently shows. The activity receives the room id and the
        // edit_location tag as string-keyed extras, so these keys must match the ones the activity
        // reads.
        geoFenceViewHolder.geoEditSetting.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, GeofenceRoomDetailsActivity.class);
            intent.putExtra("roomid",mapGeofenceModel.getRoomId());
            intent.putExtra("room_loc_tag","edit_location");
            mContext.startActivity(intent);

        });

    }

    @Override
    public int getItemCount() {
        // Follows the list's current size; changes to the list appear only after a notify call.
        return mapGeofenceModelList.size();
    }

    /**
     * Caches the four text views of geofence_adapter_list, including geofence_edit, which serves
     * as the row's edit button.
     */
    class GeoFenceViewHolder extends RecyclerView.ViewHolder{

        TextView roomName,geoRadiusView,geoEditSetting,addressView;

        GeoFenceViewHolder(@NonNull View itemView) {
            super(itemView);

            roomName = itemView.findViewById(R.id.room_name_view);
            geoRadiusView = itemView.findViewById(R.id.geofence_radius_view);
            geoEditSetting = itemView.findViewById(R.id.geofence_edit);
            addressView = itemView.findViewById(R.id.geofence_address_view);
        }
    }
}
