package com.norvirex.norvirex.model;

/**
 * An item of a premium feature's lists (Gson). actionType says what action holds: a "pdf" or "app"
 * link, a "match" id or a "tournament" id.
 */
public class Content {
    public String title;
    public String content;
    public String buttonText;
    public String action;
    public String actionType;
}
