/*
 * Lazily builds one shared Retrofit instance on an OkHttp client with a 60-second connect timeout
 * and 120-second read and write timeouts, the base URL read from the base_url string resource, and
 * a Gson converter. Every call to getClient returns an ApiService proxy made from that shared
 * instance.
 */
package com.jalrefen.banchina52.api;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.app.MyAndroidApp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the app's web service
 */
public class ApiClient {

    private static Retrofit retrofit = null;

    /**
     * synchronized, so two threads making the first call at the same time cannot both build an
     * instance. The base URL comes from MyAndroidApp.getInstance(), so this must not run before
     * the Application's onCreate has set that instance.
     */
    public static synchronized ApiService getClient() {
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(MyAndroidApp.getInstance().getString(R.string.base_url))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // create() runs on every call, so each caller gets its own proxy while all of them share
        // one client and one base URL.
        return retrofit.create(ApiService.class);
    }
}
