/*
 * Holder for filled cells of ButtonGridViewAdapter. It wires the clicks and long clicks of the
 * btn_record button to a ButtonGridViewListener. It reports the row and column that the adapter
 * stored through setRowAndColumn during binding.
 */
package com.eldara.UI_old.ButtonGridView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.eldara.app.R;

public class RectangleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public Button btnRecord;
    public ImageView countryPhoto;
    public ButtonGridViewListener listener;
    public ButtonObject buttonObject;
    public int row, col;

    public RectangleViewHolder(View rectView, ButtonGridViewListener listener)
    {
        super(rectView);
        btnRecord = (Button) rectView.findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(this);
        btnRecord.setOnLongClickListener(this);
        this.listener = listener;
    }

    /**
     * Must run on every bind, since a recycled holder otherwise reports the previous cell.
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

        if (listener != null)
        {
            listener.buttonClicked(row, col, v);
        }
    }

    @Override
    public boolean onLongClick(View v) {

        if (listener != null)
        {
            listener.buttonLongPressed(row, col);
            return true;
        }
        else
        {
            return false;// return true covers onCLick
        }
    }
}
