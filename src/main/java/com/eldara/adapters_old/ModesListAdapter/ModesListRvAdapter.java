/*
 * Lists EventData items as a floating action button, with the item's icon and a tinted background,
 * plus a name label. The InputType given at construction picks one row layout for the whole list:
 * MINI or NORMAL. Tapping a row's button passes its position, the item and the button's left and
 * top coordinates to the OnSelectListener. This lets the caller place something near the tapped
 * button.
 */
package com.eldara.adapters_old.ModesListAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldara.adapters_old.ModesListAdapter.model.EventData;
import com.eldara.app.R;

import java.util.List;

public class ModesListRvAdapter extends RecyclerView.Adapter<ModesListRvAdapter.ViewHolder> {
    List<EventData> mData;
    private Context mContext;
    InputType inputType;
    OnSelectListener onSelectListener;

    public enum InputType{
        MINI,
        NORMAL
    }

    public ModesListRvAdapter(List<EventData> mData, Context mContext, OnSelectListener onSelectListener, InputType inputType) {
        this.mData = mData;
        this.mContext = mContext;
        this.onSelectListener = onSelectListener;
        this.inputType = inputType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row in one adapter uses the same layout, because the choice depends on inputType
        // and not on viewType.
        switch (inputType){
            case MINI:
                View viewMini = LayoutInflater.from(mContext).inflate(R.layout.mode_mini_rv_child_layout, parent, false);
                return new ViewHolder(viewMini);
            case NORMAL:
                View viewNormal = LayoutInflater.from(mContext).inflate(R.layout.mode_rv_child_layout, parent, false);
                return new ViewHolder(viewNormal);
        }
        // Reached only for an InputType constant not handled above; a null inputType makes the
        // switch throw before this.
        View view = LayoutInflater.from(mContext).inflate(R.layout.mode_rv_child_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int i) {
        // Null entries are skipped, so no listener, icon or text is set for them.
        if (mData.size() > 0) {
            final EventData eventData = mData.get(i);
            if(eventData != null){
                holder.menu_fab.setOnClickListener((view)->{
                    // getLeft and getTop are in pixels relative to the button's parent, not the
                    // screen.
                    int x = view.getLeft();
                    int y = view.getTop();
                    onSelectListener.onSelectedListener(i,eventData,x,y);
                });
                // getIcon and getColor must return resource ids, since they go to getDrawable and
                // ContextCompat.getColor.
                holder.menu_fab.setImageDrawable(holder.menu_fab.getResources().getDrawable(eventData.getIcon()));
                holder.menu_fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(holder.menu_fab.getContext(),eventData.getColor())));
                holder.menu_name_tv.setText(eventData.getName());
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return mData==null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private FloatingActionButton menu_fab;
        private TextView menu_name_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            menu_fab=(FloatingActionButton)itemView.findViewById(R.id.menu_icon_ib);
            menu_name_tv=(TextView)itemView.findViewById(R.id.menu_name_tv);
        }
    }

    public interface OnSelectListener{
        void onSelectedListener(int position, EventData eventData, int x, int y);
    }
}
