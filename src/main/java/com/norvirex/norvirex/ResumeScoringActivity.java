/*
 * Shows the resume scoring screen, swapping its content for a no-internet layout when the device
 * is offline. The Up button and the Back key both leave the screen through
 * AppUtils.finishActivity.
 */
package com.norvirex.norvirex;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.norvirex.android.util.AppUtils;

public class ResumeScoringActivity extends BaseActivity {


    @BindView(com.norvirex.palava.R.id.layoutNoInternet)
    LinearLayout layoutNoInternet;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_scoring);
        butterknife.ButterKnife.bind(this);

        // Hidden first so that the no-internet layout appears only when the check below finds no
        // network.
        layoutNoInternet.setVisibility(View.GONE);
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetLayout(com.norvirex.palava.R.id.layoutNoInternet, R.id.layoutForResumeScoring);
        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void btnDoneClick(android.view.View view) {
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes through the same helper as Back, so both exits behave alike.
            AppUtils.finishActivity(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        AppUtils.finishActivity(this);
    }
}
