package com.norvirex.norvirex.scorecard;

import android.support.v7.app.AppCompatActivity;

/**
 * A screen of the app outside this part; it is only opened from here.
 */
public class MatchTeamPlayerActivity extends AppCompatActivity {
}
