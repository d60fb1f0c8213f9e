package com.norvirex.norvirex.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a server answer into onApiResponse: the data on success, else the server's message or the
 * network failure's. A cancelled call answers nothing.
 */
public abstract class CallbackAdapter implements Callback<JsonObject> {

    public abstract void onApiResponse(ErrorResponse error, BaseResponse response);

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.isSuccessful() && response.body() != null) {
            onApiResponse(null, new BaseResponse(response.body().get("data")));
            return;
        }
        String message = response.message();
        try {
            message = new JsonParser().parse(response.errorBody().string()).getAsJsonObject().get("message").getAsString();
        } catch (Exception e) {
            // The error body held no message: the HTTP status text stands.
        }
        onApiResponse(new ErrorResponse(response.code(), message), null);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        if (!call.isCanceled()) {
            onApiResponse(new ErrorResponse(0, t.getMessage()), null);
        }
    }
}
