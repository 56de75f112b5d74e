package com.eldara.activities_old.Setting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldara.app.R;

/**
 * Adapter for the settings list, showing a title and an icon per item
 * */
public class ListViewAdapter extends ArrayAdapter<String>{

    //declaring the variables needed to be passed in extending arrayadapter

    private final Activity context; //current activity

    private final String[] itemname;

    private final Integer[] imgid;



    /**
     * itemname and imgid are indexed in parallel, so imgid needs at least as many entries as
     * itemname.
     */
    public ListViewAdapter(SettingsActivity context, String[] itemname,
                           Integer[] imgid) {


        // Passing itemname to the superclass makes the row count equal to its length, which bounds
        // the positions getView receives.
        super(context, R.layout.activity_image, itemname);


        this.context = context;

        this.itemname = itemname;

        this.imgid = imgid;

    }


    //linking the xml file to this class arraylist
    @Override
    //als reposible for putting the text and image to the list view using arrayadapter "T"
    public View getView(int position, View view, ViewGroup parent) {

        //getting the activities context layoutinflator
        LayoutInflater inflater=context.getLayoutInflater();

        //using rowView to pass th view to the settingActivity
        View rowView=inflater.inflate(R.layout.activity_image, null,true);

        //using rowview to put text in the view
        TextView txtTitle = (TextView) rowView.findViewById(R.id.item);

        //using rowView to put image in the view
        ImageView imageView = (ImageView) rowView.findViewById(R.id.iv_icon);

        //extra text in the layout, cleared and hidden
        TextView extratxt = (TextView) rowView.findViewById(R.id.textView1);

        //this sets the setting layout to have the text and image
        txtTitle.setText(itemname[position]);

        // imgid is read at the same position as itemname, so a shorter imgid throws
        // ArrayIndexOutOfBoundsException here.
        imageView.setImageResource(imgid[position]);

        extratxt.setText("");

        // GONE rather than INVISIBLE, so the extra text takes up no space in the row.
        extratxt.setVisibility(View.GONE);

        return rowView;

    };
}
