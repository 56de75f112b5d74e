/*
 * Row view holder that shows an AcSchedulerDataCollection through a nested vertical list. The
 * constructor creates one adapter and attaches it a single time; each later updateView only hands
 * that same adapter new data.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolderCollectionAdapter.AcSchedulerCollectionAdapter;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHoldersCollection.AcSchedulerDataCollection;
import com.eldara.app.R;

public class AcSchedulerCollectionViewHolder extends CustomDeviceViewHolder {
    private RecyclerView recyclerView;
    private AcSchedulerDataCollection acSchedulerDataCollection;
    private AcSchedulerCollectionAdapter acSchedulerCollectionAdapter;

    public AcSchedulerCollectionViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv);
        acSchedulerCollectionAdapter = new AcSchedulerCollectionAdapter();
        // The adapter is attached before it has any data and stays empty until updateView calls
        // setData.
        recyclerView.setAdapter(acSchedulerCollectionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),RecyclerView.VERTICAL,false));
    }

    @Override
    public void updateView(BaseDataHolder baseDataHolder) {
        // Other holder types are ignored, so the nested list keeps whatever it was last given.
        if (baseDataHolder instanceof AcSchedulerDataCollection)
        {
            acSchedulerDataCollection=(AcSchedulerDataCollection)baseDataHolder;
            acSchedulerCollectionAdapter.setData(acSchedulerDataCollection);
        }
    }
}
