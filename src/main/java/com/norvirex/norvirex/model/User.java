package com.norvirex.norvirex.model;

/**
 * The signed-in user as sign-in stores it (Gson).
 */
public class User {
    public String userId;
    public String accessToken;
    public int isPro;
    public int isValidDevice;
}
