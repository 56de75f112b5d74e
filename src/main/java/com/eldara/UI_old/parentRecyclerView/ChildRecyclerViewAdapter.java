/*
 * Feeds one nested grid of buttons: each non-null ButtonObject becomes a circle button, and each
 * null entry becomes an empty spacer cell. The button's label depends on the object's kind, and
 * its border colour on its code and validity. getItemViewType picks the layout, onCreateViewHolder
 * inflates it and onBindViewHolder fills it, with the position indexing the list directly. setList
 * swaps in a new list, rebuilds the row/column map in items and asks the RecyclerView to redraw.
 * The scheduler and learner flags are fixed at construction and decide how colours are applied.
 */
package com.eldara.UI_old.parentRecyclerView;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.UI_old.ButtonGridView.ButtonObjectAC;
import com.eldara.UI_old.ButtonGridView.ChildRectangleViewHolder;
import com.eldara.UI_old.ButtonGridView.ChildRecyclerViewListener;
import com.eldara.UI_old.ButtonGridView.ViewHolderEmpty;
import com.eldara.app.R;

import java.util.HashMap;
import java.util.List;

public class ChildRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ButtonObject> itemList;
    private Context context;
    private ChildRecyclerViewListener listener;
    /**
     * Filled by transform3Dto2D with key (row - 1) * 3 + (col - 1); for example row 2, column 3
     * gives 1 * 3 + 2 = 5.
     */
    private HashMap<Integer,ButtonObject> items = new HashMap<>();
    /**
     * Highest row number seen in the current list; stays 0 when the list is empty or holds only
     * nulls.
     */
    private int maxRow = 0;
    private boolean scheduler = false;
    private boolean learner = false;

    /**
     * Indexed by ButtonObjectAC.getFan(), so fan 0 shows "low" and fan 3 shows "auto"; a fan value
     * outside 0..3 would throw ArrayIndexOutOfBoundsException.
     */
    String [] fanValueArray = {"low","medium","high", "auto"};



    /**
     * Scheduler constructor, so learner stays false; transform3Dto2D runs before context is set
     * because it only reads itemList, which must be non-null.
     */
    public ChildRecyclerViewAdapter(Context context, List<ButtonObject> itemList, ChildRecyclerViewListener listener, boolean scheduler) {
        this.itemList = itemList;
        transform3Dto2D();
        this.context = context;
        this.scheduler = scheduler;
        this.listener = listener;
    }

    /**
     * Learner constructor, so scheduler stays false and binding always applies colours.
     */
    public ChildRecyclerViewAdapter(Context context, boolean learner, List<ButtonObject> itemList, ChildRecyclerViewListener listener) {
        this.itemList = itemList;
        transform3Dto2D();
        this.context = context;
        this.listener = listener;
        this.learner= learner;
    }

    // 3D -> 2D
    private void transform3Dto2D(){
        // Rebuilt from scratch so entries from a previous list don't linger after setList; null
        // entries are skipped, and a later object with the same key replaces an earlier one.
        items = new HashMap<>();
        maxRow = 0;
        for (ButtonObject object : itemList) {
            if (object == null) {
                continue;
            }
            if (object.row > maxRow) {
                maxRow = object.row;
            }
            items.put((object.row - 1) * 3 + (object.col - 1), object);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is a buttonType ordinal from getItemViewType; every type other than nothing
        // gets the circle layout with the listener attached.
        switch (buttonType.values()[viewType]) {
            case nothing:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.button_nothing, null);
                return new ViewHolderEmpty(view);

            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.learner_button_circle, null);
                return new ChildRectangleViewHolder(view, listener);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Null positions were given a ViewHolderEmpty, so the cast below is only reached for
        // holders built as ChildRectangleViewHolder.
        if (getItemForPosition(position)!=null) {
            ButtonObject data = getItemForPosition(position);
            ChildRectangleViewHolder viewHolder = ((ChildRectangleViewHolder) holder);
            if(data instanceof ButtonObjectAC){
                ButtonObjectAC acdata = (ButtonObjectAC)data;
                // An AC button with a temperature above 15 and up to 33 shows its fan label, so
                // temp 24 with fan 1 shows "medium"; a temperature of 15 or 40 falls back to the
                // object's own spannable text.
                if(acdata.getTemp()>15 && acdata.getTemp() <=33){
                    String fanValue = fanValueArray[acdata.getFan()];
                    viewHolder.btnRecord.setText(fanValue, TextView.BufferType.SPANNABLE);
                }else{
                    viewHolder.btnRecord.setText(acdata.getSpannableStringBuilder(), TextView.BufferType.SPANNABLE);
                }
            }else{
                viewHolder.btnRecord.setText(data.getName(), TextView.BufferType.SPANNABLE);
            }
            // In scheduler mode the background and text colour are left as the layout defines
            // them.
            if(!scheduler) {
                if (data.code != null && !data.code.isEmpty()) {
                    // In learner mode the blue border is the default, and validity then overrides
                    // it: yes gives green, no gives red, undefined gives blue, and any other value
                    // gives gray with faded text.
                    if(learner){
                        viewHolder.btnRecord.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_button_ripple_border_blue, null));
                        viewHolder.btnRecord.setTextColor(Color.parseColor("#2e54c1"));
                        if(data.getIsValid().equals(ButtonObject.IsValidEnum.yes)){
                            viewHolder.btnRecord.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_button_ripple_border_green, null));
                            viewHolder.btnRecord.setTextColor(Color.parseColor("#444444"));
                        }else if(data.getIsValid().equals(ButtonObject.IsValidEnum.no)){
                            viewHolder.btnRecord.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_button_ripple_border_red, null));
                            viewHolder.btnRecord.setTextColor(Color.parseColor("#444444"));
                        }else if(data.getIsValid().equals(ButtonObject.IsValidEnum.undefined) && data.code != null && !data.code.isEmpty()){
                            viewHolder.btnRecord.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_button_ripple_border_blue, null));
                            viewHolder.btnRecord.setTextColor(Color.parseColor("#444444"));
                        }else {
                            viewHolder.btnRecord.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_button_ripple_border_gray, null));
                            viewHolder.btnRecord.setTextColor(Color.parseColor("#AAAAAA"));
                        }
                    }else{
                        viewHolder.btnRecord.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_button_ripple_border_green, null));
                        viewHolder.btnRecord.setTextColor(Color.parseColor("#444444"));
                    }
                } else {
                    // No code recorded gives a gray border with faded text.
                    viewHolder.btnRecord.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_button_ripple_border_gray, null));
                    viewHolder.btnRecord.setTextColor(Color.parseColor("#AAAAAA"));
                }
            }
            // Row, column and object are stored on the holder after styling; the holder was built
            // with the listener.
            viewHolder.setRowAndColumn(data.row, data.col);
            viewHolder.setButtonObject(data);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Ordinals are the view-type integers, so getItemViewType and onCreateViewHolder both depend
     * on this order; getItemViewType only returns nothing and circle.
     */
    private enum  buttonType {
        nothing, square, circle, triangle, section, subsection
    }

    @Override
    public int getItemViewType(int position) {
        if(itemList.get(position)==null)
            return buttonType.nothing.ordinal() ;
        else {
            return buttonType.circle.ordinal();
        }
    }

    private ButtonObject getItemForPosition(int position) {
        return itemList.get(position);
    }

    /**
     * The map is rebuilt before notifyDataSetChanged so the rebinding reads consistent state from
     * the new list.
     */
    public void setList(List<ButtonObject> buttonObjectList) {
        this.itemList = buttonObjectList;
        transform3Dto2D();
        notifyDataSetChanged();
    }
}
