package com.norvirex.norvirex;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The app's screens' base.
 */
public class BaseActivity extends AppCompatActivity {

    /** Shows the no-internet view in place of the screen's content. */
    public void showNoInternetLayout(int noInternetId, int contentId) {
        findViewById(contentId).setVisibility(View.GONE);
        findViewById(noInternetId).setVisibility(View.VISIBLE);
    }
}
