package com.norvirex.norvirex;

import android.support.v7.app.AppCompatActivity;

/**
 * A screen of the app outside this part; it is only opened from here.
 */
public class ContactUsActivity extends AppCompatActivity {
}
