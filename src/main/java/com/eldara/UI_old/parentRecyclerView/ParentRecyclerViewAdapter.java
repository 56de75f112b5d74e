/*
 * Shows a flat list of RowObject rows as a scrolling page of section headers, sub-section headers
 * and button grids, with null entries as empty cells. Each row's RowType ordinal is its view type,
 * so getItemViewType, onCreateViewHolder and onBindViewHolder must agree on which holder each
 * RowType gets. Button rows get a SectionButtonsViewHolder that hosts its own
 * ChildRecyclerViewAdapter. The learner constructor creates one RecycledViewPool that all these
 * nested grids share. setList replaces the rows and triggers a redraw.
 */
package com.eldara.UI_old.parentRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.UI_old.ButtonGridView.ChildRectangleViewHolder;
import com.eldara.UI_old.ButtonGridView.ChildRecyclerViewListener;
import com.eldara.UI_old.ButtonGridView.ViewHolderEmpty;
import com.eldara.app.R;
import com.eldara.utilities_old.LogHelper;

import java.util.HashMap;
import java.util.List;

public class ParentRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RowObject> itemList;
    private Context context;
    private ChildRecyclerViewListener listener;
    private HashMap<Integer,ButtonObject> items = new HashMap<>();
    private boolean scheduler = false;
    private boolean learner = false;

    /**
     * Created only in the learner constructor; handed to every nested grid so they draw button
     * holders from one shared pool.
     */
    RecyclerView.RecycledViewPool viewPool;

    public ParentRecyclerViewAdapter(Context context, List<RowObject> itemList, ChildRecyclerViewListener listener, boolean scheduler) {
        this.itemList = itemList;
        this.context = context;
        this.scheduler = scheduler;
        this.listener = listener;
    }

    public ParentRecyclerViewAdapter(Context context, boolean learner, List<RowObject> itemList, ChildRecyclerViewListener listener) {
        this.itemList = itemList;
        this.context = context;
        this.listener = listener;
        this.learner= learner;
        viewPool = new RecyclerView.RecycledViewPool();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is a RowType ordinal from getItemViewType; the listener and learner flag are
        // passed down to each nested grid's holder.
        switch (RowObject.RowType.values()[viewType]) {
            case nothing:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.button_nothing, null);
                return new ViewHolderEmpty(view);
            case section:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.parent_section_header, null);
                return new SectionViewHolder(view);
            case subsection:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.parent_sub_section_header, null);
                return new SubSectionViewHolder(view);
            case childRecyclerButtons:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.parent_card_recyclerview, null);
                SectionButtonsViewHolder hld =  new SectionButtonsViewHolder(view, listener, learner);
                hld.recyclerViewButtons.setRecycledViewPool(viewPool);
                return hld;
            // Any other row type falls back to a single circle button holder.
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.learner_button_circle, null);
                return new ChildRectangleViewHolder(view, listener);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The casts below rely on each subclass constructor setting its RowType; for example,
        // RowObjectSection passes section, which made onCreateViewHolder build a
        // SectionViewHolder.
        if (getItemForPosition(position)!=null) {
            RowObject rowObject = getItemForPosition(position);
            if(rowObject instanceof  RowObjectSection){
                RowObjectSection object = (RowObjectSection )rowObject;
                ((SectionViewHolder)holder).getTvSectionHeader().setText(object.getSection());
            }
            if(rowObject instanceof RowObjectSubSection){
                RowObjectSubSection object = (RowObjectSubSection) rowObject;
                ((SubSectionViewHolder)holder).getTvSubSectionHeader().setText(object.getSubSectionHeading());
            }
            // Button rows hand their list to the nested adapter, which rebuilds its map and
            // redraws.
            if(rowObject instanceof RowObjectButtons){
                RowObjectButtons object = (RowObjectButtons) rowObject;
                ((SectionButtonsViewHolder)holder).setItemList(object.getItemList());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView calls this repeatedly during layout.
        LogHelper.i(ParentRecyclerViewAdapter.class.getName(), "item count is "+ itemList.size()) ;
        return itemList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Null rows map to nothing, matching the null check in onBindViewHolder that leaves them
        // unbound.
        if(itemList.get(position)==null)
            return RowObject.RowType.nothing.ordinal() ;
        else {
            return itemList.get(position).getRowType().ordinal();
        }
    }

    private RowObject getItemForPosition(int position) {
        return itemList.get(position);
    }

    /**
     * The new list must be non-null, because its size is read for the log before it is stored.
     */
    public void setList(List<RowObject> rowObjectList) {
        LogHelper.i(ParentRecyclerViewAdapter.class.getName(), "item count is after setting a list is "+ rowObjectList.size()) ;

        this.itemList = rowObjectList;
        notifyDataSetChanged();
    }
}
