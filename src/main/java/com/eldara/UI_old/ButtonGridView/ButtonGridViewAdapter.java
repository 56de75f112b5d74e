/*
 * Shows remote buttons in a three-column RecyclerView grid. transform3Dto2D turns each
 * ButtonObject's row and column into a cell index and records the highest row, which sets the item
 * count. getItemViewType marks cells with no button as empty and the rest as circle buttons, and
 * onCreateViewHolder builds a ViewHolderEmpty or RectangleViewHolder to match. onBindViewHolder
 * labels each filled cell, colours it from the scheduler and learner flags, the button's code and
 * its validity, and stores its row and column so taps reach the ButtonGridViewListener. setList
 * swaps in new data and rebuilds the map before a refresh.
 */
package com.eldara.UI_old.ButtonGridView;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldara.app.R;

import java.util.HashMap;
import java.util.List;

/**
 * Button Grid View Adapter
 * 按键列表适配器
 */
public class ButtonGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source list, read again by transform3Dto2D on construction and in setList; it must not be
     * null, since the rebuild iterates it.
     */
    private List<ButtonObject> itemList;
    private ButtonGridViewListener listener;
    private Context context;
    // buttons keyed by grid position: (row - 1) * 3 + (col - 1)
    // 按键按网格位置存储：(行 - 1) * 3 + (列 - 1)
    private HashMap<Integer, ButtonObject> items = new HashMap<>();
    /**
     * Highest row among the buttons, so the grid has maxRow * 3 cells; it is 0 for an empty list.
     */
    private int maxRow = 0;
    /**
     * When true, bound buttons keep the layout's default look; only the first constructor sets it.
     */
    private boolean scheduler = false;
    /**
     * When true, buttons with a code are coloured by validity; only the second constructor sets
     * it.
     */
    private boolean learner = false;

    public ButtonGridViewAdapter(Context context, List<ButtonObject> itemList, ButtonGridViewListener listener, boolean isScheduler) {
        this.itemList = itemList;
        transform3Dto2D();
        this.context = context;
        this.scheduler = isScheduler;
        this.listener = listener;//set the global listener to the one provided
    }


    /**
     * The scheduler flag stays false here; adjustTest becomes the learner flag.
     */
    public ButtonGridViewAdapter(Context context, boolean adjustTest, List<ButtonObject> itemList, ButtonGridViewListener listener) {
        this.itemList = itemList;
        transform3Dto2D();
        this.context = context;
        this.listener = listener;//set the global listener to the one provided
        this.learner = adjustTest;
    }

    /**
     * Rebuilds the map from scratch, and a later button at the same cell replaces an earlier one;
     * the formula assumes col runs 1 to 3. Example: row 2, col 3 gives (2 - 1) * 3 + 3 - 1 = 5,
     * the sixth cell.
     */
    private void transform3Dto2D() {
        items = new HashMap<>();
        maxRow = 0;
        for (ButtonObject button : itemList) {
            if (button.row > maxRow) {
                maxRow = button.row;
            }
            items.put((button.row - 1) * 3 + button.col - 1, button);
        }
    }

    // 按键的矩阵类型:空、矩形、圆形、三角形、区域、子区域
    private enum buttonType {nothing, square, circle, triangle, section, subsection}

    /**
     * viewType is an ordinal from getItemViewType, which returns only nothing or circle, so every
     * filled cell takes the default branch.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (buttonType.values()[viewType]) {
            case nothing:
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.button_nothing, null);
                holder = new ViewHolderEmpty(emptyView);
                break;
            default:
                View rectView = LayoutInflater.from(parent.getContext()).inflate(R.layout.learner_button_circle, null);// all non-empty cells use the circle button layout
                holder = new RectangleViewHolder(rectView, listener);
                break;
        }
        return holder;
    }


    /**
     * Empty cells are skipped, which makes the cast sound: a non-null item means getItemViewType
     * returned circle and a RectangleViewHolder was built. With a code, learner mode shows green
     * for yes, red for no, blue for undefined and gray otherwise, and non-learner mode shows
     * green; without a code the button is gray.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemForPosition(position) != null) {
            ButtonObject buttonObject = getItemForPosition(position);

            RectangleViewHolder holderRectangle = (RectangleViewHolder) holder;

            holderRectangle.btnRecord.setText(buttonObject.getName(), TextView.BufferType.SPANNABLE);

            if (scheduler) {
                // scheduler buttons keep their default look
            } else if (buttonObject.code != null && !buttonObject.code.isEmpty()) {
                if (learner) {// learner include adjust and test
                    holderRectangle.btnRecord.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_button_ripple_border_blue, null));
                    holderRectangle.btnRecord.setTextColor(Color.parseColor("#2e54c1"));
                    if (buttonObject.getIsValid().equals(ButtonObject.IsValidEnum.yes)) {
                        holderRectangle.btnRecord.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_button_ripple_border_green, null));
                        holderRectangle.btnRecord.setTextColor(Color.parseColor("#444444"));
                    } else if (buttonObject.getIsValid().equals(ButtonObject.IsValidEnum.no)) {
                        holderRectangle.btnRecord.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_button_ripple_border_red, null));
                        holderRectangle.btnRecord.setTextColor(Color.parseColor("#444444"));
                    } else if (buttonObject.getIsValid().equals(ButtonObject.IsValidEnum.undefined)
                            && buttonObject.code != null
                            && !buttonObject.code.isEmpty()) {
                        holderRectangle.btnRecord.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_button_ripple_border_blue, null));
                        holderRectangle.btnRecord.setTextColor(Color.parseColor("#444444"));
                    } else {
                        holderRectangle.btnRecord.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_button_ripple_border_gray, null));
                        holderRectangle.btnRecord.setTextColor(Color.parseColor("#AAAAAA"));
                    }
                } else {
                    holderRectangle.btnRecord.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_button_ripple_border_green, null));
                    holderRectangle.btnRecord.setTextColor(Color.parseColor("#444444"));
                }
            } else {
                holderRectangle.btnRecord.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_button_ripple_border_gray, null));
                holderRectangle.btnRecord.setTextColor(Color.parseColor("#444444"));
            }


            // Lets the holder's click callbacks report this cell's position.
            holderRectangle.setRowAndColumn(buttonObject.row, buttonObject.col);
        } //end if
    }


    //在getItemViewType()返回的集合类型类型中屏蔽不需要显示的透明框
    @Override
    public int getItemViewType(int position) {
        int realPosition = position;
        if (items.get(realPosition) == null) {
            return buttonType.nothing.ordinal();
        } else {
            return buttonType.circle.ordinal();
        }
    }

    /**
     * Returns null for cells that have no button.
     */
    private ButtonObject getItemForPosition(int position) {
        int realPosition = position;
        return items.get(realPosition);
    }


    /**
     * Replaces the data, rebuilds the map and maxRow, then refreshes every cell, since any
     * position may have changed.
     */
    public void setList(List<ButtonObject> list) {
        this.itemList = list;
        transform3Dto2D();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: a highest row of 4 gives 12 cells, filled or empty.
        return maxRow * 3;
    }
}
