/*
 * Binds an RGB light controller row from a ColorDataHolder. updateView sets the on/off switch and
 * calls createRemoteRGB to attach click handlers that feed colors and commands back through
 * onChange, onCheckChange and onSync. It then paints a preview swatch and enables or dims the
 * controls. Colors travel as red, green, blue and a separate white level, and the holder's
 * isWhiteSet flag together with rgbType decides when the white level is used.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldara.UI_old.ColorWheelDialog;
import com.eldara.UI_old.PicoSpinKit.PicoSpinKitView;
import com.eldara.UI_old.EldaraSwitchButton;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.ColorDataHolder;
import com.eldara.app.R;

public class ViewHolderRGBController extends CustomDeviceViewHolder {
    LinearLayout cardViewOutSide;
    TextView textViewNameOfSwitch;
    ImageView imageViewCircleIcon;
    RelativeLayout relativeLayoutTitle;
    RelativeLayout relativeLayoutDetails;
    SeekBar seekBar;
    ImageButton btnRed, btnGreen, btnBlue, btnPicker;
    ImageView btnWhite;
    PicoSpinKitView picoSpinKitView;
    EldaraSwitchButton switchOnOff;
    View viewColor;
    ImageButton btnSync;

    public ViewHolderRGBController(View v) {
        super(v);
        this.cardViewOutSide = (LinearLayout) v.findViewById(R.id.card_view_background);
        this.textViewNameOfSwitch = (TextView) v.findViewById(R.id.text_view_switch_name);
        this.imageViewCircleIcon = (ImageView) v.findViewById(R.id.img_view_circle_switch_icon);
        this.switchOnOff = (EldaraSwitchButton) v.findViewById(R.id.switch_on_off);
        this.switchOnOff.setText("     ", "     ");
        this.switchOnOff.setAnimationDuration(0);
        this.switchOnOff.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
        this.relativeLayoutTitle = (RelativeLayout) v.findViewById(R.id.r_layout_title);
        this.relativeLayoutDetails = (RelativeLayout) v.findViewById(R.id.r_layout_details);
        this.seekBar = (SeekBar) v.findViewById(R.id.seekbarControl);
        this.btnRed = (ImageButton) v.findViewById(R.id.btn_red);
        this.btnGreen = (ImageButton) v.findViewById(R.id.btn_green);
        this.btnBlue = (ImageButton) v.findViewById(R.id.btn_blue);
        this.btnWhite = (ImageView) v.findViewById(R.id.btn_white);
         this.picoSpinKitView = (PicoSpinKitView) v.findViewById(R.id.spin_kit);
        this.btnPicker = v.findViewById(R.id.btn_color_dialog);
        this.viewColor = v.findViewById(R.id.colorView);
        this.divider = v.findViewById(R.id.divider);
        this.btnSync = v.findViewById(R.id.ib_sync);
    }

    @Override
    public void updateView(final BaseDataHolder dataBase) {
        if (dataBase instanceof ColorDataHolder) {
            final ColorDataHolder colorDataHolder = (ColorDataHolder) dataBase;
            // The state is applied with setChecked, while commands go out only from the click
            // listener attached in createRemoteRGB.
            if (this.switchOnOff != null) {
                this.switchOnOff.setChecked(colorDataHolder.on);
            }
            createRemoteRGB(this, colorDataHolder);
            // The white-level preview is used only when rgbType is 2 and white mode is set; every
            // other case previews the RGB channels.
            if (colorDataHolder.rgbType == 2 && colorDataHolder.isWhiteSet) {
                // A value above 255 is capped and written back into the holder itself. Example:
                // white 300 becomes 255 and the swatch is rgb(255, 255, 255), while white 128
                // gives the grey rgb(128, 128, 128).
                if (colorDataHolder.white > 255) colorDataHolder.white = 255;
                viewColor.setBackgroundColor(Color.rgb(colorDataHolder.white, colorDataHolder.white, colorDataHolder.white));
            } else {
                // Each channel above 255 is capped in place the same way; for example, red 400,
                // green 10 and blue 0 preview as rgb(255, 10, 0).
                if (colorDataHolder.red > 255) colorDataHolder.red = 255;
                if (colorDataHolder.green > 255) colorDataHolder.green = 255;
                if (colorDataHolder.blue > 255) colorDataHolder.blue = 255;
                viewColor.setBackgroundColor(Color.rgb(colorDataHolder.red, colorDataHolder.green, colorDataHolder.blue));
            }

            ViewHolderHelper.updateConnectionStateView(colorDataHolder, picoSpinKitView);
            // With activate false, every color control is disabled and drawn at 60% opacity; the
            // sync button and the swatch also need the light to be on.
            this.switchOnOff.setEnabled(colorDataHolder.activate);
            this.btnRed.setAlpha(colorDataHolder.activate ? 1f : .6f);
            this.btnRed.setEnabled(colorDataHolder.activate);

            this.btnGreen.setAlpha(colorDataHolder.activate ? 1f : .6f);
            this.btnGreen.setEnabled(colorDataHolder.activate);

            this.btnBlue.setAlpha(colorDataHolder.activate ? 1f : .6f);
            this.btnBlue.setEnabled(colorDataHolder.activate);

            this.btnWhite.setAlpha(colorDataHolder.activate ? 1f : .6f);
            this.btnWhite.setEnabled(colorDataHolder.activate);

            this.btnPicker.setAlpha(colorDataHolder.activate ? 1f : .6f);
            this.btnPicker.setEnabled(colorDataHolder.activate);

            this.btnSync.setAlpha((colorDataHolder.activate && colorDataHolder.on) ? 1f : .6f);
            this.btnSync.setEnabled(colorDataHolder.activate && colorDataHolder.on);

            this.viewColor.setAlpha((colorDataHolder.activate && colorDataHolder.on) ? 1f : .6f);
            // A long press hands the bound holder to the hosting RoomActivity; returning false
            // leaves the event unconsumed.
            cardViewOutSide.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (cardViewOutSide.getContext() instanceof RoomActivity)
                        ((RoomActivity) itemView.getContext()).onLongPressAction(dataBase);
                    return false;
                }
            });
        }
    }


    /**
     * Replaces every click listener on the given holder's controls with ones bound to this
     * ColorDataHolder, then sets the title and the visibility of the spinner and the sync button.
     * updateView passes itself as the holder.
     */
    public void createRemoteRGB(final ViewHolderRGBController viewHolder, final ColorDataHolder colorDataHolder) {
        viewHolder.switchOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any switch press clears white mode before the holder handles the toggle.
                colorDataHolder.isWhiteSet = false;
                colorDataHolder.onCheckChange(view);
            }
        });

        viewHolder.btnPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel opens on the current RGB channels; the white level is not part of its
                // starting color.
                ColorWheelDialog colorWheelDialog = new ColorWheelDialog(view.getContext(),
                        Color.rgb(colorDataHolder.red, colorDataHolder.green, colorDataHolder.blue),
                        new ColorWheelDialog.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                                // In white mode, the change flag makes sure exactly one onChange
                                // call goes out. Example: picking (200, 200, 200) sends
                                // onChange(0, 0, 0, 200), while picking (200, 10, 10) sends
                                // onChange(200, 10, 10, 0).
                                if (colorDataHolder.isWhiteSet) {
                                    boolean change = true;
                                    // A grey shade is sent as a white level
                                    if (Color.red(color) == Color.blue(color) && Color.green(color) == Color.blue(color)) {
                                        colorDataHolder.onChange(0, 0, 0, Color.red(color));
                                        change = false;
                                    }
                                    if (change) {
                                        colorDataHolder.onChange(Color.red(color), Color.green(color), Color.blue(color), 0);
                                    }
                                } else {
                                    // Outside white mode, even a grey pick is sent as RGB with
                                    // white 0.
                                    colorDataHolder.onChange(Color.red(color), Color.green(color), Color.blue(color), 0);
                                }
                            }
                        });

                colorWheelDialog.show();
            }
        });

        // Each preset button sends one channel at full value, with the other channels and white at
        // 0, and turns white mode off.
        viewHolder.btnRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorDataHolder.isWhiteSet = false;
                colorDataHolder.onChange(255, 0, 0, 0);
            }
        });

        viewHolder.btnGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorDataHolder.isWhiteSet = false;
                colorDataHolder.onChange(0, 255, 0, 0);
            }
        });

        viewHolder.btnBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorDataHolder.isWhiteSet = false;
                colorDataHolder.onChange(0, 0, 255, 0);
            }
        });

        viewHolder.btnWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For rgbType 1, white is sent as full red, green and blue with white mode off.
                // Every other type sends white level 255 with RGB at 0 and turns white mode on,
                // which the preview honors only for rgbType 2.
                if (colorDataHolder.rgbType == 1) {
                    colorDataHolder.isWhiteSet = false;
                    colorDataHolder.onChange(255, 255, 255, 0);
                } else {
                    colorDataHolder.isWhiteSet = true;
                    colorDataHolder.onChange(0, 0, 0, 255);
                }
            }
        });
        viewHolder.btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorDataHolder.onSync(view);
            }
        });
        // An empty name shows a fixed title instead.
        viewHolder.textViewNameOfSwitch.setText("".equals(colorDataHolder.name) ? "RGB Controller" : colorDataHolder.name);

        viewHolder.picoSpinKitView.setVisibility(colorDataHolder.showState ? View.VISIBLE : View.GONE);
        // showSyncButton decides whether the sync button is visible, while updateView enables it
        // only when the light is active and on.
        viewHolder.btnSync.setVisibility(colorDataHolder.showSyncButton ? View.VISIBLE : View.GONE);
    }


}
