/*
 * Backs a RecyclerView of shortcut devices; each row shows an icon chosen from the model's image
 * type, the device name and a check box. It keeps two lists: mData holds the rows now shown, and
 * mDataFinal holds the full set that filter rebuilds mData from. Tapping a row reports its
 * position to the OnListClickListener, toggles the model and redraws every row. Because the models
 * are shared with the caller's lists, the caller sees the new checked state. ButterKnife fills the
 * ViewHolder fields from the row layout.
 */
package com.eldara.activities_old.room.room_multiselect_dialog_fragment.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldara.app.R;
import com.eldara.model.ShortcutsDeviceModel;

import java.util.ArrayList;
import java.util.List;

public class MultiCheckWithImageAdapter extends RecyclerView.Adapter<MultiCheckWithImageAdapter.ViewHolder> {
    /**
     * Shown rows. This is the list passed to the constructor, and filter clears and refills it in
     * place.
     */
    List<ShortcutsDeviceModel> mData = new ArrayList<>();
    /**
     * Source list for filter. It stays empty until setFinalData is called, so filtering before
     * then leaves no rows.
     */
    List<ShortcutsDeviceModel> mDataFinal = new ArrayList<>();
    OnListClickListener onListClickListener;
    private static String VIEW_TAG = "MultiCheckWithImageAdapter";
    private final Activity mActivity;

    public MultiCheckWithImageAdapter(List<ShortcutsDeviceModel> data, Activity a,
                                      OnListClickListener onListClickListener) {
        this.mData = data;
        mActivity = a;
        this.onListClickListener = onListClickListener;
    }

    /**
     * Appends rather than replaces; call clearFinalData first to load a new set without
     * duplicates.
     */
    public void setFinalData(@NonNull List<ShortcutsDeviceModel> data) {
        this.mDataFinal.addAll(data);
    }

    public void clearFinalData() {
        this.mDataFinal.clear();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shortcut_check_with_image_child_view, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShortcutsDeviceModel shortcutsDeviceModel = mData.get(position);
        if (shortcutsDeviceModel != null) {
            // The listener captures the position from this bind. notifyDataSetChanged rebinds
            // every row, so positions are refreshed after each tap or filter.
            holder.rv_child_radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListClickListener.onListItemClick(position);
                    shortcutsDeviceModel.toggle();
                    notifyDataSetChanged();

                }
            });

            holder.icon_shortcut.setVisibility(View.VISIBLE);
            setShortcutScenceImage(shortcutsDeviceModel, holder);

            holder.name_tv.setText(shortcutsDeviceModel.getName());
            // Set on every bind because a recycled holder keeps the previous row's check state.
            holder.sub_radio_btn.setChecked(shortcutsDeviceModel.isChecked());
            holder.margin_iv.setMinimumWidth(24);
            holder.margin_iv.setMinimumHeight(24);


            // margin_iv separates rows. With 3 rows, positions 0 and 1 show it and position 2
            // hides it; a single row also hides it.
            if (getItemCount() > 1) {

                if (position == getItemCount() - 1) {
                    holder.margin_iv.setVisibility(View.GONE);
                } else {
                    holder.margin_iv.setVisibility(View.VISIBLE);
                }
            } else {
                holder.margin_iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Image types 0–2 and 4–10 map to drawables. Any other value, such as 3, or a null type clears
     * the icon, so a recycled holder does not keep the last row's image.
     */
    private void setShortcutScenceImage(ShortcutsDeviceModel shortcutsDeviceModel, ViewHolder holder) {

        if (shortcutsDeviceModel.getImageType() != null) {
            Drawable drawable;
            switch (shortcutsDeviceModel.getImageType()) {
                case 0:
                    drawable = mActivity.getResources().getDrawable(R.drawable.ic_scene_black_shortcut);
                    break;
                case 1:
                    drawable = mActivity.getResources().getDrawable(R.drawable.ic_bulb_on_24dp);
                    break;
                case 2:
                    drawable = mActivity.getResources().getDrawable(R.drawable.ic_fan_black_shortcut);
                    break;
                case 4:  // RGB device
                    drawable = mActivity.getResources().getDrawable(R.drawable.ic_rgb_black_shortcut);
                    break;
                case 5:  // Motion Sensor
                    drawable = mActivity.getResources().getDrawable(R.drawable.motionsensor);
                    break;
                case 6:  // Curtain Roller
                    drawable = mActivity.getResources().getDrawable(R.drawable.ic_curtain_black_shortcut);
                    break;
                case 7: // AC
                    drawable = mActivity.getResources().getDrawable(R.drawable.ic_air_conditioner_black_shortcut);
                    break;
                case 8: // TV
                    drawable = mActivity.getResources().getDrawable(R.drawable.ic_tv_black_shortcut);
                    break;
                case 9: // STB
                    drawable = mActivity.getResources().getDrawable(R.drawable.ic_setup_box_remote);
                    break;
                case 10:
                    drawable = mActivity.getResources().getDrawable(R.drawable.ic_set_top_box_remote_black_shortcut);
                    break;
                default:

                    holder.icon_shortcut.setImageDrawable(null);
                    drawable  = null;
                    break;

            }
            if (drawable != null) {
                holder.icon_shortcut.setImageDrawable(drawable);
            } else {
                holder.icon_shortcut.setImageDrawable(null);
            }

        } else {


            holder.icon_shortcut.setImageDrawable(null);

        }
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Matches a case-insensitive substring of each name: "FAN" becomes "fan", which keeps "Ceiling
     * Fan" and drops "Lamp". An empty string restores every item from mDataFinal; null entries are
     * skipped only when searching.
     */
    public void filter(String text) {
        String charText = text.toLowerCase();
        Log.d(VIEW_TAG, "charText: " + charText);
        Log.d(VIEW_TAG, "mDataFinal size: " + mDataFinal.size());
        // Clears the list the adapter was given in place; the fragment keeps its own full list.
        mData.clear();
        if (charText.length() == 0) {
            mData.addAll(mDataFinal);
        } else {
            List<ShortcutsDeviceModel> searchModels = new ArrayList<>();
            for (ShortcutsDeviceModel searchModel : mDataFinal) {
                Log.d(VIEW_TAG, "searchModel: " + (searchModel != null ? searchModel.getName() : null));
                if (( searchModel != null) && searchModel.getName().toLowerCase().contains(charText)) {
                    searchModels.add(searchModel);

                }
            }
            mData.addAll(searchModels);
        }
        Log.d(VIEW_TAG, "Size of the List: " + mData.size());
        notifyDataSetChanged();
    }

    /**
     * Fields are package-visible so the binding class in this package can assign them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sub_radio_btn)
        CheckBox sub_radio_btn;
        @BindView(R.id.rv_child_radio)
        RelativeLayout rv_child_radio;
        @BindView(R.id.icon_shortcut)
        ImageView icon_shortcut;
        @BindView(R.id.margin_iv)
        ImageView margin_iv;
        @BindView(R.id.name_tv)
        TextView name_tv;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public interface OnListClickListener {
        void onListItemClick(int position);
    }
}
