package com.norvirex.norvirex.tournament

import android.support.v7.app.AppCompatActivity

/**
 * A screen of the app outside this part; it is only opened from here.
 */
class MapRoundsGroupsActivityKt : AppCompatActivity()
