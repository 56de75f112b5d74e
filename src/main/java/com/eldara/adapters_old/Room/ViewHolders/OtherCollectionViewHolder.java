/*
 * Row view holder for the mixed curtain, color and energy group. The heading shows the combined
 * item count, and the whole collection goes to one nested vertical list adapter. The adapter is
 * made once in the constructor and gets new data on every bind.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolderCollectionAdapter.OthersCollectionAdapter;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHoldersCollection.OtherDevicesCollection;
import com.eldara.app.R;

public class OtherCollectionViewHolder extends CustomDeviceViewHolder {
    private RecyclerView recyclerView;
    private OtherDevicesCollection otherDevicesCollection;
    private TextView title;
    private OthersCollectionAdapter othersCollectionAdapter;

    public OtherCollectionViewHolder(View itemView) {
        super(itemView);
        this.recyclerView = (RecyclerView) itemView.findViewById(R.id.rv);
        title = (TextView) itemView.findViewById(R.id.tv_title);

        othersCollectionAdapter = new OthersCollectionAdapter();
        recyclerView.setAdapter(othersCollectionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),RecyclerView.VERTICAL,false));
    }

    @Override
    public void updateView(BaseDataHolder baseDataHolder) {

        if (baseDataHolder instanceof OtherDevicesCollection)
        {
            otherDevicesCollection=(OtherDevicesCollection)baseDataHolder;
            // getTotalCount reads the field assigned just above, so that assignment must come
            // first.
            int number=getTotalCount();
            String text;
            // Padded to two digits: 2 curtains, 3 colors and 4 energy holders give 9, shown as
            // "09".
            if (number<10)
            {
                text="0"+number;
            }
            else text=String.valueOf(number);

            title.setText("Other Devices"+" ("+text+")");

           // The adapter gets the whole collection, not the combined count or a merged list.
           othersCollectionAdapter.setData(otherDevicesCollection);

        }
    }
    /**
     * Adds the three list sizes together; it depends on updateView having set
     * otherDevicesCollection first.
     */
    private int getTotalCount()
    {
        return otherDevicesCollection.curtainDataHolders.size()+
                otherDevicesCollection.colorDataHolders.size()+
                otherDevicesCollection.energyDataHolders.size();
    }
}
