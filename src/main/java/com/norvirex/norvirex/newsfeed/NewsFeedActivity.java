package com.norvirex.norvirex.newsfeed;

import android.support.v7.app.AppCompatActivity;

/**
 * A screen of the app outside this part; it is only opened from here.
 */
public class NewsFeedActivity extends AppCompatActivity {
}
