/*
 * Shows rooms that already have a location as a single-choice list and hands the chosen one to a
 * callback. Each row displays the room's name, address, type icon and fence radius, plus a radio
 * button. Tapping a radio button stores that row's index in lastSelectedPosition and rebinds every
 * row, so the check mark follows the index rather than the view. Nothing is sent until
 * setClickListener is called, which passes the chosen model to the callback or reports an error
 * when no row is chosen.
 */
package com.eldara.activities_old.maps;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldara.app.R;
import com.eldara.model.MapGeofenceModel;

import java.util.List;

public class RoomLocationListAdapter extends RecyclerView.Adapter<RoomLocationListAdapter.RoomLocationListViewHolder> {

    private Context mContext;
    /**
     * Receives either the chosen model or the no-selection error from setClickListener.
     */
    IRoomLocationListAdapterCallback iRoomLocationListAdapterCallback;
    private List<MapGeofenceModel> mapGeofenceModelList;
    /**
     * Index of the checked row, or -1 when none is checked; holding a single index is what keeps
     * the list single-choice.
     */
    private int lastSelectedPosition = -1;

    public RoomLocationListAdapter(Context context, List<MapGeofenceModel> mapGeofenceModelList,IRoomLocationListAdapterCallback iRoomLocationListAdapterCallback) {
        this.mContext = context;
        this.mapGeofenceModelList = mapGeofenceModelList;
        this.iRoomLocationListAdapterCallback=iRoomLocationListAdapterCallback;
    }

    @NonNull
    @Override
    public RoomLocationListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_room_location_list, viewGroup, false);
        RoomLocationListViewHolder roomLocationListViewHolder = new RoomLocationListViewHolder(view);
        return roomLocationListViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RoomLocationListViewHolder roomLocationListViewHolder, final int position) {
        // A null entry leaves the row as it was inflated or last bound.
        MapGeofenceModel mapGeofenceModel=mapGeofenceModelList.get(position);
        if (mapGeofenceModel != null) {
            roomLocationListViewHolder.roomName.setText(mapGeofenceModel.getRoomName());
            if (mapGeofenceModel.getLocation() != null) {
                roomLocationListViewHolder.roomLocation.setText(mapGeofenceModel.getLocation().getAddress());
            }
            // Set on every bind, checked or not, because a recycled row would otherwise keep
            // another row's check.
            roomLocationListViewHolder.radioButton.setChecked(lastSelectedPosition == position);
            // Default icon for any type other than the three matched below.
            int iconRoom = R.mipmap.ic_others_room_bookshelf;
            switch (mapGeofenceModel.getType()) {
                case "Bedroom":
                    iconRoom = R.mipmap.bedroom_new_white;
                    break;
                case "Hall":
                    iconRoom = R.mipmap.hall_new_white;
                    break;
                case "Office":
                    iconRoom = R.mipmap.office_space_new_white;
                    break;
            }
            roomLocationListViewHolder.roomIcon.setImageDrawable(ContextCompat.getDrawable(mContext, iconRoom));

            if (mapGeofenceModel.getGeoFencing() != null) {
                // The radius is shown with an M suffix, so 100 reads as "100M".
                roomLocationListViewHolder.roomLocationRadius.setText(mapGeofenceModel.getGeoFencing().getRadius() + "M");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mapGeofenceModelList == null) return 0;
        return mapGeofenceModelList.size();
    }



    class RoomLocationListViewHolder extends RecyclerView.ViewHolder {


        ImageView roomIcon;
        TextView roomName;
        TextView roomLocation;
        RadioButton radioButton;
        TextView roomLocationRadius;


        RoomLocationListViewHolder(@NonNull View itemView) {
            super(itemView);
            roomIcon = itemView.findViewById(R.id.iv_roomIcon);
            roomName = itemView.findViewById(R.id.tv_roomName);
            roomLocation = itemView.findViewById(R.id.tv_roomLoc);
            radioButton = itemView.findViewById(R.id.rb_location);
            roomLocationRadius = itemView.findViewById(R.id.tv_roomLocRadiusValue);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This records the index and rebinds all rows so only one stays checked.
                    // getAdapterPosition() returns -1 (NO_POSITION) while a layout is pending,
                    // which reads as "nothing selected".
                    lastSelectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Reports the selected model only when an index is held and the list has a non-null entry
     * there, then rebinds. With nothing selected (-1), the callback gets the "Please Select
     * Location" error instead.
     */
    public void setClickListener(){
        if(lastSelectedPosition!=-1 && mapGeofenceModelList!=null && mapGeofenceModelList.get(lastSelectedPosition) !=null){
            iRoomLocationListAdapterCallback.onClickCallBack(mapGeofenceModelList.get(lastSelectedPosition));
            notifyDataSetChanged();
        }
        else {
            iRoomLocationListAdapterCallback.onError("Please Select Location");
        }
    }
}
