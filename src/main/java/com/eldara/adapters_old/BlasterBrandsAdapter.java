/*
 * Lists blaster brand names from a JSONArray, one text row per element, each row showing the
 * element's "name" field. setJSONArray swaps the array without notifying RecyclerView, so the
 * caller must call notifyDataSetChanged afterwards for the rows to refresh.
 */
package com.eldara.adapters_old;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldara.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlasterBrandsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    JSONArray blasterBrands;

    public BlasterBrandsAdapter(JSONArray blasterBrands) {
        this.blasterBrands = blasterBrands;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.single_textview, parent, false);
        return new ViewHolderBrand(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            String text = "Demo" + position;
            // A position past the end of the array shows "Demo" plus the index, for example
            // "Demo3". An element without a name shows the empty string that optString returns.
            if (blasterBrands.length() > position)
                text = ((JSONObject) blasterBrands.get(position)).optString("name");
            ((ViewHolderBrand) holder).textView.setText(text);
        } catch (JSONException e) {
            // On a JSONException the row keeps whatever text its recycled view had before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the array, so the array is read on every layout pass.
        return blasterBrands.length();
    }

    public void setJSONArray(JSONArray blasterBrands) {
        this.blasterBrands = blasterBrands;
    }

    class ViewHolderBrand extends RecyclerView.ViewHolder {

        public TextView textView;

        public ViewHolderBrand(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }
}
