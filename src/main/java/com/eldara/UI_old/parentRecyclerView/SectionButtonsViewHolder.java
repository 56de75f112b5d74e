/*
 * Holder for one button-grid row of the parent list. It owns a nested RecyclerView laid out as a
 * four-column grid and driven by a learner-mode ChildRecyclerViewAdapter. setItemList passes each
 * bound row's buttons to that adapter.
 */
package com.eldara.UI_old.parentRecyclerView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.UI_old.ButtonGridView.ChildRecyclerViewListener;
import com.eldara.app.R;

import java.util.ArrayList;
import java.util.List;

public class SectionButtonsViewHolder extends RecyclerView.ViewHolder {

    private List<ButtonObject> itemList = new ArrayList<>();

    public RecyclerView recyclerViewButtons ;
    ChildRecyclerViewListener listener ;
    boolean learner ;

    ChildRecyclerViewAdapter childRecyclerViewAdapter;

    public SectionButtonsViewHolder(View itemView, ChildRecyclerViewListener listener, boolean learner) {
        super(itemView);
        recyclerViewButtons = itemView.findViewById(R.id.rv_child);
        this.listener = listener;
        this.learner = learner;
        // Starts on the empty itemList, so the grid shows nothing until setItemList runs.
        childRecyclerViewAdapter = new ChildRecyclerViewAdapter(itemView.getContext(), learner,  itemList, listener);
        recyclerViewButtons.setAdapter(childRecyclerViewAdapter);
        recyclerViewButtons.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
    }

    public List<ButtonObject> getItemList() {
        return itemList;
    }

    /**
     * Called on every bind, so a recycled holder swaps out the previous row's buttons for this
     * row's.
     */
    public void setItemList(List<ButtonObject> itemList) {
        this.itemList = itemList;
        childRecyclerViewAdapter.setList(itemList);
    }
}
