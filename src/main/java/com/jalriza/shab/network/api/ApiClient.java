/*
 * Lazily builds a single Retrofit-backed ApiService and supplies the header map that most of its
 * calls take. The service is made on the first getApiService call. It uses the base URL from the
 * app's string resources, 60-second connect and read timeouts, and Gson for request and response
 * bodies. getCommonHeaders adds the stored token, zone and user id only when a token is saved.
 */
package com.jalriza.shab.network.api;

import android.text.TextUtils;

import com.jalriza.shab.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static ApiService instance;

    public static ApiService getApiService() {
        try {
            // If any build step throws, the exception is printed, null is returned, and the next
            // call tries again.
            if (null == instance) {
                // Initialize Retrofit for network communication
                OkHttpClient.Builder okhttpClient = new OkHttpClient.Builder();
                // 60-second timeouts
                okhttpClient.connectTimeout(60, TimeUnit.SECONDS);
                okhttpClient.readTimeout(60, TimeUnit.SECONDS);
                Retrofit.Builder builder = new Retrofit.Builder();
                // Standard client builder
                builder.baseUrl(com.jalriza.shab.ShabApp.getInstance().getString(com.jalriza.shab.R.string.base_url));
                builder.client(okhttpClient.build());
                builder.addConverterFactory(GsonConverterFactory.create());
                instance = builder.build().create(ApiService.class);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public static Map<String, String> getCommonHeaders() {
        AppPreferences preferences = AppPreferences.getInstance();
        Map<String, String> header = new HashMap<>();
        String token = preferences.getToken();
        // Without a saved token, only Content-Type is set.
        if(!TextUtils.isEmpty(token)) {
            // Handling headers
            header.put("authorization", token);
            header.put("zone", String.valueOf(AppPreferences.getInstance().getShabZone()));
            header.put("id", AppPreferences.getInstance().getUserId());
        }
        header.put("Content-Type", "application/json");
        return header;
    }
}
