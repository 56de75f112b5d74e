/*
 * Binds a SwitchDataHolder to a device card: name, connection-state spinner, on/off switch,
 * optional slider, icon tint, switch colors, and a progress bar while a change is pending. User
 * input goes back through data.changeState. The switch toggles between 0 and maxState, and the
 * slider sends its position scaled by sliderDivision. A long press on the card goes to the hosting
 * RoomActivity. Each bind reapplies enabled state, checked state, colors and the switch and card
 * listeners from the data.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldara.UI_old.PicoSpinKit.PicoSpinKitView;
import com.eldara.UI_old.EldaraSwitchButton;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SwitchDataHolder;
import com.eldara.app.R;
import com.eldara.utilities_old.DrawableUtil;

public class ViewHolderSwitch extends CustomDeviceViewHolder {
    private static final String TAG = "ViewHolderSwitch";

    /**
     * Card root: it receives the long-press handler and is passed to setupCommonView.
     */
    FrameLayout cardViewOutSide;
    ProgressBar pb;
    ImageView imageViewCircleIcon;
    TextView textViewNameOfSwitch;
    EldaraSwitchButton switchOnOff;
    int count = 0;
    boolean isUserPerformingOperations = false;
    int positionOfLayout;

    RelativeLayout relativeLayoutTitle, relativeLayoutDetails;
    SeekBar seekBar;
    Button btnFunctionalityMajor;

    PicoSpinKitView spinkit;

    public ViewHolderSwitch(View itemView) {
        super(itemView);
        this.cardViewOutSide = itemView.findViewById(R.id.card_view_background);
        this.pb = itemView.findViewById(R.id.pb);
        // Starts hidden; each bind sets its visibility from inProgress at the very end.
        this.pb.setVisibility(View.GONE);
        this.imageViewCircleIcon = itemView.findViewById(R.id.img_view_circle_switch_icon);
        this.textViewNameOfSwitch = itemView.findViewById(R.id.text_view_switch_name);
        this.switchOnOff = itemView.findViewById(R.id.switch_on_off);
        this.switchOnOff.setAnimationDuration(0);
        this.switchOnOff.setText("     ", "     ");
        this.switchOnOff.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
        this.switchOnOff.toggleNoEvent();

        relativeLayoutTitle = itemView.findViewById(R.id.r_layout_title);
        relativeLayoutDetails = itemView.findViewById(R.id.r_layout_details);
        seekBar = itemView.findViewById(R.id.seekbarControl);
        btnFunctionalityMajor = itemView.findViewById(R.id.btn_functionality_major);
        spinkit = itemView.findViewById(R.id.spin_kit);
        divider = itemView.findViewById(R.id.divider);
    }

    @Override
    public void updateView(final BaseDataHolder dataBase) {
        if (dataBase instanceof SwitchDataHolder) {

            final SwitchDataHolder data = (SwitchDataHolder) dataBase;

            // When activate is false the controls are disabled, and the checked-state logic below
            // also leaves the switch unchecked in every branch.
            switchOnOff.setEnabled(data.activate);
            pb.setEnabled(data.activate);
            seekBar.setEnabled(data.activate);
            spinkit.setVisibility(data.showState ? View.VISIBLE : View.GONE);

            // Replaced on each bind so it captures this bind's dataBase. It returns false, so the
            // long press is not consumed.
            this.cardViewOutSide.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(cardViewOutSide.getContext() instanceof RoomActivity){
                        ((RoomActivity)itemView.getContext()).onLongPressAction(dataBase);
                    }

                    return false;
                }
            });

            setupCommonView(data, cardViewOutSide);

            this.textViewNameOfSwitch.setText(data.name);

            ViewHolderHelper.updateConnectionStateView(data, spinkit);

            // With hideControls set, the slider and progress bar are hidden. The switch shows
            // armed for extension type 5 and shows state > 0 otherwise, both only while activated.
            if (data.hideControls) {
                seekBar.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);

                if (data.switchExtensionType == 5 && data.activate) {
                    switchOnOff.setChecked(data.armed);
                } else if (data.state > 0 && data.activate) {
                    switchOnOff.setChecked(true);
                } else {
                    switchOnOff.setChecked(false);
                }

                switchOnOff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The direction comes from data.state at tap time, not from the switch's
                        // checked state: a positive state sends 0, and anything else sends
                        // maxState.
                        if (data.state > 0) {
                            data.changeState(0);
                        } else {
                            data.changeState(data.maxState);
                        }
                    }
                });
            } else {
                seekBar.setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                // This visibility is overridden by the inProgress check at the end of the bind.
                switchOnOff.setVisibility(View.VISIBLE);

                if (data.slider) {
                    relativeLayoutDetails.setVisibility(View.VISIBLE);

                    // The slider works in steps of sliderDivision, which must be nonzero. With
                    // maxState 100 and division 10 the bar runs 0 to 10, and state 45 shows as 4
                    // by integer division.
                    seekBar.setMax(data.maxState / data.sliderDivision);
                    seekBar.setProgress(data.state / data.sliderDivision);

                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // The value is sent only when the drag ends, scaled back up: progress
                            // 4 with division 10 sends 40, so sent values are multiples of
                            // sliderDivision.
                            data.changeState(seekBar.getProgress() * data.sliderDivision);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }
                    });
                } else {
                    // Without a slider the whole details row is hidden, and the seek bar's
                    // listener from an earlier bind is left as it was.
                    relativeLayoutDetails.setVisibility(View.GONE);
                }

                if (data.state > 0 && data.activate) {
                    switchOnOff.setChecked(true);
                } else {
                    switchOnOff.setChecked(false);
                }

                switchOnOff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.state > 0)
                            data.changeState(0);
                        else
                            data.changeState(data.maxState);
                    }
                });

            }

            // iconType selects the icon and tint. Type 1 is a bulb tinted with MULTIPLY, and types
            // 2 and 5 use SRC_ATOP. Any other value leaves the icon untouched and sets only the
            // switch colors from state.
            if (data.iconType == 1) {
                Drawable drawable = DrawableUtil.initIcon(imageViewCircleIcon, R.drawable.ic_bulb_off_24dp);

                // The catch only logs, so if tinting throws, the drawable is still set without the
                // tint.
                try {
                    drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(imageViewCircleIcon.getContext(), R.color.theme_color), PorterDuff.Mode.MULTIPLY));
                } catch (IllegalArgumentException e) {
                    Log.d("color_error", "onBindViewHolder IllegalArgumentException: ");
                }
                imageViewCircleIcon.setImageDrawable(drawable);
                if (data.state > 0 && data.activate) {
                    switchOnOff.setBackColorRes(R.color.switch_on_back);
                    switchOnOff.setThumbColorRes(R.color.switch_on_thumb);
                } else {
                    switchOnOff.setBackColorRes(R.color.switch_off_back);
                    switchOnOff.setThumbColorRes(R.color.switch_off_thumb);
                }
            } else if (data.iconType == 2) {
                Drawable drawable = DrawableUtil.initIcon(imageViewCircleIcon, R.drawable.ic_fan_black_shortcut);

                try {
                    drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(imageViewCircleIcon.getContext(), R.color.theme_color), PorterDuff.Mode.SRC_ATOP));
                } catch (IllegalArgumentException e) {
                    Log.d("color_error", "onBindViewHolder IllegalArgumentException: ");
                }
                imageViewCircleIcon.setImageDrawable(drawable);
                if (data.state > 0 && data.activate) {
                    switchOnOff.setBackColorRes(R.color.switch_on_back);
                    switchOnOff.setThumbColorRes(R.color.switch_on_thumb);
                } else {
                    switchOnOff.setBackColorRes(R.color.switch_off_back);
                    switchOnOff.setThumbColorRes(R.color.switch_off_thumb);
                }
            } else if (data.iconType == 5) {
                Drawable drawable = DrawableUtil.initIcon(imageViewCircleIcon, R.drawable.motionsensor);

                try {
                    drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(imageViewCircleIcon.getContext(), R.color.theme_color), PorterDuff.Mode.SRC_ATOP));
                } catch (IllegalArgumentException e) {
                    Log.d("color_error", "onBindViewHolder IllegalArgumentException: ");
                }
                imageViewCircleIcon.setImageDrawable(drawable);
                // For iconType 5 the switch is colored by armed rather than state, with a yellow
                // track when armed and activated.
                if (data.armed && data.activate) {
                    switchOnOff.setBackColorRes(R.color.yellow);
                    switchOnOff.setThumbColorRes(R.color.switch_on_thumb);
                } else {
                    switchOnOff.setBackColorRes(R.color.switch_off_back);
                    switchOnOff.setThumbColorRes(R.color.switch_off_thumb);
                }
            } else {
                if (data.state > 0 && data.activate) {
                    switchOnOff.setBackColorRes(R.color.switch_on_back);
                    switchOnOff.setThumbColorRes(R.color.switch_on_thumb);
                } else {
                    switchOnOff.setBackColorRes(R.color.switch_off_back);
                    switchOnOff.setThumbColorRes(R.color.switch_off_thumb);
                }
            }


            // Runs last so it overrides the visibilities set above. While inProgress the progress
            // bar replaces the switch, even in the hideControls branch that hid it. Otherwise the
            // progress bar is hidden, even when a slider is shown.
            if (data.inProgress) {
                switchOnOff.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
            } else {
                switchOnOff.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
            }
        }
    }
}
