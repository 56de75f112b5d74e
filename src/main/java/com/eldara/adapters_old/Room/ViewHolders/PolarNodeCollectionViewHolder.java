/*
 * Row view holder that shows remote nodes as a four-column grid under a heading with their count.
 * Unlike the other collection holders, it has no adapter until the first bind; each updateView
 * builds a new PolarNodeAdapter from the list and attaches it.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHoldersCollection.PolarNodeDataCollection;
import com.eldara.adapters_old.Room.PolarNodeAdapter;
import com.eldara.app.R;

public class PolarNodeCollectionViewHolder extends CustomDeviceViewHolder {
    private RecyclerView recyclerView;
    private PolarNodeDataCollection polarNodeDataCollection;
    private TextView title;
    private PolarNodeAdapter polarNodeAdapter;

    public PolarNodeCollectionViewHolder(View itemView) {
        super(itemView);
        this.recyclerView = (RecyclerView) itemView.findViewById(R.id.rv);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        // The grid reports that it cannot scroll vertically, so it never scrolls inside the row on
        // its own.
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(),4){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        }
        );
    }

    @Override
    public void updateView(BaseDataHolder baseDataHolder) {
        if (baseDataHolder instanceof PolarNodeDataCollection)
        {
             polarNodeDataCollection=(PolarNodeDataCollection)baseDataHolder;
            int number=polarNodeDataCollection.polarNodeDataHolderArrayList.size();
            String text;
            // Counts below ten get a leading zero: 4 remotes read "Remotes (04)".
            if (number<10)
            {
                text="0"+number;
            }
            else text=String.valueOf(number);

            title.setText("Remotes"+" ("+text+")");
            // A new adapter on each bind replaces whatever the grid held before; the same list
            // goes both to the constructor and to setData.
            polarNodeAdapter=new PolarNodeAdapter(polarNodeDataCollection.polarNodeDataHolderArrayList);
            polarNodeAdapter.setData(polarNodeDataCollection.polarNodeDataHolderArrayList);
            recyclerView.setAdapter(polarNodeAdapter);
            polarNodeAdapter.notifyDataSetChanged();

        }
    }
}
