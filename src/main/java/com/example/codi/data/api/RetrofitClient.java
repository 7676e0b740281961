package com.example.codi.data.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared Retrofit client for the account calls (ApiService), with Gson.
 *
 * The server's base address is one setting, read by {@link #getBaseUrl()}: the system property
 * "codi.server" (for example -Dcodi.server=http://127.0.0.1:8080/, or System.setProperty in a run
 * or test), else DEFAULT_BASE_URL, port 8080 on this machine. It must end with "/". Both clients
 * read it once, when first built.
 */
public class RetrofitClient {
    public static final String BASE_URL_PROPERTY = "codi.server";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private static RetrofitClient instance;
    private final Retrofit retrofit;

    private RetrofitClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
