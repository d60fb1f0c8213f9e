package com.norvirex.norvirex.api.request;

/**
 * The body of the calls that check or delete a match.
 */
public class CheckUserTokenRequest {

    private final String matchId;
    private final int tournamentId;

    public CheckUserTokenRequest(String matchId, int tournamentId) {
        this.matchId = matchId;
        this.tournamentId = tournamentId;
    }
}
