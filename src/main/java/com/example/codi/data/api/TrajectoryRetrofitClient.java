package com.example.codi.data.api;

import com.example.codi.data.manager.UserSessionManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client for TrajectoryService, at the base address of RetrofitClient.getBaseUrl().
 * Every request carries "Authorization: Bearer <token>" with the token of the user logged in at
 * the time of the call; with no one logged in the header is left out and the server refuses.
 */
public class TrajectoryRetrofitClient {
    private static TrajectoryRetrofitClient instance;
    private final Retrofit retrofit;

    private TrajectoryRetrofitClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    String token = UserSessionManager.getInstance().getToken();
                    Request request = chain.request();
                    if (token != null) {
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitClient.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized TrajectoryRetrofitClient getInstance() {
        if (instance == null) {
            instance = new TrajectoryRetrofitClient();
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
