/*
 * Shows each Content of a premium page's feature list as a plain row of its title and text, in the
 * raw_premium_feature layout, with no click handling of its own.
 */
package com.norvirex.norvirex.premium;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Content;

import java.util.List;

/**
 * The features of a premium feature's page.
 */
public class PremiumFeatureAdapter extends BaseQuickAdapter<Content, BaseViewHolder> {

    public PremiumFeatureAdapter(Context context, List<Content> features) {
        super(R.layout.raw_premium_feature, features);
    }

    @Override
    protected void convert(BaseViewHolder helper, Content item) {
        helper.setText(R.id.tvTitle, item.title).setText(R.id.tvContent, item.content);
    }
}
