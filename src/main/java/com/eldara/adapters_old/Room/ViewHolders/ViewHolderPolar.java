/*
 * Binds a row for a PolarDataHolder, whose holders list is shown as a four-column grid through a
 * nested RecyclerView and PolarNodeAdapter. The grid and its adapter are created on the first bind
 * and kept with the row, so later binds, including after recycling, only push the new list into
 * the same adapter and refresh it. Each bind also sets the title and the spinner's visibility and
 * style.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldara.UI_old.PicoSpinKit.PicoSpinKitView;
import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.PolarDataHolder;
import com.eldara.adapters_old.Room.PolarNodeAdapter;
import com.eldara.app.R;

public class ViewHolderPolar extends CustomDeviceViewHolder {
    TextView textViewNameOfSwitch;
    ImageView imageViewCircleIcon;
    RelativeLayout relativeLayoutTitle;
    RelativeLayout relativeLayoutDetails;
    PicoSpinKitView picoSpinKitView;
    RecyclerView gridView;
    PolarNodeAdapter polarNodeAdapter;

    public ViewHolderPolar(View v) {
        super(v);
        this.textViewNameOfSwitch = (TextView) v.findViewById(R.id.text_view_switch_name);
        this.imageViewCircleIcon = (ImageView) v.findViewById(R.id.img_view_circle_switch_icon);
        this.relativeLayoutTitle = (RelativeLayout) v.findViewById(R.id.r_layout_title);
        this.relativeLayoutDetails = (RelativeLayout) v.findViewById(R.id.r_layout_details);
        this.picoSpinKitView = (PicoSpinKitView) v.findViewById(R.id.spin_kit);
        this.divider = v.findViewById(R.id.divider);
    }

    @Override
    public void updateView(BaseDataHolder dataBase) {
        if (dataBase instanceof PolarDataHolder) {
            PolarDataHolder polarDataHolder = (PolarDataHolder) dataBase;
            picoSpinKitView.setVisibility(polarDataHolder.showState ? View.VISIBLE : View.GONE);
            // gridView serves as the marker for first setup; it is looked up here rather than in
            // the constructor, and the grid gets four columns.
            if (gridView == null) {
                gridView = (RecyclerView) itemView.findViewById(R.id.gridview);
                gridView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
                polarNodeAdapter = new PolarNodeAdapter(polarDataHolder.holders);
                gridView.setAdapter(polarNodeAdapter);
            }
            // Runs on every bind, the first one included, so the adapter always shows the current
            // holder's list; notifyDataSetChanged then redraws every cell.
            polarNodeAdapter.setData(polarDataHolder.holders);
            polarNodeAdapter.notifyDataSetChanged();
            textViewNameOfSwitch.setText(polarDataHolder.name);
            ViewHolderHelper.updateConnectionStateView(polarDataHolder, picoSpinKitView);

        }
    }

}
