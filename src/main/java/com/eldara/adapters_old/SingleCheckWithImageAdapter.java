/*
 * Shows a single-choice list of rows, each with a name, a radio button that mirrors the item's
 * checked flag, an icon and a divider, and reports a tap on a row to the supplied listener by
 * position. The mode given at construction picks the icon: a device-type drawable for shortcut
 * lists, or an image decoded from Base64 text for learnt remotes. A learnt-remote icon can also be
 * tapped to open the image full screen with a shared-element transition. Two lists are kept: the
 * displayed list, which is the caller's own list object, and a full list filled through
 * setFinalData that filter searches to rebuild the displayed one.
 */
package com.eldara.adapters_old;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.data_model.LearntRemoteData;
import com.eldara.activities_old.ImageViewActivity;
import com.eldara.app.R;
import com.eldara.infra.CircleTransform;
import com.eldara.model.ShortcutsDeviceModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.util.Base64;

public class SingleCheckWithImageAdapter extends RecyclerView.Adapter<SingleCheckWithImageAdapter.ViewHolder> {

    /**
     * Rows currently displayed; the constructor replaces this default with the caller's list, so
     * filter's clear and addAll change that same list in place.
     */
    List<ShortcutsDeviceModel> optionsImageList = new ArrayList<>();
    /**
     * Unfiltered source for filter; it stays empty until setFinalData is called, and filtering
     * before then leaves the displayed list empty.
     */
    List<ShortcutsDeviceModel> optionsImageListFinal = new ArrayList<>();
    private CustomInputDialogFragment.InputTypeRadioList mTypeRadioList;
    OnListClickListener onListClickListener;
    private final Activity activity;
    private static String VIEW_TAG = "SingleCheckWithImageAdapter";

    public SingleCheckWithImageAdapter(List<ShortcutsDeviceModel> optionsImageList, Activity activity, OnListClickListener onListClickListener, CustomInputDialogFragment.InputTypeRadioList mTypeRadioList) {
        this.optionsImageList = optionsImageList;
        this.activity = activity;
        this.onListClickListener = onListClickListener;
        this.mTypeRadioList = mTypeRadioList;
    }

    /**
     * Appends rather than replaces, so calling it twice without clearFinalData in between
     * duplicates every entry in later filter results.
     */
    public void setFinalData(@NonNull List<ShortcutsDeviceModel> optionsImageList) {
        optionsImageListFinal.addAll(optionsImageList);
    }

    public void clearFinalData() {
        optionsImageListFinal.clear();
    }

    public interface OnListClickListener {
        void onListItemClick(int position);
    }

    @NonNull
    @Override
    public SingleCheckWithImageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_check_with_image_child_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Each ShortcutsDeviceModel is read through its LearntRemoteData type, which supplies the
        // name, checked flag, image type and image data used below.
        final LearntRemoteData model = optionsImageList.get(position);
        if (model != null) {
            // The position is captured at bind time, so the listener is given the row's index in
            // the displayed list as it was when this row was bound.
            holder.rv_child_radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onListClickListener.onListItemClick(position);
                }
            });
            switch (mTypeRadioList) {
                case RADIO_LIST_SHORTCUT_LIST:
                    holder.icon_shortcut.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the plain icon's space in the layout, while the remote
                    // branch below removes icon_shortcut from the layout entirely with GONE.
                    holder.icon.setVisibility(View.INVISIBLE);
                    setShortcutScenceImage(model, holder);
                    break;
                case RADIO_LIST_REMOTE_LEARNER:
                    holder.icon_shortcut.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.VISIBLE);
                    // Re-reads the item at the captured position on each tap and passes its Base64
                    // image text to ImageViewActivity, with the icon as the shared element named
                    // "profile".
                    holder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final LearntRemoteData data = optionsImageList.get(position);
                            Intent intent = new Intent(activity, ImageViewActivity.class);
                            intent.putExtra("imageData", data.getImageData());
                            Pair<View, String> pair = Pair.create((View) holder.icon, "profile");
                            ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair);
                            // The startActivity overload that takes an options bundle needs API
                            // 16, so older devices start the activity without the transition.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                activity.startActivity(intent, compat.toBundle());
                            } else {
                                activity.startActivity(intent);
                            }
                        }
                    });
                    setImageOfRemote(holder, model.getImageData());
                    break;

                // Other modes only set the generic remote drawable and leave both icons'
                // visibility as the layout or an earlier bind of this recycled holder left it.
                default:
                    holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_node_remote));
                    break;
            }
            holder.name_tv.setText(model.getName());
            holder.sub_radio_btn.setChecked(model.isChecked());
            // The divider shows under every row except the last, and a single row gets none: with
            // three items, positions 0 and 1 show it and position 2 hides it.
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
     * Falls back to the generic remote drawable when the text is null or empty, or when
     * BitmapFactory cannot decode the bytes into a bitmap.
     */
    private void setImageOfRemote(@NonNull ViewHolder holder, String imageData) {
        if (!TextUtils.isEmpty(imageData)) {
            byte[] b = Base64.decodeBase64(imageData);
            Bitmap bitmap = null;
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            if (bitmap != null) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(holder.icon.getResources(), bitmap);
                drawable.setCircular(true);
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(holder.icon.getContext(), R.color.transparent), PorterDuff.Mode.LIGHTEN));
                // The decoded bitmap, made circular, becomes Picasso's placeholder, so it is what
                // the icon shows while Picasso runs its request into the same view with
                // CircleTransform.
                Picasso.with(activity).load(Environment.getExternalStorageDirectory()).placeholder(drawable).transform(new CircleTransform()).into(holder.icon);
            } else {
                holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_node_remote));
            }
        } else {
            holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_node_remote));
        }
    }

    /**
     * Maps the numeric image type to a device drawable; a null type, or a code with no case such
     * as 3 or 11, leaves icon_shortcut empty.
     */
    private void setShortcutScenceImage(final LearntRemoteData model, ViewHolder holder) {
        if (model.getImageType() != null) {
            //SCENE = 0; BULB = 1; FAN = 2; RGB = 4; MOTION_SENSOR = 5; CURTAIN = 6; AC = 7; TV = 8; SET_TOP_BOX = 9; STP = 10;
            Drawable drawable = null;
            switch (model.getImageType()) {
                case 0:
                    drawable = activity.getResources().getDrawable(R.drawable.ic_scene_black_shortcut);
                    break;
                case 1:
                    drawable = activity.getResources().getDrawable(R.drawable.ic_black_bulb_off_24dp);
                    break;
                case 2:
                    drawable = activity.getResources().getDrawable(R.drawable.ic_fan_black_shortcut);
                    break;
                case 4:
                    drawable = activity.getResources().getDrawable(R.drawable.ic_rgb_black_shortcut);
                    break;
                case 5:
                    drawable = activity.getResources().getDrawable(R.drawable.motionsensor);
                    break;
                case 6:
                    drawable = activity.getResources().getDrawable(R.drawable.ic_curtain_black_shortcut);
                    break;
                case 7:
                    drawable = activity.getResources().getDrawable(R.drawable.ic_air_conditioner_black_shortcut);
                    break;
                case 8:
                    drawable = activity.getResources().getDrawable(R.drawable.ic_tv_black_shortcut);
                    break;
                case 9:
                    drawable = activity.getResources().getDrawable(R.drawable.ic_setup_box_remote);
                    break;
                case 10:
                    drawable = activity.getResources().getDrawable(R.drawable.ic_set_top_box_remote_black_shortcut);
                    break;
                default:
                    holder.icon_shortcut.setImageDrawable(null);
                    break;
            }
            // drawable is still null here only after the default case, so both clearing paths end
            // with the same empty icon.
            if (drawable != null) {
                holder.icon_shortcut.setImageDrawable(drawable);
            } else {
                holder.icon_shortcut.setImageDrawable(null);
            }
        } else {
            holder.icon_shortcut.setImageDrawable(null);
        }
    }

    /**
     * Counts the displayed list, so after a filter it counts only the matching rows.
     */
    @Override
    public int getItemCount() {
        return optionsImageList.size();
    }

    // Filters the shown list by name, case-insensitively
    public void filter(String charText) {
        // The query and each name are both lowercased before contains, so "FAN" matches a row
        // named "Ceiling fan"; an empty query restores the whole final list.
        charText = charText.toLowerCase();
        Log.d(VIEW_TAG, "charText: " + charText);
        Log.d(VIEW_TAG, "mDataFinal size: " + optionsImageListFinal.size());

        optionsImageList.clear();
        if (charText.length() == 0) {
            optionsImageList.addAll(optionsImageListFinal);
        } else {
            List<ShortcutsDeviceModel> searchModelList = new ArrayList<>();
            for (ShortcutsDeviceModel boardDataModel : optionsImageListFinal) {
                Log.d(VIEW_TAG, "searchModel: " + boardDataModel.getName());
                if (boardDataModel != null && boardDataModel.getName().toLowerCase().contains(charText)) {
                    searchModelList.add(boardDataModel);
                }
            }
            optionsImageList.addAll(searchModelList);
        }
        Log.d(VIEW_TAG, "Size of the List: " + optionsImageList.size());
        // Rebinds every row, which also recomputes which row is now last and hides its divider.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_child_radio)
        RelativeLayout rv_child_radio;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.icon_shortcut)
        ImageView icon_shortcut;
        @BindView(R.id.name_tv)
        TextView name_tv;
        @BindView(R.id.sub_radio_btn)
        RadioButton sub_radio_btn;
        @BindView(R.id.margin_iv)
        ImageView margin_iv;

        public ViewHolder(View view) {
            super(view);
            rv_child_radio = view.findViewById(R.id.rv_child_radio);
            icon = view.findViewById(R.id.icon);
            icon_shortcut = view.findViewById(R.id.icon_shortcut);
            name_tv = view.findViewById(R.id.name_tv);
            sub_radio_btn = view.findViewById(R.id.sub_radio_btn);
            margin_iv = view.findViewById(R.id.margin_iv);
        }
    }
}
