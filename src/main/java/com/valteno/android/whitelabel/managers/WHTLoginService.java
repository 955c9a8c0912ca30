/*
 * Retrofit interface for the authentication endpoints. login posts a JSON body, and logout and
 * user are GET calls. Each reports its result asynchronously through the given Callback.
 */
package com.valteno.android.whitelabel.managers;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

import com.google.gson.JsonObject;

public interface WHTLoginService {

    @POST("/api/auth/login")
    void login(@Body JsonObject loginRequest, Callback<JsonObject> callback);

    @GET("/api/auth/logout")
    void logout(Callback<String> callback);

    @GET("/api/auth/user")
    void user(Callback<JsonObject> callback);
}
