/*
 * Retrofit interface that NorviRex builds on the base_url string, with callbacks posted to the
 * main thread. Every method returns a raw JsonObject call, the kind ApiCallManager.enqueue takes,
 * and CallbackAdapter unwraps its data or message. The paths are relative and join the base URL,
 * which Retrofit requires to end in a slash.
 */
package com.norvirex.norvirex.api;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.api.request.CheckUserTokenRequest;
import com.norvirex.norvirex.api.request.PlayerIdRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's server calls. Each answers {"data": ...}, or an error status with {"message": ...}.
 */
public interface NorviRexApi {

    @FormUrlEncoded
    @POST("app/rating")
    Call<JsonObject> setUserRattingForApp(@Header("DeviceId") String deviceId, @Header("Authorization") String token,
                                          @Field("rating") String rating, @Field("message") String message);

    /**
     * No body is sent; the user id and the token ride in headers.
     */
    @GET("players/popular")
    Call<JsonObject> getPopularCricketers(@Header("UserId") String userId, @Header("Authorization") String token);

    @POST("players/follow")
    Call<JsonObject> followPlayer(@Header("UserId") String userId, @Header("Authorization") String token,
                                  @Body PlayerIdRequest request);

    @POST("players/unfollow")
    Call<JsonObject> unFollowPlayer(@Header("UserId") String userId, @Header("Authorization") String token,
                                    @Body PlayerIdRequest request);

    /**
     * Here the token comes before userId, unlike in the player calls. Argument order, not name,
     * decides which header gets which value. A null lang leaves the query parameter out.
     */
    @GET("premium/power-promote")
    Call<JsonObject> getPowerPramoteData(@Header("Authorization") String token, @Header("UserId") String userId,
                                         @Query("lang") String lang);

    @GET("premium/super-sponsor")
    Call<JsonObject> getSuperSponsorData(@Header("Authorization") String token, @Header("UserId") String userId,
                                         @Query("lang") String lang);

    @GET("premium/your-app")
    Call<JsonObject> getYourAppData(@Header("Authorization") String token, @Header("UserId") String userId,
                                    @Query("lang") String lang);

    /**
     * The int goes into the query as match_id, so matchId 42 gives ?match_id=42.
     */
    @GET("matches/upcoming")
    Call<JsonObject> getUpcomingMatchInfo(@Header("Authorization") String token, @Header("UserId") String userId,
                                          @Query("match_id") int matchId);

    @GET("matches/officials")
    Call<JsonObject> getMatchOfficial(@Header("Authorization") String token, @Header("UserId") String userId,
                                      @Query("match_id") int matchId);

    /**
     * Two query values, for example tournament_id=3&match_id=42.
     */
    @GET("matches/can-update")
    Call<JsonObject> checkUserCanUpdateMatch(@Header("Authorization") String token, @Header("UserId") String userId,
                                             @Query("tournament_id") int tournamentId, @Query("match_id") int matchId);

    /**
     * The check and the delete send the same CheckUserTokenRequest body: matchId as a string and
     * tournamentId as a number.
     */
    @POST("matches/can-delete")
    Call<JsonObject> checkUserCanDeleteMatch(@Header("Authorization") String token, @Header("UserId") String userId,
                                             @Body CheckUserTokenRequest request);

    @POST("matches/delete")
    Call<JsonObject> deleteMatch(@Header("Authorization") String token, @Header("UserId") String userId,
                                 @Body CheckUserTokenRequest request);

    @GET("insights/check-buy")
    Call<JsonObject> checkUserBuyInsights(@Header("Authorization") String token, @Header("UserId") String userId,
                                          @Query("match_id") int matchId);
}
