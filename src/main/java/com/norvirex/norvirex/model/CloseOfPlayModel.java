package com.norvirex.norvirex.model;

import org.json.JSONObject;

/**
 * The state of a match at the close of one day's play.
 */
public class CloseOfPlayModel {
    public int day;
    public String closeOfPlay;

    public CloseOfPlayModel(JSONObject json) {
        day = json.optInt("day");
        closeOfPlay = json.optString("close_of_play");
    }
}
