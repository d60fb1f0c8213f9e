package com.norvirex.norvirex.model;

import org.json.JSONObject;

/**
 * An official of a match; serviceId 0 means the official has no service profile.
 */
public class MatchOfficials {
    public String name;
    public int serviceId;
    /** The kind of service the official gives the match (6: referee). */
    public int matchServiceId;
    public String serviceName;

    public MatchOfficials(JSONObject json) {
        name = json.optString("name");
        serviceId = json.optInt("service_id");
        matchServiceId = json.optInt("match_service_id");
        serviceName = json.optString("service_name");
    }
}
