package com.cyvidex.smarttrack.rest;

import android.os.Handler;
import android.os.Looper;

import com.cyvidex.smarttrack.utils.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit client of the app, built on first use.
 */
public class ApiClient {

    /**
     * Built on the first getClient() call and then shared. Only clearRetrofit() replaces it.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            // Callbacks run on the main thread, where the screens update their views.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }

    /**
     * Services already created keep the old client. Only those created after the next getClient()
     * call use a new one.
     */
    public static void clearRetrofit() {
        retrofit = null;
    }
}
