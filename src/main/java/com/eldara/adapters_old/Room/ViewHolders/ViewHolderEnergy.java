/*
 * Binds an energy meter row. On each bind with an EnergyDataHolder it shows the holder's power
 * reading and sends long presses on the card to the hosting RoomActivity; other holder types are
 * ignored.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.eldara.activities_old.room.RoomActivity;
import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.EnergyDataHolder;
import com.eldara.app.R;

public class ViewHolderEnergy extends CustomDeviceViewHolder {
    CardView cardViewOutSide;
    TextView textViewEnergy;
    TextView textViewNameOfSwitch;
    int positionOfLayout;
    int count = 0;

    public ViewHolderEnergy(View v) {
        super(v);
        this.cardViewOutSide = (CardView) v.findViewById(R.id.card_view_background);
        this.textViewNameOfSwitch = (TextView) v.findViewById(R.id.text_view_switch_name);
        this.textViewEnergy = (TextView) v.findViewById(R.id.energyReading);
    }

    @Override
    public void updateView(final BaseDataHolder dataBase) {
        if (dataBase instanceof EnergyDataHolder) {
            // Returns false so that the long press is not reported as consumed.
            cardViewOutSide.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (cardViewOutSide.getContext() instanceof RoomActivity)
                        ((RoomActivity) itemView.getContext()).onLongPressAction(dataBase);
                    return false;
                }
            });
            setupCommonView(dataBase, cardViewOutSide);
            EnergyDataHolder holder = (EnergyDataHolder) dataBase;
            // The reading is the power value followed by a unit label; for example, power 60 shows
            // as "60 Watts".
            textViewEnergy.setText(String.valueOf(holder.power) + " Watts");
        }
    }
}
