/*
 * Shows each case study of a premium page's footer as a row of title, text and an action button
 * labelled with the item's buttonText. The button is registered as a child click, so the screen
 * holding the adapter decides what the item's action opens.
 */
package com.norvirex.norvirex.premium;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Content;

import java.util.List;

/**
 * The case studies of a premium feature's footer; each row's btnAction opens it.
 */
public class PremiumFeatureCaseStudiesAdapter extends BaseQuickAdapter<Content, BaseViewHolder> {

    public PremiumFeatureCaseStudiesAdapter(Context context, List<Content> caseStudies) {
        super(R.layout.raw_premium_case_study, caseStudies);
    }

    @Override
    protected void convert(BaseViewHolder helper, Content item) {
        helper.setText(R.id.tvTitle, item.title).setText(R.id.tvContent, item.content)
                .setText(com.norvirex.palava.R.id.btnAction, item.buttonText)
                .addOnClickListener(com.norvirex.palava.R.id.btnAction);
    }
}
