/*
 * Lists a match's officials, one row per MatchOfficials, showing each official's name and the
 * service_name the server gives for the role they fill.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MatchOfficials;

import java.util.List;

/**
 * The officials of a match.
 */
public class MatchOfficialsAdapter extends BaseQuickAdapter<MatchOfficials, BaseViewHolder> {

    public MatchOfficialsAdapter(int layoutResId, List<MatchOfficials> data, Context context) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MatchOfficials official) {
        helper.setText(R.id.tvOfficialName, official.name).setText(R.id.tvOfficialType, official.serviceName);
    }
}
