/*
 * Lists a match's notes, one row per note, with the note text shown as formatted HTML.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Context;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MatchNotesModel;

import java.util.List;

/**
 * A match's notes, merged per team or per day.
 */
public class MatchNotesAdapter extends BaseQuickAdapter<MatchNotesModel, BaseViewHolder> {

    public MatchNotesAdapter(int layoutResId, List<MatchNotesModel> data, Context context) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MatchNotesModel note) {
        // Html.fromHtml turns the note's markup into styled text. The JSON constructor never sets
        // matchNoteTitle, so whoever builds the list must fill it in, or the title stays blank.
        helper.setText(R.id.tvNoteTitle, note.matchNoteTitle).setText(R.id.tvNote, Html.fromHtml(note.matchNote));
    }
}
