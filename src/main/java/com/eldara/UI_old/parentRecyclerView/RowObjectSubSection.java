/*
 * Row holding styled sub-section heading text, tagged subsection so ParentRecyclerViewAdapter
 * inflates the sub-section header layout and shows this text in a SubSectionViewHolder.
 */
package com.eldara.UI_old.parentRecyclerView;

import android.text.SpannableStringBuilder;

public class RowObjectSubSection extends RowObject{
    private SpannableStringBuilder subSectionHeading;


    public RowObjectSubSection(SpannableStringBuilder subSectionHeading){
        super(RowType.subsection);
        this.subSectionHeading = subSectionHeading;

    }

    public SpannableStringBuilder getSubSectionHeading() {
        return subSectionHeading;
    }

    public void setSubSectionHeading(SpannableStringBuilder subSectionHeading) {
        this.subSectionHeading = subSectionHeading;
    }
}
