/*
 * Row holding styled section header text, tagged section so ParentRecyclerViewAdapter shows it in
 * a SectionViewHolder's header TextView.
 */
package com.eldara.UI_old.parentRecyclerView;

import android.text.SpannableStringBuilder;

public class RowObjectSection extends RowObject{
    private SpannableStringBuilder section;


    public RowObjectSection(SpannableStringBuilder section){
        super(RowType.section);
        this.section = section;

    }

    public SpannableStringBuilder getSection() {
        return section;
    }

    public void setSection(SpannableStringBuilder section) {
        this.section = section;
    }
}
