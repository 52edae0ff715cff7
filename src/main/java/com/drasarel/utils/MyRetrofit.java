/*
 * Builds one shared Retrofit API client against Class_Global.BASE_URL on first use and returns
 * that same instance on later calls. The Gson, logging and OkHttp objects are static and are
 * created once when the class loads.
 */
package com.drasarel.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drasarel.BuildConfig;
import com.drasarel.Class_Global;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyRetrofit {

    /**
     * Lenient parsing accepts slightly malformed JSON instead of failing the call.
     */
    private static Gson gson = new GsonBuilder().setLenient().create();

    /**
     * Request and response bodies are logged under the "Retro" tag in debug builds only; release
     * builds log nothing.
     */
    private static HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

    /**
     * Five-minute connect and read timeouts let slow calls run a long time before onFailure fires.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    static Retrofit retrofit = null;
    private static RetrofitAPI apiService = null;

    public static RetrofitAPI getRetrofitAPI() {
        // The client is rebuilt when either field is null, so clearing the package-visible
        // retrofit field forces a fresh client on the next call.
        if (retrofit == null || apiService == null) {

            retrofit = new Retrofit.Builder()
                    .baseUrl(Class_Global.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            apiService = retrofit.create(RetrofitAPI.class);
        }
        return apiService;
    }
}
