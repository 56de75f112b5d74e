/*
 * Cell holder for a child grid that reports the whole ButtonObject, not its row and column, to a
 * ChildRecyclerViewListener. Clicks and long clicks on btn_record go through it. setButtonObject
 * must run before a tap, or the listener receives null.
 */
package com.eldara.UI_old.ButtonGridView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.eldara.app.R;

public class ChildRectangleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public ImageView countryPhoto;
    public Button btnRecord;
    public ChildRecyclerViewListener listener;
    public ButtonObject buttonObject;
    public int row, col;

    public ChildRectangleViewHolder(View rectView, ChildRecyclerViewListener listener) {
        super(rectView);
        btnRecord = (Button) rectView.findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(this);
        btnRecord.setOnLongClickListener(this);
        this.listener = listener;
    }

    /**
     * Only stored; the callbacks here do not use row or column.
     */
    public void setRowAndColumn(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public void setButtonObject(ButtonObject button) {
        this.buttonObject = button;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.buttonClicked(buttonObject);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.buttonLongPressed(buttonObject);
            return true;
        } else {
            return false;
        }
    }
}
