package com.norvirex.norvirex.model;

import org.json.JSONObject;

/**
 * A player as the server lists it.
 */
public class Player {
    public int pkPlayerId;
    public String name;
    public String photo;
    /** 1 when the signed-in user follows the player. */
    public int isFollow;

    /** withFollowState: the list carries the user's follow flag; otherwise it counts as not followed. */
    public Player(JSONObject json, boolean withFollowState) {
        pkPlayerId = json.optInt("pk_player_id");
        name = json.optString("player_name");
        photo = json.optString("profile_photo");
        isFollow = withFollowState ? json.optInt("is_follow") : 0;
    }
}
