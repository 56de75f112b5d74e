/*
 * Row view holder for a card with a name, an optional icon and two buttons. Each bind copies names
 * and flags from a ButtonDataHolder into the views and dims any button whose flag is false to 60%
 * opacity. Its click listeners call the holder's own listeners only while the button is at full
 * opacity. Opacity therefore works as the enabled state, so the setAlpha calls and the alpha
 * checks must change together.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.ButtonDataHolder;
import com.eldara.app.R;
import com.squareup.picasso.Picasso;

public class ViewHolderButton extends CustomDeviceViewHolder {
    View view;

    FrameLayout cardViewOutSide;
    TextView textViewNameOfSwitch;
    ImageView imageViewCircleIcon;
    RelativeLayout relativeLayoutTitle;
    Button button1;
    Button button2;
    ProgressBar progressBar;

    public ViewHolderButton(View itemView) {
        super(itemView);
        this.view = itemView;


        cardViewOutSide = (FrameLayout) view.findViewById(R.id.card_view_background);
        textViewNameOfSwitch = (TextView) view.findViewById(R.id.text_view_switch_name);
        imageViewCircleIcon = (ImageView) view.findViewById(R.id.img_view_circle_switch_icon);
        relativeLayoutTitle = (RelativeLayout) view.findViewById(R.id.r_layout_title);
        button1 = (Button) view.findViewById(R.id.button1);
        button2 = (Button) view.findViewById(R.id.button2);
        progressBar = (ProgressBar) view.findViewById(com.facebook.R.id.progress_bar);
        // divider has no declaration in this class, so it is a field of the superclass.
        divider = itemView.findViewById(R.id.divider);


    }

    @Override
    public void updateView(BaseDataHolder baseDataHolder) {
        if (baseDataHolder instanceof ButtonDataHolder) {
            final ButtonDataHolder dataHolderButton = (ButtonDataHolder) baseDataHolder;
            // The superclass's setupCommonView gets the holder and the outer card before the
            // button-specific fields are set.
            setupCommonView(dataHolderButton, cardViewOutSide);

            if (dataHolderButton.isButton1Present)
            {
                button1.setVisibility(View.VISIBLE);
                button1.setAlpha(1.0f);
            }
            else {
                // A missing button 1 stays visible but is dimmed to 0.6, which its click listener
                // treats as disabled.
                button1.setVisibility(View.VISIBLE);
                button1.setAlpha(0.6f);
            }
            if (dataHolderButton.isButton2Present)
            {
                button2.setVisibility(View.VISIBLE);
                button2.setAlpha(1.0f);
            }
            else {
                // For button 2 only the alpha changes; its visibility stays as the layout or an
                // earlier bind left it.
                button2.setAlpha(0.6f);
            }

            button1.setText(dataHolderButton.button1Name);
            button2.setText(dataHolderButton.button2Name);
            // The progress bar is GONE when button 1 is present and INVISIBLE otherwise, so this
            // bind never shows it.
            progressBar.setVisibility(dataHolderButton.isButton1Present?View.GONE:View.INVISIBLE);
            imageViewCircleIcon.setVisibility(dataHolderButton.showIcon?View.VISIBLE:View.GONE);
            textViewNameOfSwitch.setText(dataHolderButton.name);

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exact float comparison works because this class only sets alpha to 1.0f or
                    // 0.6f.
                    if (button1.getAlpha()==1.0f)
                    {
                        if (dataHolderButton.onButton1ClickListener!=null)
                        {
                            // The listener gets the whole row view, not the button that was
                            // tapped.
                            dataHolderButton.onButton1ClickListener.onClick(ViewHolderButton.this.view);
                        }
                    }
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (button2.getAlpha()==1.0f)
                    {
                        if (dataHolderButton.onButton2ClickListener!=null)
                        {
                            dataHolderButton.onButton2ClickListener.onClick(ViewHolderButton.this.view);
                        }
                    }
                }
            });
            // iconType 1 selects the orange drawable; any other value loads the indoor AC
            // drawable.
            if (dataHolderButton.iconType!=1) {
                Picasso.with(imageViewCircleIcon.getContext()).load(R.drawable.ic_air_conditioning_indoor).into(imageViewCircleIcon);
            }
            else {
                Picasso.with(imageViewCircleIcon.getContext()).load(R.drawable.ic_orange_24dp).into(imageViewCircleIcon);
            }




        }

    }
}
