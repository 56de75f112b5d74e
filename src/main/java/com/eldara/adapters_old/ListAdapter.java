/*
 * Shows a list of strings, one per row, each in the single text view of the scanresult layout. The
 * constructor hands the list to the ArrayAdapter base, which supplies the row count, and keeps its
 * own reference that getView reads by position.
 */
package com.eldara.adapters_old;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eldara.app.R;

import java.util.List;

public class ListAdapter extends ArrayAdapter<String> {
    Activity mActivity;
    private LayoutInflater inflater;
    List<String> wifiName;
    public ListAdapter(Activity activity, List<String> wifiNameList) {
        super(activity, R.layout.scanresult, wifiNameList);
        mActivity = activity;
        inflater = LayoutInflater.from(mActivity);
        wifiName = wifiNameList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = inflater.inflate(R.layout.scanresult, parent, false);
        TextView textView = view.findViewById(R.id.row);
        // The position comes from the count the base class takes from this same list, so it stays
        // within the list's size.
        textView.setText(wifiName.get(position));
        return view;
    }
}
