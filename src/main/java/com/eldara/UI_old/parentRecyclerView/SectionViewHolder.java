/*
 * Holds the header TextView found in the section header layout; ParentRecyclerViewAdapter writes a
 * RowObjectSection's text into it when binding.
 */
package com.eldara.UI_old.parentRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldara.app.R;

public class SectionViewHolder extends RecyclerView.ViewHolder {
    TextView tvSectionHeader;

    public SectionViewHolder(View itemView) {
        super(itemView);
        tvSectionHeader = itemView.findViewById(R.id.section_header);
    }

    public TextView getTvSectionHeader() {
        return tvSectionHeader;
    }

    public void setTvSectionHeader(TextView tvSectionHeader) {
        this.tvSectionHeader = tvSectionHeader;
    }
}
