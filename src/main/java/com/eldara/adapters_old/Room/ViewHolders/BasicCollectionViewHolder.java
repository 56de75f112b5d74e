/*
 * Row view holder for a group of switches: a heading with the switch count above a nested vertical
 * list of SwitchDataHolder items. The adapter is built once in the constructor and gets new data
 * on each bind.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolderCollectionAdapter.BasicCollectionAdapter;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHoldersCollection.BasicDataCollection;
import com.eldara.app.R;

public class BasicCollectionViewHolder extends CustomDeviceViewHolder {
    private RecyclerView recyclerView;
    private BasicDataCollection basicDataCollection;
    private TextView title;
    private BasicCollectionAdapter basicCollectionAdapter;

    public BasicCollectionViewHolder(View itemView) {
        super(itemView);
        this.recyclerView = (RecyclerView) itemView.findViewById(R.id.rv);
        title = (TextView) itemView.findViewById(R.id.tv_title);

        basicCollectionAdapter = new BasicCollectionAdapter();
        recyclerView.setAdapter(basicCollectionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),RecyclerView.VERTICAL,false));
    }

    @Override
    public void updateView(BaseDataHolder baseDataHolder) {

        // Any other holder type leaves the title and the list unchanged.
        if (baseDataHolder instanceof BasicDataCollection)
        {
            basicDataCollection=(BasicDataCollection)baseDataHolder;
            int number=basicDataCollection.switchDataHolders.size();
            String text;
            // Counts below ten get a leading zero, so the count always shows at least two digits:
            // 7 becomes "07", 0 becomes "00", 12 stays "12".
            if (number<10)
            {
                text="0"+number;
            }
            else text=String.valueOf(number);

            title.setText("Switches"+" ("+text+")");

            // The adapter gets only the switch list, the same list whose size was just put in the
            // heading.
            basicCollectionAdapter.setData(basicDataCollection.switchDataHolders);

        }

    }
}
