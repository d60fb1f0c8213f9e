/*
 * A static map from a tag to the call last started under it. enqueue records the call and wraps
 * the CallbackAdapter, so the entry is dropped before the callback runs. cancelCall removes the
 * call and cancels it, and CallbackAdapter then answers nothing. Reusing a tag replaces the entry
 * without cancelling the earlier call.
 */
package com.norvirex.norvirex.api;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps each running call under its tag, so that a screen can cancel it when it stops.
 */
public final class ApiCallManager {

    private static final Map<String, Call<JsonObject>> CALLS = new HashMap<>();

    private ApiCallManager() {
    }

    public static void enqueue(final String tag, final Call<JsonObject> call, final CallbackAdapter callback) {
        CALLS.put(tag, call);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> done, Response<JsonObject> response) {
                forget(tag, done);
                callback.onResponse(done, response);
            }

            @Override
            public void onFailure(Call<JsonObject> done, Throwable t) {
                forget(tag, done);
                callback.onFailure(done, t);
            }
        });
    }

    public static void cancelCall(String tag) {
        Call<JsonObject> call = CALLS.remove(tag);
        if (call != null) {
            call.cancel();
        }
    }

    private static void forget(String tag, Call<JsonObject> call) {
        // Compared by identity, so an older call finishing does not remove a newer call stored
        // under the same tag.
        if (CALLS.get(tag) == call) {
            CALLS.remove(tag);
        }
    }
}
