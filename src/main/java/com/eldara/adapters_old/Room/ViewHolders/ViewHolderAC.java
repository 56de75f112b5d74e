/*
 * Row view holder that lists the keys of an AC node's data map in a number picker. Each bind sorts
 * the keys as strings and sets them as the displayed values over positions 1 through the key
 * count. It also styles the picker in the primary color and sets a start position.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.ACNodeDataHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.app.R;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class ViewHolderAC extends CustomDeviceViewHolder {

    NumberPicker numberPicker;
    View view;

    ArrayList<Integer> listOfTemps = new ArrayList<>();

    public ViewHolderAC(View itemView) {
        super(itemView);
        this.view = itemView;
        numberPicker = (NumberPicker) view.findViewById(R.id.number_picker);
    }


    @Override
    public void updateView(BaseDataHolder baseDataHolder) {
        if (baseDataHolder instanceof ACNodeDataHolder) {
            listOfTemps.clear();
            final ACNodeDataHolder acNodeDataHolder = (ACNodeDataHolder) baseDataHolder;
            Set<Integer> keys=acNodeDataHolder.data.keySet();
            // Keys arrive in the map's own iteration order; they are sorted later, as text.
            Integer[] intKeysList=keys.toArray(new Integer[keys.size()]);

            // The divider and the selected text are each set in both color-int and resource form,
            // and both forms give the same primary color.
            numberPicker.setDividerColor(ContextCompat.getColor(view.getContext(),R.color.colorPrimary));
            numberPicker.setDividerColorResource(R.color.colorPrimary);
            numberPicker.setSelectedTextColor(ContextCompat.getColor(view.getContext(),R.color.colorPrimary));
            numberPicker.setSelectedTextColorResource(R.color.colorPrimary);
            ArrayList<String> list=new ArrayList<>();
            for(Integer x: intKeysList){
                list.add(String.valueOf(x));
            }
            // The sort is by string, not by number: keys 9, 18 and 30 come out as "18", "30", "9".
            Collections.sort(list);
            //Convert array list to string array
            String[] strValues=list.toArray(new String[list.size()]);
            //Set min value and max value (text versions)
            numberPicker.setMinValue(1);
            // Picker positions run from 1 to n and match the sorted strings in order; with five
            // keys, position 1 shows the first string and position 5 the last.
            numberPicker.setMaxValue(strValues.length);
            //Set the values to those of the converted string array
            numberPicker.setDisplayedValues(strValues);
            // The picker starts at position 7, whatever the number of keys.
            numberPicker.setValue(7);
            numberPicker.setFadingEdgeEnabled(true);
            numberPicker.setScrollerEnabled(true);
            numberPicker.setWrapSelectorWheel(true);



            numberPicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal){
                }
            });


        }

    }
}
