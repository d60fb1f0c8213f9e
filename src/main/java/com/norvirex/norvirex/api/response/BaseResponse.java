package com.norvirex.norvirex.api.response;

import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The data of a successful server answer.
 */
public class BaseResponse {

    private final JsonElement data;

    public BaseResponse(JsonElement data) {
        this.data = data;
    }

    public JsonElement getData() {
        return data;
    }

    /** The data as an org.json array, or null when it is not an array. */
    public JSONArray getJsonArray() {
        try {
            return data != null && data.isJsonArray() ? new JSONArray(data.toString()) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
