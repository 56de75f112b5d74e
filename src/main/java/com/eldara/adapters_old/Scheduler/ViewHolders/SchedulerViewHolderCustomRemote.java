/*
 * Binds a custom remote row: shows the name, fills the spinner with the holder's button labels,
 * reselects the stored selectedButton when it is still listed, and writes each new spinner choice
 * back into selectedButton. Holders of any other type are ignored.
 */
package com.eldara.adapters_old.Scheduler.ViewHolders;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Scheduler.DataHolders.CustomRemoteDataHolder;
import com.eldara.app.R;

public class SchedulerViewHolderCustomRemote extends CustomDeviceViewHolder {

    Spinner buttonList;
    TextView remoteName;

    public SchedulerViewHolderCustomRemote(View itemView) {
        super(itemView);
        remoteName = itemView.findViewById(R.id.text_view_switch_name);
        buttonList = itemView.findViewById(R.id.mode_spinner);
    }

    @Override
    public void updateView(final BaseDataHolder data) {

        if (data instanceof CustomRemoteDataHolder) {

            CustomRemoteDataHolder customRemoteDataHolder = (CustomRemoteDataHolder) data;

            // update remote name
            remoteName.setText(customRemoteDataHolder.name);

            //update button list
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    buttonList.getContext(), android.R.layout.simple_spinner_item, customRemoteDataHolder.buttons
            );
            // A new ArrayAdapter is built on each bind, backed by the holder's own buttons list.
            buttonList.setAdapter(adapter);

            // check if already selected button is there in button list --> if yes then set it as selected button
            if(customRemoteDataHolder.buttons.contains(customRemoteDataHolder.selectedButton)){
                // Example: buttons Power, Mute with selectedButton Mute selects index 1; a label
                // not in the list leaves the spinner's selection untouched.
                buttonList.setSelection(customRemoteDataHolder.buttons.indexOf(customRemoteDataHolder.selectedButton));
            }

            // update selected button when new button is selected
            buttonList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Stores the label at the chosen position, so once a choice is made selectedButton
                // holds an entry of buttons.
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ((CustomRemoteDataHolder) data) .selectedButton = customRemoteDataHolder.buttons.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // nothing to do
                }
            });

        }
    }
}
