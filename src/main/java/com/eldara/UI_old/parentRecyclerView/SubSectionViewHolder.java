/*
 * Holds the TextView with id tvSubSectionHeader from the sub-section header layout;
 * ParentRecyclerViewAdapter writes a RowObjectSubSection's heading into it when binding.
 */
package com.eldara.UI_old.parentRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldara.app.R;

public class SubSectionViewHolder extends RecyclerView.ViewHolder {
    TextView tvSubSectionHeader;

    public SubSectionViewHolder(View itemView) {
        super(itemView);
        tvSubSectionHeader = itemView.findViewById(R.id.tvSubSectionHeader);
    }

    public TextView getTvSubSectionHeader() {
        return tvSubSectionHeader;
    }

    public void setTvSubSectionHeader(TextView tvSubSectionHeader) {
        this.tvSubSectionHeader = tvSubSectionHeader;
    }
}
