/*
 * Lists the close-of-play summary of each day of a match, one row per CloseOfPlayModel.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.CloseOfPlayModel;

import java.util.List;

/**
 * The close of play of each day.
 */
public class CloseOfPlayAdapter extends BaseQuickAdapter<CloseOfPlayModel, BaseViewHolder> {

    public CloseOfPlayAdapter(int layoutResId, List<CloseOfPlayModel> data, Context context) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CloseOfPlayModel closeOfPlay) {
        // The title is built from the day number, so day 2 shows as "Day 2". A day missing from
        // the JSON reads as 0 and shows as "Day 0".
        helper.setText(R.id.tvNoteTitle, "Day " + closeOfPlay.day).setText(R.id.tvNote, closeOfPlay.closeOfPlay);
    }
}
