package com.norvirex.norvirex.model;

import org.json.JSONObject;

/**
 * A note of a match, written for a team (one-inning match) or a day (two-inning match).
 */
public class MatchNotesModel {
    public int teamId;
    public int day;
    public String matchNote;
    public String matchNoteTitle;

    public MatchNotesModel(JSONObject json) {
        teamId = json.optInt("team_id");
        day = json.optInt("day");
        matchNote = json.optString("match_note");
    }
}
