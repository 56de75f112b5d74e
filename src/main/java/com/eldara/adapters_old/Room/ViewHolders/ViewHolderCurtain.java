/*
 * Binds a curtain device row. A three-way segmented control (close, stop, open) shows the holder's
 * state and sends the user's choice back through changeState, while a ProgressBar and a connection
 * spinner reflect the holder's flags. The constructor looks up the views once and tints the icon.
 * updateView runs on each bind and ignores any holder that is not a CurtainDataHolder. The state
 * travels as 1 for open, -1 for close and 0 for stop, both from the holder to the buttons and from
 * the buttons to the holder.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldara.UI_old.PicoSpinKit.PicoSpinKitView;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.CurtainDataHolder;
import com.eldara.app.R;
import com.eldara.utilities_old.DrawableUtil;

import info.hoang8f.android.segmented.SegmentedGroup;

public class ViewHolderCurtain extends CustomDeviceViewHolder {
    private static final String TAG = "ViewHolderCurtain";
    int positionOfLayout;
    FrameLayout cardViewOutSide;
    TextView textViewNameOfSwitch;
    ImageView imageViewCircleIcon;
    RelativeLayout relativeLayoutTitle;
    PicoSpinKitView spinkit;

    SegmentedGroup segmentedGroup;
    RadioButton open, stop, close;

    ProgressBar pb;
    RadioGroup.OnCheckedChangeListener checkedChangeListener;

    public ViewHolderCurtain(View v) {
        super(v);
        this.cardViewOutSide = (FrameLayout) v.findViewById(R.id.card_view_background);
        pb = (ProgressBar) v.findViewById(R.id.pb);
        // The ProgressBar starts hidden; updateView shows it only while the holder reports
        // inProgress.
        pb.setVisibility(View.GONE);
        this.imageViewCircleIcon = (ImageView) v.findViewById(R.id.img_view_circle_switch_icon);
        Drawable drawable = DrawableUtil.initIcon(imageViewCircleIcon, R.drawable.ic_curtain_white_shortcut);


        // If tinting with the theme color throws IllegalArgumentException, the error is only
        // logged and the drawable is still set on the icon below.
        try {
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(imageViewCircleIcon.getContext(),R.color.theme_color), PorterDuff.Mode.SRC_ATOP));
        } catch (IllegalArgumentException c) {
            Log.d("color_error", "onBindViewHolder IllegalArgumentException: ");
        }

        imageViewCircleIcon.setImageDrawable(drawable);
        this.textViewNameOfSwitch = (TextView) v.findViewById(R.id.text_view_switch_name);
        this.relativeLayoutTitle = (RelativeLayout) v.findViewById(R.id.r_layout_title);
        this.spinkit = (PicoSpinKitView) v.findViewById(R.id.spin_kit);

        this.segmentedGroup = (SegmentedGroup) v.findViewById(R.id.segmented2);
        this.close = (RadioButton) v.findViewById(R.id.button21);
        this.stop = (RadioButton) v.findViewById(R.id.button22);
        this.open = (RadioButton) v.findViewById(R.id.button23);
        this.divider = v.findViewById(R.id.divider);
    }

    @Override
    public void updateView(final BaseDataHolder dataBase) {
        if (dataBase instanceof CurtainDataHolder) {
            textViewNameOfSwitch.setText(dataBase.name);
            final CurtainDataHolder data = (CurtainDataHolder) dataBase;
            // With activate false, the ProgressBar and the segmented group are disabled, and the
            // group is also hidden further down.
            pb.setEnabled(data.activate);
            segmentedGroup.setEnabled(data.activate);
            // A long press on the card hands the bound holder to the hosting RoomActivity, if
            // there is one; returning false leaves the event unconsumed.
            cardViewOutSide.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemView.getContext() instanceof RoomActivity)
                        ((RoomActivity) itemView.getContext()).onLongPressAction(dataBase);
                    return false;
                }
            });
            setupCommonView(data, cardViewOutSide);
            spinkit.setVisibility(data.showState ? View.VISIBLE : View.GONE);
            if (data.activate) {
                segmentedGroup.setVisibility(View.VISIBLE);
            } else {
                segmentedGroup.setVisibility(View.GONE);
            }
            if (data.inProgress) {
                pb.setVisibility(View.VISIBLE);
            } else {
                pb.setVisibility(View.GONE);
            }
            // A new listener is built on each bind so that it captures this holder, so a recycled
            // row sends commands to the item it now shows, not the previous one. For example,
            // tapping close checks close and calls changeState(-1) on the current holder.
            checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (stop.isChecked()) {
                        data.changeState(0);
                    } else if (open.isChecked()) {
                        data.changeState(1);
                    } else if (close.isChecked()) {
                        data.changeState(-1);
                    }
                }
            };
            // The listener is detached while the state is applied so that it doesn't fire a change
            switch (data.state) {
                // Example: with data.state 1, open is checked while no listener is attached, and
                // then the listener is put back, so the holder gets no changeState(1) from the
                // bind itself.
                case 1:
                    segmentedGroup.setOnCheckedChangeListener(null);
                    open.setChecked(true);
                    segmentedGroup.setOnCheckedChangeListener(checkedChangeListener);
                    break;
                case -1:
                    segmentedGroup.setOnCheckedChangeListener(null);
                    close.setChecked(true);
                    segmentedGroup.setOnCheckedChangeListener(checkedChangeListener);
                    break;
                case 0:
                    segmentedGroup.setOnCheckedChangeListener(null);
                    stop.setChecked(true);
                    segmentedGroup.setOnCheckedChangeListener(checkedChangeListener);
                    break;
                // Any other value selects stop.
                default:
                    segmentedGroup.setOnCheckedChangeListener(null);
                    // toggle() on a RadioButton only checks it when it is unchecked, so a stop
                    // button that is already checked stays checked.
                    stop.toggle();
                    segmentedGroup.setOnCheckedChangeListener(checkedChangeListener);
                    break;
            }

            // When hidePause is set, stop is removed and only open and close remain; the state
            // applied above may still have checked the hidden button.
            stop.setVisibility(data.hidePause ? View.GONE : View.VISIBLE);
            // The visibility set earlier only decides whether the spinner shows; this call sets
            // its spin and its color.
            ViewHolderHelper.updateConnectionStateView(data, spinkit);
        }
    }

}
