package com.jaltavex.netwa.httprequests.retrofit;

import android.content.Context;

import com.jaltavex.netwa.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The ApiService for the server address in the string resource server_url; one per address.
 */
public final class ApiServiceProvider {

    private static final Map<String, ApiService> services = new HashMap<>();

    private final String baseUrl;

    private ApiServiceProvider(Context context) {
        baseUrl = context.getString(R.string.server_url);
    }

    public static ApiServiceProvider create(Context context) {
        return new ApiServiceProvider(context);
    }

    public ApiService getApiService() {
        synchronized (services) {
            ApiService service = services.get(baseUrl);
            if (service == null) {
                service = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(ApiService.class);
                services.put(baseUrl, service);
            }
            return service;
        }
    }
}
