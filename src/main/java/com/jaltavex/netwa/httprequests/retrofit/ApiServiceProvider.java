/*
 * Hands out one process-wide ApiService. Each provider reads the base address from resources, but
 * only the first getApiService call builds the Retrofit client. Every later caller receives that
 * same instance.
 */
package com.jaltavex.netwa.httprequests.retrofit;

import android.content.Context;

import com.jaltavex.netwa.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The ApiService for the server address in the string resource server_url, built once.
 */
public final class ApiServiceProvider {

    /**
     * Static, so all providers share it; a base address read by a later provider is never used.
     */
    private static ApiService service;

    private final String baseUrl;

    private ApiServiceProvider(Context context) {
        baseUrl = context.getString(R.string.server_url);
    }

    public static ApiServiceProvider create(Context context) {
        return new ApiServiceProvider(context);
    }

    public ApiService getApiService() {
        // Locking on the class keeps two threads from both seeing null and building two clients.
        synchronized (ApiServiceProvider.class) {
            if (service == null) {
                // Retrofit rejects a base address that does not end in a slash, so server_url must
                // end with one.
                service = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(ApiService.class);
            }
            return service;
        }
    }
}
