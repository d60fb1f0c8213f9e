/*
 * Binds integer rating values into grid cells by setting each cell's tvRateOption text. One stored
 * position drives the cells' selected state, so the layout's state styling can mark the choice.
 */
package com.norvirex.norvirex;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The rating values of one grid; the selected one is marked (-1: none).
 */
public class RatingOptionsAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int selectedPosition = -1;

    public RatingOptionsAdapter(Context context, int layoutResId, List<Integer> values) {
        super(layoutResId, values);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // notifyDataSetChanged rebinds every cell, so the cell selected before loses its mark.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer value) {
        helper.setText(R.id.tvRateOption, String.valueOf(value));
        // getAdapterPosition gives the cell's current place, so with selectedPosition 2 only the
        // third cell is selected.
        helper.itemView.setSelected(helper.getAdapterPosition() == selectedPosition);
    }
}
