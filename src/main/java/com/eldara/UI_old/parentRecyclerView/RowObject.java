package com.eldara.UI_old.parentRecyclerView;

/**
 * A row of ParentRecyclerViewAdapter; its RowType ordinal is the view type.
 */
public class RowObject {
    public enum RowType {
        nothing, section, subsection, childRecyclerButtons
    }

    private final RowType rowType;

    public RowObject(RowType rowType) {
        this.rowType = rowType;
    }

    public RowType getRowType() {
        return rowType;
    }
}
