/*
 * Row in the parent list carrying the buttons for one nested grid; its RowType makes
 * ParentRecyclerViewAdapter build a SectionButtonsViewHolder for it.
 */
package com.eldara.UI_old.parentRecyclerView;

import com.eldara.UI_old.ButtonGridView.ButtonObject;

import java.util.List;

public class RowObjectButtons extends RowObject {

    private List<ButtonObject> itemList;

    public RowObjectButtons(List<ButtonObject> itemList) {
        super(RowType.childRecyclerButtons);
        this.itemList = itemList;
    }

    public List<ButtonObject> getItemList() {
        return itemList;
    }

    public void setItemList(List<ButtonObject> itemList) {
        this.itemList = itemList;
    }
}
