package com.norvirex.norvirex.api.request;

/**
 * The body of a follow or unfollow call.
 */
public class PlayerIdRequest {

    private final String playerId;

    public PlayerIdRequest(String playerId) {
        this.playerId = playerId;
    }
}
